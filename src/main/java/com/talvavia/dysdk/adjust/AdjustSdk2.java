/*
 * Wraps the Adjust SDK behind plain instance methods. onCreate starts Adjust with the given app
 * token, onResume and onPause pass the activity lifecycle on, and every upload method sends one
 * event. Events go out bare, with revenue, or with callback parameters. The class keeps no state
 * of its own and all of it lives in Adjust's static API, so any instance drives the same Adjust
 * session.
 */
package com.talvavia.dysdk.adjust;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.talvavia.dysdk.common.Currency;

/**
 * Adjust tracking, loaded by name from AdjustPlugin, which looks each method up by name and
 * parameter types. The event tokens come from the plugin's AdjustConfigs; an event that the
 * configs give no token for is handed to Adjust without one, and Adjust drops it.
 */
public final class AdjustSdk2 {

    public void onCreate(Context context, String appToken) {
        // ENVIRONMENT_PRODUCTION is fixed here, so every event, test builds included, is counted
        // as live data.
        Adjust.onCreate(new AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION));
    }

    public void onResume() {
        Adjust.onResume();
    }

    public void onPause() {
        Adjust.onPause();
    }

    /**
     * The token alone identifies the event; no parameters or revenue are attached.
     */
    private void track(String eventToken) {
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

    private void trackRevenue(String eventToken, float amount, String currency) {
        AdjustEvent event = new AdjustEvent(eventToken);
        // Revenue is set as an amount with a currency code; for example, 4.99f with "USD" reports
        // 4.99 US dollars.
        event.setRevenue(amount, currency);
        Adjust.trackEvent(event);
    }

    public void uploadNormalRegister(String eventId) {
        track(eventId);
    }

    public void uploadOneKeyRegister(String eventId) {
        track(eventId);
    }

    public void uploadRole() {
        track(null);
    }

    public void uploadShare() {
        track(null);
    }

    public void uploadInvite(String eventId) {
        track(eventId);
    }

    public void uploadPassNum(String eventId) {
        track(eventId);
    }

    public void uploadCompletedTutorial(String eventId) {
        track(eventId);
    }

    public void uploadLogin(String eventId) {
        track(eventId);
    }

    public void uploadAchievedLevel(String eventId) {
        track(eventId);
    }

    /**
     * Same event shape as the Google purchase; only the token passed in tells the two apart.
     */
    public void uploadPurchaseOfThirdParty(String eventId, float amount, String currency) {
        trackRevenue(eventId, amount, currency);
    }

    public void uploadPurchaseOfGoogle(String eventId, float amount, String currency) {
        trackRevenue(eventId, amount, currency);
    }

    /**
     * The parameter order here differs from the revenue methods and must stay, because the plugin
     * finds methods by their parameter types.
     */
    public void uploadOrder(Currency currency, float amount, String eventId) {
        AdjustEvent event = new AdjustEvent(eventId);
        // These are sent as callback parameters, not revenue, so this event adds no revenue;
        // amount 4.99f is sent as the text "4.99".
        event.addCallbackParameter("currency", currency.getValue());
        event.addCallbackParameter("amount", String.valueOf(amount));
        Adjust.trackEvent(event);
    }

    public void uploadSpentCredits(String currencyName, String currencyId, String itemName, double credits) {
        track(null);
    }

    public void uploadUnlockedAchievement(String description) {
        track(null);
    }

    public void uploadViewedContent(String contentType, String contentId, String location, String currency, double worth) {
        track(null);
    }
}
