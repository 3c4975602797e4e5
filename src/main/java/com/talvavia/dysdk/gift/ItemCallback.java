package com.talvavia.dysdk.gift;

public interface ItemCallback {
    void loadItem(String itemName);
}
