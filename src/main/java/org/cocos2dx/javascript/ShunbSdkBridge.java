/*
 * Connects the Cocos2d-x script layer, reached through JsInterface, to a native login and payment
 * SDK and to the game's HTTP server, keeping all shared state in static fields. initGame runs
 * first from the application and starts the hot-update module. initialize then runs from the
 * activity: it shows the splash view, prefetches the config and QQ values, and registers SDK
 * listeners before starting SDK init. Login runs login, then sdkLogin and the permission check,
 * then the SDK dialog and listener, then the server check in checkLogin, and notifyLogin reports
 * the result to the script. Payment runs pay, then requestOrder (the server creates the order),
 * then sdkPay and payWithSdk, and ends in sendPayResult and reportPaymentResult. The flags isInit,
 * isInitFinished, isLoginRequested, isPaying and isLoggedIn set which of these steps may run.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.ShunbDySdkListener;
import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;
import com.talvavia.dysdk.entity.RoleData;
import com.talvavia.dysdk.ui.widget.FloatView2;
import com.ixlalia.hotupdate.WthuActivity;
import com.ixlalia.hotupdate.UpdateConfig;
import com.ixlalia.hotupdate.UpdateCallback;
import com.ixlalia.hotupdate.HotUpdateRes;

import game.sdk.util.AppHelper;
import game.sdk.util.LogUtil;
import sdk.update.util.AppUtils;
import game.sdk.util.ResIds;
import game.sdk.net.HttpUtil;
import game.sdk.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

/*
    顺邦sdk工具类
 */
public class ShunbSdkBridge {
    /**
     * Prefix put in front of each message; the log tag itself comes from WtConfig.logTag.
     */
    static String logTag = "SdkInterface";

    /**
     * Set by initialize. Dialogs, SDK calls and runOnUiThread posts all use it, so nearly every
     * method assumes initialize has already run.
     */
    @SuppressLint("StaticFieldLeak")
    static AppActivity activity;

    /**
     * Set by initGame; getChannelId reads manifest meta-data through it, so initGame must run
     * before any channel lookup.
     */
    @SuppressLint("StaticFieldLeak")
    static WtApplication application;

    /**
     * Raw text of the config response. It stays null until the first reply arrives, and until then
     * each sendConfig call sends a new request.
     */
    static String cachedConfig;

    /**
     * isInitFinished turns true after the first SDK init callback, whatever its result. isInit
     * holds the latest init result. isPaying blocks overlapping pays. isLoggedIn mirrors the last
     * login notification. isLoginRequested marks a login that arrived while init was still
     * running.
     */
    static boolean isInitFinished,isInit,isPaying,isLoggedIn, isLoginRequested;

    /**
     * Created in initSdk only when openSdk is on, so the lifecycle methods check it for null
     * before changing its visibility.
     */
    @SuppressLint("StaticFieldLeak")
    static View floatView;

    /**
     * getAppId and getAppSecret turn a null here into "". getChannelId caches channelId,
     * requestServerQq caches serverQq, and checkLogin sets platform from the server's "plat",
     * which requestServerQq then sends.
     */
    static String appId,appSecret,channelId,serverQq, platform;

    /**
     * Last uid and token that the SDK login listener passed to checkLogin.
     */
    static String uid,token;

    /**
     * orderInfo is the script's order, parsed by requestOrder. payInfo is the "data" object of the
     * server's order reply, set by sdkPay and read again in reportPaymentResult.
     */
    static JSONObject payInfo,orderInfo;

    /**
     * Full-screen splash view. It is null while not shown, and closeFirstView sets it back to
     * null.
     */
    @SuppressLint("StaticFieldLeak")
    static View firstView;
    /**
     * Sent to PermissionUtil and matched again in onRequestPermissionsResult, so a result for any
     * other request code is ignored.
     */
    static int permissionRequestCode = 10000;
    /**
     * Count returned by requestPermissions. A positive value means the login dialog is waiting for
     * the permission result.
     */
    static int permissionSize;

    /**
     * Timeout passed to getText and getJson. requestOrder and reportPayRole use HttpUtil.request,
     * which takes no timeout here.
     */
    static long requestTimeout = 60;

    /**
     * Entry point from the activity. The activity must be stored before initAll, because
     * showFirstView and the AppUtils setup calls use it; SDK init comes last.
     */
    static void initialize(AppActivity gameActivity, Bundle savedInstanceState) {
        logMessage("init");
        activity = gameActivity;
        initAll();
        initSdk(savedInstanceState);
    }

    /**
     * The splash view is added first so it covers the screen during setup. loadConfig and
     * getServerQq start their requests with no callback, only to fill the caches early.
     */
    static void initAll() {
        showFirstView();
        loadConfig();
        getServerQq();
        AppUtils.initActivity(activity);
        AppUtils.initWindow(activity);
        AppUtils.initScreen(activity);
        JsInterface.activity = activity;
        JsInterface.deleteLog();
        JsInterface.startOrientationListener();
    }

    /**
     * Passes a null callback, so the reply is cached and nothing is sent to the script.
     */
    static void loadConfig(){
        sendConfig(null);
    }

    /**
     * A cache hit answers at once. On a miss every call starts its own request, so two calls made
     * before the first reply both go to the server.
     */
    static void sendConfig(String callback){
        if (cachedConfig != null) {
            if (callback != null) {
                JsInterface.callJs(callback, cachedConfig);
            }
        } else {
            getConfigAsync(callback);
        }
    }

    /**
     * The "v" timestamp makes each URL unique, so no HTTP cache serves an old reply. The reply
     * text is cached exactly as received, without any check.
     */
    static void getConfigAsync(String callback){
        String url = HttpUtil.addParam(WtConfig.remoteServerUrl + "/login/", "module", "Notice");
        url = HttpUtil.addParam(url,"func", "minigameparameter");
        url = HttpUtil.addParam(url, "gid", WtConfig.gameId);
        url = HttpUtil.addParam(url, "v", String.valueOf(new Date().getTime()));
        logMessage("getConfigAsyn: url = "+url);
        HttpUtil.getText(url, requestTimeout, res -> {
            logMessage("getConfigAsyn: res = "+res);
            cachedConfig = res;
            if (callback != null) {
                JsInterface.callJs(callback, res);
            }
        });
    }

    /**
     * Prefetch only; the null callback means the result is just cached when it arrives.
     */
    static void getServerQq(){
        getServerQqAsync(null);
    }

    /**
     * With openSdk off the answer is always "", with no request. With it on, a cached serverQq is
     * returned at once; otherwise requestServerQq answers later.
     */
    static void getServerQqAsync(String callback){
        String qq = "";
        if (WtConfig.openSdk) {
            if (serverQq == null) {
                requestServerQq(callback);
                return;
            }
            qq = serverQq;
        }
        callJsResult(callback, qq);
    }

    /**
     * getChannelId maps a missing value to "", so cid is a string here and the request is built
     * with that id.
     */
    static void requestServerQq(String callback){
        String cid = getChannelId();
        logMessage("requestServerQQ: cid = "+cid);
        if (cid != null) {
            String url = HttpUtil.addParam(WtConfig.remoteServerUrl + "/login/", "module", "Notice");
            url = HttpUtil.addParam(url,"func", "getgameqq");
            url = HttpUtil.addParam(url, "gid", WtConfig.gameId);
            url = HttpUtil.addParam(url, "platform", platform);
            url = HttpUtil.addParam(url, "id", cid);
            url = HttpUtil.addParam(url, "v", String.valueOf(new Date().getTime()));
            logMessage("requestServerQQ: url = "+url);
            HttpUtil.getJson(url, requestTimeout, res -> {
                if (LogUtil.isDebug) logMessage("requestServerQQ: res = "+res.toString());
                try {
                    // Only a reply with code 1 and data.show true is cached and sent back. Every
                    // other reply answers "" and leaves serverQq null, so the next call asks the
                    // server again.
                    if (res.getInt("code")==1) {
                        JSONObject data = res.getJSONObject("data");
                        if (data.getBoolean("show")) {
                            serverQq = data.getString("qq");
                            logMessage("requestServerQQ: mServerQQ = "+serverQq);
                            callJsResult(callback, serverQq);
                            return;
                        } else if (LogUtil.isDebug) {
                            logMessage("requestServerQQ: res = "+res.toString());
                        }
                    } else if (LogUtil.isDebug) logMessage("requestServerQQ: fail = "+res.getString("msg"));
                    callJsResult(callback, "");
                } catch (Exception e) {
                    logError("requestServerQQ: error!", e);
                    callJsResult(callback, "");
                }
            });
        } else {
            callJsResult(callback, "");
        }
    }

    /**
     * A null callback makes this a no-op, which is how the prefetch paths stay silent.
     */
    static void callJsResult(String callback, String result) {
        if (callback != null) {
            JsInterface.callJs(callback, result);
        }
    }

    /**
     * Listeners are registered before initShunbSdk starts, so no SDK event can arrive before a
     * handler exists. The whole block is skipped when openSdk is off.
     */
    static void initSdk(Bundle savedInstanceState) {
        if (WtConfig.openSdk) {
            logMessage("initSdk");
            LogHelper.debug = WtConfig.sdkDebug;
            //设置登录回调，检测登录状态
            ShunbDySdk.getInstance().setLoginListener(res -> {
                // The float view appears only after the SDK login succeeds. The server check in
                // checkLogin then decides what the script is told.
                if (res.isSeccuss()) {
                    floatView.setVisibility(View.VISIBLE);
                    checkLogin(res.getUid(), res.getToken());
                } else {
                    notifyLogin(false, "login error = " + res.getErrorMsg());
                }
            });
            ShunbDySdk.getInstance().setLogoutListener(result -> {
                // An SDK-side logout goes down the same local path as a script logout: it clears
                // isLoggedIn and tells the script.
                if (result.isSeccuss()) {
                    logoutDefault();
                } else if (LogUtil.isDebug) {
                    logMessage("logout error = " + result.getErrorMsg());
                }
            },false);
            ShunbDySdk.getInstance().setExitListener(res -> {
                // A confirmed SDK exit dialog ends the process through exitGame.
                if (res.isSeccuss()) {
                    exitGame();
                }
            });

            // Added at wrap-content size and hidden until a login succeeds or onStart or onResume
            // shows it.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            floatView = new FloatView2(activity);
            activity.addContentView(floatView, params);
            floatView.setVisibility(View.GONE);
            initShunbSdk();
        }
    }

    /**
     * Plain messages go through logError with no exception attached.
     */
    static void logMessage(String msg) {
        logError(msg, null);
    }

    static void logError(String msg, Exception e) {
        LogUtil.write(WtConfig.logTag, logTag + ": " + msg, e);
    }

    /**
     * Writes straight to logcat instead of LogUtil; notifyInitError uses it.
     */
    static void logErrorToLogcat(String msg, Exception e) {
        Log.e(WtConfig.logTag, logTag + ": " + msg, e);
    }

    static void sendPayResult(boolean isSucc, String msg, Exception e) {
        // Clears isPaying, and every pay outcome goes through it, success included. A pay that
        // never reaches this method (the SDK refused it) leaves pay ignoring later requests until
        // the script calls cancelPay.
        isPaying = false;
        logError(msg, e);
        if (isSucc) {
            JsInterface.callWtPaySuccess(msg);
        } else {
            JsInterface.callWtPayFailed(msg);
        }
    }

    static void notifyLogin(boolean isSucc, String msg) {
        notifyLogin(isSucc, msg, null);
    }

    /**
     * isLoggedIn is read before it is updated. The first success sends login-success and sets it
     * true. A second success with no logout in between sends switch-account-success. Any failure
     * sends login-failed and resets it to false.
     */
    static void notifyLogin(boolean isSucc, String msg, Exception e) {
        logError(msg, e);
        if (isSucc) {
            if (isLoggedIn) {
                JsInterface.callWtSwitchAccountSuccess(msg);
            } else {
                JsInterface.callWtLoginSuccess(msg);
            }
        } else {
            JsInterface.callWtLoginFailed(msg);
        }
        isLoggedIn = isSucc;
    }

    /**
     * Used only when init fails while no login is waiting, so the script is not told.
     */
    static void notifyInitError(String msg) {
        logErrorToLogcat(msg, null);
    }

    static void initShunbSdk(){
        //sdk初始化
        ShunbDySdk.getInstance().initSdk(activity, res -> {
            // May run more than once, because login calls initShunbSdk again after a failed init.
            // Each run overwrites isInit.
            logMessage("initSdk: mIsInit = "+res.toString());
            isInit = res.isSeccuss();
            // A login that was waiting opens the dialog on the UI thread once init succeeds. On
            // failure it receives the error through notifyLogin. With no login waiting, the
            // failure is only logged.
            if (isInit) {
                if (isLoginRequested) {
                    activity.runOnUiThread(ShunbSdkBridge::sdkLogin);
                }
            } else {
                String msg = "initSdk: error = "+res.getErrorMsg();
                if (isLoginRequested) {
                    notifyLogin(false, msg);
                } else {
                    notifyInitError(msg);
                }
            }
            // Both flags change on every outcome. Later login calls then go straight to sdkLogin,
            // or report the failure and retry init.
            isLoginRequested = false;
            isInitFinished = true;
        });
    }

    /**
     * uid and token are stored before the request, so they hold the latest SDK values even if the
     * server check fails.
     */
    static void checkLogin(String uid, String token){
        ShunbSdkBridge.uid = uid;
        ShunbSdkBridge.token = token;
        logMessage("checkLogin: uid = "+uid);
        String url = HttpUtil.addParam(WtConfig.remoteServerUrl + "/fulllogin/", "gid", WtConfig.gameId);
        url = HttpUtil.addParam(url,"uid", uid);
        url = HttpUtil.addParam(url,"token", token);
        url = HttpUtil.addParam(url, "v", String.valueOf(new Date().getTime()));
        // 日志中隐藏 token
        logMessage("checkLogin: url = "+(token == null || token.isEmpty() ? url : url.replace(token, "***")));
        HttpUtil.getText(url, requestTimeout, res -> {
            logMessage("checkLogin: res = "+res);
            try {
                JSONObject result = new JSONObject(res);
                // The inner try keeps a missing "plat" or "channelid" from turning a successful
                // check into a failure. data is the nested object held by result, so its added
                // keys appear in result.toString(). Example: {"plat":"a","channelid":"b"} gains
                // exparam "a" and platform "b".
                if(result.getBoolean("result")) {
                    try {
                        JSONObject data = result.getJSONObject("data");
                        platform = data.getString("plat");
                        data.put("exparam", platform);
                        data.put("platform", data.getString("channelid"));
                    } catch (Exception ignore) {}
                    notifyLogin(true, result.toString());
                } else {
                    notifyLogin(false, result.getString("msg"));
                }
            } catch (Exception e) {
                notifyLogin(false, "checkLogin error: ", e);
            }
        });
    }

    /**
     * There are three outcomes. Ready and not paying starts an order. A pay already in flight is
     * only logged and sends nothing to the script. SDK off or init not done fails through
     * sendPayResult, which also clears isPaying.
     */
    static void pay(String order) {
        String msg;
        if (WtConfig.openSdk) {
            if (isInit) {
                if (!isPaying) {
                    isPaying = true;
                    requestOrder(order);
                } else {
                    logMessage("paying...");
                }
                return;
            } else {
                msg = "pay sdk is not init!";
            }
        } else {
            msg = "pay sdk is close!";
        }
        sendPayResult(false, msg);
    }

    static void requestOrder(String data){
        logMessage("requestOrder: info = "+data);
        try {
            // sdkPay and reportPaymentResult read "roleid" from this order when they run.
            orderInfo = new JSONObject(data);
            // Any of roleid, serverid, platform, rechargeid or args missing from the order throws.
            // The catch then reports failure and clears isPaying before any request is sent.
            String url = HttpUtil.addParam(WtConfig.remoteServerUrl + "/fullpay/", "gid", WtConfig.gameId);
            url = HttpUtil.addParam(url,"userid", orderInfo.getString("roleid"));
            url = HttpUtil.addParam(url,"serverid", orderInfo.getString("serverid"));
            url = HttpUtil.addParam(url,"platform", orderInfo.getString("platform"));
            url = HttpUtil.addParam(url,"rechargeid", orderInfo.getString("rechargeid"));
            url = HttpUtil.addParam(url,"args", orderInfo.getString("args"));
            url = HttpUtil.addParam(url, "v", String.valueOf(new Date().getTime()));
            logMessage("requestOrder: url = "+url);
            // The reply is handed to the UI thread, because sdkPay builds SDK parameters and ends
            // in an SDK call.
            HttpUtil.request(url, res -> {
                logMessage("requestOrder: res = "+res);
                activity.runOnUiThread(() -> sdkPay(res));
            });
        } catch (Exception e) {
            sendPayResult(false, "requestOrder error: ", e);
        }
    }

    /**
     * The server reply must contain "result" true plus orderId, productName and price inside
     * "data". Any missing key, or a price that does not parse as a float, fails the pay through
     * the catch.
     */
    static void sdkPay(String payInfo) {
        logMessage("sdkPay: payInfo = "+payInfo);
        try {
            JSONObject result = new JSONObject(payInfo);
            if (result.getBoolean("result")) {
                ShunbSdkBridge.payInfo = result.getJSONObject("data");
                PayParams params = new PayParams();
                params.setModel("1");
                //订单号
                params.setCpOrder(ShunbSdkBridge.payInfo.getString("orderId"));
                //	商品名称
                params.setGoodsName(ShunbSdkBridge.payInfo.getString("productName"));
                //支付金额
                params.setFee(Float.parseFloat(ShunbSdkBridge.payInfo.getString("price")));
                //支付币种
                params.setCurrency(Currency.USD);
                // The inner try means a missing roleid leaves ext unset but does not stop the pay.
                try {
                    JSONObject json = new JSONObject();
                    json.put("roleid", orderInfo.getString("roleid"));
                    params.setExt(json.toString());
                } catch (Exception ignore) {}
                // Posted again, so the SDK pay call runs on a later turn of the UI thread.
                activity.runOnUiThread(() -> payWithSdk(params));
            } else {
                sendPayResult(false,"sdkPay fail: msg = "+result.getString("msg"));
            }
        } catch (Exception e) {
            sendPayResult(false, "sdkPay error: ", e);
        }
    }

    /**
     * The script hears the result first. reportPaymentResult then runs for both success and
     * failure.
     */
    static void payWithSdk(PayParams params) {
        //拉起支付
        ShunbDySdk.getInstance().pay(activity, params, result -> {
            boolean isSucc = result.isSeccuss();
            String msg = "sdkPay "+(isSucc? "succ!" : ("fail: msg "+result.getErrorMsg()));
            sendPayResult(isSucc, msg);
            reportPaymentResult(result);
        });
    }

    static void sendPayResult(boolean isSucc, String msg) {
        sendPayResult(isSucc,msg,null);
    }

    static String getAppId() {
        return appId == null? "" : appId;
    }

    static String getAppSecret(){
        return appSecret == null ? "" : appSecret;
    }

    /**
     * The lookup happens once. A missing meta-data value is stored as "", so later calls never
     * read the manifest again.
     */
    static String getChannelId(){
        if (channelId == null) {
            String cid = AppUtils.getMetaData(application, "TALVAVIA_SDK_CHANNEL_ID");
            channelId = cid == null ? "" : cid;
        }
        return channelId;
    }

    /**
     * Reached only from reportData, for datatype 4 at level 21.
     */
    private static void uploadAchievedLevel(String level) {
        logMessage("uploadAchievedLevel level = "+level);
        ShunbDySdk.getInstance().uploadAchievedLevel(level);
    }

    /**
     * Only logs; resultData is printed in debug mode only.
     */
    static void onActivityResult(AppActivity activity, int requestCode, int resultCode, Intent resultData) {
        logMessage("onActivityResult requestCode  = " + requestCode);
        logMessage("onActivityResult resultCode  = " + resultCode);
        if (LogUtil.isDebug) {
            if (resultData != null) logMessage("onActivityResult resultData  = " + resultData.toString());
        }
    }

    /**
     * Reads orderInfo and payInfo from the last pay. reportPayRole runs whatever the result.
     * buyMonthly runs only on success when payInfo's "rechargeId" is exactly "130". Any missing
     * key stops the remaining steps quietly.
     */
    private static void reportPaymentResult(PayResult result){
        try {
            String roleId = orderInfo.getString("roleid");
            reportPayRole(roleId);
            if (result.isSeccuss()) {
                if (payInfo.getString("rechargeId").equals("130")) {
                    String price = payInfo.getString("price");
                    buyMonthly(price);
                }
            }
        } catch (Exception ignore) {}
    }

    private static void createRole() {
        logMessage("creatRole");
        ShunbDySdk.getInstance().uploadRole();
    }

    /**
     * A price that does not parse throws into reportPaymentResult's catch and is dropped.
     */
    private static void buyMonthly(String price) {
        logMessage("buyMonthly price = "+price);
        ShunbDySdk.getInstance().buyZhiZunCard(Currency.USD, Float.parseFloat(price));
    }

    private static void initSuccess() {
        logMessage("initSuccess");
        //游戏初始化加载完成接口
        ShunbDySdk.getInstance().initLoadCompleted();
    }

    /**
     * Only logs; datatype 8 reaches it.
     */
    private static void onRegiSuccess() {
        logMessage("regiSuccess");
    }

    private static void startProcess() {
        logMessage("Startprocess");
        // 新手教程开始
        ShunbDySdk.getInstance().startTutorial();
    }

    /**
     * Only logs; secretLv 20 reaches it, while 10 starts the tutorial.
     */
    private static void completeProcess() {
        logMessage("Completeprocess");
    }

    private static void createGuild() {
        logMessage("creatJunt");
        //创建、加入公会接口
        ShunbDySdk.getInstance().enterOrCreateGonghui();
    }

    /**
     * Always returns true, so onBackPressed never shows the native dialog once this method has
     * been called.
     */
    static boolean sdkExit() {
        logMessage("sdkExit");
        ShunbDySdk.getInstance().showExitDialog(activity);
        return true;
    }

    static void sdkLogin() {
        logMessage("sdkLogin");
        // The assignment runs only when permissionsEnabled is true, because of short-circuiting. A
        // positive count means a system permission prompt is showing, so the dialog is deferred to
        // onRequestPermissionsResult. Zero or less opens it now.
        if (!WtConfig.permissionsEnabled || (permissionSize = PermissionUtil.requestPermissions(activity, permissionRequestCode))<=0) {
            showLoginDialog(activity);
        }
    }

    /**
     * Grant results are only logged. The dialog opens whether permissions were granted or denied.
     */
    static void onRequestPermissionsResult(AppActivity activity, int permsRequestCode, String[] permissions, int[] grantResults){
        logMessage("onRequestPermissionsResult requestCode  = " + permsRequestCode);
        if (LogUtil.isDebug) {
            if (permissions != null) logMessage("onRequestPermissionsResult permissions  = " + Arrays.toString(permissions));
            if (grantResults != null) logMessage("onRequestPermissionsResult grantResults = " + Arrays.toString(grantResults));
        }
        if (WtConfig.permissionsEnabled) {
            // Needs both our request code and a pending count. Setting the count back to 0 stops a
            // second callback from opening another dialog.
            if (permissionRequestCode == permsRequestCode && permissionSize > 0) {
                logMessage("onRequestPermissionsResult mPermissionSize  = " + permissionSize);
                permissionSize = 0;
                logMessage("onRequestPermissionsResult mPermissionSize  = " + permissionSize);
                ShunbSdkBridge.activity.runOnUiThread(() -> showLoginDialog(activity));
            }
        }
    }

    static void showLoginDialog(AppActivity activity){
        logMessage("sdkLogin sdk");
        ShunbDySdk.getInstance().showLoginDialog(activity, false);
    }

    /**
     * Confirm ends the process through exitGame and cancel just closes the dialog. Does nothing
     * when no activity is stored.
     */
    static void showExitDialog() {
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(ResIds.Strings.exitMessage)
                    .setPositiveButton(ResIds.Strings.exitConfirm, (dialogInterface, i) -> exitGame())
                    .setNegativeButton(ResIds.Strings.exitCancel, null)
                    .show();
        }
    }

    /**
     * Makes no SDK call; it only runs the local logout.
     */
    static void sdkLogout() {
        logMessage("sdkLogout");
        logoutDefault();
    }

    static void logoutDefault() {
        logoutWithReason("");
    }

    /**
     * Clearing isLoggedIn makes the next successful login count as a login, not a switch. The
     * hot-update download state is reset before the script hears of the logout.
     */
    static void logoutWithReason(String reason) {
        logMessage(reason);
        isLoggedIn = false;
        HotUpdateManager.resetDownloadState(false);
        JsInterface.callWtLogout(reason);
    }

    /**
     * Switching an account only logs out here; nothing in this method opens a login.
     */
    static void sdkSwitchAccount() {
        logMessage("sdkSwitchAccount");
        sdkLogout();
    }

    /**
     * Uses the Impl singleton, not the one used everywhere else.
     */
    static void sdkUserCenter(){
        logMessage("sdkUserCenter");
        ShunbDySdkImpl.getInstance().openUserCenter(activity);
    }

    static void sdkShareMenu(){
        logMessage("sdkShareMenu");
        ShunbDySdk.getInstance().showShareDialog(activity);
    }

    /**
     * This one and the agreement and shortcut handlers below only log.
     */
    static void sdkAttention(){
        logMessage("sdkAttention");
    }

    static void sdkShortcut(){
        logMessage("sdkShortcut");
    }

    /**
     * Always returns false after logging.
     */
    static boolean ageTips(){
        logMessage("ageTips");
        return false;
    }

    static void userAgreement(){
        logMessage("userAgreement");
    }

    static void privacyAgreement(){
        logMessage("privacyAgreement");
    }

    static void childAgreement(){
        logMessage("childAgreement");
    }

    static void realName(){
        logMessage("realName");
    }

    static void gatherAgreement(){
        logMessage("gatherAgreement");
    }

    static void permitAgreement(){
        logMessage("permitAgreement");
    }

    static void shareAgreement(){
        logMessage("shareAgreement");
    }

    /**
     * The config flag and the null check make a second call a no-op. HotUpdateRes must be
     * initialized before its layout and id fields are read.
     */
    static void showFirstView(){
        if (WtConfig.firstViewEnabled && firstView == null) {
            logMessage("showFirstView");
            HotUpdateRes.init(activity);
            firstView = LayoutInflater.from(activity).inflate(HotUpdateRes.Layout.firstView, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(firstView, params);

            LinearLayout layout = firstView.findViewById(HotUpdateRes.Id.contentLayout);
            // The content layout stays in the view but is invisible, so only the title shows; a
            // missing view is skipped.
            if (layout != null) layout.setVisibility(View.INVISIBLE);
            TextView titleTextView = firstView.findViewById(HotUpdateRes.Id.titleText);
            if (titleTextView != null) titleTextView.setText(HotUpdateRes.Strings.title);
        }
    }

    /**
     * Removes the view from its parent and clears the field, so showFirstView could add a new one
     * later.
     */
    static void closeFirstView(){
        if (firstView != null) {
            logMessage("closeFirstView");
            ViewGroup parent = (ViewGroup) firstView.getParent();
            parent.removeView(firstView);
            firstView = null;
        }
    }

    /**
     * Runs from the application before the activity. LogUtil.isDebug is set before the first log,
     * and ResIds is initialized before appConfig reads its icon.
     */
    static void initGame(WtApplication application){
        ShunbSdkBridge.application = application;
        LogUtil.isDebug = WtConfig.debugMode;
        LogUtil.log("WtApplication initGame");
        ResIds.init(application);
        AppHelper.init(application);
        HotUpdateManager.initVersions();
        UpdateConfig appConfig = new UpdateConfig();
        appConfig.logTag = WtConfig.logTag;
        appConfig.gameId = WtConfig.gameId;
        appConfig.resName = WtConfig.resDirName;
        appConfig.channel = WtConfig.channelName;
        appConfig.resPath = WtConfig.resPath;
        appConfig.cdnUrl = WtConfig.cdnBaseUrl;
        appConfig.serverUrl = WtConfig.serverBaseUrl;
        appConfig.versionName = WtConfig.sdkVersion;
        appConfig.debug = WtConfig.hotUpdateDebug;
        appConfig.notifyIcon = ResIds.Drawables.icon;
        // 100 when notifications are enabled, otherwise 0 (no progress notification).
        appConfig.notifyId = WtConfig.notifyEnabled? 100 : 0;
        // File names handed to the hot-update module through appConfig.ignoreNames.
        List<String> excludeFiles = new ArrayList<>();
        excludeFiles.add("com.png");
        excludeFiles.add("config.js");
        excludeFiles.add("settings.js");
        excludeFiles.add("cocos2d-js-min.js");
        excludeFiles.add("style-desktop.css");
        excludeFiles.add("style-mobile.css");
        excludeFiles.add("favicon.ico");
        excludeFiles.add("splash.png");
        excludeFiles.add("index.html");
        excludeFiles.add("main.js");

        appConfig.ignoreNames = excludeFiles;
        // Only the "client" and "config" keys are handled. Each stores its version in WtConfig and
        // pushes it to the script; other keys are ignored.
        WthuActivity.setVersionListener((key,value) -> {
            switch (key) {
                case "client":
                    WtConfig.h5ClientVersion = value;
                    JsInterface.setRemoteServer("REMOTE_VER", value);
                    break;
                case "config":
                    WtConfig.h5ConfigVersion = value;
                    JsInterface.setRemoteServer("CONFIG_VER", value);
                    break;
            }
        });
        WthuActivity.setUpdateCallback(new UpdateCallback() {
            @Override
            public void onRealtime(String key, boolean complete) {
                // When an update for "remote" or "clientremote" has not completed, its stored data
                // is cleared before the new realtime state is recorded.
                if (!complete) {
                    switch (key) {
                        case "remote":
                            HotUpdateManager.clearRemote();
                            break;
                        case "clientremote":
                            HotUpdateManager.clearClientRemote();
                            break;
                    }
                }
                HotUpdateManager.setNewRealTime(key, complete);
            }

            @Override
            public void onRemoteFile(String key, String newValue, JSONArray oldValue) {
                // Stores the new value along with the old list for the two known keys; other keys
                // are ignored.
                switch (key) {
                    case "remote":
                        HotUpdateManager.setRemoteValue(newValue, oldValue);
                        break;
                    case "clientremote":
                        HotUpdateManager.setClientRemote(newValue, oldValue);
                        break;
                }
            }

            @Override
            public void onStartDownload() {
                HotUpdateManager.saveNewVer();
            }
        });
        // Returns true while Cocos2dxActivity.getContext() returns null.
        WthuActivity.setLaunchChecker(() -> {
            return Cocos2dxActivity.getContext() == null;
        });
        // The hot-update module gets AppActivity as its target along with the finished config.
        WthuActivity.start(AppActivity.class, appConfig);
    }

    /**
     * The activity is finished first, then System.exit(0) ends the whole process.
     */
    static void exitGame() {
        logMessage("end");
        activity.finish();
        System.exit(0);
    }

    /**
     * Dropped unless the SDK is on and its latest init succeeded.
     */
    static void report(String data) {
        logMessage("report: info = "+data);
        if (WtConfig.openSdk && isInit) reportData(data);
    }

    /**
     * Only logs.
     */
    static void continuePay(){
        logMessage("continuePay");
    }

    /**
     * Like the handlers below, it runs the SDK action only when the SDK is on and initialized, and
     * otherwise just logs.
     */
    static void onShareMenu(){
        logMessage("shareMenu");
        if (WtConfig.openSdk && isInit) sdkShareMenu();
    }

    static void onUserCenter(){
        logMessage("shareMenu");
        if (WtConfig.openSdk && isInit) sdkUserCenter();
    }

    static void onAttention(){
        logMessage("attention");
        if (WtConfig.openSdk && isInit) sdkAttention();
    }

    static void onShortcut(){
        logMessage("shortcut");
        if (WtConfig.openSdk && isInit) sdkShortcut();
    }

    /**
     * Both branches end in logoutDefault, because sdkSwitchAccount goes through sdkLogout.
     */
    static void switchAccount(){
        logMessage("switchAccount");
        if (WtConfig.openSdk && isInit && isLoggedIn) {
            sdkSwitchAccount();
        } else {
            logoutDefault();
        }
    }

    /**
     * Only clears the flag. A later SDK pay result still reaches sendPayResult and the script.
     */
    static void cancelPay(){
        logMessage("cancelPay");
        isPaying = false;
    }

    /**
     * With openSdk off, no callback reaches the script.
     */
    static void login() {
        logMessage("login");
        if (WtConfig.openSdk) {
            // Set only while the first init is still running. In that case the initShunbSdk
            // callback opens the login dialog once init succeeds, or reports a login failure if it
            // fails, so this call waits for that result. After a failed init the failure is
            // reported here, and the init started again answers no login.
            isLoginRequested = !isInit && !isInitFinished;
            logMessage("login mIsReqLogin = "+isLoginRequested);
            // While the first init is still running, nothing happens now; the initShunbSdk
            // callback finishes the request.
            if (isInit) {
                sdkLogin();
            } else if (isInitFinished) {
                initShunbSdk();
                notifyLogin(false, "SDK init fail");
            }
        }
    }

    /**
     * Both branches end in logoutDefault, because sdkLogout runs no other step.
     */
    static void logout() {
        logMessage("logout");
        if (WtConfig.openSdk && isInit && isLoggedIn) {
            sdkLogout();
        } else {
            logoutDefault();
        }
    }

    /**
     * Script-side exit follows the same path as the back button.
     */
    static void exit(){
        logMessage("exit");
        onBackPressed();
    }

    /**
     * Short-circuit order means sdkExit runs only when the SDK is on and a user is logged in.
     * Otherwise the native confirm dialog shows.
     */
    static void onBackPressed() {
        logMessage("onBackPressed");
        if (!WtConfig.openSdk || !isLoggedIn || !sdkExit()) {
            showExitDialog();
        }
    }

    /**
     * Accepts any activity.
     */
    static boolean checkActivity(AppActivity activity) {
        return true;
    }

    /**
     * Like onStart, it shows the float view, even when no login has happened yet in this session.
     */
    static void onResume(AppActivity activity) {
        logMessage("onResume");
        JsInterface.callWtResume("");
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    static void onConfigChange(AppActivity activity, Configuration newConfig) {
        if (LogUtil.isDebug && newConfig != null) {
            logMessage("onConfigurationChanged " + newConfig.toString());
        }
    }

    static void onRestoreInstanceState(AppActivity activity, Bundle savedInstanceState) {
        if (LogUtil.isDebug && savedInstanceState != null) {
            logMessage("onRestoreInstanceState savedInstanceState  = " + savedInstanceState.toString());
        }
    }

    static void onSaveInstanceState(AppActivity activity, Bundle outState) {
        if (LogUtil.isDebug && outState != null) {
            logMessage("onSaveInstanceState outState  = " + outState.toString());
        }
    }

    static void onStart(AppActivity activity){
        logMessage("onStart");
        JsInterface.callWtStart("");
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    static void onRestart(AppActivity activity){
        logMessage("onRestart");
        JsInterface.callWtRestart("");
    }

    /**
     * Pause and stop hide the float view; start and resume show it again.
     */
    static void onPause(AppActivity activity) {
        logMessage("onPause");
        JsInterface.callWtPause("");
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    static void onNewIntent(AppActivity activity, Intent intent){
        if (LogUtil.isDebug && intent != null) {
            logMessage("onNewIntent intent = "+intent.toString());
        }
    }

    static void onStop(AppActivity activity){
        logMessage("onStop");
        JsInterface.callWtStop("");
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    static void onWindowFocusChanged(AppActivity activity, boolean hasFocus){
        logMessage("onWindowFocusChanged: hasFocus = "+hasFocus);
    }

    /**
     * Stops the orientation listener that initAll started.
     */
    static void onDestroy(AppActivity activity){
        logMessage("onDestroy");
        JsInterface.stopOrientationListener();
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after every SDK pay result. The reply is handled on the UI thread because it may lead
     * to an SDK call.
     */
    private static void reportPayRole(String roleId) {
        logMessage("payDaDian roleId = "+roleId);
        String url = HttpUtil.addParam(WtConfig.remoteServerUrl + "/fullpay/", "gid", WtConfig.gameId);
        url = HttpUtil.addParam(url,"type", "dadian");
        url = HttpUtil.addParam(url,"roleid", roleId);
        url = HttpUtil.addParam(url,"v", String.valueOf(new Date().getTime()));
        logMessage("payDaDian url = "+url);
        HttpUtil.request(url, res -> {
            logMessage("payDaDian res = "+res);
            activity.runOnUiThread(() -> handleDaDianResult(res));
        });
    }

    /**
     * getString turns a JSON boolean or number into text, so both true and "true" match, as do 1
     * and "1". tiredCharge runs only when both checks pass.
     */
    private static void handleDaDianResult(String info) {
        logMessage("ondadian info = "+info);
        try {
            JSONObject result = new JSONObject(info);
            if (result.getString("result").equals("true")) {
                if (result.getString("TiredCharge").equals("1")) {
                    String total = result.getString("sum");
                    tiredCharge(total);
                }
            }
        } catch (Exception e) {
            logError("ondadian error: ", e);
        }
    }

    /**
     * Reads its own copy of the report, so a pay order in flight keeps its orderInfo. Unknown
     * datatype values, and sub-values not listed below, are ignored. Missing keys or non-numeric
     * strings end in the catch and are only logged.
     */
    private static void reportData(String data) {
        try {
            JSONObject report = new JSONObject(data);
            // datatype is read as a string and then parsed, so "7" and 7 both select case 7.
            int type = Integer.parseInt(report.getString("datatype"));
            logMessage("report: datatype = "+type);
            // 按 datatype 分发上报事件
            switch (type) {
                case 7:
                    initSuccess();
                    break;
                case 9:
                    // Only secretLv 10 and 20 do anything; 10 starts the tutorial and 20 only
                    // logs.
                    int secretLv = Integer.parseInt(report.getString("secretLv"));
                    logMessage("report: secretLv = "+secretLv);
                    switch (secretLv) {
                        case 10:
                            startProcess();
                            break;
                        case 20:
                            completeProcess();
                            break;
                    }
                    break;
                case 4:
                    String level = report.getString("level");
                    // Example: level "21" sends uploadAchievedLevel("21"), level "20" sends
                    // nothing, and "x" throws into the catch.
                    int rolelv= Integer.parseInt(level);
                    logMessage("report: rolelv = "+rolelv);
                    if (rolelv == 21) {
                        uploadAchievedLevel(level);
                    }
                    break;
                case 11:
                    // Only the values 2, 3 and 7 call the matching SDK method.
                    int signin = Integer.parseInt(report.getString("signin"));
                    logMessage("report: signin = "+signin);
                    switch (signin) {
                        case 2:
                            keepLogin2();
                            break;
                        case 3:
                            keepLogin3();
                            break;
                        case 7:
                            keepLogin7();
                            break;
                    }
                    break;
                case 8:
                    onRegiSuccess();
                    break;
                case 2:
                    createRole();
                    break;
                case 10:
                    createGuild();
                    break;
                // The SDK is told the game was entered first, then the same report is parsed into
                // role data.
                case 3:
                    comeGame();
                    reportLogin(report);
                    break;
            }
        } catch (Exception e) {
            logError("report error: ", e);
        }
    }

    /**
     * serverid must be readable as a long. Any missing field skips the whole upload and is only
     * logged.
     */
    private static void reportLogin(JSONObject result) {
        try {
            RoleData roleData = new RoleData();
            //传入游戏中的区服id
            roleData.setServerId(result.getLong("serverid"));
            //游戏中的区服名称
            roleData.setServerName(result.getString("servername"));
            //游戏中角色id
            roleData.setRoleId(result.getString("roleid"));
            //游戏中角色名称
            roleData.setRoleName(result.getString("rolename"));
            //游戏中角色等级
            roleData.setLevel(result.getString("level"));
            //游戏中角色vip等级
            roleData.setVip(result.getString("vip"));

            logMessage("reportLogin: roleData = "+roleData);
            //上传角色数据接口
            ShunbDySdk.getInstance().uploadRoleInfo(roleData, new ShunbDySdkListener.UploadRoleDataListener() {
                @Override
                public void onCallBack(boolean success, String msg) {
                    // The cafe UI opens after the upload callback whether or not the upload
                    // succeeded.
                    LogHelper.e(getClass().getSimpleName(), success + " " + msg);
                    ShunbDySdk.getInstance().showCafeUI(activity);
                    logMessage(success ? "reportLogin succ" : "reportLogin fail: "+msg);
                }
            });
        } catch (Exception e) {
            logError("reportLogin error: ", e);
        }
    }

    /**
     * Runs for datatype 3, just before reportLogin.
     */
    private static void comeGame() {
        logMessage("comeGame");
        // 表示进入游戏
        ShunbDySdk.getInstance().enterGame();
    }

    /**
     * Runs for signin 2; keepLogin3 and keepLogin7 match 3 and 7.
     */
    private static void keepLogin2() {
        logMessage("keepLogin2");
        ShunbDySdk.getInstance().keepLogin2();
    }

    private static void keepLogin3() {
        logMessage("keepLogin3");
        ShunbDySdk.getInstance().keepLogin3();
    }

    private static void keepLogin7() {
        logMessage("keepLogin7");
        ShunbDySdk.getInstance().keepLogin7();
    }

    /**
     * A total that does not parse as a float throws into handleDaDianResult's catch and is only
     * logged.
     */
    private static void tiredCharge(String total) {
        logMessage("TiredCharge total = "+total);
        ShunbDySdk.getInstance().firstTotalPay(Currency.USD, Float.parseFloat(total));
    }
}
