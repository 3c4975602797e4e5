/*
 * Each test gets its own SdkServer in before(), which after() stops again. start() swaps the SDK's
 * singletons for new objects by reflection, so no state from an earlier test is seen. It then
 * builds a plain Activity as the game, hooks the game's listeners to the public lists and, by
 * default, runs init. The other helpers drive the SDK's screens as a user would: they take the
 * next start off Robolectric's lists and build that screen from its intent. They then fill fields,
 * tap views and hand results back with receiveResult. All waiting goes through waitFor, which
 * keeps idling the main looper while OkHttp's threads answer.
 */
package com.talvavia.dysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sgyn.and.R;
import com.talvavia.dysdk.business.SdkApiFacade;
import com.talvavia.dysdk.entity.ExitResult;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.LogoutResult;
import com.talvavia.dysdk.entity.PayWay;
import com.talvavia.dysdk.entity.RoleData;
import com.talvavia.dysdk.ui.activity.LoginActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StandInActivity;
import stubs.server.SdkServer;

/**
 * Test-only, a JUnit rule: the SDK as a game starts it for one test. A new SdkServer, a new SDK
 * pointed at it, a game activity that inits it, and what the game's listeners heard; then the
 * steps the SDK tests share.
 */
public class SdkTestSupport extends ExternalResource {
    /**
     * Replaced in before() for every test, and stopped in after().
     */
    public SdkServer server;
    /**
     * The activity the SDK gets as the game; every start() builds a new one.
     */
    public Activity game;
    /**
     * Every result the login listener received, in order; helpers read the entry at the size
     * before an action, so older results are never taken again.
     */
    public final List<LoginResult> logins = new ArrayList<>();
    public final List<LogoutResult> logouts = new ArrayList<>();
    public final List<ExitResult> exits = new ArrayList<>();
    /**
     * withoutInit must be called where the rule is built, since before() reads this flag when
     * start() runs.
     */
    private boolean init = true;

    /** For the tests of init itself: the game activity has not called initSdk yet. */
    public SdkTestSupport withoutInit() {
        init = false;
        return this;
    }

    @Override
    protected void before() throws Exception {
        server = SdkServer.start();
        // start() needs the server to exist, for its base URL.
        start();
    }

    @Override
    protected void after() {
        // JUnit runs after() whether the test passed or failed, so the server is always stopped.
        server.stop();
    }

    /** A (new) start of the game with this server: a new SDK, a game activity, the listeners, initSdk. */
    public void start() throws Exception {
        // A new SDK first, so the listeners below attach to the new instance.
        freshSdk(server.baseUrl());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The lists are never cleared, so a second start() in one test keeps adding to them.
        ShunbDySdk.getInstance().setLoginListener(logins::add);
        ShunbDySdk.getInstance().setLogoutListener(logouts::add);
        ShunbDySdk.getInstance().setExitListener(exits::add);
        if (init) {
            init();
        }
    }

    /** initSdk as the game's activity calls it; its listener hears a success. */
    public void init() {
        List<InitResult> inits = new ArrayList<>();
        ShunbDySdk.getInstance().initSdk(game, inits::add);
        waitFor(() -> !inits.isEmpty());
        // Only the first result counts; its toString becomes the failure message.
        assertTrue(inits.get(0).toString(), inits.get(0).isSeccuss());
    }

    /** The SDK is a process-wide singleton, and Robolectric keeps statics between tests: a new one, as a new process has. */
    public static void freshSdk(String apiBaseUrl) throws Exception {
        // The constructor is not open to the test, so it is made accessible and run as a new
        // process would.
        Constructor<ShunbDySdkImpl> create = ShunbDySdkImpl.class.getDeclaredConstructor();
        create.setAccessible(true);
        ShunbDySdkImpl sdk = create.newInstance();
        // Puts the new SDK into the static instance field of ShunbDySdkImpl's InstanceHolder
        // class.
        setField(Class.forName(ShunbDySdkImpl.class.getName() + "$InstanceHolder"), null, "instance", sdk);
        // ShunbDySdk's existing instance forwards through its delegate field; pointing it at the
        // new SDK makes calls through ShunbDySdk reach it.
        setField(ShunbDySdk.class, ShunbDySdk.getInstance(), "delegate", sdk);
        // Clears SdkApiFacade's static instance, so an object made for an earlier test is not
        // reused.
        setField(SdkApiFacade.class, null, "instance", null);
        // Set last, once the new SDK is in place everywhere.
        sdk.setApiBaseUrl(apiBaseUrl);
    }

    /**
     * owner is null for a static field.
     */
    private static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** ShunbDySdk.showLoginDialog as the game calls it, then the screen it started. */
    public LoginActivity openLogin(boolean autoLogin) {
        ShunbDySdk.getInstance().showLoginDialog(game, autoLogin);
        return startedActivity(game);
    }

    /** Makes the account on the server, then logs in with it on the login screen. */
    public LoginResult login(String username, String password) throws Exception {
        register(server, username, password);
        LoginActivity screen = openLogin(false);
        // Counted after the screen opens and before the login, so nextLogin takes this login's
        // result only.
        int before = logins.size();
        logIn(screen, username, password);
        return nextLogin(before);
    }

    /** Logs in with that platform's button ("facebook", "google", ...) of a new login screen. */
    public LoginResult loginWith(String platform, String account) {
        return loginWith(openLogin(false), platform, account);
    }

    /** Taps the platform's button, signs in as the account on its (stand-in) screen and waits for the result. */
    public LoginResult loginWith(Activity loginScreen, String platform, String account) {
        click(loginScreen, id("shunbdy_sdk_user_login_view_" + platform));
        int before = logins.size();
        answerStandIn(loginScreen, account);
        return nextLogin(before);
    }

    /** The LoginListener's next result: a success, with a token the server gave. */
    public LoginResult nextLogin(int before) {
        // Takes logins.get(before), the first result after the action.
        waitFor(() -> logins.size() > before);
        LoginResult result = logins.get(before);
        assertTrue(result.toString(), result.isSeccuss());
        // The token must be one the server issued for this uid.
        assertTrue(server.isValidToken(result.getUid(), result.getToken()));
        return result;
    }

    /** Uploads a role, as the game does after login (pay and gifts need it), and waits for the server's answer. */
    public void uploadRole(String roleId) {
        List<Boolean> answers = new ArrayList<>();
        RoleData role = new RoleData().setRoleId(roleId).setRoleName("Hero").setServerId(7).setServerName("S7").setLevel("3").setVip("0");
        ShunbDySdk.getInstance().uploadRoleInfo(role, (success, msg) -> answers.add(success));
        waitFor(() -> !answers.isEmpty());
        assertTrue(answers.get(0));
    }

    /** Makes an account on the server, as another device would have. */
    public static void register(SdkServer server, String username, String password) throws Exception {
        // Posts the form straight to the server, not through the SDK, so the account exists before
        // the SDK logs in.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "user/register").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // URL-encoding keeps an & or = inside the username or password from breaking the form.
            out.write(("reg_type=1&username=" + URLEncoder.encode(username, "UTF-8") + "&pwd="
                    + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; any status but 200 fails the test.
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }

    /** Types the account into the login screen and taps login. */
    public static void logIn(Activity loginScreen, String username, String password) {
        type(loginScreen, R.id.shunbdy_sdk_user_login_edit_username, username);
        type(loginScreen, R.id.shunbdy_sdk_user_login_edit_password, password);
        click(loginScreen, R.id.shunbdy_sdk_user_login_btn_login);
    }

    /** A page of the server, as a WebView or browser gets it. */
    public static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Plays the page the WebView loaded last as a browser would: fetches it from the server and
     * hands the URL it goes on to (its refresh target) to the WebView's client. Returns that URL.
     */
    public static String followPage(WebView webView) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull("no page loaded", url);
        String page = page(url);
        // The server's pages move on with a zero-delay meta refresh; the group is the text after
        // url= up to the closing quote, taken as written.
        Matcher target = Pattern.compile("content=\"0;url=([^\"]*)\"").matcher(page);
        assertTrue(page, target.find());
        // The client is asked as for a navigation the page made; its answer is not checked.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, target.group(1));
        return target.group(1);
    }

    /**
     * The screen `from` started last (waited for), taken off Robolectric's two lists of started
     * screens (one for all starts, one with their request codes; both hold every start).
     */
    public static ShadowActivity.IntentForResult started(Activity from) {
        // peek waits without taking the start off the list.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no screen started", started);
        // Both lists are read for the same start, so they stay in step and the next call to either
        // sees the following start.
        assertEquals(started.intent, shadowOf(from).getNextStartedActivity());
        return started;
    }

    /** Creates the activity `from` started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startedActivity(Activity from) {
        Intent intent = started(from).intent;
        try {
            // The class comes from the intent's component; an intent without one fails with a
            // NullPointerException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs what the new screen posted while it was set up.
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen `caller` opened last for a result. */
    private static ShadowActivity.IntentForResult startedForResult(Activity caller) {
        ShadowActivity.IntentForResult request = started(caller);
        // A plain start is recorded with a negative request code, so this fails for a screen not
        // opened for a result.
        assertTrue("not opened for a result: " + request.intent, request.requestCode >= 0);
        return request;
    }

    /**
     * Answers the stand-in screen (sign-in, share, composer) that `caller` opened for a result:
     * types the text and taps OK, or taps Cancel when the text is null; the result goes back to
     * `caller`. Returns the request's intent.
     */
    public static Intent answerStandIn(Activity caller, String text) {
        ShadowActivity.IntentForResult request = startedForResult(caller);
        assertEquals(StandInActivity.class.getName(), request.intent.getComponent().getClassName());
        StandInActivity screen = Robolectric.buildActivity(StandInActivity.class, request.intent).setup().get();
        LinearLayout layout = (LinearLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(1)).setText(text == null ? "" : text);
        ((Button) layout.getChildAt(text == null ? 3 : 2)).performClick();
        // The screen's result code and intent go back to the caller under the original request.
        shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return request.intent;
    }

    /** Picks the pay way on the chooser that the web pay screen opened, or closes it (null). */
    public static void choose(Activity payScreen, PayWay way) throws Exception {
        ShadowActivity.IntentForResult request = startedForResult(payScreen);
        Activity chooser = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class), request.intent).setup().get();
        GridView grid = chooser.findViewById(R.id.shunbdy_sdk_payway_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Items compare by identity, so way must be the very object the adapter holds; null
            // matches no item.
            if (grid.getAdapter().getItem(i) == way) {
                // The view may be null here; the position doubles as the row id.
                grid.performItemClick(null, i, i);
            }
        }
        // Closes the chooser only when no way is picked.
        if (way == null) {
            chooser.findViewById(R.id.shunbdy_sdk_payway_iview_close).performClick();
        }
        // Either path must finish the chooser before its result is passed on.
        assertTrue(chooser.isFinishing());
        shadowOf(payScreen).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** The id of that name. */
    public static int id(String name) {
        // Looks up an id by its name at run time, for ids built from strings; a name with no id
        // gives 0.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        // performClick returns false when the view has no click listener, so a dead button fails
        // the test; idling then runs what the click posted.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /** Whether the inline error row with this id is shown (the code shows and hides its parent). */
    public static boolean errorShown(Activity activity, int id) {
        // The row is the parent of the view with this id, not the view itself.
        return ((View) activity.findViewById(id).getParent()).getVisibility() == View.VISIBLE;
    }

    public static String errorText(Activity activity, int id) {
        // The message is the second child of the view group with this id.
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).getText().toString();
    }

    public static void idle() {
        // Runs every task due now on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; server answers come on OkHttp's threads. */
    public static void waitFor(BooleanSupplier condition) {
        // A zero tick: each turn runs only tasks that are already due.
        waitFor("the condition", Duration.ZERO, condition);
    }

    /** The same, moving the main looper's clock on by `tick` a turn; at most 30 s. */
    public static void waitFor(String what, Duration tick, BooleanSupplier condition) {
        // A wall-clock deadline, because server answers come in real time on other threads.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // A non-zero tick moves the looper's clock, so delayed tasks such as timers can fire.
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            // Sleeps 10 ms each turn, so the other threads can get on.
            LockSupport.parkNanos(10_000_000L);
        }
        // A last idle runs whatever the awaited event posted.
        idle();
    }
}
