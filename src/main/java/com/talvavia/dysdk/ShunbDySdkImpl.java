/*
 * Single facade that a game calls to initialize the SDK, log in and out, pay, share, exit and send
 * analytics events. initSdk checks its arguments on the main thread, builds the API client and
 * plugins, then startInit sends the init request. InitResponseHandler writes the answer back into
 * initResult, passNum, extraParam, gatType and apiBaseUrl. Most entry points gate on initResult
 * and loginResult, and the SDK's screens report back through the handle* methods, which forward
 * results to the listeners the game registered. The event methods fan each call out to whichever
 * tracking plugins exist, skipping those still null before initSdk.
 */
package com.talvavia.dysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.SdkApi;
import com.talvavia.dysdk.business.SdkApiFacade;
import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.business.model.response.LoginEvent;
import com.talvavia.dysdk.business.model.response.RoleUploadResponse;
import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.common.ui.dialog.LoadingDialog;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.common.utils.NetworkUtils;
import com.talvavia.dysdk.data.DataStoreFactory;
import com.talvavia.dysdk.data.store.DataStore;
import com.talvavia.dysdk.entity.ExitResult;
import com.talvavia.dysdk.entity.InitParams;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.LogoutResult;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;
import com.talvavia.dysdk.entity.RoleData;
import com.talvavia.dysdk.misc.AppInfoHelper;
import com.talvavia.dysdk.misc.SdkBootstrap;
import com.talvavia.dysdk.plugins.adjust.AdjustPlugin;
import com.talvavia.dysdk.plugins.appsflyer.AppsFlyerPlugin;
import com.talvavia.dysdk.plugins.cafe.CafePlugin;
import com.talvavia.dysdk.plugins.facebook.CallBack;
import com.talvavia.dysdk.plugins.facebook.FacebookLoginPlugin;
import com.talvavia.dysdk.plugins.google.GoogleSdkBridge;
import com.talvavia.dysdk.plugins.linesdk.LineSdkPlugin;
import com.talvavia.dysdk.plugins.twitter.TwitterPlugin;
import com.talvavia.dysdk.ui.activity.LoginActivity;
import com.talvavia.dysdk.ui.activity.Share3Activity;
import com.talvavia.dysdk.ui.activity.UserActivity;
import com.talvavia.dysdk.ui.dialog.PayProcessDialog;
import com.talvavia.dysdk.ui.widget.FloatView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The private constructor leaves getInstance as the only way to reach this state from outside the
 * class.
 */
public final class ShunbDySdkImpl implements IShunbDySdk {

    private final String tag = ShunbDySdkImpl.class.getSimpleName();


    InitResult initResult;
    private LoginResult loginResult;
    private SdkApi apiClient;
    private Handler handler;
    /**
     * Set from the init activity's Application in initSdk and null before that. showToast
     * therefore does nothing until initSdk has run.
     */
    Application application;
    // 初始化弹框
    LoadingDialog loadingDialog;

    private ShunbDySdkListener.PayListener payListener;
    private ShunbDySdkListener.ExitListener exitListener;
    private ShunbDySdkListener.LoginListener loginListener;
    private ShunbDySdkListener.LogoutListener logoutListener;
    /**
     * Defaults to true. The one-argument setLogoutListener keeps it true, the two-argument form
     * sets it, and it is only read back through isLogoutEnabled.
     */
    private boolean logoutEnabled = true;

    /**
     * The defaults of 3 and an empty string hold until a successful init reply overwrites passNum
     * and extraParam in InitResponseHandler.
     */
    int passNum = 3;
    String extraParam = "";
    /** 延迟深度连接 */
    private String deeplink = "";

    /**
     * gat类型
     */
    String gatType = "gat";
    /**
     * 上报角色后服务器返回的值，支付时使用
     */
    private int serverLevel = -1;

    /**
     * 是否正在登录
     */
    private boolean loggingIn = false;
    /**
     * api地址
     */
    String apiBaseUrl = "https://api.gamesdk.example/";


    /**
     * The constructor creates linePlugin, twitterPlugin, adjustPlugin and cafePlugin.
     * facebookPlugin, googlePlugin and appsFlyerPlugin stay null until initSdk creates them, which
     * is why the event methods null-check only those three.
     */
    LineSdkPlugin linePlugin;

    TwitterPlugin twitterPlugin;

    FacebookLoginPlugin facebookPlugin;
    GoogleSdkBridge googlePlugin;
    AppsFlyerPlugin appsFlyerPlugin;

    // adjust
    AdjustPlugin adjustPlugin;

    // Cafe
    CafePlugin cafePlugin;
    // 分享
    private ShunbDySdkListener.ShareListener shareListener;

    /**
     * Built in initSdk. showLoginDialog, the share methods and pay look up strings through it, so
     * they need initSdk to have run before they reach that lookup.
     */
    private ResourceHelper resourceHelper;

    /**
     * Holds the last role data given to uploadRoleInfo. pay copies its role and server fields into
     * the order, and uploadRoleRunnable resends it every cycle.
     */
    private RoleData roleData;
    private DataStore dataStore;

    private FloatView2 floatView;

    /**
     * Read in initSdk and sent as deviceid in the deep-link requests. It is null until then.
     */
    private String androidId;


    /**
     * 设置退出结果监听器
     *
     * @param exitListener 退出结果监听器
     */
    @Override
    public void setExitListener(ShunbDySdkListener.ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    /**
     * The holder class is loaded on the first call, so the JVM creates the one instance lazily and
     * only once, with no explicit locking.
     */
    public static ShunbDySdkImpl getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static ShunbDySdkImpl instance = new ShunbDySdkImpl();
    }


    /**
     * Sets UNINIT and a NONE login state with the not-logged-in message before any call. The
     * Handler is bound to the main looper, so uploadRoleRunnable always runs on the main thread.
     */
    private ShunbDySdkImpl() {
        initResult = new InitResult();
        initResult.setStatus(InitResult.Status.UNINIT);

        loginResult = new LoginResult();
        loginResult.setStatus(LoginResult.Status.NONE);
        loginResult.setErrorMsg("未登录");

        handler = new Handler(Looper.getMainLooper());
        adjustPlugin = new AdjustPlugin();
        cafePlugin = new CafePlugin();
        linePlugin = new LineSdkPlugin();
        twitterPlugin = new TwitterPlugin();

    }

    /**
     * Gives the listener initResult.copy() rather than the live field. It calls
     * SdkBootstrap.uploadInstallReferrer even when there is no listener. InitResponseHandler,
     * ForceUpdateClickListener and RetryInitCallback all report through here.
     */
    void notifyInitListener(Activity activity, ShunbDySdkListener.InitListener initListener) {
        if (initListener != null) {
            initListener.onInitCallBack(initResult.copy());
        }
        SdkBootstrap.uploadInstallReferrer(activity);
    }

    /**
     * 设置登录结果监听器
     *
     * @param loginListener 登录结果监听器
     */
    @Override
    public void setLoginListener(ShunbDySdkListener.LoginListener loginListener) {
        this.loginListener = loginListener;
    }


    /**
     * Precondition: initSdk has already set facebookPlugin, googlePlugin, resourceHelper and
     * apiClient. Calling this earlier fails on a null reference.
     */
    private void startInit(Activity activity, InitParams initParams, ShunbDySdkListener.InitListener initListener) {
        facebookPlugin.beginInit();
        googlePlugin.beginInit();
        logDebug("packageName: " + activity.getPackageName());
        logDebug("inside_sdk_version UI1_2.20.0812_20221009");

        // Records the ids on initResult so that later requests can read them; the deep-link
        // uploads send initResult.getAppId() as game_id.
        initResult.setCpId(initParams.getCpId()).setAppId(initParams.getAppId());

        // The dialog cannot be cancelled, so the user waits until InitResponseHandler dismisses it
        // on the reply.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(activity.getResources().getString(resourceHelper.getResourceId("shunbdy_sdk_tips_initing")));
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // ING makes openUserCenter, showExitDialog and showLoginDialog answer with a toast until
        // the reply arrives.
        initResult.setStatus(InitResult.Status.ING);

        Map<String, String> params = new HashMap<>();
        params.put("cpid", initParams.getCpId());
        params.put("cpgameid", initParams.getAppId());
        // The handler keeps activity and initListener so that it can show dialogs and notify the
        // game when the reply comes back.
        apiClient.sdkInit(params, new InitResponseHandler(this, activity, initListener));
    }

    private void prepareAndInit(final Activity activity, final InitParams initParams, ShunbDySdkListener.InitListener initListener) {

        // The deferred-link fetch starts before the init request and proceeds on its own. Its
        // callback uses apiClient, which initSdk has already set.
        initFacebookDeferredLink(activity);

        startInit(activity, initParams, initListener);
    }


    void logDebug(String msg) {
        LogHelper.e(tag, msg);
    }


    @Override
    public void onResume(Activity activity) {

        // Only checks the calling thread; no other work happens here.
        checkMainThread();
    }

    @Override
    public void onPause(Activity activity) {
        checkMainThread();
    }

    @Override
    public void enterGame() {
        // Logs which plugins are still null, then forwards to each of the three plugins that
        // initSdk creates, skipping any that are null.
        logUploadState("enterGame");
        if (facebookPlugin != null) {
            facebookPlugin.enterGame();
        }
        if (googlePlugin != null) {
            googlePlugin.enterGame();
        }
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.enterGame();
        }
    }


    @Override
    public void initLoadCompleted() {
        // Same pattern as enterGame, but the plugin method names differ per plugin, so each call
        // site must be kept in step when an event is added.
        logUploadState("initLoadCompleted");
        if (facebookPlugin != null) {
            facebookPlugin.initLoadCompleted();
        }
        if (googlePlugin != null) {
            googlePlugin.notifyLoadCompleted();
        }
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportInitLoadCompleted();
        }
    }

    @Override
    public void firstTotalPay(Currency currency, float amount) {
        // The currency and amount go unchanged to all three plugins. adjustPlugin is not told
        // about this event.
        logUploadState("firstTotalPay");
        if (facebookPlugin != null) {
            facebookPlugin.firstTotalPay(currency, amount);
        }
        if (googlePlugin != null) {
            googlePlugin.firstTotalPay(currency, amount);
        }
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportFirstTotalPay(currency, amount);
        }
    }


    /**
     * Unlike most event methods, this one does not log plugin state first.
     */
    @Override
    public void uploadSpentCredits(String virtualCurrencyName, String virtualCurrencyId, String consumableItemName, double spentCredits) {
        if (facebookPlugin != null) {
            facebookPlugin.uploadSpentCredits(virtualCurrencyName, virtualCurrencyId, consumableItemName, spentCredits);
        }
        if (googlePlugin != null) {
            googlePlugin.uploadSpentCredits(virtualCurrencyName, virtualCurrencyId, consumableItemName, spentCredits);
        }
        // adjustPlugin is called without a null test because the constructor creates it.
        adjustPlugin.reportSpentCredits(virtualCurrencyName, virtualCurrencyId, consumableItemName, spentCredits);
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportSpentCredits(virtualCurrencyName, virtualCurrencyId, consumableItemName, spentCredits);
        }
    }

    public void uploadShare() {
        logUploadState("uploadShare");
        if (facebookPlugin != null) {
            facebookPlugin.uploadShare();
        }
        if (googlePlugin != null) {
            googlePlugin.uploadShare();
        }
        // adjustPlugin receives the share event here even before initSdk, since it exists from
        // construction.
        adjustPlugin.reportShare();
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportShare();
        }
    }

    @Override
    public void uploadViewedContent(String contentType, String itemId, String contentLocation, Currency currency, double worth) {
        if (facebookPlugin != null) {
            facebookPlugin.uploadViewedContent(contentType, itemId, contentLocation, currency, worth);
        }
        if (googlePlugin != null) {
            googlePlugin.uploadViewedContent(contentType, itemId, contentLocation, currency, worth);
        }
        adjustPlugin.reportViewedContent(contentType, itemId, contentLocation, currency, worth);

        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportViewedContent(contentType, itemId, contentLocation, currency, worth);
        }
    }

    @Override
    public void uploadAchievedLevel(String level) {
        if (facebookPlugin != null) {
            facebookPlugin.uploadAchievedLevel(level);
        }
        if (googlePlugin != null) {
            googlePlugin.uploadAchievedLevel(level);
        }
        adjustPlugin.reportAchievedLevel(level);
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportAchievedLevel(level);
        }
    }

    @Override
    public void uploadUnlockedAchievement(String description) {
        if (facebookPlugin != null) {
            facebookPlugin.uploadUnlockedAchievement(description);
        }
        if (googlePlugin != null) {
            googlePlugin.uploadUnlockedAchievement(description);
        }
        adjustPlugin.reportUnlockedAchievement(description);

        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportUnlockedAchievement(description);
        }
    }

    /**
     * @param success 是否成功
     */
    @Override
    public void uploadCompletedTutorial(String contentId, String contentType, boolean success) {
        if (facebookPlugin != null) {
            facebookPlugin.uploadCompletedTutorial(contentId, contentType, success);
        }
        if (googlePlugin != null) {
            googlePlugin.uploadCompletedTutorial(contentId, contentType, success);
        }
        // adjustPlugin.reportTutorial receives none of the arguments, while the other plugins get
        // all three.
        adjustPlugin.reportTutorial();
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportTutorialCompleted(contentId, contentType, success);
        }
    }

    @Override
    public void startTutorial() {
        logUploadState("startTutorial");
        if (facebookPlugin != null) {
            facebookPlugin.startTutorial();
        }
        if (googlePlugin != null) {
            googlePlugin.startTutorial();
        }
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportStartTutorial();
        }
    }


    /**
     * The parameter shadows the passNum field. The value from the init reply is left unchanged and
     * only the given number is reported.
     */
    @Override
    public void uploadPassNum(int passNum) {
        if (facebookPlugin != null) {
            facebookPlugin.uploadPassCount(passNum);
        }
        if (googlePlugin != null) {
            googlePlugin.uploadPassNum(passNum);
        }
        adjustPlugin.reportPassNum(passNum);
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportPassNum(passNum);
        }
    }

    @Override
    public void uploadRole() {
        if (facebookPlugin != null) {
            facebookPlugin.uploadRole();
        }
        if (googlePlugin != null) {
            googlePlugin.uploadRole();
        }
        // adjustPlugin.reportRole takes no role data; nothing from roleData is passed to any
        // plugin here.
        adjustPlugin.reportRole();
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportRole();
        }
    }

    @Override
    public void keepLogin2() {
        // keepLogin2, keepLogin3 and keepLogin7 differ only in the plugin methods they call. None
        // of them reaches adjustPlugin.
        logUploadState("keepLogin2");
        if (facebookPlugin != null) {
            facebookPlugin.keepLogin2();
        }
        if (googlePlugin != null) {
            googlePlugin.keepLoginDay2();
        }
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportKeepLoginDay2();
        }
    }

    @Override
    public void keepLogin3() {
        logUploadState("keepLogin3");
        if (facebookPlugin != null) {
            facebookPlugin.keepLogin3();
        }
        if (googlePlugin != null) {
            googlePlugin.keepLoginDay3();
        }
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportKeepLoginDay3();
        }
    }

    @Override
    public void keepLogin7() {
        logUploadState("keepLogin7");
        if (facebookPlugin != null) {
            facebookPlugin.keepLogin7();
        }
        if (googlePlugin != null) {
            googlePlugin.keepLoginDay7();
        }
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportKeepLoginDay7();
        }
    }

    @Override
    public void special1() {
        logUploadState("special1");
        if (facebookPlugin != null) {
            facebookPlugin.runSpecialOne();
        }
        if (googlePlugin != null) {
            googlePlugin.triggerSpecial1();
        }
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportSpecialOne();
        }
    }

    @Override
    public void enterOrCreateGonghui() {

        // Follows the three-plugin pattern. The plugins name this event enterOrCreateGuild.
        logUploadState("enterOrCreateGonghui");
        if (facebookPlugin != null) {
            facebookPlugin.enterOrCreateGuild();
        }
        if (googlePlugin != null) {
            googlePlugin.enterOrCreateGuild();
        }
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.enterOrCreateGuild();
        }
    }

    @Override
    public void buyZhiZunCard(Currency currency, float worth) {
        // The worth goes to the three null-checked plugins only.
        logUploadState("buyZhiZunCard");
        if (facebookPlugin != null) {
            facebookPlugin.buyZhiZunCard(currency, worth);
        }
        if (googlePlugin != null) {
            googlePlugin.buyZhiZunCard(currency, worth);
        }
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportZhiZunCard(currency, worth);
        }
    }

    /**
     * 统一上传订单
     */
    public void uploadOrder(Currency currency, float worth) {
        // Sends the same currency and amount to all four plugins, including adjustPlugin.
        logUploadState("uploadOrder");
        if (facebookPlugin != null) {
            facebookPlugin.uploadOrder(currency, worth);
        }
        if (googlePlugin != null) {
            googlePlugin.uploadOrder(currency, worth);
        }
        adjustPlugin.reportOrder(currency, worth);
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportOrder(currency, worth);
        }
    }

    /**
     * The uid is passed unchanged to every plugin. uploadOneKeyRegister below follows the same
     * shape with its own plugin methods.
     */
    public void uploadNormalRegister(String uid) {
        logUploadState("uploadNormalRegister");
        if (facebookPlugin != null) {
            facebookPlugin.uploadNormalRegister(uid);
        }
        if (googlePlugin != null) {
            googlePlugin.uploadNormalRegister(uid);
        }
        adjustPlugin.reportNormalRegister(uid);
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportNormalRegister(uid);
        }
    }

    public void uploadOneKeyRegister(String uid) {
        logUploadState("uploadOneKeyRegister");
        if (facebookPlugin != null) {
            facebookPlugin.uploadOneKeyRegister(uid);
        }
        if (googlePlugin != null) {
            googlePlugin.uploadOneKeyRegister(uid);
        }
        adjustPlugin.reportOneKeyRegister(uid);
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportOneKeyRegister(uid);
        }
    }

    /**
     * Carries no user data; each plugin records the login event by itself.
     */
    public void uploadLogin() {
        logUploadState("uploadLogin");
        if (facebookPlugin != null) {
            facebookPlugin.uploadLogin();
        }
        if (googlePlugin != null) {
            googlePlugin.uploadLogin();
        }
        adjustPlugin.reportLogin();
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportLogin();
        }
    }

    public void uploadInvite() {
        logUploadState("uploadInvite");
        if (facebookPlugin != null) {
            facebookPlugin.uploadInvite();
        }
        if (googlePlugin != null) {
            googlePlugin.uploadInvite();
        }
        adjustPlugin.reportInvite();
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportInvite();
        }
    }


    /**
     * 启动会员中心
     *
     * @param activity 上下文
     */
    public void openUserCenter(Activity activity) {
        checkMainThread();
        if (activity == null) {
            throw new RuntimeException("activity is null");
        }

        // Before any reply (UNINIT) or while waiting (ING), the status text is toasted. A failed
        // init falls through to the login check.
        if (initResult.getStatus() == InitResult.Status.ING || initResult.getStatus() == InitResult.Status.UNINIT) {
            showToast(initResult.getStatus().desc());
            return;
        } else {
            // Without a successful login, nothing is shown to the user.
            if (loginResult.getStatus() == LoginResult.Status.SECCUSS) {
                Intent intent = new Intent(activity, UserActivity.class);
                activity.startActivity(intent);
            } else {
                // The log line carries the not-logged-in message when init succeeded, or the init
                // error otherwise.
                LogHelper.e(tag, initResult.isSeccuss() ? "未登录" : initResult.getErrorMsg());
            }

        }

    }


    /**
     * 请确保在主线程中调用，初始化Sdk
     *
     * @param activity     用于初始化的activity
     * @param initListener 初始化结果的监听器
     */
    @Override
    public void initSdk(Activity activity, ShunbDySdkListener.InitListener initListener) {
        // Reads cpId and appId from AppInfoHelper for this activity, then follows the same path as
        // the three-argument form.
        checkMainThread();
        InitParams initParams = new InitParams();
        initParams.setCpId(AppInfoHelper.getCpId(activity));
        initParams.setAppId(AppInfoHelper.getAppId(activity));
        initSdk(activity, initParams, initListener);
    }

    @Override
    public void initSdk(final Activity activity, InitParams initParams, final ShunbDySdkListener.InitListener initListener) {
        checkMainThread();
        // Null arguments throw at once, before any state changes.
        if (activity == null) {
            throw new RuntimeException("the activity is null ");
        }
        if (initParams == null) {
            throw new RuntimeException("the initParams is null ");
        }

        if (initListener == null) {
            throw new RuntimeException("the initListener is null");
        }

        // Read on every call, even when init has already succeeded and the method returns below.
        androidId = Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);

        logDebug(initParams.toString());

        // checkValidity returns an empty string for valid params. Any other text marks initResult
        // failed and is thrown, so the listener is not called for bad params.
        String invalidReason = initParams.checkValidity();
        if (!invalidReason.isEmpty()) {
            initResult.setFail().setErrorMsg("initParams参数非法  " + invalidReason);
            throw new RuntimeException(initResult.getErrorMsg());
        }

        // A call after a successful init returns here without calling initListener, so a listener
        // passed on that call is never notified.
        if (initResult.isSeccuss()) {
            logDebug("已初始化成功");
            return;
        }


        // From here on, setup runs again on every call that finds init not yet successful, such as
        // a retry after a failed or force-update reply.
        NetworkUtils.init(activity);
        apiClient = SdkApiFacade.getInstance(activity.getApplication());
        application = activity.getApplication();
        // Unregistering first keeps a repeated initSdk from registering the same callbacks twice,
        // which would double the adjustPlugin resume and pause calls.
        application.unregisterActivityLifecycleCallbacks(activityCallbacks);
        application.registerActivityLifecycleCallbacks(activityCallbacks);
        dataStore = DataStoreFactory.getDataStore(application);

        resourceHelper = new ResourceHelper(application);

        // These plugins must exist before prepareAndInit, because initFacebookDeferredLink and
        // startInit call them.
        facebookPlugin = new FacebookLoginPlugin(application);
        facebookPlugin.activateApp(application);
        googlePlugin = new GoogleSdkBridge(application);
        appsFlyerPlugin = new AppsFlyerPlugin(application);
        // Login state is reset to NONE on each setup pass, dropping any earlier login.
        loginResult.setStatus(LoginResult.Status.NONE);
        loginResult.setErrorMsg("未登录");

        // Installed on each setup pass; see installUncaughtHandler for how repeated passes stack.
        installUncaughtHandler();
        prepareAndInit(activity, initParams, initListener);

    }

    /**
     * Silently drops the message before initSdk has set application.
     */
    void showToast(String msg) {
        if (application == null) {
            return;
        }
        Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @return true: 已经登录成功。
     */
    @Override
    public boolean isLogin() {
        return loginResult.isSeccuss();
    }

    /**
     * @return true：正在登录中或登录流程中。
     */
    @Override
    public boolean isLogining() {
        return loggingIn;
    }

    /**
     * Nothing in this class sets the flag. showLoginDialog refuses to open another login screen
     * while it is true.
     */
    public void setLogining(boolean logining) {
        loggingIn = logining;
    }

    /**
     * Points the SDK at its server, e.g. "http://127.0.0.1:8080/" (ending in "/"); an api_host
     * from init replaces it.
     */
    public void setApiBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
    }

    public String getApiBaseUrl() {
        // Returns the trimmed field, or the built-in default when the field is null or blank.
        // InitResponseHandler writes the field directly, so a host from init replaces whatever
        // setApiBaseUrl stored.
        return apiBaseUrl != null && !apiBaseUrl.trim().isEmpty() ? apiBaseUrl.trim() : "https://api.gamesdk.example/";
    }

    @Override
    public InitResult getInitResult() {
        // Returns the live object, while notifyInitListener passes initResult.copy(). Holders of
        // this reference see later status changes.
        return initResult;
    }

    @Override
    public LoginResult getLoginResult() {
        // Returns the live object. updateLoginResult can replace the field, after which an earlier
        // reference no longer follows the stored state.
        return loginResult;
    }


    private void logUploadState(String event) {
        // Records which plugins were still null when the event was sent.
        LogHelper.e("print3EventMsg", event + " mFacebookObj == null? " + (facebookPlugin == null)
                + " mGoogleObj == null? " + (googlePlugin == null)
                + " mAppsFlyerObj == null? " + (appsFlyerPlugin == null));
    }

    public ShunbDySdkListener.ShareListener getShareListener() {
        return shareListener;
    }

    /**
     * A null result keeps the current state. Otherwise result.clone() replaces it, and that stored
     * object is returned.
     */
    public LoginResult updateLoginResult(LoginResult result) {
        if (result == null) {
            loginResult = loginResult;
        } else {
            loginResult = result.clone();
        }
        return loginResult;
    }


    public void handleExit(Activity exitActivity, ExitResult exitResult, boolean sendResult) {

        // When sendResult is set, the exit screen is finished first, even if no listener is set.
        if (sendResult) {
            exitActivity.finish();
        }

        // Without an exit listener the process is never killed, even for a successful exit.
        if (exitListener == null) {
            return;
        }

        exitListener.onExitCallBack(exitResult);
        if (exitResult.isSeccuss()) {
            LogHelper.i(tag, "exitApp");
            // Drains the list built by activityCallbacks from the front, finishing each activity
            // that is not already finishing. remove(0) shrinks the list on each pass, so the loop
            // ends once it is empty.
            while (activities.size() > 0) {
                Activity activity = activities.remove(0);
                if (activity != null && !activity.isFinishing()) {
                    LogHelper.e("exitApp", activity.getComponentName().getShortClassName());
                    activity.finish();
                }
            }

            // Callbacks are unregistered only when init had succeeded. Status then goes back to
            // UNINIT just before the process is killed.
            if (initResult.isSeccuss() && application != null) {
                application.unregisterActivityLifecycleCallbacks(activityCallbacks);
            }
            initResult.setStatus(InitResult.Status.UNINIT);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }


    /**
     * Always finishes exitActivity before reporting and possibly ending the process.
     */
    public void finishExit(Activity exitActivity, ExitResult exitResult) {
        handleExit(exitActivity, exitResult, true);
    }

    /**
     * 设置登出结果监听器
     *
     * @param logoutListener 登出结果监听器
     * @param isEnabled      登出功能是否开启
     */
    @Override
    public void setLogoutListener(ShunbDySdkListener.LogoutListener logoutListener, boolean isEnabled) {
        this.logoutListener = logoutListener;
        this.logoutEnabled = isEnabled;
    }

    @Override
    public void setLogoutListener(ShunbDySdkListener.LogoutListener logoutListener) {
        // The one-argument form keeps logout enabled.
        setLogoutListener(logoutListener, true);
    }


    /**
     * 手动调追加角色信息
     * 注意,本方法会每30秒循环请求上报角色,请合理调用
     *
     * @param roleData
     * @param uploadRoleDataListener
     */
    @Override
    public void uploadRoleInfo(RoleData roleData, final ShunbDySdkListener.UploadRoleDataListener uploadRoleDataListener) {

        // 先判断是否登录,即登录流程是否完毕
        if (!isLogin()) {
            // Not logged in: the stored login error text goes to the listener, or to a toast when
            // no listener was passed.
            String msg = loginResult.getErrorMsg();
            if (uploadRoleDataListener == null) {
                showToast(msg);
            } else {
                uploadRoleDataListener.onCallBack(false, msg);
            }
            return;
        }

        // A null roleData is refused the same way, with a fixed "data is null" message.
        if (roleData == null) {
            if (uploadRoleDataListener == null) {
                showToast("data is null");
            } else {
                uploadRoleDataListener.onCallBack(false, "data is null");
            }
            return;
        }

        // Stored before the request, so pay and the periodic resend use this data even if the
        // upload fails.
        this.roleData = roleData;

        final Map<String, String> params = roleData.toParamsMap();
        apiClient.uploadRole(params, new ApiCallback<RoleUploadResponse>() {

            @Override
            public void onResult(RoleUploadResponse result) {
                // serverLevel changes only on success. It stays -1 until one upload succeeds, and
                // pay refuses to run while it is -1.
                serverLevel = result.isSuccess() ? result.getServerLevel() : serverLevel;
                if (uploadRoleDataListener == null) {
                    showToast("UploadRoleResult seccuss? " + result.isSuccess());
                } else {
                    uploadRoleDataListener.onCallBack(result.isSuccess(), result.isSuccess() ? "ok" : result.getMessage());
                }
            }
        });


        // Removing before posting keeps a single resend loop. Each call restarts it with an
        // immediate run instead of adding a second 30-second cycle.
        handler.removeCallbacks(uploadRoleRunnable);
        handler.post(uploadRoleRunnable);

    }


    // 每30秒重复执行一次
    private Runnable uploadRoleRunnable = new Runnable() {
        // Reschedules itself every 30000 ms whether or not the user is logged in. Once started,
        // the loop runs for the life of the process and sends the stored role data again, only
        // while logged in with role data stored.
        @Override
        public void run() {
            if (!isLogin()) {
                logDebug("mUploadRoleRun 未登录");
            } else {
                RoleData userRoleData = getRoleData();
                if (userRoleData != null) {

                    // Reads roleData through getRoleData, so the newest data from uploadRoleInfo
                    // is sent, through sdkLoginRole rather than uploadRole.
                    final Map<String, String> params = userRoleData.toParamsMap();
                    apiClient.sdkLoginRole(params, new ApiCallback<ApiResult>() {

                        @Override
                        public void onResult(ApiResult result) {
                            logDebug(result.toString());
                        }
                    });

                } else {
                    logDebug("mUploadRoleRun 未传角色数据参数");
                }
            }
            handler.postDelayed(this, 30000);
        }

    };


    /**
     * With sendResult set, the login screen is finished first, and this happens even when no
     * listener is set.
     */
    public void handleLoginResult(Activity loginActivity, boolean sendResult) {
        if (sendResult) {
            loginActivity.finish();
        }

        if (loginListener == null) {
            return;
        }
        // The listener gets loginResult.clone(), not the stored field.
        loginListener.onLoginCallBack(loginResult.clone());
    }

    /**
     * The logout screen is always finished. Only a successful logout moves loginResult to LOGOUT,
     * and the listener hears both outcomes.
     */
    public void handleLogout(Activity logoutActivity, LogoutResult logoutResult) {
        logoutActivity.finish();
        if (logoutResult.isSeccuss()) {
            loginResult.setStatus(LoginResult.Status.LOGOUT);
        }
        if (logoutListener == null) {
            return;
        }
        logoutListener.onLogoutCallBack(logoutResult);
    }


    /**
     * Clears payListener after one call, so each pay call's listener hears at most one result.
     * Results arriving with no new pay are dropped.
     */
    public void notifyPayResult(PayResult payResult) {
        if (payListener == null) {
            return;
        }
        payListener.onPayCallBack(payResult);
        payListener = null;
    }

    /**
     * Applies the same single-delivery rule as notifyPayResult, and finishes the pay screen first
     * when sendResult is set.
     */
    public void handlePayResult(Activity payActivity, PayResult payResult, boolean sendResult) {

        if (sendResult) {
            payActivity.finish();
        }

        if (payListener == null) {
            return;
        }
        payListener.onPayCallBack(payResult);
        payListener = null;
    }


    /**
     * 弹出退出对话框
     *
     * @param activity 上下文
     */
    @Override
    public void showExitDialog(Activity activity) {
        checkMainThread();
        if (activity == null) {
            throw new RuntimeException("activity is null");
        }

        // While init is pending, only a toast is shown.
        if (initResult.getStatus() == InitResult.Status.ING) {
            showToast(initResult.getStatus().desc());
        } else {

            // A failed init or a missing login is reported as a failed ExitResult without
            // finishing the caller's activity. Since the result is a failure, handleExit does not
            // kill the process on these paths.
            if (!initResult.isSeccuss()) {
                ExitResult exitResult = new ExitResult().setFail().setErrorMsg(initResult.getStatus().desc());
                handleExit(activity, exitResult, false);
            } else if (!loginResult.isSeccuss()) {
                ExitResult exitResult = new ExitResult().setFail().setErrorMsg(loginResult.getStatus().desc());
                handleExit(activity, exitResult, false);
            } else {
                // A logged-in user gets LoginActivity with exitLogin set instead of an immediate
                // exit.
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("exitLogin", true);
                activity.startActivity(intent);
            }
        }

    }


    public void setShareListener(ShunbDySdkListener.ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * 显示登录界面。
     *
     * @param activity 上下文
     * @param isLogin  传给登录界面的login参数
     */
    @Override
    public void showLoginDialog(Activity activity, boolean isLogin) {
        checkMainThread();
        if (activity == null) {
            throw new RuntimeException("activity is null");
        }

        // While init is pending, only a toast is shown.
        if (initResult.getStatus() == InitResult.Status.ING) {
            showToast(initResult.getStatus().desc());
        } else if (!initResult.isSeccuss()) {
            // A failed or not-started init is reported as a failed login carrying the init status
            // text. It goes to loginListener without finishing the caller's activity, and the
            // login status becomes failed.
            loginResult.setFail().setErrorMsg(initResult.getStatus().desc());
            handleLoginResult(activity, false);
        } else {

            // Blocks a second login screen while loggingIn is true. The message comes from
            // resourceHelper, which exists once initSdk has run.
            if (loggingIn) {
                showToast(activity.getResources().getString(resourceHelper.getResourceId("shunbdy_sdk_msg_logining")));
                return;
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("login", isLogin);
            activity.startActivity(intent);

        }
    }

    /**
     * 直接上传谷歌订单
     *
     * @param evtMoney    事件金额
     * @param evtCurrency 币种
     */

    public void uploadGooglePurchase(final float evtMoney, final Currency evtCurrency) {
        // Unlike the shared event methods, each of these purchase uploads reaches one plugin only.
        // The three null-checked ones do nothing before initSdk.
        logUploadState("uploadPurchaseToGoogle");
        if (googlePlugin != null) {
            googlePlugin.uploadPurchase(evtMoney, evtCurrency);
        }

    }

    /**
     * 直接上传FaceBook订单
     *
     * @param evtMoney    事件金额
     * @param evtCurrency 币种
     */

    public void uploadFacebookPurchase(final float evtMoney, final Currency evtCurrency) {
        logUploadState("uploadPurchaseToFaceBook");
        if (facebookPlugin != null) {
            facebookPlugin.uploadPurchase(evtMoney, evtCurrency);
        }

    }

    /**
     * 直接上传Appsflyer订单
     *
     * @param evtMoney    事件金额
     * @param evtCurrency 币种
     */

    public void uploadAppsFlyerPurchase(final float evtMoney, final Currency evtCurrency) {
        logUploadState("uploadPurchaseToAppsFlyer");
        if (appsFlyerPlugin != null) {
            appsFlyerPlugin.reportPurchase(evtMoney, evtCurrency);
        }

    }

    /**
     * 直接上传Adjust谷歌订单
     *
     * @param evtMoney    事件金额
     * @param evtCurrency 币种
     */

    public void uploadAdjustGooglePurchase(final float evtMoney, final Currency evtCurrency) {
        // The two adjustPlugin purchase methods need no null test and send events even before
        // initSdk.
        logUploadState("uploadPurchaseToAdjustOfGoogle");
        adjustPlugin.reportGooglePurchase(evtMoney, evtCurrency);
    }

    /**
     * 直接上传Adjust第三方订单
     *
     * @param evtMoney    事件金额
     * @param evtCurrency 币种
     */

    public void uploadAdjustThirdPartyPurchase(final float evtMoney, final Currency evtCurrency) {
        logUploadState("uploadPurchaseToAdjustOfThirdParty");
        adjustPlugin.reportThirdPartyPurchase(evtMoney, evtCurrency);
    }

    /**
     * 打开facebook分享页面
     *
     * @param activity
     */
    @Override
    public void facebookShare(final Activity activity, ShunbDySdkListener.ShareListener shareListener) {
        // An empty picInfo is passed on, which becomes an empty id below.
        facebookShare(activity, "", shareListener);
    }

    /**
     * 打开facebook分享页面
     */
    @Override
    public void facebookShare(final Activity activity, String picInfo, ShunbDySdkListener.ShareListener shareListener) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }

        // Logged-out callers get a toast, and the listener is neither stored nor called.
        if (!isLogin()) {
            showToast(activity.getResources().getString(resourceHelper.getResourceId("shunbdy_sdk_please_login_before_operation")));
            return;
        }

        // The listener stays readable through getShareListener until the next share call replaces
        // it.
        this.shareListener = shareListener;

        Intent intent = new Intent(activity, Share3Activity.class);
        intent.putExtra("shareType", 1);
        // A null picInfo is sent as an empty id; otherwise the value is trimmed. This method sends
        // shareType 1, twitterShare sends 2 and lineShare sends 0.
        intent.putExtra("id", picInfo == null ? "" : picInfo.trim());
        activity.startActivity(intent);
    }

    /**
     * 打开twitter分享页面
     *
     * @param activity
     */
    @Override
    public void twitterShare(final Activity activity, ShunbDySdkListener.ShareListener shareListener) {
        twitterShare(activity, "", shareListener);
    }

    /**
     * 打开twitter分享页面
     */
    @Override
    public void twitterShare(final Activity activity, String picInfo, ShunbDySdkListener.ShareListener shareListener) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }

        if (!isLogin()) {
            showToast(activity.getResources().getString(resourceHelper.getResourceId("shunbdy_sdk_please_login_before_operation")));
            return;
        }

        this.shareListener = shareListener;

        Intent intent = new Intent(activity, Share3Activity.class);
        // Same flow as facebookShare except for the shareType value.
        intent.putExtra("shareType", 2);
        intent.putExtra("id", picInfo == null ? "" : picInfo.trim());
        activity.startActivity(intent);
    }

    /**
     * 打开line分享页面
     *
     * @param activity 用于打开页面的上下文
     */
    @Override
    public void lineShare(Activity activity) {
        lineShare(activity, "");
    }

    /**
     * 打开line分享页面
     */
    @Override
    public void lineShare(Activity activity, String picInfo) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        if (!isLogin()) {
            showToast(activity.getResources().getString(resourceHelper.getResourceId("shunbdy_sdk_please_login_before_operation")));
            return;
        }

        // lineShare takes no listener and clears any left by an earlier share call, so
        // getShareListener returns null afterwards.
        shareListener = null;

        Intent intent = new Intent(activity, Share3Activity.class);
        intent.putExtra("shareType", 0);
        intent.putExtra("id", picInfo == null ? "" : picInfo.trim());
        activity.startActivity(intent);
    }


    /**
     * 启动cafe
     *
     * @param activity
     */
    public void openCafe(Activity activity) {
        // cafePlugin exists from construction. InitResponseHandler gives it the client id, secret
        // and cafe id only on a successful init.
        cafePlugin.showSdk(activity);
    }

    /**
     * 启动cafe
     *
     * @param activity
     */
    @Override
    public void showCafeUI(Activity activity) {
        cafePlugin.showSdk(activity);
    }

    @Override
    public void showShareDialog(Activity activity) {
        checkMainThread();
        if (activity == null) {
            throw new RuntimeException("activity is null");
        }
        String msg;
        // Always ends in a toast: the init status text first, then the login status text, and
        // otherwise a fixed message that sharing is not supported for now.
        if (!initResult.isSeccuss()) {
            msg = initResult.getStatus().desc();
        } else if (!loginResult.isSeccuss()) {
            msg = loginResult.getStatus().desc();
        } else {
            msg = "暂时不支持分享";
        }
        showToast(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

    /**
     * 支付
     *
     * @param activity       支付上下文
     * @param payParams      支付参数
     * @param payListener    支付结果监听器
     */
    @Override
    public void pay(final Activity activity, PayParams payParams, ShunbDySdkListener.PayListener payListener) {
        checkMainThread();
        if (activity == null) {
            throw new RuntimeException("activity is null");
        } else if (payParams == null) {
            throw new RuntimeException("params is null");
        }

        // The checks run in order: login first, then stored role data and a server level from a
        // successful uploadRoleInfo.
        if (!loginResult.isSeccuss()) {
            showToast(loginResult.getErrorMsg());
            return;
        } else if (roleData == null || serverLevel == -1) {
            // The missing-role message comes from resourceHelper, which exists once initSdk has
            // run.
            String errorMsg = activity.getResources().getString(resourceHelper.getResourceId("shunbdy_sdk_tips_not_upload_roledata"));
            showToast(errorMsg);
            return;
        }

        // The timestamp is whole seconds as text; for example, 12345678 ms gives "12345". Role and
        // server fields come from the stored roleData, and serverLevel is sent as sdkServerId.
        payParams
                .setTimestamp((System.currentTimeMillis() / 1000l) + "")
                .setRoleId(roleData.getRoleId())
                .setRoleName(roleData.getRoleName())
                .setServerId(roleData.getServerId())
                .setServerName(roleData.getServerName())
                .setSdkServerId("" + serverLevel);

        // Stored before the dialog opens so the pay-result paths can deliver to it. A new pay
        // replaces any listener that has not yet been called.
        this.payListener = payListener;
        PayProcessDialog dialog = new PayProcessDialog(activity, payParams);
        dialog.show();

    }

    /**
     * 获取登出功能的开启状态。
     *
     * @return true为开启，false为关闭。
     */
    public boolean isLogoutEnabled() {
        return logoutEnabled;
    }

    public int getPassNum() {
        return passNum;
    }

    public String getExtraParam() {
        // Null or blank gives an empty string; otherwise the trimmed value, so " a " becomes "a".
        return extraParam == null || extraParam.trim().isEmpty() ? "" : extraParam.trim();
    }

    /**
     * 获取gat类型。
     *
     * @return gat类型
     */
    public String getGatType() {
        // Also writes the default back, so after a null or blank value the field itself becomes
        // "gat". Other values are returned untrimmed.
        gatType = gatType == null || gatType.trim().isEmpty() ? "gat" : gatType;
        return gatType;
    }

    public RoleData getRoleData() {
        return roleData;
    }


    public String getAndroidId() {
        return androidId;
    }


    /**
     * 获取当前线程是否是主线程。
     *
     * @return true为主线程，其它false。
     */
    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private static void checkMainThread() {
        // Throws a RuntimeException saying the method may only be called on the main thread.
        // initSdk, pay, the dialogs, onResume and onPause all start with this check.
        if (!isMainThread())
            throw new RuntimeException("该方法只能在主线程调用");
    }

    public FacebookLoginPlugin getFacebookPlugin() {
        return facebookPlugin;
    }

    public GoogleSdkBridge getGooglePlugin() {
        return googlePlugin;
    }

    public TwitterPlugin getTwitterPlugin() {
        return twitterPlugin;
    }

    public LineSdkPlugin getLinePlugin() {
        return linePlugin;
    }

    public void refreshFacebook() {
        // Only logs out of facebookPlugin when it exists. loginResult is left unchanged here.
        if (facebookPlugin != null) {
            facebookPlugin.logOut();
        }
    }

    private void installUncaughtHandler() {
        // With no existing default handler, the new one prints the stack trace and logs the
        // exception text, and nothing else is called after it.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable ex) {
                    {
                        if (ex != null) {
                            ex.printStackTrace();
                        }
                        String msg = null;
                        if (ex == null) {
                            msg = "ex is null ";
                        } else {
                            msg = ex.toString();
                        }
                        LogHelper.i(tag, msg);
                    }
                }
            });
        } else {
            // 保留原有处理器，记录日志后继续交给它处理
            final Thread.UncaughtExceptionHandler rawExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Otherwise the existing handler is wrapped, and each initSdk setup pass wraps the
            // current default again. A retry after a failed init therefore adds one more logging
            // layer.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable ex) {
                    {
                        if (ex != null) {
                            ex.printStackTrace();
                        }
                        String msg = null;
                        if (ex == null) {
                            msg = "ex is null ";
                        } else {
                            msg = ex.toString();
                        }
                        LogHelper.i(tag, msg);
                    }

                    // After logging, the earlier handler gets the same thread and exception.
                    rawExceptionHandler.uncaughtException(t, ex);
                }
            });
        }
    }

    /**
     * Registered in initSdk. It keeps activities in creation order for handleExit and passes
     * resume and pause through to adjustPlugin.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // The contains check keeps an activity from being listed twice.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
            LogHelper.e(tag, "onActivityCreated======" + activity.getComponentName().getShortClassName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogHelper.e(tag, "onActivityDestroyed======" + activity.getComponentName().getShortClassName());
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogHelper.e(tag, "onActivityStarted======" + activity.getComponentName().getShortClassName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogHelper.e(tag, "onActivityStopped======" + activity.getComponentName().getShortClassName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogHelper.e(tag, "onActivityResumed======" + activity.getComponentName().getShortClassName());
            // adjustPlugin resumes and pauses with every activity in the app, not just the SDK's
            // own screens.
            adjustPlugin.resume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogHelper.e(tag, "onActivityPaused======" + activity.getComponentName().getShortClassName());
            adjustPlugin.pause();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            LogHelper.e(tag, "onActivitySaveInstanceState======" + activity.getComponentName().getShortClassName());
        }

    };
    /**
     * Initialized after activityCallbacks in field order. The callbacks read it only when the
     * platform calls them after registration, by which time the list exists.
     */
    private List<Activity> activities = new ArrayList<>();

    private void initFacebookDeferredLink(Activity activity) {
        // facebookPlugin is null only before initSdk's setup, and prepareAndInit runs after it is
        // created.
        if (facebookPlugin == null) {
            return;
        }
        facebookPlugin.fetchDeferredLink(activity, new CallBack() {
            @Override
            public void fetchDeferredAppLinkData_callBack(String deepLink) {

                // The install report is sent for every callback, even with a null deepLink. Only a
                // non-null link is stored and sent again through uploadDeeplink.
                Map<String, String> params = new HashMap<>();
                params.put("game_id", initResult.getAppId());
                params.put("deeplink", deepLink);
                params.put("deviceid", ShunbDySdkImpl.this.getAndroidId());
                apiClient.facebookInstall(params, new ApiCallback<ApiResult>() {
                    @Override
                    public void onResult(ApiResult result) {
                        LogHelper.e("uploadFBLinkInstall", result.toString());
                        result.isSuccess();
                    }

                });

                if (deepLink == null) {
                    return;
                }
                deeplink = deepLink;
                uploadDeeplink();
            }
        });

    }

    public void uploadDeeplink() {
        // Skipped unless ShunbDySdk.getInstance() reports a login, because the request carries the
        // login token.
        if (!ShunbDySdk.getInstance().isLogin()) {
            return;
        }

        // The stored deeplink is an empty string when no link has arrived yet.
        Map<String, String> params = new HashMap<>();
        params.put("game_id", initResult.getAppId());
        params.put("token", loginResult.getToken());
        params.put("deeplink", deeplink);
        params.put("deviceid", getAndroidId());

        apiClient.loginEvent(params, new ApiCallback<LoginEvent>() {
            @Override
            public void onResult(LoginEvent result) {
                result.isSuccess();
            }
        });
    }

    public void finishLogin(Activity loginActivity) {
        // Finishes loginActivity and sends the current login result to the listener, if there is
        // one.
        handleLoginResult(loginActivity, true);
    }

}
