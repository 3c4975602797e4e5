/*
 * Starts both servers once per class and keeps a copy of the game server's folder. It points every
 * WtConfig URL at the game server. Before each test it restores that folder, builds a new SDK and
 * puts back the static fields of ShunbSdkBridge, HotUpdateManager, WtConfig, JsInterface and
 * Cocos2dxActivity to their first values. Tests then call startGame, loginAs or loginFromScript
 * and wait with waitFor or waitForScript. Script calls are read from
 * Cocos2dxJavascriptJavaBridge.evaluated, which resetState empties.
 */
package org.cocos2dx.javascript;

import static com.talvavia.dysdk.SdkTestSupport.startedActivity;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talvavia.dysdk.SdkTestSupport;
import com.talvavia.dysdk.ui.activity.LoginActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sdk.update.util.FileHelper;
import stubs.server.GameServer;
import stubs.server.SdkServer;

/**
 * The base of the shell's tests: both replacement servers with the app pointed at them, the static
 * state of the shell and the SDK put back as a new process has it, and the game-level steps.
 */
public abstract class ShellTestSupport {
    /**
     * Shared with subclasses, which check tokens and approve web payments on sdkServer.
     */
    public static SdkServer sdkServer;
    public static GameServer gameServer;
    /** The game server's folder as it started, put back before each test. */
    static File gameFiles;

    /** Runs before the Application (and so initGame) of each test. */
    @BeforeClass
    public static void startServers() throws IOException {
        sdkServer = SdkServer.start();
        gameServer = GameServer.start(sdkServer);
        gameFiles = Files.createTempDirectory("gamefiles").toFile();
        copy(gameServer.folder(), gameFiles);
        // Cuts the last character of baseUrl, so a URL ending in "/" loses its slash. Every
        // WtConfig URL below then names the game server's root without it.
        String gameUrl = gameServer.baseUrl().substring(0, gameServer.baseUrl().length() - 1);
        WtConfig.cdnBaseUrl = gameUrl;
        WtConfig.serverBaseUrl = gameUrl;
        WtConfig.remoteServerUrl = gameUrl;
        WtConfig.h5CdnUrl = gameUrl;
        WtConfig.h5ServerUrl = gameUrl;
    }

    @AfterClass
    public static void stopServers() {
        gameServer.stop();
        sdkServer.stop();
    }

    /**
     * A new SDK pointed at its server (it needs the main looper, so not before the test), and the
     * statics a new process starts with (the sandbox keeps them between tests).
     */
    @Before
    public void resetState() throws Exception {
        // Wiped and refilled from the startup copy, so files a test writes with writeServerFile,
        // server.json included, are gone before the next test.
        FileHelper.delete(gameServer.folder().getPath());
        copy(gameFiles, gameServer.folder());
        SdkTestSupport.freshSdk(sdkServer.baseUrl());
        ShunbSdkBridge.isInit = ShunbSdkBridge.isInitFinished = ShunbSdkBridge.isLoggedIn = false;
        ShunbSdkBridge.isPaying = ShunbSdkBridge.isLoginRequested = false;
        ShunbSdkBridge.firstView = ShunbSdkBridge.floatView = null;
        ShunbSdkBridge.cachedConfig = ShunbSdkBridge.serverQq = ShunbSdkBridge.platform = null;
        ShunbSdkBridge.orderInfo = ShunbSdkBridge.payInfo = null;
        HotUpdateManager.realTimeClient = HotUpdateManager.realTimeConfig = false;
        HotUpdateManager.realTimeRemote = HotUpdateManager.realTimeClientRemote = false;
        HotUpdateManager.activeDownloads = 0;
        WtConfig.h5ClientVersion = WtConfig.h5ConfigVersion = "";
        // The private static context field of Cocos2dxActivity is reached by reflection and set to
        // null, the value a new process starts with.
        Field gameContext = Cocos2dxActivity.class.getDeclaredField("context");
        gameContext.setAccessible(true);
        gameContext.set(null, null);
        JsInterface.jsLoaded = false;
        JsInterface.activity = null;
        JsInterface.orientationListener = null;
        // Emptied so that no script call recorded in an earlier test can satisfy waitForScript.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    static void copy(File from, File to) throws IOException {
        to.mkdirs();
        // Subfolders are copied recursively into folders of the same name, and a file already at
        // the target is replaced.
        for (File file : from.listFiles()) {
            if (file.isDirectory()) {
                copy(file, new File(to, file.getName()));
            } else {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The game server's settings (server.json), to change for one test. */
    public static JSONObject serverSettings() throws IOException, JSONException {
        // Read afresh from disk on each call. Changing the returned object alone changes nothing;
        // write it back with writeServerFile("server.json", ...).
        return new JSONObject(new String(Files.readAllBytes(new File(gameServer.folder(), "server.json").toPath()), StandardCharsets.UTF_8));
    }

    public static void writeServerFile(String path, byte[] content) throws IOException {
        File file = new File(gameServer.folder(), path);
        // Creates any missing parent folders, so a path such as a/b/c.txt works in an empty
        // folder. An existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    /** Runs the main looper (and its clock, 100 ms a turn: the update's timers) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        SdkTestSupport.waitFor(what, Duration.ofMillis(100), condition);
    }

    /** Waits for the script call window.<call> and returns it whole. */
    public static String waitForScript(String call) {
        // A one-slot array lets the lambda hand back the matching script, since a lambda may only
        // capture effectively final locals.
        String[] found = new String[1];
        waitFor("window." + call, () -> {
            // Holding the list's own lock for the whole loop keeps writers that also lock it from
            // changing the list mid-iteration.
            synchronized (Cocos2dxJavascriptJavaBridge.evaluated) {
                for (String script : Cocos2dxJavascriptJavaBridge.evaluated) {
                    // Prefix match, first hit wins. An older call of the same name therefore hides
                    // newer ones until the list is cleared, which is why tests clear it before
                    // waiting again.
                    if (script.startsWith("window." + call)) {
                        found[0] = script;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** The game activity as WthuActivity starts it, with the SDK's init answered and the script loaded. */
    public static ActivityController<AppActivity> startGame() {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // jsLoadFinish comes only after init has answered, matching the launch order that
        // StartJobTest checks. Before it, nothing reaches the script.
        waitFor("SDK init", () -> ShunbSdkBridge.isInitFinished);
        JsInterface.jsLoadFinish();
        return game;
    }

    /** Plays the script's login() and signs in on the SDK's login screen that it opens. */
    public static void loginFromScript(Activity game, String username, String password) {
        JsInterface.login();
        // The login screen is the game's next started activity. If something else started, the
        // failure message names it.
        Activity screen = startedActivity(game);
        assertTrue(screen.toString(), screen instanceof LoginActivity);
        SdkTestSupport.logIn(screen, username, password);
    }

    /** A new account on the SDK's server, logged in from the script until the script hears it. */
    public static void loginAs(Activity game, String username) throws Exception {
        // Every account gets the password secret1, which tests reuse when they log in again with
        // loginFromScript.
        SdkTestSupport.register(sdkServer, username, "secret1");
        loginFromScript(game, username, "secret1");
        waitForScript("wtLoginSuccess");
    }
}
