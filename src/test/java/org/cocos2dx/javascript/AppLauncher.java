package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvavia.dysdk.ShunbDySdkImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;
import stubs.server.SdkServer;

/**
 * The app's start (README "Start"): the host's part and no more. It starts both replacement
 * servers, points the app's URL settings at them, starts the launcher activity from the launcher
 * intent, keeps the started activities as a back stack and plays the command file (-Dcommands) as
 * the user and the game script. Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    static SdkServer sdkServer;
    static GameServer gameServer;

    /** An activity on the back stack and how far the system has taken it. */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean started = true, resumed = true;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    static class Failed extends RuntimeException {
        Failed(String message) {
            super(message);
        }
    }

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

        @Override
        public void checkPermission(Permission permission) {
        }
    }

    final List<Screen> stack = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    int toasts, scriptCalls, pictures;

    @BeforeClass
    public static void startServers() throws Exception {
        sdkServer = SdkServer.start();
        gameServer = GameServer.start(sdkServer);
        String gameUrl = gameServer.baseUrl().substring(0, gameServer.baseUrl().length() - 1);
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
        ShunbDySdkImpl.getInstance().setApiBaseUrl(sdkServer.baseUrl());
        File file = new File(System.getProperty("commands", "examples/login-and-pay.txt"));
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new ProcessEnd());
        int lineNumber = 0;
        try {
            if (!file.isFile()) {
                throw new Failed("no command file " + file);
            }
            List<String> commands = Files.readAllLines(file.toPath());
            System.out.println("> start " + app.getPackageName());
            start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
            settle();
            for (String line : commands) {
                lineNumber++;
                if (!line.isBlank() && !line.trim().startsWith("#")) {
                    System.out.println("> " + line.trim());
                    command(line.trim().split("\\s+", 3));
                }
            }
        } catch (Failed e) {
            System.out.println("STOPPED at " + file + ":" + lineNumber + ": " + e.getMessage());
            AssertionError stopped = new AssertionError(e.getMessage());
            stopped.setStackTrace(new StackTraceElement[0]);
            throw stopped;
        } catch (Exception e) {
            Throwable cause = e;
            while (cause != null && !(cause instanceof ExitCalled)) {
                cause = cause.getCause();
            }
            if (cause == null) {
                System.out.println("STOPPED at " + file + ":" + lineNumber + ": the app threw " + e);
                throw e;
            }
            System.out.println("== the app ended its process: " + cause.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    void command(String[] words) throws Exception {
        if (words.length < 2 && (words[0].equals("js") || words[0].equals("type") || words[0].equals("click"))) {
            throw new Failed(words[0] + " needs a name");
        }
        switch (words[0]) {
            case "js":
                js(words[1], words.length > 2 ? words[2] : null);
                break;
            case "type":
                View field = find(words[1]);
                if (!(field instanceof TextView)) {
                    throw new Failed(words[1] + " takes no text");
                }
                ((TextView) field).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
                View view = find(words[1]);
                if (words.length > 2 && view instanceof AdapterView) {
                    if (!words[2].matches("\\d+")) {
                        throw new Failed("click " + words[1] + " takes an item number, not " + words[2]);
                    }
                    AdapterView<?> list = (AdapterView<?>) view;
                    int position = Integer.parseInt(words[2]);
                    View item = list.getChildAt(position - list.getFirstVisiblePosition());
                    list.performItemClick(item, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                break;
            case "back":
                Window.Callback focused = dialogs().isEmpty() ? top() : dialogs().get(0);
                focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                settle();
                return;
            case "screen":
                follow(Duration.ofMillis(20));
                screen();
                return;
            default:
                throw new Failed("unknown command " + words[0] + " (js, type, click, back, wait, screen)");
        }
        for (int turn = 0; turn < 50 && follow(Duration.ofMillis(20)); turn++) {
            // the command's own effects: screens it starts or closes, toasts, script calls
        }
    }

    /** Calls a JsInterface method as the game script does: a String argument or none. */
    void js(String name, String argument) throws Exception {
        for (Method method : JsInterface.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == (argument == null ? 0 : 1)) {
                try {
                    Object result = argument == null ? method.invoke(null) : method.invoke(null, argument);
                    if (method.getReturnType() != void.class) {
                        System.out.println("  = " + result);
                    }
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new Failed("JsInterface has no static method " + name + (argument == null ? "()" : "(String)"));
    }

    /** The shown view with this id name: on the top screen's dialogs first, then on the screen. */
    View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            throw new Failed("no view id named " + idName + " in " + app.getPackageName());
        }
        for (Window window : windows()) {
            View view = window.getDecorView().findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new Failed(idName + " is not shown on " + top().getClass().getSimpleName());
    }

    List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == top()) {
                showing.add(0, dialog);
            }
        }
        return showing;
    }

    List<Window> windows() {
        List<Window> windows = new ArrayList<>();
        dialogs().forEach(dialog -> windows.add(dialog.getWindow()));
        windows.add(top().getWindow());
        return windows;
    }

    Activity top() {
        if (stack.isEmpty()) {
            throw new Failed("no screen is open");
        }
        return stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Starts an activity of the app on top, as the system does: the one below pauses, and stops
     * unless the new one lets it show through.
     */
    void start(Intent intent, int requestCode) throws Exception {
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            System.out.println("  (for another app: " + intent + ")");
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== screen: " + type.getSimpleName());
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        Screen screen = new Screen(controller, requestCode);
        stack.add(screen);
        if (controller.get().isFinishing()) {
            screen.started = screen.resumed = false;
            return;
        }
        controller.start().postCreate(null).resume().visible();
        TypedArray window = controller.get().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        if (below != null && below.started && !window.getBoolean(0, false) && !window.getBoolean(1, false)) {
            below.controller.stop();
            below.started = false;
        }
        window.recycle();
    }

    /** Closes a finished activity; the one that comes back on top gets its result and resumes. */
    void close(int index) {
        Screen screen = stack.remove(index);
        Activity activity = screen.controller.get();
        if (screen.resumed) {
            screen.controller.pause();
        }
        if (index == stack.size() && !stack.isEmpty() && !stack.get(index - 1).controller.get().isFinishing()) {
            Screen back = stack.get(index - 1);
            System.out.println("== screen: " + back.controller.get().getClass().getSimpleName() + " (back on top)");
            if (!back.started) {
                back.controller.restart();
                back.started = true;
            }
            if (screen.requestCode >= 0) {
                shadowOf(back.controller.get()).callOnActivityResult(
                        screen.requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            back.controller.resume();
            back.resumed = true;
        }
        if (screen.started) {
            screen.controller.stop();
        }
        screen.controller.destroy();
    }

    /**
     * One turn of the main looper (its clock moved on by step), then what it brought: new and
     * finished screens, toasts, script calls. Returns whether anything came.
     */
    boolean follow(Duration step) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(step);
        boolean changed = false;
        while (true) {
            IntentForResult started = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (started != null) {
                start(started.intent, started.requestCode);
            } else {
                int finished = stack.size() - 1;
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
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            changed = true;
        }
        for (Screen screen : stack) {
            if (screen.controller.get() instanceof Cocos2dxActivity) {
                CountDownLatch ran = new CountDownLatch(1);
                ((Cocos2dxActivity) screen.controller.get()).runOnGLThread(ran::countDown);
                ran.await(5, TimeUnit.SECONDS); // the engine has handed the script what it was given
            }
        }
        if (scriptCalls != Cocos2dxJavascriptJavaBridge.evaluated.size()) {
            scriptCalls = Cocos2dxJavascriptJavaBridge.evaluated.size();
            changed = true;
        }
        return changed;
    }

    /**
     * Runs the looper, its clock 100 ms a turn, until the servers have answered and nothing has
     * changed for 3 s of the app's time and half a second of real time.
     */
    void settle() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        long quiet = System.currentTimeMillis();
        for (int quietTurns = 0; quietTurns < 30 || System.currentTimeMillis() - quiet < 500; quietTurns++) {
            // OkHttp names a thread after the call it runs
            boolean httpCall = Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(thread -> thread.getName().startsWith("OkHttp http"));
            if (follow(Duration.ofMillis(100)) || httpCall) {
                quiet = System.currentTimeMillis();
                quietTurns = 0;
            }
            if (System.currentTimeMillis() > end) {
                System.out.println("  (still busy after 30 s)");
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Prints the top screen's visible texts and writes a PNG of it under target/. */
    void screen() throws Exception {
        Activity activity = top();
        System.out.println("  " + activity.getClass().getSimpleName() + ":");
        List<Window> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            printTexts(windows.get(i).getDecorView());
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i).getDecorView();
            canvas.save();
            // a dialog's window is centred
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f,
                    (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File(System.getProperty("buildDir", "target"),
                String.format("screens/%02d-%s.png", ++pictures, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }

    static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("    [web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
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
