package com.talvavia.dysdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.business.SdkApiFacade;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.LogoutResult;
import com.talvavia.dysdk.entity.RoleData;

import org.json.JSONObject;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StandInActivity;
import stubs.server.SdkServer;

/**
 * Test-only: the SDK as a game starts it. A fresh SDK pointed at a new SdkServer, initSdk from the
 * game's activity, then an account logged in through the SDK's login screen.
 */
public final class ScreensSession {
    public final SdkServer server;
    public final Activity game;
    public final List<LogoutResult> logouts = new ArrayList<>();
    public final String username = "player1";
    public final String password = "secret1";
    private LoginResult login;

    private ScreensSession(SdkServer server, Activity game) {
        this.server = server;
        this.game = game;
    }

    /** A new SDK (its singletons outlive a test) initialised against a new server. */
    public static ScreensSession start() throws Exception {
        Constructor<ShunbDySdkImpl> create = ShunbDySdkImpl.class.getDeclaredConstructor();
        create.setAccessible(true);
        setStatic(Class.forName(ShunbDySdkImpl.class.getName() + "$InstanceHolder"), "instance", create.newInstance());
        Object holder = Class.forName(ShunbDySdk.class.getName() + "$Singleton").getEnumConstants()[0];
        Constructor<ShunbDySdk> createFacade = ShunbDySdk.class.getDeclaredConstructor();
        createFacade.setAccessible(true);
        Field singleton = holder.getClass().getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(holder, createFacade.newInstance());
        setStatic(SdkApiFacade.class, "instance", null);

        SdkServer server = SdkServer.start();
        ShunbDySdkImpl.getInstance().setApiBaseUrl(server.baseUrl());
        ScreensSession session = new ScreensSession(server, Robolectric.buildActivity(Activity.class).setup().get());
        boolean[] initDone = new boolean[1];
        ShunbDySdk.getInstance().initSdk(session.game, result -> initDone[0] = true);
        await(() -> initDone[0]);
        assertTrue(ShunbDySdk.getInstance().getInitResult().isSeccuss());
        ShunbDySdk.getInstance().setLogoutListener(session.logouts::add);
        return session;
    }

    /** Registers the account on the server, then logs in as a user does on the login screen. */
    public ScreensSession login() throws Exception {
        assertEquals(0, post("user/register", "reg_type=1&username=" + username + "&pwd=" + password).getInt("code"));
        Activity screen = openLoginScreen();
        ((EditText) screen.findViewById(id("shunbdy_sdk_user_login_edit_username"))).setText(username);
        ((EditText) screen.findViewById(id("shunbdy_sdk_user_login_edit_password"))).setText(password);
        screen.findViewById(id("shunbdy_sdk_user_login_btn_login")).performClick();
        return awaitLogin();
    }

    /** Logs in with the Google button, signing in as the account on Google's (stand-in) screen. */
    public ScreensSession loginWithGoogle(String account) throws Exception {
        Activity screen = openLoginScreen();
        screen.findViewById(id("shunbdy_sdk_user_login_view_google")).performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtras(signIn).putExtra(StandInActivity.EXTRA_TEXT, account));
        return awaitLogin();
    }

    private Activity openLoginScreen() {
        login = null;
        ShunbDySdk.getInstance().setLoginListener(result -> login = result);
        ShunbDySdk.getInstance().showLoginDialog(game, false);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private ScreensSession awaitLogin() throws InterruptedException {
        await(() -> login != null);
        assertTrue(login.getErrorMsg(), login.isSeccuss());
        return this;
    }

    /** Uploads a role the way the game does after login (gifts go to a role). */
    public ScreensSession withRole(String roleId) throws Exception {
        Boolean[] uploaded = new Boolean[1];
        ShunbDySdk.getInstance().uploadRoleInfo(new RoleData().setRoleId(roleId).setRoleName("Hero").setLevel("1")
                .setServerId(1).setServerName("S1").setVip("0"), (success, msg) -> uploaded[0] = success);
        await(() -> uploaded[0] != null);
        assertTrue(uploaded[0]);
        return this;
    }

    /** A POST to the server's API, as the SDK sends it; the JSON answer. */
    private JSONObject post(String path, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(read(post));
    }

    /** The user centre as the SDK opens it after login, and the page its WebView loads. */
    public UserActivity openUserCentre() throws Exception {
        ShunbDySdkImpl.getInstance().openUserCenter(game);
        return Robolectric.buildActivity(UserActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    public WebView webView(UserActivity userCentre) {
        return userCentre.findViewById(id("shunbdy_sdk_user_webview_center"));
    }

    /** The user centre's page navigates to its link that starts with the prefix. */
    public boolean follow(UserActivity userCentre, String linkPrefix) throws Exception {
        WebView webView = webView(userCentre);
        String link = link(page(shadowOf(webView).getLastLoadedUrl()), linkPrefix);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
    }

    /** The page the server serves at this URL, as a WebView or browser gets it. */
    public static String page(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    /** The link of the page that starts with the prefix, as the page would navigate to it. */
    public static String link(String html, String prefix) {
        Matcher matcher = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        while (matcher.find()) {
            String href = matcher.group(1).replace("&amp;", "&");
            if (href.startsWith(prefix)) {
                return href;
            }
        }
        throw new AssertionError("no link " + prefix + " in " + html);
    }

    public int string(String name) {
        return game.getResources().getIdentifier(name, "string", game.getPackageName());
    }

    private static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public void stop() {
        server.stop();
    }

    public int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    /** Runs the main looper until the condition holds (server calls answer on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
