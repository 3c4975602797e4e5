/*
 * Robolectric tests for files the game script downloads on demand when the server marks a version
 * part realtime. Each test writes server settings and files with inherited helpers, then runs the
 * update activity until it launches the game. It calls JsInterface.downloadFile and waits for the
 * window callback recorded in Cocos2dxJavascriptJavaBridge.evaluated. The tests check isNewFile,
 * the stored file and LocalVer.json. Some set HotUpdateManager's static activeDownloads and
 * pendingByLoadPath directly to exercise the queue, which is why every test ends only once the
 * shared counter is back to zero.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlalia.hotupdate.WthuActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sdk.update.util.FileHelper;

/** Files the game script fetches when it needs them (realtime remote files). */
@RunWith(RobolectricTestRunner.class)
public class LazyFilesJobTest extends ShellTestSupport {
    /**
     * Script load path; the fetched file is stored at remote/res/ plus this path in storage.
     */
    static final String LOGO = "GameRes/ui/logo.txt";

    /** A download thread that outlives its test would count against the next test's downloads. */
    @After
    public void downloadsEnded() {
        waitFor("downloads ended", () -> HotUpdateManager.activeDownloads == 0);
    }

    @Test
    public void scriptDownloadsFilesWhenNeededAndAgainWhenANewVersionIsAnnounced() throws Exception {
        JSONObject settings = serverSettings();
        // A realtime remote part is not fetched by the update screen, so its files appear only
        // when the script asks for them.
        settings.getJSONObject("appversion").getJSONObject("remote").put("realtime", true);
        writeServerFile("server.json", settings.toString().getBytes());
        ActivityController<AppActivity> game = updateAndStartGame();
        File logo = new File(FileHelper.getStoragePath("remote/res/" + LOGO));
        assertFalse("realtime files wait for the script", logo.exists());
        JSONObject announced = FileHelper.readJson(FileHelper.getStoragePath("NewVer.json"));
        assertTrue(announced.getJSONObject("remote").getBoolean("realtime"));

        // Before the fetch the file is not current; after the callback it is, and LocalVer.json
        // records it under the remote part as "ui/logo.txt", the load path without its GameRes/
        // prefix.
        assertFalse(JsInterface.isNewFile(LOGO));
        JsInterface.downloadFile("{\"loadPath\":\"" + LOGO + "\",\"func\":\"onFile\",\"funcId\":\"1\"}");
        assertEquals("window.onFile('1')", waitForScript("onFile"));
        assertEquals("remote logo\n", read(logo));
        assertTrue(JsInterface.isNewFile(LOGO));
        assertTrue(FileHelper.readJson(FileHelper.getStoragePath("LocalVer.json")).getJSONObject("remote").has("ui/logo.txt"));

        // A client path with no GameRes/ prefix goes through the same on-demand download.
        assertFalse(JsInterface.isNewFile("res/lazy.js"));
        JsInterface.downloadFile("{\"loadPath\":\"res/lazy.js\",\"func\":\"onFile\",\"funcId\":\"2\"}");
        // evaluated still holds the '1' callback, so this waits for the exact '2' call rather than
        // any onFile call.
        waitFor("window.onFile('2')", () -> Cocos2dxJavascriptJavaBridge.evaluated.contains("window.onFile('2')"));
        assertTrue(JsInterface.isNewFile("res/lazy.js"));

        // the game server announces a new logo, and nothing else; the game starts again
        writeServerFile("jx_res/HANGUP_SANGUOVIET/ui/logo.txt", "new logo\n".getBytes());
        // Destroying the activity and initialising the game again stands in for a relaunch that
        // reads the new server announcement.
        game.pause().stop().destroy();
        ShunbSdkBridge.initGame((WtApplication) RuntimeEnvironment.getApplication());
        updateAndStartGame();

        assertFalse("the announced version is newer", JsInterface.isNewFile(LOGO));
        // Clearing the recorded calls makes waitForScript see only the callback for request '3'.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        JsInterface.downloadFile("{\"loadPath\":\"" + LOGO + "\",\"func\":\"onFile\",\"funcId\":\"3\"}");
        waitForScript("onFile");
        assertEquals("new logo\n", read(logo));
        assertTrue(JsInterface.isNewFile(LOGO));
    }

    @Test
    public void manyDownloadsFinishingTogetherEachCallBackAndCommitTheirVersion() throws Exception {
        JSONObject settings = serverSettings();
        settings.getJSONObject("appversion").getJSONObject("remote").put("realtime", true);
        writeServerFile("server.json", settings.toString().getBytes());
        // Sixty requests are far above maxConcurrentDownloads, so most of them queue and many
        // finish close together.
        for (int i = 0; i < 60; i++) {
            writeServerFile("jx_res/HANGUP_SANGUOVIET/pack/f" + i + ".dat", ("pack " + i).getBytes());
        }
        updateAndStartGame();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();

        for (int i = 0; i < 60; i++) {
            JsInterface.downloadFile("{\"loadPath\":\"GameRes/pack/f" + i + ".dat\",\"func\":\"onPack\",\"funcId\":\"" + i + "\"}");
        }

        // Exactly one callback per request is expected, and each file's version must be committed
        // even when completions overlap.
        waitFor("60 callbacks", () -> Cocos2dxJavascriptJavaBridge.evaluated.size() == 60);
        for (int i = 0; i < 60; i++) {
            assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.contains("window.onPack('" + i + "')"));
            assertTrue("pack " + i, JsInterface.isNewFile("GameRes/pack/f" + i + ".dat"));
        }
    }

    @Test
    public void realtimeClientAndConfigFilesCountAsCurrentOnceFetched() throws Exception {
        JSONObject settings = serverSettings();
        JSONObject announced = settings.getJSONObject("appversion");
        announced.getJSONObject("client").put("realtime", true);
        // Version 2.0.0 matches the H5COM/2.0.0 path written next, which is where the config file
        // is served from.
        announced.getJSONObject("config").put("realtime", true).put("ver", "2.0.0");
        announced.getJSONObject("remote").put("realtime", true);
        writeServerFile("server.json", settings.toString().getBytes());
        writeServerFile("H5COM/2.0.0/coma.tif", "config coma 2.0.0\n".getBytes());
        updateAndStartGame();

        // The paths are fetched one at a time, clearing evaluated each round so waitForScript
        // matches only that round's callback.
        for (String path : new String[] {"res/lazy.js", "GameRes/ui/coma.tif"}) {
            assertFalse(path, JsInterface.isNewFile(path));
            Cocos2dxJavascriptJavaBridge.evaluated.clear();
            JsInterface.downloadFile("{\"loadPath\":\"" + path + "\",\"func\":\"onFile\",\"funcId\":\"1\"}");
            waitForScript("onFile");
            assertTrue(path, JsInterface.isNewFile(path));
        }
        assertEquals("config coma 2.0.0\n", read(new File(FileHelper.getStoragePath("remote/res/GameRes/ui/coma.tif"))));
    }

    @Test
    public void stoppedRequestIsDroppedFromTheQueue() {
        startGame();
        // Setting the counter to the cap makes the next request queue without any real download
        // running.
        HotUpdateManager.activeDownloads = HotUpdateManager.maxConcurrentDownloads;
        JsInterface.downloadFile("{\"loadPath\":\"" + LOGO + "\",\"func\":\"onFile\",\"funcId\":\"1\"}");
        assertTrue("five downloads run: it waits", HotUpdateManager.pendingByLoadPath.containsKey(LOGO));

        // stopDownload drops the queued entry. Resetting the counter lets the next request start
        // at once, so only the '2' callback and no logo file should follow.
        JsInterface.stopDownload(LOGO);
        HotUpdateManager.activeDownloads = 0;
        JsInterface.downloadFile("{\"loadPath\":\"GameRes/map/1.txt\",\"func\":\"onFile\",\"funcId\":\"2\"}");

        assertEquals("window.onFile('2')", waitForScript("onFile"));
        waitFor("downloads done", () -> HotUpdateManager.activeDownloads == 0);
        assertEquals(1, Cocos2dxJavascriptJavaBridge.evaluated.size());
        assertFalse(new File(FileHelper.getStoragePath("remote/res/" + LOGO)).exists());
    }

    @Test
    public void downloadsStillRunningAtALogoutKeepTheirPlacesUntilTheyEnd() throws Exception {
        startGame();
        String cdn = WtConfig.cdnBaseUrl;
        // a CDN that takes the connections and never answers: five downloads stay in flight
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        WtConfig.cdnBaseUrl = "http://127.0.0.1:" + silent.getLocalPort();
        try {
            for (int i = 0; i < HotUpdateManager.maxConcurrentDownloads; i++) {
                JsInterface.downloadFile("{\"loadPath\":\"GameRes/pack/f" + i + ".dat\",\"func\":\"onPack\",\"funcId\":\"" + i + "\"}");
            }
            // Logging out must not reset the count of in-flight downloads, so the logo request
            // still queues behind the five stalled ones.
            JsInterface.logout();
            JsInterface.downloadFile("{\"loadPath\":\"" + LOGO + "\",\"func\":\"onFile\",\"funcId\":\"1\"}");
            assertTrue("five downloads still run: it waits", HotUpdateManager.pendingByLoadPath.containsKey(LOGO));
        } finally {
            // Closing the silent socket ends the stalled connections, which frees slots; the
            // queued logo then downloads from the restored CDN.
            WtConfig.cdnBaseUrl = cdn;
            silent.close();
        }

        assertEquals("window.onFile('1')", waitForScript("onFile"));
        assertEquals("remote logo\n", read(new File(FileHelper.getStoragePath("remote/res/" + LOGO))));
    }

    @Test
    public void failedDownloadStillCallsBackAndTheFileStaysNotCurrent() {
        startGame();
        // Marks the remote part realtime directly, without a server settings file.
        HotUpdateManager.setNewRealTime("remote", true);

        // gone.txt is not served; the failed download must still call back with id 9.
        JsInterface.downloadFile("{\"loadPath\":\"GameRes/ui/gone.txt\",\"func\":\"onFile\",\"funcId\":\"9\"}");

        assertEquals("window.onFile('9')", waitForScript("onFile"));
        assertFalse(JsInterface.isNewFile("GameRes/ui/gone.txt"));
    }

    /**
     * Runs the update activity until it starts the next activity, builds the game from that
     * intent, and reports the script as loaded. It returns the controller so a test can tear the
     * game down.
     */
    static ActivityController<AppActivity> updateAndStartGame() {
        WthuActivity update = Robolectric.buildActivity(WthuActivity.class).setup().get();
        waitFor("the game started", () -> shadowOf(update).peekNextStartedActivity() != null);
        Intent toGame = shadowOf(update).getNextStartedActivity();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, toGame).setup();
        JsInterface.jsLoadFinish();
        return game;
    }

    /**
     * Reads the stored file as UTF-8 text for comparison with the served content.
     */
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
