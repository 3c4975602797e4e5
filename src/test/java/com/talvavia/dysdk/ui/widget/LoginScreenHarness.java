package com.talvavia.dysdk.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.entity.ExitResult;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.ui.activity.LoginActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.SdkServer;

/**
 * The game's side of the SDK for the login-screen tests: a host activity that inits the SDK against
 * SdkServer, the listeners' results, and the screen the SDK starts.
 */
final class LoginScreenHarness {
    final SdkServer server;
    final Activity host;
    final List<LoginResult> logins = new ArrayList<>();
    final List<ExitResult> exits = new ArrayList<>();
    private InitResult init;

    LoginScreenHarness() throws IOException {
        server = SdkServer.start();
        // The SDK is a process-wide singleton and Robolectric keeps statics between tests: start
        // each test from an uninitialised SDK, as a fresh process would.
        ShunbDySdkImpl.getInstance().getInitResult().setStatus(InitResult.Status.UNINIT);
        ShunbDySdkImpl.getInstance().setLogining(false);
        ShunbDySdkImpl.getInstance().setApiBaseUrl(server.baseUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ShunbDySdk.getInstance().setLoginListener(logins::add);
        ShunbDySdk.getInstance().setExitListener(exits::add);
        ShunbDySdk.getInstance().initSdk(host, result -> init = result);
        waitFor(() -> init != null);
        assertTrue(init.toString(), init.isSeccuss());
    }

    /** ShunbDySdk.showLoginDialog as the game calls it, then the screen it started. */
    LoginActivity openLogin(boolean autoLogin) {
        ShunbDySdk.getInstance().showLoginDialog(host, autoLogin);
        return start(shadowOf(host).getNextStartedActivity());
    }

    static LoginActivity start(Intent intent) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Makes an account on the server, as another device would have. */
    void register(String username, String password) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "user/register").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("reg_type=1&username=" + URLEncoder.encode(username, "UTF-8") + "&pwd="
                    + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }

    /** A page of the server, as the WebView would get it. */
    static String get(String url) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            http.disconnect();
        }
    }

    void stop() {
        server.stop();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /** Whether the inline error row with this id is shown (the code shows and hides its parent). */
    static boolean errorShown(Activity activity, int id) {
        return ((View) activity.findViewById(id).getParent()).getVisibility() == View.VISIBLE;
    }

    static String errorText(Activity activity, int id) {
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the server's answer has come back, at most 30 s. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
