package com.talvavia.dysdk.gift;

import java.util.Map;

public interface UserActions {
    void loadUser(String user);
    void submitUserInfo(Map<String, String> map);
}
