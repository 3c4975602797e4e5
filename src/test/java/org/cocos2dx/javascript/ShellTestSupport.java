package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sgyn.and.R;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.ui.activity.LoginActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sdk.update.util.FileHelper;
import stubs.server.GameServer;
import stubs.server.SdkServer;

/**
 * The shell's tests: both replacement servers with the app pointed at them, the static state of the
 * shell and the SDK put back as a new process has it, and waiting for the servers' answers.
 */
public class ShellTestSupport {
    public static SdkServer sdkServer;
    public static GameServer gameServer;
    /** The game server's folder as it started, put back before each test. */
    static File gameFiles;

    /** Call from @BeforeClass: it runs before the Application (and so initGame) of each test. */
    public static void startServers() throws IOException {
        sdkServer = SdkServer.start();
        gameServer = GameServer.start(sdkServer);
        gameFiles = Files.createTempDirectory("gamefiles").toFile();
        copy(gameServer.folder(), gameFiles);
        String gameUrl = gameServer.baseUrl().substring(0, gameServer.baseUrl().length() - 1);
        WtConfig.cdnBaseUrl = gameUrl;
        WtConfig.serverBaseUrl = gameUrl;
        WtConfig.remoteServerUrl = gameUrl;
        WtConfig.h5CdnUrl = gameUrl;
        WtConfig.h5ServerUrl = gameUrl;
    }

    public static void stopServers() {
        gameServer.stop();
        sdkServer.stop();
    }

    /**
     * Call from @Before: the SDK pointed at its server (it needs the main looper, so not before the
     * test), and the statics a new process starts with (the sandbox keeps them between tests).
     */
    public static void resetState() throws Exception {
        FileHelper.delete(gameServer.folder().getPath());
        copy(gameFiles, gameServer.folder());
        ShunbDySdkImpl.getInstance().setApiBaseUrl(sdkServer.baseUrl());
        ShunbSdkBridge.isInit = ShunbSdkBridge.isInitFinished = ShunbSdkBridge.isLoggedIn = false;
        ShunbSdkBridge.isPaying = ShunbSdkBridge.isLoginRequested = false;
        ShunbSdkBridge.firstView = ShunbSdkBridge.floatView = null;
        ShunbSdkBridge.cachedConfig = ShunbSdkBridge.serverQq = ShunbSdkBridge.platform = null;
        ShunbSdkBridge.orderInfo = ShunbSdkBridge.payInfo = null;
        HotUpdateManager.realTimeClient = HotUpdateManager.realTimeConfig = false;
        HotUpdateManager.realTimeRemote = HotUpdateManager.realTimeClientRemote = false;
        HotUpdateManager.activeDownloads = 0;
        WtConfig.h5Channel = WtConfig.h5Extra = "";
        Field gameContext = Cocos2dxActivity.class.getDeclaredField("context");
        gameContext.setAccessible(true);
        gameContext.set(null, null);
        JsInterface.jsLoaded = false;
        JsInterface.activity = null;
        JsInterface.orientationListener = null;
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        ShunbDySdkImpl.getInstance().getInitResult().setStatus(InitResult.Status.UNINIT);
        ShunbDySdkImpl.getInstance().setLogining(false);
    }

    static void copy(File from, File to) throws IOException {
        to.mkdirs();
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
        return new JSONObject(new String(Files.readAllBytes(new File(gameServer.folder(), "server.json").toPath()), StandardCharsets.UTF_8));
    }

    public static void writeServerFile(String path, byte[] content) throws IOException {
        File file = new File(gameServer.folder(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    /** Runs the main looper (and its clock, 100 ms a turn) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the script call window.<call> and returns it whole. */
    public static String waitForScript(String call) {
        String[] found = new String[1];
        waitFor("window." + call, () -> {
            synchronized (Cocos2dxJavascriptJavaBridge.evaluated) {
                for (String script : Cocos2dxJavascriptJavaBridge.evaluated) {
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

    /** The game activity as WthuActivity starts it, with the SDK's init answered. */
    public static ActivityController<AppActivity> startGame() {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        waitFor("SDK init", () -> ShunbSdkBridge.isInitFinished);
        return game;
    }

    /** An account on the SDK's server, as its register screen makes one. */
    public static void registerAccount(String username, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(sdkServer.baseUrl() + "user/register").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("reg_type=1&username=" + username + "&pwd=" + password).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    /** Plays the script's login() and signs in on the SDK's login screen that it opens. */
    public static void loginFromScript(Activity game, String username, String password) {
        JsInterface.login();
        shadowOf(Looper.getMainLooper()).idle();
        Intent loginIntent = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) screen.findViewById(R.id.shunbdy_sdk_user_login_edit_username)).setText(username);
        ((EditText) screen.findViewById(R.id.shunbdy_sdk_user_login_edit_password)).setText(password);
        screen.findViewById(R.id.shunbdy_sdk_user_login_btn_login).performClick();
    }
}
