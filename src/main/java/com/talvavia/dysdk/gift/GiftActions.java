package com.talvavia.dysdk.gift;

public interface GiftActions {
    void loadGiftList();
    void sendGift(String giftId, String extend);
    void loadGiftHistory();
    void claimGift(String giftId);
    void loadGiftDetail(String giftId);
}
