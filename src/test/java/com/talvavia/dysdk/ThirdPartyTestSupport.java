package com.talvavia.dysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.RoleData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StandInActivity;
import stubs.server.SdkServer;

/** The third-party and pay tests' way into the SDK: a game activity, init, login, role, waiting. */
public final class ThirdPartyTestSupport {
    public final SdkServer server;
    public final Activity game;
    public final List<LoginResult> logins = new ArrayList<>();

    /** Starts the SDK server, opens a game activity and inits the SDK there as the game does. */
    public ThirdPartyTestSupport() throws Exception {
        this(SdkServer.start());
    }

    /** A new start of the game (a new SDK and game activity) with the same server. */
    public ThirdPartyTestSupport(SdkServer server) throws Exception {
        this.server = server;
        // The SDK is a process-wide singleton and Robolectric keeps statics between tests: each test gets a new one.
        Constructor<ShunbDySdkImpl> constructor = ShunbDySdkImpl.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ShunbDySdkImpl fresh = constructor.newInstance();
        Field holder = Class.forName(ShunbDySdkImpl.class.getName() + "$InstanceHolder").getDeclaredField("instance");
        holder.setAccessible(true);
        holder.set(null, fresh);
        Field delegate = ShunbDySdk.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        delegate.set(ShunbDySdk.getInstance(), fresh);
        fresh.setApiBaseUrl(server.baseUrl());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<InitResult> inits = new ArrayList<>();
        ShunbDySdk.getInstance().initSdk(game, inits::add);
        waitFor(() -> !inits.isEmpty());
        assertTrue(inits.get(0).toString(), inits.get(0).isSeccuss());
        ShunbDySdk.getInstance().setLoginListener(logins::add);
    }

    /** Runs the main looper until the condition holds; server calls answer on OkHttp's threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen started last, taken off Robolectric's two lists of started screens (one for all
     * starts, one with their request codes; both hold every start, the latest last).
     */
    public static ShadowActivity.IntentForResult nextStarted(Activity any) {
        ShadowActivity.IntentForResult started = shadowOf(any).getNextStartedActivityForResult();
        assertNotNull("no screen started", started);
        assertEquals(started.intent, shadowOf(any).getNextStartedActivity());
        return started;
    }

    /** Creates the activity started last, as the system would. */
    public static <T extends Activity> T startedActivity(Activity from) throws Exception {
        Intent intent = nextStarted(from).intent;
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen `caller` opened last for a result. */
    public static ShadowActivity.IntentForResult nextStartedForResult(Activity caller) {
        ShadowActivity.IntentForResult request = nextStarted(caller);
        assertTrue("not opened for a result: " + request.intent, request.requestCode >= 0);
        return request;
    }

    /**
     * Answers the stand-in screen (sign-in, share, composer) that `caller` opened for a result:
     * types the text and taps OK, or taps Cancel when the text is null; the result goes back to
     * `caller`. Returns the request's intent.
     */
    public static Intent answerStandIn(Activity caller, String text) {
        ShadowActivity.IntentForResult request = nextStartedForResult(caller);
        assertEquals(StandInActivity.class.getName(), request.intent.getComponent().getClassName());
        StandInActivity screen = Robolectric.buildActivity(StandInActivity.class, request.intent).setup().get();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(1)).setText(text == null ? "" : text);
        ((Button) layout.getChildAt(text == null ? 3 : 2)).performClick();
        shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return request.intent;
    }

    /**
     * Plays the page the WebView loaded last as a browser would: fetches it from the server and
     * hands the URL it goes on to (its refresh target) to the WebView's client. Returns that URL.
     */
    public static String followPage(WebView webView) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull("no page loaded", url);
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher target = Pattern.compile("content=\"0;url=([^\"]*)\"").matcher(page);
        assertTrue(page, target.find());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, target.group(1));
        return target.group(1);
    }

    /** Opens the SDK's login screen as the game does. */
    public Activity openLoginScreen() throws Exception {
        ShunbDySdk.getInstance().showLoginDialog(game, true);
        return startedActivity(game);
    }

    /** Taps the view of that id name. */
    public static void click(Activity screen, String idName) {
        View view = screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
        assertNotNull(idName, view);
        view.performClick();
    }

    /** Waits for the LoginListener's next result. */
    public LoginResult nextLogin(int before) throws Exception {
        waitFor(() -> logins.size() > before);
        return logins.get(logins.size() - 1);
    }

    /** Logs in with the Facebook button of the SDK's login screen; returns the LoginListener's result. */
    public LoginResult loginWithFacebook(String account) throws Exception {
        Activity loginScreen = openLoginScreen();
        click(loginScreen, "shunbdy_sdk_user_login_view_facebook");
        int before = logins.size();
        answerStandIn(loginScreen, account);
        return nextLogin(before);
    }

    /** Uploads the role that pay needs and waits for the server's answer. */
    public void uploadRole() throws Exception {
        final List<Boolean> answers = new ArrayList<>();
        RoleData role = new RoleData().setRoleId("r1").setRoleName("Hero").setServerId(7).setServerName("S7").setLevel("3").setVip("0");
        ShunbDySdk.getInstance().uploadRoleInfo(role, (success, msg) -> answers.add(success));
        waitFor(() -> !answers.isEmpty());
        assertTrue(answers.get(0));
    }

    public void stop() {
        server.stop();
    }
}
