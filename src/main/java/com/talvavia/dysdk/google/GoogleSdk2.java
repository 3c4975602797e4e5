/*
 * Wraps Google Sign-In and Firebase Analytics behind the ChannelSdk callbacks. The Context
 * constructor must run first: it opens a private preferences file, initializes Firebase and
 * creates the analytics logger. Every event method checks that logger for null before logging.
 * Sign-in takes two steps: showGoogleLogin launches the sign-in intent with a request code, and
 * the caller passes the result Intent to getIdToken(Activity, Intent), which stores the token
 * under the "token" key. getIdToken(Activity) later prefers the last signed-in account and falls
 * back to that stored value, and clearIdToken blanks it. Listener objects are called by reflection
 * on public methods named onGetAdvertId and onLogout, so any object that exposes those methods can
 * be passed.
 */
package com.talvavia.dysdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.common.ChannelSdk;
import com.talvavia.dysdk.common.utils.LogHelper;

import java.lang.reflect.Method;

/**
 * google登录等功能
 */
public final class GoogleSdk2 implements ChannelSdk {
    /**
     * Set by the constructor; every event method returns early while this is null.
     */
    private FirebaseAnalytics logger;
    /**
     * Holds the cached ID token under KEY_TOKEN, in a preferences file private to the app.
     */
    private SharedPreferences sp;
    private Handler handler;
    private final String KEY_TOKEN = "token";
    private final Object lock = new Object();
    private String advertId = "";

    /**
     * Blocked so that every instance is built through the Context constructor, which sets sp and
     * logger.
     */
    private GoogleSdk2() {
    }

    public GoogleSdk2(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        // Opened from the application context, so the same file is used whichever component
        // supplies the context.
        sp = context.getApplicationContext().getSharedPreferences("GoogleSdk2_sp", Context.MODE_PRIVATE);
        // Firebase is initialized before the analytics instance is requested from it.
        FirebaseApp.initializeApp(context.getApplicationContext());
        logger = FirebaseAnalytics.getInstance(context);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Looks up a public onGetAdvertId(String) on the object's runtime class and invokes it. A null
     * object does nothing, and any lookup or invocation failure is printed and swallowed.
     */
    private void onGetAdvertIdCallBack(Object obj, String advertId) {
        if (obj != null) {
            try {
                Method method = obj.getClass().getMethod("onGetAdvertId", String.class);
                method.setAccessible(true);
                method.invoke(obj, advertId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Logs a "Register" event carrying the registration way and uid. uploadNormalRegister and
     * uploadOneKeyRegister pass "normal" and "oneKey" as the way.
     */
    private void uploadRegister(String regWay, String qqy_uid) {
        if (logger == null) return;
        Bundle params = new Bundle();
        params.putString("regWay", regWay);
        params.putString("qqy_uid", qqy_uid);
        logger.logEvent("Register", params);
    }

    /**
     * token is passed to requestIdToken as the server client ID that the returned ID token is
     * issued for. code is the request code the activity receives in onActivityResult, whose Intent
     * should then go to getIdToken(Activity, Intent).
     */
    public void showGoogleLogin(Activity activity, int code, String token) {
        if (activity == null) return;

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(token)
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, code);
    }

    public String getIdToken(Activity activity, Intent data) {
        if (activity == null) return "";
        try {
            // getResult(ApiException.class) throws ApiException when sign-in failed or was
            // cancelled, so control falls to the catch and the method returns "".
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // A null token becomes "" and whitespace is trimmed, so the stored value is never
            // null.
            String token = account.getIdToken() == null ? "" : account.getIdToken().trim();
            // commit writes synchronously, so a getIdToken(Activity) call that follows reads the
            // new value from the fallback.
            sp.edit().putString(KEY_TOKEN, token).commit();
            return token;
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every failure path returns "" rather than null.
        return "";
    }

    /**
     * Signs out through a client built with default options plus email. When the task completes,
     * successfully or not, the listener's public no-arg onLogout is invoked by reflection. Tying
     * the listener to the activity limits it to that activity's lifecycle.
     */
    public void logoutGoogle(Activity activity, final Object listener) {
        if (activity == null) return;
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
        mGoogleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (listener != null) {
                    try {
                        Method method = listener.getClass().getMethod("onLogout");
                        method.setAccessible(true);
                        method.invoke(listener);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Prefers the token of the account Sign-In still holds; that token can be null here, unlike
     * the other overload. The stored token is used only when no account is cached, and any
     * exception yields "".
     */
    public String getIdToken(Activity activity) {
        if (activity == null) return "";
        try {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            if (account != null) {
                // The ID token and the server auth code are masked as "***" in the log, while the
                // other account fields are written in full.
                LogHelper.e("", "IdToken " + (account.getIdToken() == null ? "null" : "***"));
                LogHelper.e("", "Id " + account.getId());
                LogHelper.e("", "Email " + account.getEmail());
                LogHelper.e("", "DisplayName " + account.getDisplayName());
                LogHelper.e("", "FamilyName " + account.getFamilyName());
                LogHelper.e("", "GivenName " + account.getGivenName());
                LogHelper.e("", "ServerAuthCode " + (account.getServerAuthCode() == null ? "null" : "***"));
                if (account.getAccount() != null) LogHelper.e("", "getAccount().name " + account.getAccount().name);
                LogHelper.e("", account.getAccount() == null ? "Account null" : "getAccount().type " + account.getAccount().type);
                return account.getIdToken();
            }

            // Reached only when GoogleSignIn has no cached account.
            return sp.getString(KEY_TOKEN, "");
        } catch (Exception ex) {
            // ignore
        }
        return "";
    }

    /**
     * Writes "" instead of removing the key, so the fallback in getIdToken(Activity) then returns
     * "".
     */
    public void clearIdToken() {
        sp.edit().putString(KEY_TOKEN, "").commit();
    }

    public void uploadNormalRegister(String qqy_uid) {
        uploadRegister("normal", qqy_uid);
    }

    public void uploadOneKeyRegister(String qqy_uid) {
        uploadRegister("oneKey", qqy_uid);
    }

    public void uploadLogin() {
        if (logger == null) return;
        logger.logEvent("login", null);
    }

    public void uploadShare() {
        if (logger == null) return;
        logger.logEvent("share", null);
    }

    public void uploadInvite() {
        if (logger == null) return;
        logger.logEvent("invite", null);
    }

    public void uploadPassNum(int num) {
        if (logger == null) return;
    }

    /**
     * The price goes into both "price" and "value" as a float. makePayOrder forwards here with the
     * currency's string value.
     */
    public void uploadOrder(String currency, float price) {
        if (logger == null) return;
        LogHelper.e("uploadOrder", "google uploadOrder price " + price);
        Bundle params = new Bundle();
        params.putString("currency", currency);
        params.putFloat("price", price);
        params.putFloat("value", price);
        logger.logEvent("add_payment_info", params);
    }

    /**
     * The same bundle is logged under two event names, so each purchase is counted once under each
     * name.
     */
    public void uploadPurchase(float price, String currencyCode) {
        if (logger == null) return;
        Bundle params = new Bundle();
        params.putString("currency", currencyCode);
        params.putFloat("price", price);
        params.putFloat("value", price);
        logger.logEvent("ecommerce_purchase", params);

        logger.logEvent("ecommerce_purchase2", params);
    }

    /**
     * The spent amount is stored as a double under "num", and itemName is stored under
     * "content_type".
     */
    public void uploadSpentCredits(String virtualCurrencyName, String virtualCurrencyId, String itemName, double spentNum) {
        if (logger == null) return;
        Bundle params = new Bundle();
        params.putString("content", virtualCurrencyName);
        params.putString("contentId", virtualCurrencyId);
        params.putString("content_type", itemName);
        params.putDouble("num", spentNum);
        logger.logEvent("spend_virtual_currency", params);
    }

    @Override
    public void uploadRole() {
        if (logger == null) return;
        Bundle params = new Bundle();
        logger.logEvent("create_character", params);
    }

    public void uploadUnlockedAchievement(String description) {
        if (logger == null) return;
        Bundle params = new Bundle();
        params.putString("description", description);

        logger.logEvent("unlock_achievement", params);
    }

    /**
     * Logged as "select_content", with the price stored as a double.
     */
    public void uploadViewedContent(String content_type, String content, String contentId, String currency, double price) {
        if (logger == null) return;
        Bundle params = new Bundle();
        params.putString("content_type", content_type);
        params.putString("content", content);
        params.putString("contentId", contentId);
        params.putString("currency", currency);
        params.putDouble("price", price);
        logger.logEvent("select_content", params);
    }

    /**
     * The boolean is stored as an int, 1 for true and 0 for false.
     */
    public void uploadCompletedTutorial(String contentType, String contentId, boolean success) {
        if (logger == null) return;
        Bundle params = new Bundle();

        params.putString("content", contentType);
        params.putString("contentId", contentId);
        params.putInt("success", success ? 1 : 0);
        logger.logEvent("tutorial_complete", params);
    }

    @Override
    public void enterGame() {
        if (logger == null) return;
        Bundle params = new Bundle();
        logger.logEvent("Lead", params);
    }

    @Override
    public void startTutorial() {
        if (logger == null) return;
        Bundle params = new Bundle();
        logger.logEvent("StartTutorial", params);
    }

    @Override
    public void initLoadCompleted() {
        if (logger == null) return;
        Bundle params = new Bundle();
        logger.logEvent("Loading_completed", params);
    }

    @Override
    public void makePayOrder(Currency currency, float money) {
        // currency is checked for null only here. firstTotalPay and buyZhiZunCard require a
        // non-null currency.
        if (logger == null || currency == null) return;
        uploadOrder(currency.getValue(), money);
    }

    /**
     * money is widened from float to double under "price", whereas uploadOrder stores a float.
     */
    @Override
    public void firstTotalPay(Currency currency, float money) {
        if (logger == null) return;
        Bundle params = new Bundle();
        params.putString("currency", currency.getValue());
        params.putDouble("price", money);
        logger.logEvent("PremiumProduct", params);
    }


    /**
     * The level is logged as a string under "level" in a "level_up" event.
     */
    public void uploadAchievedLevel(String level) {
        if (logger == null) return;
        Bundle params = new Bundle();
        params.putString("level", level);
        logger.logEvent("level_up", params);
    }

    @Override
    public void keepLogin2() {
        if (logger == null) return;
        Bundle params = new Bundle();
        logger.logEvent("next_day_login", params);
    }

    @Override
    public void keepLogin3() {
        if (logger == null) return;
        Bundle params = new Bundle();
        logger.logEvent("days_login_3", params);
    }

    @Override
    public void keepLogin7() {
        if (logger == null) return;
        Bundle params = new Bundle();
        logger.logEvent("days_login_7", params);
    }

    @Override
    public void enterOrCreateGonghui() {
        if (logger == null) return;
        Bundle params = new Bundle();
        logger.logEvent("Contact", params);
    }

    @Override
    public void special1() {
        if (logger == null) return;
        Bundle params = new Bundle();
        logger.logEvent("Search", params);
    }

    /**
     * Same shape as firstTotalPay but logged under "CustomizeProduct".
     */
    @Override
    public void buyZhiZunCard(Currency currency, float money) {
        if (logger == null) return;
        Bundle params = new Bundle();
        params.putString("currency", currency.getValue());
        params.putDouble("price", money);
        logger.logEvent("CustomizeProduct", params);
    }

    /**
     * The argument itself becomes the event name, with no parameters. The same holds for initSuccess,
     * begainInit and begainLogin.
     */
    public void begainRegister(String eventName) {
        if (logger == null) return;
        logger.logEvent(eventName, null);
    }

    public void initSuccess(String eventName) {
        if (logger == null) return;
        logger.logEvent(eventName, null);
    }

    public void begainInit(String eventName) {
        if (logger == null) return;
        logger.logEvent(eventName, null);
    }

    public void begainLogin(String eventName) {
        if (logger == null) return;
        logger.logEvent(eventName, null);
    }
}
