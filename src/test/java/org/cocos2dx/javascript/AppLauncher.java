/*
 * Runs the app inside Robolectric as a whole device would, driven by a text file of commands.
 * startServers brings up the two local HTTP servers and points the app's static URL settings at
 * them before anything else. run then applies the -D conditions, starts the launcher intent and
 * passes each command line to command. After each command, follow turns the main looper and plays
 * the system's part: it starts the activities the app asked for, closes finished ones, hands
 * surfaces to SurfaceViews, loads web pages, and prints toasts, dialogs and script calls. The
 * state that all of these share is the back stack, the optional outside screen, and the counters
 * of what has already been printed.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.qqy.pay.google.PayService;
import com.talvavia.dysdk.SdkTestSupport;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;
import stubs.server.SdkServer;

/**
 * The app's start (README "Start"): the host's part and no more. It starts both replacement
 * servers, points the app's URL settings at them, sets the device up as the -D options say, starts
 * the launcher activity from the launcher intent, keeps the started activities as a back stack,
 * loads the web views' pages as the web engine does and plays the command file (-Dcommands) as the
 * user, the game script and the other apps. Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppLauncher.DeviceCamera.class)
public class AppLauncher {
    /**
     * Set in startServers before run and stopped in stopServers; the static helpers and the
     * command handlers read them, for example for mailed codes.
     */
    static SdkServer sdkServer;
    static GameServer gameServer;

    /** An activity on the back stack and how far the system has taken it. */
    static class Screen {
        /**
         * Drives the activity's lifecycle; get() returns the activity that it built.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * The code from startActivityForResult, or -1 for a plain start; close passes a result
         * back only when the code is 0 or more.
         */
        final int requestCode;
        /**
         * Mirrors the lifecycle calls made on the controller, so pause and stop are never sent
         * twice and restart goes only to a stopped screen. A new Screen counts as started and
         * resumed; start clears both when the activity finishes in onCreate.
         */
        boolean started = true, resumed = true;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /** Another app's screen over the app's: the system's permission question, or what the app handed to another app. */
    static class Outside {
        /**
         * The app's screen that was on top when this one opened; closeOutside brings it back and
         * gives the answer to it.
         */
        final Screen caller;
        final Intent intent;
        final int requestCode;
        /** The permissions that the system asks the user for, or null. */
        final String[] question;
        /** The page that a browser shows. */
        Page page;

        Outside(Screen caller, Intent intent, int requestCode) {
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
            // Only a permission request intent carries names; any other intent leaves question
            // null, which is how permission and pick tell the two kinds apart.
            question = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())
                    ? intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES) : null;
        }

        @Override
        public String toString() {
            // Asks the shadow package manager which registered activity handles the intent, so the
            // browser and market entries from conditions show by package name; null when none is
            // registered.
            ComponentName by = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
            // A question lists the permissions; a view intent prints the handler's package, the
            // action and the address; an intent without data is printed whole.
            return question != null ? "the system asks to allow " + String.join(", ", question) + " (allow or deny)"
                    : "another app" + (by == null ? "" : " (" + by.getPackageName() + ")") + ": " + (intent.getDataString() == null ? intent : intent.getAction() + " " + intent.getDataString());
        }
    }

    /** A page as the web engine or the browser loaded it: its title, texts, links (label, address) and refresh. */
    static class Page {
        final String url;
        /**
         * The web view's reload count when the page was fetched; load fetches again once the count
         * grows, so a reload is seen even when the address stays the same.
         */
        final int reloads;
        final List<String> texts = new ArrayList<>();
        /**
         * Keyed by the link's visible label, so click finds a link by the text the user sees; a
         * later link with the same label replaces the address but keeps the first one's place in
         * the map.
         */
        final Map<String, String> links = new LinkedHashMap<>();
        String title, refresh;

        /** Gets the page from its server. */
        Page(String url, int reloads) {
            this.url = url;
            this.reloads = reloads;
            // fetch gives null for addresses that are not http and on any error, so such a page
            // keeps empty texts and links and a null title and refresh.
            String html = fetch(url);
            System.out.println("  web page: " + url + (html == null ? " (not loaded)" : ""));
            if (html == null) {
                return;
            }
            // The head and scripts are dropped first so that the title and script source do not
            // end up among the visible texts; the title is read afterwards from the full html.
            String body = html.replaceAll("(?is)<head>.*?</head>|<script.*?</script>", "");
            // Splitting on tags leaves the text between them; pieces made only of whitespace, such
            // as the gaps between block tags, are skipped. Example: "<p>Hi</p> <p>a &amp; b</p>"
            // yields "Hi" and "a & b".
            for (String text : body.split("<[^>]*>")) {
                if (!text.isBlank()) {
                    texts.add(decode(text.trim()));
                }
            }
            // Only double-quoted href attributes are matched; the label is the anchor's inner HTML
            // with nested tags stripped and entities decoded.
            Matcher link = Pattern.compile("(?is)<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>").matcher(body);
            while (link.find()) {
                links.put(decode(link.group(2).replaceAll("<[^>]*>", "").trim()), address(url, decode(link.group(1))));
            }
            Matcher found = Pattern.compile("(?is)<title>(.*?)</title>").matcher(html);
            title = found.find() ? decode(found.group(1)) : null;
            // Matches a meta refresh such as content="0; url=next.html"; the target is resolved
            // against the page's address, and load follows it with navigate.
            found = Pattern.compile("(?i)<meta http-equiv=\"refresh\" content=\"\\d+;\\s*url=([^\"]*)\"").matcher(html);
            refresh = found.find() ? address(url, decode(found.group(1))) : null;
        }

        void print() {
            System.out.println("    [web page " + url + "]");
            texts.forEach(text -> System.out.println("    " + text));
            System.out.println("    [links: " + String.join(" | ", links.keySet()) + "]");
        }
    }

    /** The device's back camera: Robolectric's, keeping the camera that the app opened. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * The last camera that the app opened through Camera.open(int); it is static because
         * Robolectric calls the shadow's static method. camera reads it to push preview frames.
         */
        static Camera opened;

        @Implementation
        protected static Camera open(int cameraId) {
            // Delegates to ShadowCamera, so the camera behaves as usual and is only recorded.
            return opened = ShadowCamera.open(cameraId);
        }
    }

    /** The web engine's handler of a page's untrusted certificate: the page loads once the app proceeds. */
    static class Certificate extends SslErrorHandler {
        final String url;
        /**
         * Null until the app's client answers; trusted treats null and false alike, so the page
         * stays unloaded until proceed is called.
         */
        Boolean proceeded;

        Certificate(String url) {
            this.url = url;
        }

        @Override
        public void proceed() {
            proceeded = true;
            System.out.println("  web page: " + url + " (the app proceeds)");
        }

        @Override
        public void cancel() {
            proceeded = false;
            System.out.println("  web page: " + url + " (the app cancels)");
        }
    }

    /**
     * A stop that belongs to the command file itself, such as a bad command or nothing to act on;
     * run reports it with the file and line and rethrows it as an AssertionError without a stack
     * trace.
     */
    static class Failed extends RuntimeException {
        Failed(String message) {
            super(message);
        }
    }

    /**
     * Thrown from checkExit in place of ending the JVM; run looks for it anywhere in an
     * exception's cause chain, because other exceptions may wrap it on its way out.
     */
    static class ExitCalled extends SecurityException {
        ExitCalled(int status) {
            super("System.exit(" + status + ")");
        }
    }

    /** Turns the app's System.exit into an exception, so the run can tell that the process ended. */
    static class ProcessEnd extends SecurityManager {
        @Override
        public void checkExit(int status) {
            throw new ExitCalled(status);
        }

        /**
         * Left empty, so every other check passes and only exiting is stopped.
         */
        @Override
        public void checkPermission(Permission permission) {
        }
    }

    /**
     * The app's own activities in the order they started, the top one last; another app's screen
     * is kept apart in outside.
     */
    final List<Screen> stack = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Weak keys, so a web view that is dropped with its destroyed activity also drops its page;
     * load compares the stored page with the web view's address to decide whether to fetch.
     */
    final Map<WebView, Page> pages = new WeakHashMap<>();
    final Map<WebView, Certificate> certificates = new WeakHashMap<>();
    /**
     * The SurfaceViews found on the previous turn; surfaces compares them with the current ones to
     * send the created and destroyed callbacks.
     */
    List<View> surfaces = new ArrayList<>();
    /**
     * Non-null while another app's screen or the permission question is on top; windows then
     * fails, so commands that need the app's views stop with a clear message.
     */
    Outside outside;
    /**
     * Counts of what has been seen so far: toasts printed, script evaluations seen, and the number
     * used in the picture file names.
     */
    int toasts, scriptCalls, pictures;
    int dialogs;

    @BeforeClass
    public static void startServers() throws Exception {
        System.setProperty("sun.net.httpserver.nodelay", "true"); // the servers answer at once, not 40 ms later
        sdkServer = SdkServer.start();
        gameServer = GameServer.start(sdkServer);
        // The app's settings get the game server's base URL without its last character; every
        // address setting points at the same server.
        String gameUrl = gameServer.baseUrl().substring(0, gameServer.baseUrl().length() - 1);
        // These settings are static fields, so they must be set here, before the app's classes
        // read them when the first activity starts.
        WtConfig.cdnBaseUrl = WtConfig.serverBaseUrl = WtConfig.remoteServerUrl = gameUrl;
        WtConfig.h5CdnUrl = WtConfig.h5ServerUrl = gameUrl;
        System.out.println("servers: SdkServer " + sdkServer.baseUrl() + ", GameServer " + gameServer.baseUrl());
    }

    @AfterClass
    public static void stopServers() {
        gameServer.stop();
        sdkServer.stop();
    }

    @Test
    public void run() throws Exception {
        // The SDK's API calls go to the local SdkServer; this is set before the launcher activity
        // starts.
        ShunbDySdkImpl.getInstance().setApiBaseUrl(sdkServer.baseUrl());
        // The command file given by -Dcommands, or the example file relative to the working
        // directory.
        File file = new File(System.getProperty("commands", "examples/login-and-pay.txt"));
        SecurityManager before = System.getSecurityManager();
        // Installed for the whole run and restored in finally, so an app call to System.exit
        // throws ExitCalled instead of ending the test JVM.
        System.setSecurityManager(new ProcessEnd());
        // Counts every line read, blank and comment lines too, so the STOPPED message points at
        // the right line of the file.
        int lineNumber = 0;
        try {
            if (!file.isFile()) {
                throw new Failed("no command file " + file);
            }
            List<String> commands = Files.readAllLines(file.toPath());
            // Runs before the launch, so the app sees the network, the server settings and the
            // installed apps from its first onCreate.
            conditions();
            System.out.println("> start " + app.getPackageName());
            // requestCode -1, because the launcher's activity has no caller to answer.
            start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
            settle();
            // the first command waits for the game screen, or for the update to stop on a dialog
            long end = System.currentTimeMillis() + 60000;
            // Stops waiting once another app's screen is up, a game activity is on top, or a
            // dialog or pop-up stands over the top screen (more windows than its own); otherwise
            // after 60 s of real time. outside is tested first because windows fails while it is
            // set.
            while (outside == null && !(top() instanceof Cocos2dxActivity) && windows().size() < 2
                    && System.currentTimeMillis() < end) {
                settle();
            }
            for (String line : commands) {
                lineNumber++;
                // Blank lines and lines starting with # are comments in the command file and only
                // move lineNumber on.
                if (!line.isBlank() && !line.trim().startsWith("#")) {
                    System.out.println("> " + line.trim());
                    command(line.trim());
                }
            }
        } catch (Failed e) {
            System.out.println("STOPPED at " + file + ":" + lineNumber + ": " + e.getMessage());
            // An empty stack trace, because the message alone says where in the file the run
            // stopped.
            AssertionError stopped = new AssertionError(e.getMessage());
            stopped.setStackTrace(new StackTraceElement[0]);
            throw stopped;
        } catch (Exception e) {
            // The app's exit may arrive wrapped in other exceptions; walking getCause finds
            // ExitCalled at any depth, and anything else is rethrown as the app's own failure.
            Throwable cause = e;
            while (cause != null && !(cause instanceof ExitCalled)) {
                cause = cause.getCause();
            }
            if (cause == null) {
                System.out.println("STOPPED at " + file + ":" + lineNumber + ": the app threw " + e);
                throw e;
            }
            // what the app started or toasted in the step that ended it
            IntentForResult started = stack.isEmpty() || outside != null ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (started != null) {
                start(started.intent, started.requestCode);
            }
            printToasts();
            System.out.println("== the app ended its process: " + cause.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** What the -D options set before the app starts: the network, the servers' settings and files; a back camera and the pay app. */
    void conditions() throws Exception {
        // -Dnetwork takes none, mobile or wifi; when it is unset, Robolectric's default network is
        // left as it is.
        String network = System.getProperty("network");
        if (network != null) {
            if (!Arrays.asList("none", "mobile", "wifi").contains(network)) {
                throw new Failed("-Dnetwork takes none, mobile or wifi, not " + network);
            }
            ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
            NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, network.equals("mobile"));
            NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, network.equals("wifi"));
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            // The active network is the connected one. With none, both are disconnected and no
            // network is active. Example: -Dnetwork=wifi gives mobile disconnected and wifi
            // connected and active.
            shadowOf(connectivity).setActiveNetworkInfo(mobile.isConnected() ? mobile : wifi.isConnected() ? wifi : null);
        }
        // -DgameFiles copies a folder tree into the game server's folder, replacing files of the
        // same name, so the server serves them.
        String gameFiles = System.getProperty("gameFiles");
        if (gameFiles != null) {
            Path from = Path.of(gameFiles);
            if (!Files.isDirectory(from)) {
                throw new Failed("-DgameFiles: no folder " + from);
            }
            try (Stream<Path> files = Files.walk(from)) {
                // Files.walk lists the folder itself first and parents before their children, so
                // createDirectories has run for each folder before files are copied into it.
                for (Path path : (Iterable<Path>) files::iterator) {
                    // The relative path is turned into a string and resolved again against the
                    // server's folder, so the copy mirrors the tree under it.
                    Path to = gameServer.folder().toPath().resolve(from.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(to);
                    } else {
                        Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        // The value of -DrequireUpdate is handed to the SDK server as it is.
        if (System.getProperty("requireUpdate") != null) {
            sdkServer.requireUpdate(System.getProperty("requireUpdate"));
        }
        // Boolean.getBoolean is true only when the property is "true", in any case; when it is
        // unset it is false.
        sdkServer.setForceAppPay(Boolean.getBoolean("forceAppPay"));
        // Camera id 0 with a default CameraInfo, so the app finds a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // the pay app is installed: its pay service can be bound
        Intent payService = new Intent("com.qqy.pay.google.PayService").setClassName("com.qqy.pay", PayService.class.getName());
        // A bind to this intent gets the binder of a freshly created PayService, so the app talks
        // to a real service object in the same process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(payService, payService.getComponent(),
                Robolectric.buildService(PayService.class).create().get().onBind(payService));
        // a browser for http and https links, and Google Play for market: links
        for (String[] viewer : new String[][] {{"com.android.browser", "http", "https"}, {"com.android.vending", "market"}}) {
            // The activity's name is made from the package name; only its filter matters, so that
            // the app's view intents and Outside.toString find a handler.
            ComponentName activity = new ComponentName(viewer[0], viewer[0] + ".ViewActivity");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // Every entry after the package name is a data scheme that the filter accepts.
            Arrays.stream(viewer, 1, viewer.length).forEach(filter::addDataScheme);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
        }
    }

    static NetworkInfo network(int type, boolean connected) {
        // The detailed and plain states agree, both connected or both disconnected; the network is
        // always marked available.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    void command(String line) throws Exception {
        // Splits off the first word only; the rest keeps its spaces, so type can enter text that
        // contains spaces.
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        // These commands all act on something named; back, wait and screen take nothing, and allow
        // and deny may go without a name.
        if (rest.isEmpty() && Arrays.asList("js", "sdk", "type", "click", "drag", "pick", "camera", "send", "open").contains(words[0])) {
            throw new Failed(words[0] + " needs a name");
        }
        switch (words[0]) {
            case "js":
                String[] call = rest.split("\\s+", 2);
                // "js NAME A B" gives the name NAME and the arguments "A B"; js splits them
                // further by the method's parameter count.
                js(call[0], call.length > 1 ? call[1] : null);
                break;
            case "sdk":
                // Every sdk word is split off, so the text arguments of sdk cannot hold spaces.
                sdk(rest.split("\\s+"));
                break;
            case "type":
                String[] field = rest.split("\\s+", 2);
                View view = view(field[0]);
                // Only a TextView, which includes an EditText, takes text. The text is set
                // directly without key events, and {mail USER} is replaced by the code that was
                // mailed.
                if (!(view instanceof TextView)) {
                    throw new Failed(field[0] + " takes no text");
                }
                ((TextView) view).setText(mailed(field.length > 1 ? field[1] : ""));
                break;
            case "click":
                click(rest);
                break;
            case "drag":
                // The name is greedy, so "seek bar 100 200" gives the name "seek bar" and the
                // screen point 100, 200.
                Matcher drag = Pattern.compile("(.+)\\s+(\\d+)\\s+(\\d+)").matcher(rest);
                if (!drag.matches()) {
                    throw new Failed("drag takes a name and a point: NAME X Y");
                }
                drag(view(drag.group(1)), Integer.parseInt(drag.group(2)), Integer.parseInt(drag.group(3)));
                break;
            case "back":
                // With another app on top, back closes it with RESULT_CANCELED as the system's
                // back does; otherwise the key goes down and up to the topmost window, so a dialog
                // gets it before the activity.
                if (outside != null) {
                    closeOutside(Activity.RESULT_CANCELED, null);
                } else {
                    View focused = windows().get(0);
                    focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "allow":
            case "deny":
                permission(words[0].equals("allow"), rest);
                break;
            case "pick":
                File picture = new File(rest).getAbsoluteFile();
                // pick answers only a file-picking screen: another app's screen that is not a
                // permission question.
                if (outside == null || outside.question != null) {
                    throw new Failed("no other app is asking for a file");
                } else if (!picture.isFile()) {
                    throw new Failed("no file " + picture);
                }
                // The picked file goes back as a file: URI in the result intent's data, with
                // RESULT_OK, to the request code.
                closeOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
                break;
            case "camera":
                camera(rest);
                break;
            case "send":
            case "open":
                fromOtherApp(words[0].equals("send"), rest.split("\\s+"));
                break;
            case "wait":
                settle();
                // wait and screen return at once, so the follow loop at the end of command is
                // skipped for them.
                return;
            case "screen":
                // One short turn first, so that what the previous command posted is drawn before
                // the screen is read.
                follow(Duration.ofMillis(20));
                screen();
                return;
            default:
                throw new Failed("unknown command " + words[0]
                        + " (js, sdk, type, click, drag, back, allow, deny, pick, camera, send, open, wait, screen)");
        }
        // Turns of 20 ms until one brings nothing new, at most 50 of them, which is one second of
        // the app's clock.
        for (int turn = 0; turn < 50 && follow(Duration.ofMillis(20)); turn++) {
            // the command's own effects: screens it starts or closes, toasts, script calls
        }
    }

    /**
     * Calls a JsInterface method as the game script does: with no argument, one (the rest of the
     * line) or two (a word, then the rest); "" stands for an empty string.
     */
    void js(String name, String arguments) throws Exception {
        // getMethods lists only public methods; the first static method met with this name is
        // called, and no other overload is tried.
        for (Method method : JsInterface.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())) {
                int count = method.getParameterCount();
                // Splits into at most count pieces, so the last argument keeps its spaces.
                // Example: count 2 and "level 3 hard" give "level" and "3 hard". No text gives an
                // empty array; with count 0 and text, the limit is 1, so the single piece fails
                // the check below.
                Object[] values = arguments == null ? new String[0] : arguments.split("\\s+", Math.max(count, 1));
                if (values.length != count) {
                    throw new Failed("JsInterface." + name + " takes " + count + " argument(s)");
                }
                for (int i = 0; i < count; i++) {
                    // A typed "" is the way to pass an empty string, since an empty word cannot be
                    // written on the line.
                    values[i] = values[i].equals("\"\"") ? "" : values[i];
                }
                try {
                    Object result = method.invoke(null, values);
                    if (method.getReturnType() != void.class) {
                        System.out.println("  = " + result);
                    }
                    return;
                } catch (InvocationTargetException e) {
                    // The method's own exception is rethrown unwrapped, so run sees what the app
                    // threw and can find ExitCalled; an Error stays wrapped.
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new Failed("JsInterface has no static method " + name);
    }

    /**
     * Calls ShunbDySdk.getInstance().NAME as a game does: an Activity parameter gets the game
     * activity, a listener one that prints its calls, the others the words in order (the overload
     * with as many); "" stands for an empty string.
     */
    void sdk(String[] words) throws Exception {
        // The methods come from the instance's runtime class, so the implementation's public
        // methods can be called too.
        Object sdk = ShunbDySdk.getInstance();
        for (Method method : sdk.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(words[0])
                    || Arrays.stream(types).filter(type -> type != Activity.class && !type.isInterface()).count() != words.length - 1) {
                continue;
            }
            Object[] values = new Object[types.length];
            // i walks the parameters and word walks the words after the name; word moves on only
            // when a parameter takes a value.
            for (int i = 0, word = 1; i < types.length; i++) {
                // Activity parameters get the activity that JsInterface holds; null means that the
                // game screen has not set it yet.
                if (types[i] == Activity.class && JsInterface.activity == null) {
                    throw new Failed("the game screen is not up");
                }
                values[i] = types[i] == Activity.class ? JsInterface.activity
                        : types[i].isInterface() ? listener(types[i]) : value(types[i], words[word++]);
            }
            try {
                Object result = method.invoke(sdk, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("  = " + result);
                }
                return;
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
        throw new Failed("ShunbDySdk has no method " + words[0] + " that takes " + (words.length - 1) + " word(s)");
    }

    /** A word as a parameter of the type: a text ("" empty), a number, true or false, or an enum's name. */
    static Object value(Class<?> type, String word) {
        try {
            // MethodType.wrap turns a primitive into its box, such as int into Integer, so that
            // valueOf can be looked up; a reference type stays the same.
            Class<?> boxed = MethodType.methodType(type).wrap().returnType();
            // Boolean.valueOf reads any word other than "true" as false, so other words are
            // refused here.
            if (type == boolean.class && !word.matches("true|false")) {
                throw new IllegalArgumentException();
            }
            // Example: int and "12" give Integer 12 through Integer.valueOf; "x" throws
            // NumberFormatException, an IllegalArgumentException, which becomes Failed. A type
            // without a static valueOf(String) ends in NoSuchMethodException and also becomes
            // Failed.
            return type == String.class ? (word.equals("\"\"") ? "" : word)
                    : type.isEnum() ? Enum.valueOf(type.asSubclass(Enum.class), word) : boxed.getMethod("valueOf", String.class).invoke(null, word);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new Failed(word + " is not a " + type.getSimpleName());
        }
    }

    /** A listener that prints each call it gets. */
    static Object listener(Class<?> type) {
        // Every call to one of the interface's methods is printed and returns null.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, call, args) -> {
            if (call.getDeclaringClass() == Object.class) { // equals, hashCode, toString
                // Object's methods are answered here, so the proxy can be stored and printed
                // without showing up as a listener call: equals is identity, hashCode is always 0.
                return call.getName().equals("equals") ? proxy == args[0] : call.getName().equals("hashCode") ? 0 : "sdk listener";
            }
            // The arguments are printed as a comma list, with the brackets of Arrays.toString
            // removed.
            System.out.println("  sdk listener: " + call.getName() + "(" + (args == null ? "" : Arrays.toString(args).replaceAll("^\\[|\\]$", "")) + ")");
            return null;
        });
    }

    /** The text to type; {mail USER} is the code that the SDK server mailed to USER last. */
    String mailed(String text) {
        if (!text.startsWith("{mail ") || !text.endsWith("}")) {
            return text;
        }
        // Takes the text between "{mail " and the closing brace, trimmed, and asks the SDK server
        // for the last code it sent there.
        String code = sdkServer.sentCode(text.substring(6, text.length() - 1).trim());
        if (code == null) {
            throw new Failed("no code was mailed to " + text.substring(6, text.length() - 1).trim());
        }
        return code;
    }

    /**
     * A tap on the named view, or on item N of a list or grid, or on the Nth view of that name
     * (from 0); else on the link with that label on a shown web page.
     */
    void click(String name) throws Exception {
        // "NAME 3" tries the name NAME with the index 3 first; only when no view has that name is
        // the whole text, digits included, tried as a name, so a label that ends in a number still
        // works.
        Matcher numbered = Pattern.compile("(.+)\\s+(\\d+)").matcher(name);
        List<View> views = numbered.matches() ? views(numbered.group(1)) : new ArrayList<>();
        if (!views.isEmpty()) {
            int n = Integer.parseInt(numbered.group(2));
            // For a list or grid, n is the adapter position; the child view is found by
            // subtracting the first visible position from it.
            if (views.get(0) instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) views.get(0);
                list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
            } else if (n < views.size()) {
                tap(views.get(n));
            } else {
                throw new Failed("only " + views.size() + " views named " + numbered.group(1) + " are shown");
            }
            return;
        }
        views = views(name);
        if (!views.isEmpty()) {
            tap(views.get(0));
            return;
        }
        // Links on the shown web pages are the last resort, taken window by window, topmost first.
        for (View web : webViews(true)) {
            Page page = pages.get(web);
            if (page != null && page.links.containsKey(name)) {
                navigate((WebView) web, page.links.get(name));
                return;
            }
        }
        throw new Failed("no view, text or link named " + name + " is shown on " + top().getClass().getSimpleName());
    }

    /** A tap: on the view, or on its nearest clickable parent; in a list, the list's item click. */
    static void tap(View view) {
        // Climbs to the nearest clickable parent, but stops below a list, so a row's inner text
        // counts as the list's item; it also stops at the root.
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // A row of a list that is not clickable itself gets the list's item click at its adapter
        // position, as a real tap on a row does.
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** A finger put on the view's middle, moved to the point x, y of the screen and lifted there. */
    static void drag(View view, int x, int y) {
        // The events go to the root view of the view's window, which dispatches them down as it
        // does for a real finger.
        View window = view.getRootView();
        int[] from = new int[2], origin = new int[2];
        view.getLocationOnScreen(from);
        window.getLocationOnScreen(origin);
        // Screen points become window points by subtracting the window's origin, and the finger
        // starts at the view's middle. Example: a 40 by 20 view at 100, 200 in a window at 0, 50
        // gets its down at 120, 160.
        touch(window, MotionEvent.ACTION_DOWN, from[0] - origin[0] + view.getWidth() / 2f, from[1] - origin[1] + view.getHeight() / 2f);
        touch(window, MotionEvent.ACTION_MOVE, x - origin[0], y - origin[1]);
        touch(window, MotionEvent.ACTION_UP, x - origin[0], y - origin[1]);
    }

    static void touch(View window, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down, move and up each use the current uptime as both the down time and the event time,
        // with no meta keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
        // Idles the main looper after each event, so what the move posted runs before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user's answer to the system's permission question; on the system's settings screen of the
     * app, allow or deny NAME (CAMERA, or a full permission name) switches that permission.
     */
    void permission(boolean allow, String name) {
        PackageManager packages = app.getPackageManager();
        // A question answers every asked permission at once: allow grants them all, and deny only
        // marks them as wanting a rationale and leaves them ungranted. The name is not used here.
        if (outside != null && outside.question != null) {
            for (String permission : outside.question) {
                if (allow) {
                    shadowOf(app).grantPermissions(permission);
                } else {
                    shadowOf(packages).setShouldShowRequestPermissionRationale(permission, true);
                }
            }
            // closeOutside reports the permissions' checked states to a question, not this result
            // code.
            closeOutside(Activity.RESULT_OK, null);
        } else if (outside != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(outside.intent.getAction())
                && !name.isEmpty()) {
            // A short name gets the android.permission. prefix, so CAMERA becomes
            // android.permission.CAMERA; a name with a dot is used as written.
            String permission = name.contains(".") ? name : "android.permission." + name;
            if (allow) {
                shadowOf(app).grantPermissions(permission);
            } else {
                // Deny also revokes a permission that was granted before, since the settings
                // switch works both ways.
                shadowOf(app).denyPermissions(permission);
                shadowOf(packages).setShouldShowRequestPermissionRationale(permission, true);
            }
            System.out.println("  " + permission + (allow ? " allowed" : " denied"));
        } else {
            throw new Failed("no permission question is asked, and no settings screen of the app is shown with a permission named");
        }
    }

    /**
     * Another app (the pay app) sends the app a broadcast, or starts an exported activity of the
     * app (its class name, in full or simple); extras as KEY=VALUE, a VALUE of digits a number.
     */
    void fromOtherApp(boolean broadcast, String[] words) throws Exception {
        // For a broadcast the first word is the action; for an activity the action is null and the
        // class name sets the target.
        Intent intent = new Intent(broadcast ? words[0] : null);
        if (!broadcast) {
            ActivityInfo activity = null;
            for (ActivityInfo declared : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                // Keeps the last declared activity whose name matches in full or after a dot.
                // Example: Foo matches org.cocos2dx.javascript.Foo.
                activity = declared.name.equals(words[0]) || declared.name.endsWith("." + words[0]) ? declared : activity;
            }
            // An activity that is not exported is refused, as the system refuses it to another
            // app.
            if (activity == null || !activity.exported) {
                throw new Failed("the app has no activity " + words[0] + " that other apps may start");
            }
            // NEW_TASK as for a start from outside the app; start puts the activity on top of the
            // same stack all the same.
            intent.setClassName(app, activity.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        for (int i = 1; i < words.length; i++) {
            String[] extra = words[i].split("=", 2);
            if (extra.length < 2) {
                throw new Failed("an extra is KEY=VALUE, not " + words[i]);
            }
            // An optional minus and up to nine digits become an int, which cannot overflow;
            // anything else stays a string. Example: amount=100 gives the int 100, while order=A7
            // gives a string.
            if (extra[1].matches("-?\\d{1,9}")) {
                intent.putExtra(extra[0], Integer.parseInt(extra[1]));
            } else {
                intent.putExtra(extra[0], extra[1]);
            }
        }
        if (broadcast) {
            app.sendBroadcast(intent);
        } else {
            start(intent, -1);
        }
    }

    /** The camera that the app has on shows a QR code of the text. */
    static void camera(String text) throws Exception {
        // Only the camera last opened through DeviceCamera can be fed, and only while its preview
        // runs.
        Camera camera = DeviceCamera.opened;
        if (camera == null || !shadowOf(camera).isPreviewing()) {
            throw new Failed("the app has no camera on");
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code is drawn at the preview's own size, so the frame has the dimensions that the
        // app's preview callback expects.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: the brightness plane, then colour
        // Dark modules are written as 0 and light ones as 255 in the brightness plane, one byte a
        // pixel; the colour plane is left as allocated. Example: 640 by 480 takes 307200
        // brightness bytes plus 153600 colour bytes, 460800 in all.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Hands the frame to the app's preview callback, as a camera does.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The shown views with this id name (the app's, or in full such as android:id/button1), else with this text; topmost window first. */
    List<View> views(String name) {
        // getIdentifier gives 0 when no such id exists, and the name is then matched against the
        // TextViews' texts; a name with a slash is a full resource name.
        int id = name.contains("/") ? app.getResources().getIdentifier(name, null, null)
                : app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        for (View window : windows()) {
            // Only shown views are searched, window by window, topmost first, so a dialog's button
            // is found before a view of the screen below it.
            collect(window, true, view -> id != 0 ? view.getId() == id
                    : view instanceof TextView && ((TextView) view).getText().toString().equals(name), found);
        }
        return found;
    }

    View view(String name) {
        List<View> views = views(name);
        if (views.isEmpty()) {
            throw new Failed("no view named " + name + " is shown on " + top().getClass().getSimpleName());
        }
        return views.get(0);
    }

    static void collect(View view, boolean shownOnly, Predicate<View> wanted, List<View> found) {
        // A hidden view hides all its children, so its whole subtree is skipped; with shownOnly
        // false, every view is visited.
        if (shownOnly && !view.isShown()) {
            return;
        }
        if (wanted.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shownOnly, wanted, found);
            }
        }
    }

    /** The web views of the top screen's shown windows, or of all windows. */
    List<View> webViews(boolean shown) {
        List<View> found = new ArrayList<>();
        // Loading walks every window of every activity, hidden ones included, so a page loads even
        // while another screen covers it; click looks only at the shown ones.
        for (View window : shown ? windows() : WindowManagerGlobal.getInstance().getWindowViews()) {
            collect(window, shown, view -> view instanceof WebView, found);
        }
        return found;
    }

    /** The top screen's shown windows: its pop-ups and dialogs, the last shown first, then its own. */
    List<View> windows() {
        // Fails with the outside screen's description, so any command that needs the app's views
        // stops while another app is on top.
        if (outside != null) {
            throw new Failed("not on the app's screen: " + outside);
        }
        Activity activity = top();
        View own = activity.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = window.getContext();
            // A dialog's or pop-up's window may have a wrapping context; unwrapping it reaches the
            // activity it belongs to.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (window != own && context == activity && window.isShown()) {
                // WindowManagerGlobal lists the windows oldest first; putting each at index 0 puts
                // the newest first.
                windows.add(0, window);
            }
        }
        // The activity's own window is always last, so a size above 1 means that a dialog or
        // pop-up is up, which run's first wait looks for.
        windows.add(own);
        return windows;
    }

    Activity top() {
        if (stack.isEmpty()) {
            throw new Failed("no screen is open");
        }
        // Returns the top Screen's activity even when it is finishing; follow closes finished
        // screens afterwards.
        return stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Starts an activity of the app on top, as the system does: the one below pauses, and stops
     * unless the new one lets it show through. Another app's screen stops the app's until back.
     */
    void start(Intent intent, int requestCode) throws Exception {
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // An intent without a component, or with another package's component, counts as another
        // app's screen, and no activity is built for it.
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            outside = new Outside(below, intent, requestCode);
            System.out.println("== screen: " + outside);
            // getScheme can be null; String.valueOf turns it into "null", so the test simply fails
            // for it.
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && String.valueOf(intent.getScheme()).startsWith("http")) {
                outside.page = new Page(intent.getDataString(), 0); // a browser: it loads the page
            }
            if (below != null && below.resumed) {
                below.controller.pause();
                below.resumed = false;
            }
            if (below != null && below.started && outside.question == null) { // the question lets the app show through
                below.controller.stop();
                below.started = false;
            }
            return;
        }
        // The class must be on the classpath and be an Activity; otherwise the lookup or
        // asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== screen: " + type.getSimpleName());
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        // Built with the intent so that getIntent returns it; only create runs first, because an
        // activity that finishes in onCreate must not be started or resumed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        Screen screen = new Screen(controller, requestCode);
        stack.add(screen);
        // A screen that finished in onCreate stays on the stack, marked neither started nor
        // resumed; follow finds it finishing, and close destroys it without pause or stop.
        if (controller.get().isFinishing()) {
            screen.started = screen.resumed = false;
            return;
        }
        controller.start().postCreate(null).resume().visible();
        // A translucent or floating activity lets the one below show through, so the one below is
        // only paused, as the system does.
        TypedArray window = controller.get().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        if (below != null && below.started && !window.getBoolean(0, false) && !window.getBoolean(1, false)) {
            below.controller.stop();
            below.started = false;
        }
        window.recycle();
    }

    /** The other app's screen goes; the app's screen below gets the answer and comes back on top. */
    void closeOutside(int resultCode, Intent data) {
        // outside is cleared first, so the callbacks below may call top and windows and may start
        // new screens.
        Outside gone = outside;
        outside = null;
        Screen back = gone.caller;
        Activity activity = back.controller.get();
        System.out.println("== screen: " + activity.getClass().getSimpleName() + " (back on top)");
        // A stopped caller is restarted first, so onRestart and onStart come before the result and
        // onResume, in the system's order.
        if (!back.started) {
            back.controller.restart();
            back.started = true;
        }
        if (gone.question != null) {
            int[] results = new int[gone.question.length];
            for (int i = 0; i < results.length; i++) {
                // The results are the permissions' current states, so deny gives PERMISSION_DENIED
                // and allow gives PERMISSION_GRANTED, whatever the result code was.
                results[i] = app.checkSelfPermission(gone.question[i]);
            }
            activity.onRequestPermissionsResult(gone.requestCode, gone.question, results);
        } else if (gone.requestCode >= 0) {
            shadowOf(activity).callOnActivityResult(gone.requestCode, resultCode, data);
        }
        // An activity that finished in its result handler is not resumed; follow then closes it.
        if (!activity.isFinishing()) {
            back.controller.resume();
            back.resumed = true;
        }
    }

    /** Closes a finished activity; the one that comes back on top gets its result and resumes. */
    void close(int index) {
        // index is the position of a finishing screen, usually the top one but possibly one lower
        // down.
        Screen screen = stack.remove(index);
        Activity activity = screen.controller.get();
        if (screen.resumed) {
            screen.controller.pause();
        }
        // Only when the removed screen was the top, so that index now equals the size, does the
        // one below come back, and only if it is not finishing too. Example: with [A, B], close(1)
        // removes B and resumes A, while close(0) only destroys A.
        if (index == stack.size() && !stack.isEmpty() && !stack.get(index - 1).controller.get().isFinishing()) {
            Screen back = stack.get(index - 1);
            System.out.println("== screen: " + back.controller.get().getClass().getSimpleName() + " (back on top)");
            if (!back.started) {
                back.controller.restart();
                back.started = true;
            }
            // The screen below gets a result only after startActivityForResult, with the code and
            // intent that the closed activity set.
            if (screen.requestCode >= 0) {
                shadowOf(back.controller.get()).callOnActivityResult(
                        screen.requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            back.controller.resume();
            back.resumed = true;
        }
        // The closed screen stops after the one below has resumed, in the system's order of
        // onPause, the next onResume, then onStop; onDestroy comes last.
        if (screen.started) {
            screen.controller.stop();
        }
        screen.controller.destroy();
    }

    /**
     * One turn of the main looper (its clock moved on by step), then what it brought: new and
     * finished screens, surfaces, web pages to load, toasts, dialogs, script calls. Returns whether anything came.
     */
    boolean follow(Duration step) throws Exception {
        // Dialogs that the command showed before this turn are printed first, so they come before
        // anything the turn brings.
        boolean shown = printDialogs(); // those that the command showed
        shadowOf(Looper.getMainLooper()).idleFor(step);
        boolean changed = printDialogs() || shown;
        while (true) {
            // Each startActivity of the top screen is taken from its shadow once; the new activity
            // becomes the top, and its own starts are read on the next pass. The loop ends when
            // there is neither a start nor a finishing screen.
            IntentForResult started = stack.isEmpty() || outside != null ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (started != null) {
                start(started.intent, started.requestCode);
            } else {
                int finished = stack.size() - 1;
                // Searches from the top down, so the topmost finishing screen is closed first.
                while (finished >= 0 && !stack.get(finished).controller.get().isFinishing()) {
                    finished--;
                }
                if (finished < 0) {
                    break;
                }
                close(finished);
            }
            changed = true;
        }
        changed |= surfaces();
        // load compares each web view, hidden ones included, with the page it already has.
        for (View web : webViews(false)) {
            changed |= load((WebView) web);
        }
        changed |= printToasts();
        // A task queued on each game activity's GL thread runs after the work queued before it
        // there; the wait gives up after 5 s without failing.
        for (Screen screen : stack) {
            if (screen.controller.get() instanceof Cocos2dxActivity) {
                CountDownLatch ran = new CountDownLatch(1);
                ((Cocos2dxActivity) screen.controller.get()).runOnGLThread(ran::countDown);
                ran.await(5, TimeUnit.SECONDS); // the engine has handed the script what it was given
            }
        }
        // A change in the size of the bridge's evaluated list means that the script was called
        // this turn.
        if (scriptCalls != Cocos2dxJavascriptJavaBridge.evaluated.size()) {
            scriptCalls = Cocos2dxJavascriptJavaBridge.evaluated.size();
            changed = true;
        }
        return changed;
    }

    /** Prints each toast shown since the last look; whether any was. */
    boolean printToasts() {
        // toasts holds how many toasts have been printed; the loop brings it up to the shown
        // count, printing the latest toast's text for each new one.
        boolean shown = toasts < ShadowToast.shownToastCount();
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        return shown;
    }

    /** Prints each dialog shown since the last look, with the texts of its visible views; whether any was. */
    boolean printDialogs() {
        boolean shown = dialogs < ShadowDialog.getShownDialogs().size();
        // Dialogs are read from Robolectric's list by index, so each is printed once, in the order
        // shown, even if it has been dismissed already.
        for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(dialogs);
            List<String> texts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), texts);
            System.out.println("  dialog: " + dialog.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        }
        return shown;
    }

    /**
     * The display's part: each shown SurfaceView of a started screen has its surface, which its
     * holder's callbacks hear of (surfaceCreated) as it comes, and (surfaceDestroyed) as it goes.
     */
    boolean surfaces() {
        List<View> shown = new ArrayList<>();
        for (Screen screen : stack) {
            // Only started screens count, so a screen that goes behind another loses its surfaces
            // and gets them created again when it comes back.
            if (screen.started) {
                collect(screen.controller.get().getWindow().getDecorView(), true, view -> view instanceof SurfaceView, shown);
            }
        }
        // The old and new lists together, so each view that came or went is visited; a view in
        // both is visited twice but changes nothing.
        List<View> both = new ArrayList<>(surfaces);
        both.addAll(shown);
        boolean changed = false;
        for (View view : both) {
            boolean created = shown.contains(view);
            if (created != surfaces.contains(view)) {
                SurfaceHolder holder = ((SurfaceView) view).getHolder();
                // The callbacks are copied first, so a callback may add or remove callbacks while
                // the list is walked.
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                    if (created) {
                        callback.surfaceCreated(holder);
                    } else {
                        callback.surfaceDestroyed(holder);
                    }
                }
                changed = true;
            }
        }
        surfaces = shown;
        return changed;
    }

    /**
     * The web engine's part: a web view given an address (or told to reload, or sent back in its
     * history) gets its page from the server, with the client's calls around it; a page that moves
     * on by itself is followed. A page loaded goes into the web view's history, unless it moved on.
     */
    boolean load(WebView web) {
        String url = web.getUrl(); // the address last loaded, or gone back to
        Page page = pages.get(web);
        // Nothing to do when the web view has no address, or its page was already loaded for this
        // address at this reload count.
        if (url == null || page != null && page.url == url && page.reloads == shadowOf(web).getReloadInvocations()) {
            return false;
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // With -DuntrustedCertificate the page loads only once the client has proceeded; until
        // then each turn returns false and tries again.
        if (Boolean.getBoolean("untrustedCertificate") && !trusted(web, url, client)) {
            return false;
        }
        if (client != null) {
            // The order of a web engine: onPageStarted, the fetch, progress 100 and the title,
            // then onPageFinished.
            client.onPageStarted(web, url, null);
        }
        page = new Page(url, shadowOf(web).getReloadInvocations());
        pages.put(web, page);
        if (chrome != null) {
            chrome.onProgressChanged(web, 100);
            if (page.title != null) {
                chrome.onReceivedTitle(web, page.title);
            }
        }
        if (client != null) {
            client.onPageFinished(web, url);
        }
        // navigate may let the client take the address; otherwise loadUrl changes getUrl, and a
        // later turn loads the target.
        if (page.refresh != null) {
            navigate(web, page.refresh);
        }
        WebHistoryItem current = web.copyBackForwardList().getCurrentItem();
        // A page that moved on stays out of the history, so back skips it; the same address is not
        // pushed twice in a row, as a reload would do.
        if ((page.refresh == null || web.getUrl() == url) && (current == null || !current.getUrl().equals(url))) {
            shadowOf(web).pushEntryToHistory(url);
        }
        return true;
    }

    /**
     * With -DuntrustedCertificate, the web engine reports the page's certificate to the web view's
     * client as untrusted, once for each address given; whether the app's handler has proceeded.
     */
    boolean trusted(WebView web, String url, WebViewClient client) {
        Certificate asked = certificates.get(web);
        // A first visit or a new address gets a new Certificate and one report; the same address
        // is not reported again, so the client's answer stands.
        if (asked == null || asked.url != url) {
            certificates.put(web, asked = new Certificate(url));
            System.out.println("  web page: " + url + " (its certificate is not trusted: the app is asked)");
            // The certificate is issued to and by the page's host, with no dates. When there is no
            // client, a default WebViewClient is asked, and it cancels.
            SslCertificate certificate = new SslCertificate(Uri.parse(url).getHost(), Uri.parse(url).getHost(), (Date) null, null);
            (client != null ? client : new WebViewClient()).onReceivedSslError(web, asked, new SslError(SslError.SSL_UNTRUSTED, certificate, url));
        }
        // No answer yet and a cancel both count as not trusted.
        return Boolean.TRUE.equals(asked.proceeded);
    }

    /** Goes to the address as a tap on a link does: the web view's client may take it, else the web view loads it. */
    static void navigate(WebView web, String url) {
        System.out.println("  web link: " + url);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // shouldOverrideUrlLoading returning true means the app took the address itself, and the
        // web view keeps its page.
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
    }

    /** The page's HTML from its server (http and https only), or null where none answers. */
    static String fetch(String url) {
        try {
            // Only http and https are fetched; other schemes and any failure give null, which Page
            // takes as not loaded.
            return url.startsWith("http:") || url.startsWith("https:") ? SdkTestSupport.page(url) : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String address(String page, String href) {
        // An href with a scheme, such as https: or market:, stays as it is; anything else is
        // resolved against the page. Example: the href "c" on the page /a/b gives /a/c.
        return href.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? href : URI.create(page).resolve(href).toString();
    }

    static String decode(String text) {
        // &amp; is replaced last, so "&amp;lt;" becomes the text "&lt;" and not "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    /**
     * Runs the looper, its clock 100 ms a turn, until the servers have answered and nothing has
     * changed for 3 s of the app's time and half a second of real time.
     */
    void settle() throws Exception {
        // A hard limit of 30 s of real time, after which settle returns even if the app is still
        // busy.
        long end = System.currentTimeMillis() + 30000;
        long quiet = System.currentTimeMillis();
        // Quiet means 30 turns in a row, which is 3 s of the app's clock, and at least 500 ms of
        // real time since the last change; a change or a running HTTP call resets both.
        for (int quietTurns = 0; quietTurns < 30 || System.currentTimeMillis() - quiet < 500; quietTurns++) {
            // OkHttp names a thread after the call it runs; the update's downloads use plain HTTP connections
            boolean httpCall = Thread.getAllStackTraces().entrySet().stream().anyMatch(thread -> thread.getKey().getName().startsWith("OkHttp http")
                    || Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("sun.net.www.protocol.http.")));
            // A running HTTP call counts as activity even when the looper brought nothing, because
            // its answer comes later on another thread.
            if (follow(Duration.ofMillis(100)) || httpCall) {
                quiet = System.currentTimeMillis();
                quietTurns = 0;
            }
            if (System.currentTimeMillis() > end) {
                System.out.println("  (still busy after 30 s)");
                return;
            }
            // A short real sleep gives the server and network threads time between turns.
            Thread.sleep(10);
        }
    }

    /** Prints the top screen's visible texts and writes a PNG of it under target/. */
    void screen() throws Exception {
        // With another app on top there is no app screen to draw, so its description and any
        // browser page are printed instead.
        if (outside != null) {
            System.out.println("  " + outside);
            if (outside.page != null) {
                outside.page.print();
            }
            return;
        }
        Activity activity = top();
        System.out.println("  " + activity.getClass().getSimpleName() + ":");
        List<View> windows = windows();
        // The texts are printed from the bottom window up: the activity's own first, then the
        // dialogs and pop-ups over it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            printTexts(windows.get(i));
        }
        View decor = activity.getWindow().getDecorView();
        // At least 1 by 1, since createBitmap rejects a zero size, as the window has before it is
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            WindowManager.LayoutParams place = (WindowManager.LayoutParams) window.getLayoutParams();
            canvas.save();
            // A window with top gravity is drawn at its x and y; any other window is centred on
            // the bitmap.
            if (place != null && (place.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                canvas.translate(place.x, place.y); // a pop-up's window is placed at its point
            } else {
                // a dialog's window is centred
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f,
                        (bitmap.getHeight() - window.getHeight()) / 2f);
            }
            window.draw(canvas);
            canvas.restore();
        }
        // The pictures are numbered in the order taken, with two digits, such as
        // screens/03-NAME.png under -DbuildDir or target.
        File file = new File(System.getProperty("buildDir", "target"),
                String.format("screens/%02d-%s.png", ++pictures, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }

    /** The texts of the view's visible parts, whether or not its window is still on. */
    static void texts(View view, List<String> texts) {
        // Checks only the view's own visibility and not isShown, so a dismissed dialog's texts can
        // still be read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace("\n", " "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        // A web view with a loaded page prints that page instead of its child views.
        if (view instanceof WebView && pages.containsKey(view)) {
            pages.get(view).print();
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            // A password field is printed as one asterisk per character, so the picture's text
            // dump hides what was typed.
            boolean password = text.getTransformationMethod() instanceof PasswordTransformationMethod;
            String shown = password ? "*".repeat(text.getText().length()) : text.getText().toString();
            System.out.println("    " + shown.replace("\n", " "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
