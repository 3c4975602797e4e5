/*
 * Operations a gift screen asks its presenter for; GiftPresenter turns each into one API call.
 */
package com.talvavia.dysdk.gift;

public interface GiftActions {
    void bindAccount();
    void sendGift(String giftId, String extend);
    void loadShareConfig();
    void claimGift(String giftId);
    void reportLoginEvent(String giftId);
}
