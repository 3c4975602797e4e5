/*
 * Drives the login-side script calls through JsInterface against the SDK server that
 * ShellTestSupport starts. The shell's answers are read back from two places: the calls recorded
 * in Cocos2dxJavascriptJavaBridge.evaluated and the activities the game starts. Each test gets a
 * new game from startGame. Where a test needs a player, it registers and signs one in with
 * loginAs, so logout, switch and exit always follow a finished login, as they do in the script.
 */
package org.cocos2dx.javascript;

import static com.talvavia.dysdk.SdkTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sgyn.and.R;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.ui.activity.LoginActivity;
import com.talvavia.dysdk.ui.activity.UserActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login, logout / switch account and exit with a logged-in player, as the game script calls them. */
@RunWith(RobolectricTestRunner.class)
public class ScriptLoginJobsTest extends ShellTestSupport {
    @Test
    public void loginOpensSdkScreenAndGameServerAnswersToScript() throws Exception {
        AppActivity game = startGame().get();
        loginAs(game, "player1");

        String call = waitForScript("wtLoginSuccess");
        // Cuts the wrapper "window.wtLoginSuccess('" from the front and the two closing characters
        // "')" from the end, so window.wtLoginSuccess('{"result":true,...}') leaves the bare JSON.
        JSONObject answer = new JSONObject(call.substring("window.wtLoginSuccess('".length(), call.length() - 2));
        assertTrue(answer.getBoolean("result"));
        assertEquals("android", answer.getJSONObject("data").getString("exparam"));
        assertEquals("1", answer.getJSONObject("data").getString("platform"));
        // The uid handed to the script must belong to the token the bridge keeps, as the SDK
        // server itself judges it.
        assertTrue(sdkServer.isValidToken(answer.getJSONObject("data").getString("uid"), ShunbSdkBridge.token));
        assertTrue(ShunbSdkBridge.isLoggedIn);

        JsInterface.userCenter();
        assertEquals(UserActivity.class.getName(), started(game).intent.getComponent().getClassName());

        // Logging in again while already logged in reaches the script as an account switch, not as
        // a second wtLoginSuccess.
        loginFromScript(game, "player1", "secret1");
        waitForScript("wtSwitchAccountSuccess");
    }

    @Test
    public void loginFailsToScriptWhenSdkInitFailed() {
        // Port 1 on loopback refuses the connection, so the SDK's init request fails. This must be
        // set after the @Before reset and before startGame, because init runs when the game
        // starts.
        ShunbDySdkImpl.getInstance().setApiBaseUrl("http://127.0.0.1:1/");
        AppActivity game = startGame().get();
        assertFalse(ShunbSdkBridge.isInit);

        JsInterface.login();

        assertEquals("window.wtLoginFailed('SDK init fail')", waitForScript("wtLoginFailed"));
    }

    @Test
    public void logoutAndSwitchAccountTellScript() throws Exception {
        AppActivity game = startGame().get();
        loginAs(game, "player2");

        JsInterface.logout();

        assertEquals("window.wtLogout('')", waitForScript("wtLogout"));
        assertFalse(ShunbSdkBridge.isLoggedIn);
        // Clearing drops the first wtLogout and wtLoginSuccess, so the next waits match only calls
        // made after this point, including the wtLogout that switchAccount sends.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        loginFromScript(game, "player2", "secret1");
        waitForScript("wtLoginSuccess");

        JsInterface.switchAccount();

        assertEquals("window.wtLogout('')", waitForScript("wtLogout"));
        assertFalse(ShunbSdkBridge.isLoggedIn);
    }

    @Test
    public void exitWhenLoggedInShowsSdkExitScreenWhoseQuitEndsGame() throws Exception {
        AppActivity game = startGame().get();
        loginAs(game, "player3");

        JsInterface.exit();

        Intent exitIntent = started(game).intent;
        assertTrue(exitIntent.getBooleanExtra("exitLogin", false));
        LoginActivity exitScreen = Robolectric.buildActivity(LoginActivity.class, exitIntent).setup().get();
        ExitTrap.assertExits(() -> exitScreen.findViewById(R.id.shunbdy_sdk_user_exit_btn_quit).performClick());
        assertTrue(game.isFinishing());
    }
}
