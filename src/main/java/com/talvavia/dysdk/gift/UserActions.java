/*
 * A pay-mode check by user id and a server check of a Google payment given as a key-value map.
 */
package com.talvavia.dysdk.gift;

import java.util.Map;

public interface UserActions {
    void checkPayMode(String uid);
    void requestGoogleOrder(Map<String, String> map);
}
