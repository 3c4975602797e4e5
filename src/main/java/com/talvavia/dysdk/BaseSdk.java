/*
 * Declares the game-side tracking hooks, none of which returns a value, so an implementation
 * reports outcomes only through its own side effects. Pay amounts arrive as a Currency with a
 * float, content prices as a double.
 */
package com.talvavia.dysdk;

import com.talvavia.dysdk.common.Currency;

/**
 * The tracking events the game reports; the SDK forwards each to the tracking plugins.
 */
public interface BaseSdk {
    void initLoadCompleted();

    void firstTotalPay(Currency currency, float amount);

    void buyZhiZunCard(Currency currency, float amount);

    void startTutorial();

    void special1();

    void enterGame();

    void enterOrCreateGonghui();

    void keepLogin7();

    void keepLogin3();

    void keepLogin2();

    void uploadAchievedLevel(String achievedLevel);

    void uploadCompletedTutorial(String contentId, String contentName, boolean success);

    void uploadUnlockedAchievement(String achievementId);

    void uploadPassNum(int stageId);

    void uploadSpentCredits(String contentId, String contentType, String currency, double price);

    /**
     * Takes the currency twice, once as text and once as a Currency.
     */
    void uploadViewedContent(String contentId, String contentType, String currency, Currency c, double price);

    void uploadRole();
}
