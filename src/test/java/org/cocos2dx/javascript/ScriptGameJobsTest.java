/*
 * Robolectric tests of the JsInterface calls the game script makes into the shell, with a fresh
 * game activity started before each test. Work posted to the main thread runs only after the test
 * idles the main looper. Callbacks to the script are read from the bridge's recorded evaluations
 * through waitForScript. Calls that end the process run inside ExitTrap.assertExits so the test
 * JVM survives.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.sgyn.and.R;
import com.talvavia.dysdk.ShunbDySdkImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sdk.update.util.FileHelper;

/** Exit, the game server's config and QQ, device and app info, lifecycle and back key. */
@RunWith(RobolectricTestRunner.class)
public class ScriptGameJobsTest extends ShellTestSupport {
    /**
     * The controller drives lifecycle steps, and game is the activity it created.
     */
    ActivityController<AppActivity> controller;
    AppActivity game;

    @Before
    public void openGame() {
        controller = startGame();
        game = controller.get();
    }

    @Test
    public void exitShowsGameExitDialogWhoseConfirmEndsGame() {
        JsInterface.exit();
        // The dialog is shown from the main looper, so it appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.exit_confirm), shadowOf(dialog).getMessage().toString());
        // The negative button only dismisses the dialog, and the game keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());

        JsInterface.exit();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming calls System.exit with status 0. The trap turns that into an exception, so
        // the activity's finishing state can still be checked afterwards.
        ExitTrap.assertExits(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertTrue(game.isFinishing());
    }

    @Test
    public void endEndsGame() {
        // end exits without asking, so no dialog is involved.
        ExitTrap.assertExits(() -> {
            JsInterface.end();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertTrue(game.isFinishing());
    }

    @Test
    public void configAndQqComeFromGameServer() {
        JsInterface.asynConfig("onConfig");
        JsInterface.asynServerQQ("onQq");

        // The expected strings are what the game server returns in this test setup, passed to the
        // named window functions as a single quoted argument.
        assertEquals("window.onConfig('{\"notice\":\"Welcome\"}')", waitForScript("onConfig"));
        assertEquals("window.onQq('10001')", waitForScript("onQq"));
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        // getRealSize includes the system bars, so the reported size must be the whole display.
        Point screen = new Point();
        game.getWindowManager().getDefaultDisplay().getRealSize(screen);
        JSONObject info = new JSONObject(JsInterface.getScreenInfo());
        assertEquals(screen.x, info.getInt("screenWidth"));
        assertEquals(screen.y, info.getInt("screenHeight"));
        // The default Robolectric display has no notch, so the height is "0" and the flag is
        // false.
        assertEquals("0", JsInterface.getNotchHeight());
        assertFalse(JsInterface.isNotchScreen());
        assertEquals("1.0.6", JsInterface.getGameVersion());
        assertEquals("1", JsInterface.getSdkChannel());
        assertTrue(JsInterface.isOpenSdk());
        assertFalse(JsInterface.ageTips());
        // Here getFilePath returns the load path unchanged.
        assertEquals("res/a.png", JsInterface.getFilePath("res/a.png"));
        JsInterface.setRemoteServer("REMOTE_SERVER", "http://game.example");
        assertEquals("http://game.example", JsInterface.getRemoteServer("REMOTE_SERVER"));

        JsInterface.openUrl("https://game.example/news");
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://game.example/news", browser.getDataString());

        // log.txt sits at the storage root, and each saveLog writes a newline before its text, so
        // two calls give "\nfirst\nsecond".
        File log = new File(FileHelper.getStoragePath(""), "log.txt");
        JsInterface.saveLog("first");
        JsInterface.saveLog("second");
        assertEquals("\nfirst\nsecond", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        JsInterface.deleteLog();
        assertFalse(log.exists());

        // shareMenu shows a toast with the description of the SDK login result's status.
        JsInterface.shareMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShunbDySdkImpl.getInstance().getLoginResult().getStatus().desc(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifecycleReachesScriptAndBackKeyAsksToExit() {
        // Pausing and stopping hides the SDK float view, and restarting and resuming shows it
        // again.
        controller.pause().stop();
        assertEquals(View.GONE, ShunbSdkBridge.floatView.getVisibility());
        controller.restart().resume();
        assertEquals(View.VISIBLE, ShunbSdkBridge.floatView.getVisibility());
        // Each lifecycle step is forwarded to the script as window.<name>('') with an empty
        // argument.
        for (String call : new String[] {"wtPause", "wtStop", "wtRestart", "wtStart", "wtResume"}) {
            assertEquals("window." + call + "('')", waitForScript(call));
        }
        Cocos2dxJavascriptJavaBridge.evaluated.clear();

        // Both key down and key up are sent. The back key must open the same exit dialog rather
        // than finish the activity.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(game.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(game.getString(R.string.exit_confirm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
