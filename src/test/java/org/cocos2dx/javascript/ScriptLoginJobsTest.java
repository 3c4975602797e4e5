package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sgyn.and.R;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.ui.activity.LoginActivity;
import com.talvavia.dysdk.ui.activity.UserActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G4 login, G7 logout / switch account and G8 exit with a logged-in player, as the game script calls them. */
@RunWith(RobolectricTestRunner.class)
public class ScriptLoginJobsTest {
    @BeforeClass
    public static void startServers() throws Exception {
        ShellTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        ShellTestSupport.stopServers();
    }

    @Before
    public void reset() throws Exception {
        ShellTestSupport.resetState();
    }

    @Test
    public void loginOpensSdkScreenAndGameServerAnswersToScript() throws Exception {
        AppActivity game = ShellTestSupport.startGame().get();
        JsInterface.jsLoadFinish();
        ShellTestSupport.registerAccount("player1", "secret1");

        ShellTestSupport.loginFromScript(game, "player1", "secret1");

        String call = ShellTestSupport.waitForScript("wtLoginSuccess");
        JSONObject answer = new JSONObject(call.substring("window.wtLoginSuccess('".length(), call.length() - 2));
        assertTrue(answer.getBoolean("result"));
        assertEquals("android", answer.getJSONObject("data").getString("exparam"));
        assertEquals("1", answer.getJSONObject("data").getString("platform"));
        assertTrue(ShellTestSupport.sdkServer.isValidToken(answer.getJSONObject("data").getString("uid"), ShunbSdkBridge.token));
        assertTrue(ShunbSdkBridge.isLoggedIn);

        JsInterface.userCenter();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), started.getComponent().getClassName());

        ShellTestSupport.loginFromScript(game, "player1", "secret1");
        ShellTestSupport.waitForScript("wtSwitchAccountSuccess");
    }

    @Test
    public void loginFailsToScriptWhenSdkInitFailed() {
        ShunbDySdkImpl.getInstance().setApiBaseUrl("http://127.0.0.1:1/");
        AppActivity game = ShellTestSupport.startGame().get();
        JsInterface.jsLoadFinish();
        assertFalse(ShunbSdkBridge.isInit);

        JsInterface.login();

        assertEquals("window.wtLoginFailed('SDK init fail')", ShellTestSupport.waitForScript("wtLoginFailed"));
    }

    @Test
    public void logoutAndSwitchAccountTellScript() throws Exception {
        AppActivity game = ShellTestSupport.startGame().get();
        JsInterface.jsLoadFinish();
        ShellTestSupport.registerAccount("player2", "secret2");
        ShellTestSupport.loginFromScript(game, "player2", "secret2");
        ShellTestSupport.waitForScript("wtLoginSuccess");

        JsInterface.logout();

        assertEquals("window.wtLogout('')", ShellTestSupport.waitForScript("wtLogout"));
        assertFalse(ShunbSdkBridge.isLoggedIn);
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        ShellTestSupport.loginFromScript(game, "player2", "secret2");
        ShellTestSupport.waitForScript("wtLoginSuccess");

        JsInterface.switchAccount();

        assertEquals("window.wtLogout('')", ShellTestSupport.waitForScript("wtLogout"));
        assertFalse(ShunbSdkBridge.isLoggedIn);
    }

    @Test
    public void exitWhenLoggedInShowsSdkExitScreenWhoseQuitEndsGame() throws Exception {
        AppActivity game = ShellTestSupport.startGame().get();
        JsInterface.jsLoadFinish();
        ShellTestSupport.registerAccount("player3", "secret3");
        ShellTestSupport.loginFromScript(game, "player3", "secret3");
        ShellTestSupport.waitForScript("wtLoginSuccess");

        JsInterface.exit();
        shadowOf(Looper.getMainLooper()).idle();

        Intent exitIntent = shadowOf(game).getNextStartedActivity();
        assertTrue(exitIntent.getBooleanExtra("exitLogin", false));
        LoginActivity exitScreen = Robolectric.buildActivity(LoginActivity.class, exitIntent).setup().get();
        ExitTrap.assertExits(() -> exitScreen.findViewById(R.id.shunbdy_sdk_user_exit_btn_quit).performClick());
        assertTrue(game.isFinishing());
    }
}
