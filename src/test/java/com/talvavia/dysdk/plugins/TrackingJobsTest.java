/*
 * Runs each tracking call of the game-facing SDK and of the SDK's own screens, and finds which
 * trackers it reached from the log tags that record an event while the call runs. logIn runs
 * before every test, so each call runs with a logged-in player and role r1. The event method
 * records every call in one insertion-ordered map and its expected tags in another.
 * eventsReachTheirStandIns then runs each call through reached, which clears the shared
 * Robolectric log and collects the tags, and compares both maps as strings in one assertion. A
 * separate test checks that a Google purchase logs its two Firebase events exactly once each.
 */
package com.talvavia.dysdk.plugins;

import static org.junit.Assert.assertEquals;

import com.talvavia.dysdk.IShunbDySdk;
import com.talvavia.dysdk.SdkTestSupport;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.common.Currency;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Every tracking event the game and the SDK's screens send reaches each tracking stand-in it
 * is routed to (Facebook app events, Firebase, AppsFlyer, Adjust); each stand-in logs under its tag.
 * Adjust counts only the events it tracked, those the init's AdjustConfigs gives a token for.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {
    /**
     * The four log tags that count as trackers; reached ignores logs under any other tag.
     */
    private static final String FACEBOOK = "AppEventsLogger", FIREBASE = "FirebaseAnalytics", APPSFLYER = "AppsFlyer", ADJUST = "Adjust";
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    @Before
    public void logIn() {
        sdk.loginWith("facebook", "tracked");
        sdk.uploadRole("r1");
    }

    @Test
    public void aGooglePurchaseLogsEachOfItsEventsOnce() {
        // Clearing first keeps the logs written during logIn out of the list.
        ShadowLog.clear();
        ShunbDySdkImpl.getInstance().uploadGooglePurchase(4.99f, Currency.USD);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FIREBASE)) {
            // Only the first word of each Firebase message is kept as the event name, so a message
            // "ecommerce_purchase ..." adds "ecommerce_purchase"; the expected list has exactly
            // two names in order, so a repeated, missing or reordered event fails.
            logged.add(item.msg.split(" ")[0]);
        }
        assertEquals("[ecommerce_purchase, ecommerce_purchase2]", logged.toString());
    }

    /** The stand-ins that logged an event while the call ran; an event Adjust dropped doesn't count. */
    private static String reached(Runnable call) {
        // The log is shared by every call, so it is cleared and only this call's lines are read.
        ShadowLog.clear();
        call.run();
        // A TreeSet sorts and drops duplicates, so any number of events under one tag gives a
        // single entry, and the result reads like "[AppsFlyer, FirebaseAnalytics]" whatever order
        // the logs came in.
        TreeSet<String> tags = new TreeSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // For Adjust only messages starting with "event" count, minus those starting with
            // "event dropped", so a dropped event leaves Adjust out; for the other tags every
            // message counts except those starting with "activateApp".
            boolean event = item.tag.equals(ADJUST) ? item.msg.startsWith("event") && !item.msg.startsWith("event dropped") : !item.msg.startsWith("activateApp");
            if (event && Arrays.asList(FACEBOOK, FIREBASE, APPSFLYER, ADJUST).contains(item.tag)) {
                tags.add(item.tag);
            }
        }
        return tags.toString();
    }

    /**
     * Both maps keep insertion order, so expected and actual list events in the same order and
     * their toString forms can be compared directly.
     */
    private final Map<String, Runnable> events = new LinkedHashMap<>();
    private final Map<String, String> expected = new LinkedHashMap<>();

    /** An event and the stand-ins it must reach; the wrappers send some events to no stand-in. */
    private void event(String name, Runnable call, String... reaches) {
        events.put(name, call);
        // The expected tags are sorted the same way reached sorts them, so the order of the
        // varargs doesn't matter; an event with no tags expects "[]".
        expected.put(name, new TreeSet<>(Arrays.asList(reaches)).toString());
    }

    @Test
    public void eventsReachTheirStandIns() {
        // The same SDK reached through its game interface and through its implementation, which
        // carries the calls the SDK's screens make.
        IShunbDySdk game = ShunbDySdk.getInstance();
        ShunbDySdkImpl screens = ShunbDySdkImpl.getInstance();
        event("enterGame", game::enterGame, APPSFLYER, FACEBOOK, FIREBASE);
        event("initLoadCompleted", game::initLoadCompleted, APPSFLYER, FACEBOOK, FIREBASE);
        event("firstTotalPay", () -> game.firstTotalPay(Currency.USD, 9.99f), APPSFLYER, FACEBOOK, FIREBASE);
        event("buyZhiZunCard", () -> game.buyZhiZunCard(Currency.USD, 4.99f), APPSFLYER, FACEBOOK, FIREBASE);
        event("startTutorial", game::startTutorial, APPSFLYER, FACEBOOK, FIREBASE);
        event("special1", game::special1, APPSFLYER, FACEBOOK, FIREBASE);
        event("enterOrCreateGonghui", game::enterOrCreateGonghui, APPSFLYER, FACEBOOK, FIREBASE);
        event("keepLogin2", game::keepLogin2, APPSFLYER, FACEBOOK, FIREBASE);
        event("keepLogin3", game::keepLogin3, APPSFLYER, FACEBOOK, FIREBASE);
        event("keepLogin7", game::keepLogin7, APPSFLYER, FACEBOOK, FIREBASE);
        event("uploadAchievedLevel", () -> game.uploadAchievedLevel("12"), ADJUST, APPSFLYER, FACEBOOK, FIREBASE);
        event("uploadCompletedTutorial", () -> game.uploadCompletedTutorial("t1", "intro", true), ADJUST, APPSFLYER, FACEBOOK, FIREBASE);
        event("uploadUnlockedAchievement", () -> game.uploadUnlockedAchievement("first blood"), FACEBOOK, FIREBASE);
        event("uploadPassNum", () -> game.uploadPassNum(3), ADJUST);
        event("uploadSpentCredits", () -> game.uploadSpentCredits("gems", "g1", "sword", 50), FACEBOOK, FIREBASE);
        event("uploadViewedContent", () -> game.uploadViewedContent("item", "i1", "shop", Currency.USD, 1.99), FACEBOOK, FIREBASE);
        event("uploadRole", game::uploadRole, APPSFLYER, FACEBOOK, FIREBASE);
        event("uploadLogin", screens::uploadLogin, ADJUST, APPSFLYER, FACEBOOK, FIREBASE);
        event("uploadNormalRegister", () -> screens.uploadNormalRegister("10001"), ADJUST, APPSFLYER, FACEBOOK, FIREBASE);
        event("uploadOneKeyRegister", () -> screens.uploadOneKeyRegister("10001"), ADJUST, APPSFLYER, FACEBOOK, FIREBASE);
        event("uploadShare", screens::uploadShare, FACEBOOK, FIREBASE);
        event("uploadInvite", screens::uploadInvite, ADJUST, FACEBOOK, FIREBASE);
        event("uploadOrder", () -> screens.uploadOrder(Currency.USD, 4.99f), ADJUST, APPSFLYER, FACEBOOK, FIREBASE);
        event("uploadFacebookPurchase", () -> screens.uploadFacebookPurchase(4.99f, Currency.USD), FACEBOOK);
        event("uploadGooglePurchase", () -> screens.uploadGooglePurchase(4.99f, Currency.USD), FIREBASE);
        event("uploadAppsFlyerPurchase", () -> screens.uploadAppsFlyerPurchase(4.99f, Currency.USD), APPSFLYER);
        event("uploadAdjustGooglePurchase", () -> screens.uploadAdjustGooglePurchase(4.99f, Currency.USD), ADJUST);
        event("uploadAdjustThirdPartyPurchase", () -> screens.uploadAdjustThirdPartyPurchase(4.99f, Currency.USD), ADJUST);

        // Each call runs alone with the log cleared in between, so no event's logs spill into the
        // next entry.
        Map<String, String> actual = new LinkedHashMap<>();
        for (Map.Entry<String, Runnable> event : events.entrySet()) {
            actual.put(event.getKey(), reached(event.getValue()));
        }
        // Comparing whole maps as strings puts every mismatching event into one failure message
        // instead of stopping at the first.
        assertEquals(expected.toString(), actual.toString());
    }
}
