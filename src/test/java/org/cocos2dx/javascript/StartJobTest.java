/*
 * Follows one cold start from end to end. The launch intent opens SplashActivity, which hands over
 * to WthuActivity. WthuActivity fetches and unpacks the update from the game server into remote
 * storage, then starts AppActivity. The test checks each hand-over through Robolectric's queue of
 * started activities, then the versions and files the update left. Last, it checks the SDK's cover
 * view and float button on the game screen until the script reports it has loaded.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlalia.hotupdate.WthuActivity;
import com.melravex.sdk.SplashActivity;
import com.sgyn.and.R;
import com.talvavia.dysdk.ui.widget.FloatView2;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.update.util.FileHelper;

/** The launcher, a real hot update against the game server, then the game with the SDK. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends ShellTestSupport {
    @Test
    public void launcherUpdatesThenStartsGameWithSdkFloatButtonAndCover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent the manifest declares for launching, so the test starts where a device
        // launcher would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // getNextStartedActivity removes the intent from the queue, so later reads see only newer
        // starts.
        Intent toUpdate = shadowOf(splash).getNextStartedActivity();
        assertEquals(WthuActivity.class.getName(), toUpdate.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        WthuActivity update = Robolectric.buildActivity(WthuActivity.class, toUpdate).setup().get();
        // The update's timers run only as waitFor steps the looper. The update is done once its
        // screen starts another activity.
        waitFor("the game started", () -> shadowOf(update).peekNextStartedActivity() != null);
        Intent toGame = shadowOf(update).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), toGame.getComponent().getClassName());
        assertTrue(update.isFinishing());
        assertEquals(update.getString(R.string.download_done), ((TextView) update.findViewById(R.id.status_text)).getText().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("no progress notification while notifications are off", shadowOf(notifications).getAllNotifications().isEmpty());

        String remote = FileHelper.getStoragePath("remote");
        JSONObject ver = FileHelper.readJson(remote + "/ver.json");
        // ver.json records what was applied: client and config both at 1.0.1, and a remote map
        // keyed by file path, e.g. ui/logo.txt.
        assertEquals("1.0.1", ver.getJSONObject("client").getString("ver"));
        assertEquals("1.0.1", ver.getJSONObject("config").getString("ver"));
        assertTrue(ver.getJSONObject("remote").has("ui/logo.txt"));
        assertTrue(new File(remote, "web/res/app.js").isFile());
        assertFalse("ignored by name", new File(remote, "web/index.html").exists());
        assertTrue(new File(remote, "res/GameRes/comp.tif").isFile());
        assertTrue(new File(remote, "res/GameRes/config/items.json").isFile());
        assertTrue(new File(remote, "res/GameRes/map/1.txt").isFile());
        assertFalse("zip removed after unzip", new File(remote, "client/1.0.1.zip").exists());
        assertEquals("1.0.1", WtConfig.h5ClientVersion);

        AppActivity game = Robolectric.buildActivity(AppActivity.class, toGame).setup().get();
        // Building AppActivity at once sets JsInterface.activity and adds the cover and the float
        // button, before SDK init has finished.
        assertSame(game, JsInterface.activity);
        View cover = ShunbSdkBridge.firstView;
        assertNotNull("cover shown", cover.getParent());
        assertTrue(ShunbSdkBridge.floatView instanceof FloatView2);
        assertSame(game.findViewById(android.R.id.content), ShunbSdkBridge.floatView.getParent());
        waitFor("SDK init", () -> ShunbSdkBridge.isInitFinished);
        waitFor("the deferred link's install report, after init set the game id", () -> ScriptPayJobsTest.logged("uploadFBLinkInstall", "code='0'"));
        assertTrue(ShunbSdkBridge.isInit);
        assertTrue("script calls wait for jsLoadFinish", Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());

        JsInterface.jsLoadFinish();
        // viewLoadFinish is what takes the cover away. waitFor steps the looper until firstView is
        // cleared, after which the float button must be visible.
        JsInterface.viewLoadFinish();
        waitFor("cover removed", () -> ShunbSdkBridge.firstView == null);
        assertNull(cover.getParent());
        assertEquals(View.VISIBLE, ShunbSdkBridge.floatView.getVisibility());
    }
}
