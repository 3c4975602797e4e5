/*
 * Robolectric tests that start WthuActivity and check what it leaves on disk, which dialog it
 * shows and what it starts next. Each test sets up what the server offers by editing
 * serverSettings() into server.json and by adding files with writeServerFile. Background work is
 * awaited with waitFor. Dialogs are checked through latestDialog, and click idles the main looper
 * so a button's handler has run before the next assertion.
 */
package com.ixlalia.hotupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.sgyn.and.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ExitTrap;
import org.cocos2dx.javascript.ShellTestSupport;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import sdk.update.util.FileHelper;

/** The client updated file by file from its manifest, and the update screen's dialogs, each on its condition. */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateJobTest extends ShellTestSupport {
    @Test
    public void clientUpdatesFileByFileFromItsManifest() throws Exception {
        // With clientremote.realtime false, the test expects files to be fetched one by one from
        // the manifest: lazy.js arrives and the zip's app.js does not.
        JSONObject settings = serverSettings();
        settings.getJSONObject("appversion").put("clientremote", new JSONObject().put("realtime", false));
        writeServerFile("server.json", settings.toString().getBytes());
        // index.html is placed on the server under the 1.0.1 web path, so the ignore-by-name
        // assertion below covers a file that could have been fetched.
        writeServerFile("H5Res/1.0.1/web/index.html", "<html></html>".getBytes());

        WthuActivity update = Robolectric.buildActivity(WthuActivity.class).setup().get();
        // Completion is judged by the next started activity, because the update hands over to the
        // game when it is done.
        waitFor("the game started", () -> shadowOf(update).peekNextStartedActivity() != null);

        String remote = FileHelper.getStoragePath("remote");
        assertTrue(new File(remote, "web/res/lazy.js").isFile());
        assertFalse("ignored by name", new File(remote, "web/index.html").exists());
        assertFalse("no client zip", new File(remote, "web/res/app.js").exists());
        // ver.json records each fetched file under clientremote and the client version reached;
        // index.html must be absent there as well as on disk.
        JSONObject ver = FileHelper.readJson(remote + "/ver.json");
        assertTrue(ver.getJSONObject("clientremote").has("res/lazy.js"));
        assertFalse(ver.getJSONObject("clientremote").has("index.html"));
        assertEquals("1.0.1", ver.getJSONObject("client").getString("ver"));
    }

    @Test
    public void noNetworkShowsNetLowDialogWhoseOkExits() {
        // With the mobile network reported as DISCONNECTED, the test expects the net_low dialog
        // before any download.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));

        WthuActivity update = Robolectric.buildActivity(WthuActivity.class).setup().get();

        AlertDialog dialog = latestDialog(update, R.string.net_low);
        // The positive button must both exit, as ExitTrap checks, and leave the activity
        // finishing.
        ExitTrap.assertExits(() -> click(dialog, AlertDialog.BUTTON_POSITIVE));
        assertTrue(update.isFinishing());
    }

    @Test
    public void failedDownloadShowsNetLowDialog() throws Exception {
        JSONObject settings = serverSettings();
        settings.getJSONObject("appversion").getJSONObject("client").put("ver", "1.0.2"); // a zip the CDN hasn't got
        writeServerFile("server.json", settings.toString().getBytes());

        WthuActivity update = Robolectric.buildActivity(WthuActivity.class).setup().get();

        waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        latestDialog(update, R.string.net_low);
        // Nothing was started: a failed download never hands over to the game.
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    @Test
    public void slowNetworkForAMinuteShowsNetLowDialog() {
        WthuActivity update = Robolectric.buildActivity(WthuActivity.class).create().get();
        // Each updateNetSpeed call stands for one second here; 59 calls with no new bytes stay
        // under the one-minute limit.
        for (int second = 1; second < 60; second++) {
            update.updateNetSpeed();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // New bytes before the 60th call reset the count, so 59 more calls still show nothing.
        update.downloadedBytes += 5000;
        update.updateNetSpeed();
        for (int second = 1; second < 60; second++) {
            update.updateNetSpeed();
        }
        assertNull("bytes came in: the minute starts again", ShadowAlertDialog.getLatestAlertDialog());

        // This is the 60th call in a row with no new bytes, and it shows the dialog.
        update.updateNetSpeed();

        latestDialog(update, R.string.net_low);
    }

    @Test
    public void downloadOnMobileDataAsksWithSizeFirst() throws Exception {
        // Seeded random bytes make the 4096-byte entry identical on every run and leave deflate
        // little to remove, so the prompt reads 4 KB.
        byte[] data = new byte[4096];
        new Random(1).nextBytes(data);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("web/res/big.bin"));
            out.write(data);
        }
        // The test relies on the test environment's default network counting as mobile data, which
        // brings up the size prompt.
        writeServerFile("Download/client/1.0.1.zip", zip.toByteArray());

        WthuActivity update = Robolectric.buildActivity(WthuActivity.class).setup().get();

        waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals(update.getString(R.string.download_size).replace("${num}", "4 KB"), message);
        assertNull("nothing downloaded before the answer", shadowOf(update).peekNextStartedActivity());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // take it and check that it names AppActivity.
        waitFor("the game started", () -> shadowOf(update).peekNextStartedActivity() != null);
        assertEquals(AppActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newAppVersionOpensItsPageAndExits() throws Exception {
        String url = "https://store.example/sgyn";
        JSONObject settings = serverSettings();
        // The test expects app version 1.0.7 to be taken as newer than the installed app, so
        // new_version is shown instead of an update.
        settings.getJSONObject("appversion").put("app", new JSONObject().put("ver", "1.0.7").put("url", url));
        writeServerFile("server.json", settings.toString().getBytes());
        // Registers a fake browser for the store URL, so the VIEW intent resolves to an activity
        // when the button opens it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);

        WthuActivity update = Robolectric.buildActivity(WthuActivity.class).setup().get();

        waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = latestDialog(update, R.string.new_version);
        ExitTrap.assertExits(() -> click(dialog, AlertDialog.BUTTON_POSITIVE));
        Intent opened = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    @Test
    public void backKeyAsksBeforeLeavingTheUpdate() {
        WthuActivity update = Robolectric.buildActivity(WthuActivity.class).setup().get();

        // Both halves of the key press are dispatched, so the back handling runs as it would for a
        // real key.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // The negative button keeps the activity open, and calling onBackPressed directly must ask
        // the same question again.
        click(latestDialog(update, R.string.exit_confirm), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(update.isFinishing());
        update.onBackPressed();
        AlertDialog again = latestDialog(update, R.string.exit_confirm);
        assertFalse(update.isFinishing());
        ExitTrap.assertExits(() -> click(again, AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Takes the newest dialog Robolectric recorded and fails unless it is showing, with exactly
     * the given string resource as its message.
     */
    static AlertDialog latestDialog(WthuActivity update, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(update.getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    static void click(AlertDialog dialog, int button) {
        // idle runs whatever the click posted to the main looper, such as the dialog's listener
        // and its dismissal.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
