package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.sgyn.and.R;
import com.talvavia.dysdk.ui.activity.PayActivity;
import com.talvavia.dysdk.ui.activity.PayWayActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.StandInActivity;

/** G5 pay and G6 report, as the game script calls them, with a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class ScriptPayJobsTest {
    /** A new role each test: the game server reports a role's first pay only once. */
    final String roleId = "r" + System.nanoTime();
    final String role = "{\"datatype\":\"3\",\"serverid\":\"7\",\"servername\":\"S7\",\"roleid\":\"" + roleId + "\",\"rolename\":\"Hero\",\"level\":\"10\",\"vip\":\"0\"}";
    final String order = "{\"roleid\":\"" + roleId + "\",\"serverid\":\"7\",\"platform\":\"1\",\"rechargeid\":\"1\",\"args\":\"a\"}";

    AppActivity game;

    @BeforeClass
    public static void startServers() throws Exception {
        ShellTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        ShellTestSupport.stopServers();
    }

    @Before
    public void startGame() throws Exception {
        ShellTestSupport.resetState();
        game = ShellTestSupport.startGame().get();
        JsInterface.jsLoadFinish();
    }

    void login() throws Exception {
        String name = "payer" + System.nanoTime() % 100000;
        ShellTestSupport.registerAccount(name, "secret1");
        ShellTestSupport.loginFromScript(game, name, "secret1");
        ShellTestSupport.waitForScript("wtLoginSuccess");
        shadowOf(game).clearNextStartedActivities();
    }

    @Test
    public void reportEnterGameUploadsRoleThenShowsCafe() throws Exception {
        login();

        JsInterface.report(role);

        Intent cafe = waitForStarted(game);
        assertEquals(StandInActivity.class.getName(), cafe.getComponent().getClassName());
        assertTrue(logged("AppsFlyer", "Lead"));
    }

    @Test
    public void payOrdersFromGameServerPaysThroughSdkAndReports() throws Exception {
        login();
        JsInterface.report(role);
        waitForStarted(game);
        ShellTestSupport.sdkServer.approveNextWebPayment();

        JsInterface.pay(order.replace("\"rechargeid\":\"1\"", "\"rechargeid\":\"130\""));

        Activity pay = payOnWebPage(waitForStarted(game));
        assertEquals("window.wtPaySuccess('sdkPay succ!')", ShellTestSupport.waitForScript("wtPaySuccess"));
        assertTrue(pay.isFinishing());
        assertTrue("the monthly card", logged("AppsFlyer", "CustomizeProduct"));
        ShellTestSupport.waitFor("first pay reported", () -> logged("AppsFlyer", "PremiumProduct"));
        assertFalse(ShunbSdkBridge.isPaying);
    }

    @Test
    public void unpaidWebPayFailsToScript() throws Exception {
        login();
        JsInterface.report(role);
        waitForStarted(game);

        JsInterface.pay(order);

        payOnWebPage(waitForStarted(game));
        assertTrue(ShellTestSupport.waitForScript("wtPayFailed").startsWith("window.wtPayFailed('sdkPay fail"));
    }

    @Test
    public void payRefusedBySdkIsDroppedUntilCancelPay() throws Exception {
        JsInterface.pay(order);
        ShellTestSupport.waitFor("order asked", () -> ShunbSdkBridge.payInfo != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not logged in: the SDK refuses and says nothing", ShunbSdkBridge.isPaying);
        JsInterface.cancelPay();
        shadowOf(Looper.getMainLooper()).idle();
        login();
        JsInterface.report(role);
        waitForStarted(game);
        JsInterface.pay(order);

        Intent payIntent = waitForStarted(game);
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
    }

    /** The SDK's pay screen: PayPal from the pay way grid, then the pay page as the server serves it. */
    static Activity payOnWebPage(Intent payIntent) throws Exception {
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        Activity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        Intent wayIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        PayWayActivity way = Robolectric.buildActivity(PayWayActivity.class, wayIntent).setup().get();
        GridView grid = (GridView) way.findViewById(R.id.shunbdy_sdk_payway_gridview);
        grid.performItemClick(null, 0, 0);
        shadowOf(pay).receiveResult(wayIntent, shadowOf(way).getResultCode(), shadowOf(way).getResultIntent());

        WebView web = (WebView) pay.findViewById(R.id.shunbdy_sdk_pay_webview);
        String page;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher next = Pattern.compile("location.href='([^']+)'").matcher(page);
        assertTrue(next.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next.group(1));
        return pay;
    }

    static Intent waitForStarted(Activity activity) {
        ShellTestSupport.waitFor("an activity started", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }
}
