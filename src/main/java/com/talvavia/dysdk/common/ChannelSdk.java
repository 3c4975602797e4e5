/*
 * Each method reports one tracking event; the pay events (firstTotalPay, makePayOrder,
 * buyZhiZunCard) also take the Currency and the price as a float, and the others take nothing.
 */
package com.talvavia.dysdk.common;

/**
 * The tracking events each channel SDK (Facebook, Google, AppsFlyer) reports.
 */
public interface ChannelSdk {
    void uploadRole();

    void firstTotalPay(Currency currency, float price);

    void startTutorial();

    void initLoadCompleted();

    void keepLogin2();

    void keepLogin3();

    void keepLogin7();

    void special1();

    void makePayOrder(Currency currency, float price);

    void buyZhiZunCard(Currency currency, float price);

    void enterOrCreateGonghui();

    void enterGame();
}
