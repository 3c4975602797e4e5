/*
 * Bridges the Cocos JavaScript game and native Android code through static state that both
 * directions share. Public static methods are entry points for the script side: most post a
 * ShunbSdkBridge call to the UI thread via the static activity, and the rest answer at once from
 * screen utilities, HotUpdateManager or fields kept here. Native events go the other way through
 * the callWt* helpers into callJsWithFlag, which builds a window.<func>('<result>') call for
 * evalJsWhenReady to run on the GL thread. That delivery only happens after jsLoadFinish has set
 * jsLoaded, unless the caller forces it. Orientation and remote-server strings sit in static
 * fields that the script side polls.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.util.Log;
import android.view.OrientationEventListener;

import com.common.util.ScreenUtils;

import game.sdk.util.LogUtil;
import sdk.update.util.AppUtils;
import sdk.update.util.FileHelper;

import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class JsInterface {
    /**
     * Placed after the shared WtConfig.logTag in every message written by log and logError.
     */
    static String logTag = "JsInterface";
    /**
     * Non-null only between startOrientationListener and stopOrientationListener; while it is
     * non-null, no second listener can be created.
     */
    static OrientationEventListener orientationListener = null;
    /**
     * Gate for evalJsWhenReady. It stays false until jsLoadFinish, and nothing in this class
     * resets it, so events sent earlier are dropped rather than queued.
     */
    static boolean jsLoaded = false;
    /**
     * These four values are read and written by key through getRemoteServer and setRemoteServer,
     * and each starts empty.
     */
    static String configVer = "";
    static String remoteVer = "";
    static String configServer = "";
    static String remoteServer = "";
    /**
     * Holds the last band the orientation listener matched; empty until the first reading falls
     * inside one of the four bands.
     */
    static String deviceOrientation = "";

    /**
     * Most methods dereference this or pass it on as a context, so it must be assigned before they
     * run.
     */
    @SuppressLint("StaticFieldLeak")
    static AppActivity activity = null;

    public static void continuePay() {
        // ShunbSdkBridge work is posted to the UI thread rather than run on the calling thread.
        activity.runOnUiThread(ShunbSdkBridge::continuePay);
    }

    /**
     * Each callWt* helper forwards its result to the matching window.wt* function through callJs,
     * so it arrives only once jsLoaded is true.
     */
    static void callWtReportInfoFinish(String result) {
        callJs("wtReportInfoFinish", result);
    }

    static void callWtLoginSuccess(String result) {
        callJs("wtLoginSuccess", result);
    }

    static void callWtLoginFailed(String result) {
        callJs("wtLoginFailed", result);
    }

    static void callWtSwitchAccountSuccess(String result) {
        callJs("wtSwitchAccountSuccess", result);
    }

    static void callWtSwitchAccountFailed(String result) {
        callJs("wtSwitchAccountFailed", result);
    }

    static void callWtLogout(String result) {
        callJs("wtLogout", result);
    }

    static void callWtPaySuccess(String result) {
        callJs("wtPaySuccess", result);
    }

    static void callWtPayFailed(String result) {
        callJs("wtPayFailed", result);
    }

    static void callWtPause(String result) {
        callJs("wtPause", result);
    }

    static void callWtResume(String result) {
        callJs("wtResume", result);
    }

    static void callWtStart(String result) {
        callJs("wtStart", result);
    }

    static void callWtRestart(String result) {
        callJs("wtRestart", result);
    }

    static void callWtStop(String result) {
        callJs("wtStop", result);
    }

    static void callWtShareFinish(String result) {
        callJs("wtShareFinish", result);
    }

    static void callWtShowAlert(String result) {
        callJs("wtShowAlert", result);
    }

    /**
     * This is the default path for events: it is not forced, so the event is dropped until the
     * script side reports loading.
     */
    static void callJs(final String func, String result) {
        callJsWithFlag(func, result, false);
    }

    /**
     * isNowCall skips the jsLoaded check, and result becomes the only argument, as a single-quoted
     * string.
     */
    static void callJsWithFlag(final String func, String result, boolean isNowCall) {
        log("callJs: func = " + func + " info = " + result);

        if (activity != null) {
            // escape so the value stays inside the single-quoted JS string literal
            final String safeResult = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            // Example: func wtPayFailed with result it's gives window.wtPayFailed('it\'s'). A null
            // result is formatted by %s as the text null, so JS receives the string 'null'.
            final String call = String.format("window." + func + "('%s')", safeResult);
            evalJsWhenReady(call, isNowCall);
        } else {
            log("callJs error: mActivity is not set.");
        }
    }

    static void evalJs(String code) {
        evalJsWhenReady(code, false);
    }

    static void evalJsWhenReady(final String code, final boolean isNowCall) {
        log("callJs: call = " + code);
        if (activity != null) {
            // Evaluation is posted to the GL thread, where the Cocos JS engine runs; when neither
            // flag holds, the code is only logged and then lost.
            if (isNowCall || jsLoaded) {
                activity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(code));
            } else {
                log("callJs error: js is not load finish.");
            }
        } else {
            log("callJs error: mActivity is not set.");
        }
    }

    static void log(String msg) {
        logWithException(msg, null);
    }

    static void logError(String msg) {
        logErrorWithException(msg, null);
    }

    static void logWithException(String msg, Exception e) {
        // log goes through LogUtil, while logError writes straight to android.util.Log; both log
        // at error level.
        LogUtil.write(WtConfig.logTag, logTag + ": " + msg, e);
    }

    static void logErrorWithException(String msg, Exception e) {
        Log.e(WtConfig.logTag, logTag + ": " + msg, e);
    }

    public static String getFilePath(String path) {
        return path;
    }

    /**
     * Unknown keys give an empty string, and a null key throws NullPointerException because a
     * switch on a String dereferences it.
     */
    public static String getRemoteServer(String key) {
        switch (key) {
            case "CONFIG_VER":
                return configVer;
            case "REMOTE_VER":
                return remoteVer;
            case "CONFIG_SERVER":
                return configServer;
            case "REMOTE_SERVER":
                return remoteServer;
            default:
                return "";
        }
    }

    /**
     * Keys other than the four known ones are ignored without error; a null key throws, as in
     * getRemoteServer.
     */
    public static void setRemoteServer(String key, String value) {
        switch (key) {
            case "CONFIG_VER":
                configVer = value;
                break;
            case "REMOTE_VER":
                remoteVer = value;
                break;
            case "CONFIG_SERVER":
                configServer = value;
                break;
            case "REMOTE_SERVER":
                remoteServer = value;
                break;
        }
    }

    /**
     * These agreement and menu entry points post their bridge call and return at once, so JS gets
     * no result from them.
     */
    public static void privacyAgreement() {
        activity.runOnUiThread(ShunbSdkBridge::privacyAgreement);
    }

    public static void userAgreement() {
        activity.runOnUiThread(ShunbSdkBridge::userAgreement);
    }

    public static void childAgreement() {
        activity.runOnUiThread(ShunbSdkBridge::childAgreement);
    }

    public static void permitAgreement() {
        activity.runOnUiThread(ShunbSdkBridge::permitAgreement);
    }

    public static void shareAgreement() {
        activity.runOnUiThread(ShunbSdkBridge::shareAgreement);
    }

    public static void gatherAgreement() {
        activity.runOnUiThread(ShunbSdkBridge::gatherAgreement);
    }

    public static void attention() {
        activity.runOnUiThread(ShunbSdkBridge::onAttention);
    }

    public static void shortcut() {
        activity.runOnUiThread(ShunbSdkBridge::onShortcut);
    }

    public static void realName() {
        activity.runOnUiThread(ShunbSdkBridge::realName);
    }

    public static void shareMenu() {
        activity.runOnUiThread(ShunbSdkBridge::onShareMenu);
    }

    /**
     * The ScreenUtils height comes back as a decimal string; for example, 80 becomes "80".
     */
    public static String getNotchHeight() {
        log("JS CALL JAVA: getNotchHeight");
        return String.valueOf(ScreenUtils.getNotchHeight(activity));
    }

    public static String getNotchBottom() {
        log("JS CALL JAVA: getNotchBottom");
        // A fixed bottom inset; no measurement is made.
        return "0";
    }

    public static boolean isNotchScreen() {
        log("JS CALL JAVA: isNotchScreen");
        return ScreenUtils.isNotchScreen(activity);
    }

    public static boolean isOpenSdk() {
        return WtConfig.openSdk;
    }

    /**
     * Gives JSON such as {"screenWidth":1080,"screenHeight":2340}, or an empty string if building
     * the object throws.
     */
    public static String getScreenInfo() {
        log("JS CALL JAVA: getScreenInfo");
        String ret = "";
        Point size = ScreenUtils.getScreenSize(activity);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("screenWidth", size.x);
            jsonObject.put("screenHeight", size.y);
            ret = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getGameVersion() {
        return AppUtils.getVersionName(activity);
    }

    public static String getSdkChannel() {
        return ShunbSdkBridge.getChannelId();
    }

    /**
     * Returns the bridge's app id, and getSettingPageBtns returns its app secret.
     */
    public static String getFirstPageBtns() {
        return ShunbSdkBridge.getAppId();
    }

    public static String getSettingPageBtns() {
        return ShunbSdkBridge.getAppSecret();
    }

    public static boolean ageTips() {
        return ShunbSdkBridge.ageTips();
    }

    /**
     * The order string reaches ShunbSdkBridge.pay unchanged and is captured for the later
     * UI-thread run.
     */
    public static void pay(String order) {
        activity.runOnUiThread(() -> ShunbSdkBridge.pay(order));
    }

    public static void report(String jsonInfo) {
        activity.runOnUiThread(() -> ShunbSdkBridge.report(jsonInfo));
    }

    public static void login() {
        activity.runOnUiThread(ShunbSdkBridge::login);
    }

    public static void logout() {
        activity.runOnUiThread(ShunbSdkBridge::logout);
    }

    public static void exit() {
        activity.runOnUiThread(ShunbSdkBridge::exit);
    }

    public static void switchAccount() {
        activity.runOnUiThread(ShunbSdkBridge::switchAccount);
    }

    public static void userCenter() {
        activity.runOnUiThread(ShunbSdkBridge::onUserCenter);
    }

    /**
     * Appends a newline and the text to log.txt under the storage path. Append mode keeps earlier
     * entries, try-with-resources closes the stream, and write errors are logged rather than
     * thrown.
     */
    public static void saveLog(String log) {
        log("saveLog: log = " + log);
        String path = FileHelper.getStoragePath("");
        if (path != null) {
            path += "/log.txt";
            try (FileOutputStream stream = new FileOutputStream(path, true)) {
                String entry = "\n" + log;
                // Writes the whole encoded entry; getBytes uses the platform default charset.
                stream.write(entry.getBytes(), 0, entry.getBytes().length);
            } catch (Exception e) {
                logWithException("saveLog: error ", e);
            }
        } else {
            log("saveLog: error path is null");
        }
    }

    /**
     * Removes the file that saveLog appends to, and does nothing when no storage path is
     * available.
     */
    public static void deleteLog() {
        String path = FileHelper.getStoragePath("");
        if (path != null) {
            FileHelper.delete(path + "/log.txt");
        }
    }

    /**
     * Creating a listener only when none exists stops repeated calls from registering extra
     * listeners; activity serves as the listener's context.
     */
    static void startOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(activity) {
                @Override
                public void onOrientationChanged(int rotation) {
                    //屏幕默认方向 正方向
                    if ((rotation < 10) || (rotation > 350)) {
                        JsInterface.deviceOrientation = "portrait";
                    }

                    //竖屏 反方向
                    else if ((rotation < 190) && (rotation > 170)) {
                        JsInterface.deviceOrientation = "portrait_reverse";
                    }

                    //横屏 向右旋转
                    else if ((rotation < 100) && (rotation > 80)) {
                        JsInterface.deviceOrientation = "landscape_right";
                    }

                    //横屏 向左旋转
                    else if ((rotation < 280) && (rotation > 260)) {
                        JsInterface.deviceOrientation = "landscape_left";
                    }
                }
            };

            // The listener delivers no readings until it is enabled.
            orientationListener.enable();
        }
    }

    static void stopOrientationListener(){
        if(null != orientationListener){
            orientationListener.disable();
        }
        // The field is cleared even when already null, so the next start builds a fresh listener.
        orientationListener = null;
    }

    /**
     * Returns the empty string until some reading lands in a band.
     */
    public static String getDeviceOrientation() {
        return deviceOrientation;
    }

    /**
     * From this point on, callJs and evalJs deliver their calls instead of dropping them.
     */
    public static void jsLoadFinish() {
        jsLoaded = true;
    }

    public static void viewLoadFinish() {
        activity.runOnUiThread(ShunbSdkBridge::closeFirstView);
    }

    public static void cancelPay() {
        activity.runOnUiThread(ShunbSdkBridge::cancelPay);
    }

    public static void openUrl(String url) {
        AppUtils.openUrl(activity, url);
    }

    /**
     * These three methods pass the URL or parameter string to HotUpdateManager unchanged; only
     * isNewFile answers synchronously, with the readiness check.
     */
    public static boolean isNewFile(String localUrl) {
        log("isNewFile localUrl = " + localUrl);
        return HotUpdateManager.isRemoteFileReady(localUrl);
    }

    public static void stopDownload(String localUrl) {
        log("stopDownload localUrl = " + localUrl);
        HotUpdateManager.stopDownload(localUrl);
    }

    public static void downloadFile(String loadParam) {
        log("downloadFile loadParam = " + loadParam);
        HotUpdateManager.enqueueAndProcess(loadParam);
    }

    /**
     * The callback string goes unchanged to ShunbSdkBridge on the UI thread, and nothing is
     * returned to JS here.
     */
    public static void asynConfig(String callback) {
        activity.runOnUiThread(() -> ShunbSdkBridge.sendConfig(callback));
    }

    public static void asynServerQQ(String callback) {
        activity.runOnUiThread(() -> ShunbSdkBridge.getServerQqAsync(callback));
    }

    /**
     * Posts ShunbSdkBridge.exitGame, which is a separate call from the ShunbSdkBridge.exit that
     * exit posts.
     */
    public static void end(){
        activity.runOnUiThread(ShunbSdkBridge::exitGame);
    }
}
