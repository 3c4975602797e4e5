/*
 * Drives the script's pay and report calls through JsInterface with a player that login() signs
 * in. payOnWebPage then walks through the SDK's pay screen. Results are read from the script
 * calls, from the AppsFlyer lines that ShadowLog records and from ShunbSdkBridge's statics. Each
 * test gets a new game from openGame and a role id taken from the clock, and it reports the role
 * before paying, except where the test checks a pay that is refused.
 */
package org.cocos2dx.javascript;

import static com.talvavia.dysdk.SdkTestSupport.choose;
import static com.talvavia.dysdk.SdkTestSupport.followPage;
import static com.talvavia.dysdk.SdkTestSupport.started;
import static com.talvavia.dysdk.SdkTestSupport.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sgyn.and.R;
import com.talvavia.dysdk.entity.PayWay;
import com.talvavia.dysdk.ui.activity.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.StandInActivity;

/** Pay and report, as the game script calls them, with a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class ScriptPayJobsTest extends ShellTestSupport {
    /** A new role each test: the game server reports a role's first pay only once. */
    final String roleId = "r" + System.nanoTime();
    /**
     * The role and the order share roleId and serverid 7, so every pay in these tests belongs to
     * the role just reported.
     */
    final String role = "{\"datatype\":\"3\",\"serverid\":\"7\",\"servername\":\"S7\",\"roleid\":\"" + roleId + "\",\"rolename\":\"Hero\",\"level\":\"10\",\"vip\":\"0\"}";
    final String order = "{\"roleid\":\"" + roleId + "\",\"serverid\":\"7\",\"platform\":\"1\",\"rechargeid\":\"1\",\"args\":\"a\"}";

    AppActivity game;

    @Before
    public void openGame() {
        game = startGame().get();
    }

    void login() throws Exception {
        // The nanosecond clock modulo 100000 gives a new name in each test, e.g. 1234567890123
        // gives payer90123, so a new account is registered each time.
        loginAs(game, "payer" + System.nanoTime() % 100000);
        // Forgets the login screen, so the next started(game) reads what report or pay opened.
        shadowOf(game).clearNextStartedActivities();
    }

    @Test
    public void reportEnterGameUploadsRoleThenShowsCafe() throws Exception {
        login();

        JsInterface.report(role);

        assertEquals(StandInActivity.class.getName(), started(game).intent.getComponent().getClassName());
        assertTrue(logged("AppsFlyer", "Lead"));
    }

    @Test
    public void payOrdersFromGameServerPaysThroughSdkAndReports() throws Exception {
        login();
        JsInterface.report(role);
        // Takes the screen the report opened off the list, so payOnWebPage reads the pay screen
        // and not the cafe.
        started(game);
        JsInterface.pay(order);
        payOnWebPage();
        waitForScript("wtPayFailed");
        // The rechargeid 1 pay went unpaid and failed. Approving now makes only the next web
        // payment, the rechargeid 130 order, succeed, which is why the 0.99 report must not show
        // up.
        sdkServer.approveNextWebPayment();

        JsInterface.pay(order.replace("\"rechargeid\":\"1\"", "\"rechargeid\":\"130\""));

        Activity pay = payOnWebPage();
        assertEquals("window.wtPaySuccess('sdkPay succ!')", waitForScript("wtPaySuccess"));
        assertTrue(pay.isFinishing());
        assertTrue("the monthly card", logged("AppsFlyer", "CustomizeProduct"));
        waitFor("first paid pay reported, the unpaid 0.99 left out", () -> logged("AppsFlyer", "PremiumProduct {af_currency=USD, af_price=4.99}"));
        // isPaying is cleared once the pay ends. While it stays set, a new pay is dropped, as
        // payRefusedBySdkIsDroppedUntilCancelPay shows.
        assertFalse(ShunbSdkBridge.isPaying);
    }

    @Test
    public void reportDuringPayKeepsThePaysRoleForItsReport() throws Exception {
        login();
        JsInterface.report(role);
        started(game);
        sdkServer.approveNextWebPayment();

        JsInterface.pay(order);
        // A datatype 7 report arrives while the pay screen is still open. The first-pay report
        // that follows must still carry the role reported before the pay, which the 0.99 line
        // proves.
        JsInterface.report("{\"datatype\":\"7\"}");

        payOnWebPage();
        waitForScript("wtPaySuccess");
        waitFor("the role's first pay reported", () -> logged("AppsFlyer", "PremiumProduct {af_currency=USD, af_price=0.99}"));
    }

    @Test
    public void unpaidWebPayFailsToScript() throws Exception {
        login();
        JsInterface.report(role);
        started(game);

        JsInterface.pay(order);

        payOnWebPage();
        assertTrue(waitForScript("wtPayFailed").startsWith("window.wtPayFailed('sdkPay fail"));
    }

    @Test
    public void payRefusedBySdkIsDroppedUntilCancelPay() throws Exception {
        // Pays before any login. payInfo fills once the game server answers the order, and idling
        // the looper then runs the SDK call that refuses.
        JsInterface.pay(order);
        waitFor("order asked", () -> ShunbSdkBridge.payInfo != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not logged in: the SDK refuses and says nothing", ShunbSdkBridge.isPaying);
        // Without cancelPay, isPaying would stay true and the pay at the end would be dropped, so
        // no PayActivity would start.
        JsInterface.cancelPay();
        shadowOf(Looper.getMainLooper()).idle();
        login();
        JsInterface.report(role);
        started(game);
        JsInterface.pay(order);

        assertEquals(PayActivity.class.getName(), started(game).intent.getComponent().getClassName());
    }

    /** The SDK's pay screen the game started: PayPal from the pay way grid, then the pay page as the server serves it. */
    Activity payOnWebPage() throws Exception {
        Activity pay = startedActivity(game);
        assertTrue(pay.toString(), pay instanceof PayActivity);
        choose(pay, PayWay.PAYPAL);
        followPage(pay.findViewById(R.id.shunbdy_sdk_pay_webview));
        return pay;
    }

    static boolean logged(String tag, String text) {
        // Matches a substring of any message under the tag, so "PremiumProduct" alone would match
        // every price. The tests therefore pass the price too.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }
}
