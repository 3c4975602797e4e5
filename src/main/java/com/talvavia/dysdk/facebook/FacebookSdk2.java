/*
 * Adapts the Facebook Android SDK to the ChannelSdk contract, covering login, app event logging,
 * link sharing, game requests and deferred app links. The public constructor builds one
 * SharedPreferences store, one AppEventsLogger and one CallbackManager, and registers the login
 * callback on that manager; every dialog created later registers on the same manager. Results
 * reach caller-supplied plain Objects through reflection: a public method named onSuccess,
 * onCancel or onError is looked up by name and invoked, and any lookup or invocation failure is
 * only printed. The host activity must forward onActivityResult here, or no login, share or invite
 * result is ever delivered. Successful logins persist the token, user id and expiry, so getUserId,
 * getToken and isExpired can still answer when the SDK holds no current token.
 */
package com.talvavia.dysdk.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.common.ChannelSdk;
import com.talvavia.dysdk.common.utils.LogHelper;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FacebookSdk2 implements ChannelSdk {

    /**
     * Preference keys under which a successful login stores the token, the user id and the expiry
     * in epoch milliseconds.
     */
    private final String KEY_TOKEN = "token";
    private final String KEY_USERID = "userId";
    private final String KEY_EXPIRED = "Expired";
    /**
     * Shared by the login callback and by every share and invite dialog; onActivityResult feeds
     * activity results into it, and it dispatches each result to whichever callback registered for
     * that request.
     */
    private CallbackManager mCallbackManager;
    private AppEventsLogger logger;
    /**
     * Read permissions requested on every login attempt, including the automatic retry in the
     * login error handler.
     */
    private final ArrayList<String> loginPermissions;

    /**
     * True means the next login error triggers one logout-and-retry instead of a failure report.
     * toFBLogin sets it, and success, cancel or the first retry clear it. Example: after
     * toFBLogin, error one logs out and logs in again, and error two reaches onLoginFailCallback.
     */
    private volatile boolean errorAgainLogin = true;

    /**
     * Caller object that receives login results by reflection; it is replaced on each toFBLogin
     * call, so only the latest caller is notified.
     */
    private Object mLoginCallback;
    /**
     * Activity from the last toFBLogin call; the login error handler needs it to restart login,
     * and without it the first error is reported at once.
     */
    private Activity activity;


    /**
     * One instance serves every shareLink(Activity, ...) call and is rebound each time, so a
     * second share started before the first finishes takes over the bound target.
     */
    private ShareCallback mMyShareCallback =new ShareCallback();

    /**
     * Fills only the permission list, leaving sp, logger and mCallbackManager null; the event
     * methods then return early through their logger null checks.
     */
    private FacebookSdk2() {
        loginPermissions=new ArrayList<>();
        loginPermissions.clear();
        loginPermissions.addAll(Arrays.asList("public_profile"));
        loginPermissions.add("email");
    }

    /**
     * Set only by the public constructor; getUserId, getToken and isExpired read it when the SDK
     * has no current token.
     */
    private SharedPreferences sp;

    /**
     * Requires a non-null context and throws NullPointerException otherwise, before any SDK object
     * is created.
     */
    public FacebookSdk2(Context context) {
        loginPermissions=new ArrayList<>();
        loginPermissions.clear();
        loginPermissions.addAll(Arrays.asList("public_profile"));
        loginPermissions.add("email");

        if (context==null) {
            throw new NullPointerException("context is null");
        }
        // The application context is used so the preferences are not tied to the lifetime of the
        // context passed in.
        sp = context.getApplicationContext().getSharedPreferences("FacebookSdk2_sp", Context.MODE_PRIVATE);

        logger = AppEventsLogger.newLogger(context);

        mCallbackManager = CallbackManager.Factory.create();

        // The login callback is registered once, here, on the LoginManager singleton; toFBLogin
        // only swaps the target object and activity that it reports to.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        errorAgainLogin=false;
                        Log.e("userid", "=========>>" + loginResult.getAccessToken().getUserId());
                        // Each value is committed on its own, synchronously, before the caller is
                        // notified, so a caller that immediately reads getToken or isExpired sees
                        // the new values.
                        sp.edit().putString(KEY_TOKEN,loginResult.getAccessToken().getToken()).commit();
                        sp.edit().putString(KEY_USERID,loginResult.getAccessToken().getUserId()).commit();
                        sp.edit().putLong(KEY_EXPIRED,AccessToken.getCurrentAccessToken().getExpires().getTime()).commit();

                        onLoginSuccessCallback(loginResult.getAccessToken().getUserId(),loginResult.getAccessToken().getToken());
                    }

                    @Override
                    public void onCancel() {
                        errorAgainLogin=false;
                        onLoginCancelCallback();
                    }

                    // A null exception is allowed here; the fallback message " FacebookException
                    // is null" replaces getMessage in both failure paths.
                    @Override
                    public void onError(FacebookException exception) {
                        if (exception != null) {
                            exception.printStackTrace();
                        }
                        if (!errorAgainLogin) {
                            onLoginFailCallback(exception == null ? " FacebookException is null" : exception.getMessage());
                        } else {
                            // retry the login once after logging out
                            errorAgainLogin=false;
                            if (activity != null) {
                                LoginManager.getInstance().logOut();
                                LoginManager.getInstance()
                                        .logInWithReadPermissions(activity, loginPermissions);
                            } else {
                                onLoginFailCallback(exception == null ? " FacebookException is null" : exception.getMessage());
                            }
                        }
                    }
                });


    }


    /**
     * getMethod finds only public methods, so the target's onCancel must be public and take no
     * arguments; otherwise the exception is printed and the caller hears nothing.
     */
    private void onLoginCancelCallback() {
        if (mLoginCallback != null) {
            try {
                Method method=mLoginCallback.getClass().getMethod("onCancel");
                method.setAccessible(true);
                method.invoke(mLoginCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up a public onError(String) on the login target; a missing method or a throwing call
     * is printed and swallowed.
     */
    private void onLoginFailCallback(String msg) {
        if (mLoginCallback != null) {
            try {
                Method method=mLoginCallback.getClass().getMethod("onError",String.class);
                method.setAccessible(true);
                method.invoke(mLoginCallback, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivers the Facebook user id first and the token second to a public onSuccess(String,
     * String) on the login target.
     */
    private void onLoginSuccessCallback(String fbUserId,String fbToken) {
        if (mLoginCallback != null) {
            try {
                Method method=mLoginCallback.getClass().getMethod("onSuccess",String.class,String.class);
                method.setAccessible(true);
                method.invoke(mLoginCallback, fbUserId,fbToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the standard completed-registration event with the registration way ("normal" or
     * "oneKey" from the two public wrappers) as its parameter.
     */
    private void uploadRegister(String method, String role) {
        if (logger==null) {
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString(
                AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD,
                method);

        LogHelper.e("", "uploadRegister regWay " + method);
        LogHelper.e("", "uploadRegister name " + AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);

    }

    /**
     * Static SDK call that does not depend on logger, so it works even with the private
     * constructor.
     */
    public void activateApp(Application application) {
        AppEventsLogger.activateApp(application);
    }

    /**=======================事件统计区========================**/

    public void uploadUnlockedAchievement(String description) {
        if (logger==null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);

        logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
    }

    /**
     * numCredits becomes the event's value to sum, while the currency name goes under the raw key
     * "fb_mobile_content_view".
     */
    public void uploadSpentCredits(String virtualCurrencyName, String virtualCurrencyItem, String action, double numCredits) {
        if (logger==null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("fb_mobile_content_view", virtualCurrencyName);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, virtualCurrencyItem);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, action);
        logger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, numCredits, params);
    }

    /**
     * price is passed as the event value to sum; the currency string travels only as a parameter.
     */
    public void uploadViewedContent(String contentType, String contentView, String contentId,
                                    String currency, double price) {
        if (logger==null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString("fb_mobile_content_view", contentView);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, price, params);
    }

    /**
     * The boolean is stored as an int, 1 for true and 0 for false, under the standard success
     * parameter.
     */
    public void uploadCompletedTutorial(String contentView, String contentId, boolean success) {
        if (logger==null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("fb_mobile_content_view", contentView);

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? 1 : 0);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
    }

    public void uploadAchievedLevel(String level) {
        if (logger==null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);

    }

    @Override
    public void uploadRole() {
        if (logger==null) {
            return;
        }
        logger.logEvent("create_character");
    }

    /**
     * Logs the caller's event name unchanged; the same holds for initSuccess, begainInit,
     * begainRegister and uploadLogin.
     */
    public void begainLogin(String eventName) {
        if (logger==null) {
            return;
        }
        logger.logEvent(eventName);
    }

    public void initSuccess(String eventName) {
        if (logger==null) {
            return;
        }
        logger.logEvent(eventName);
    }

    public void begainInit(String eventName) {
        if (logger==null) {
            return;
        }
        logger.logEvent(eventName);

    }

    public void begainRegister(String eventName) {
        if (logger==null) {
            return;
        }
        logger.logEvent(eventName);
    }

    public void uploadNormalRegister(String role) {
        uploadRegister("normal", role);
    }

    public void uploadOneKeyRegister(String role) {
        uploadRegister("oneKey", role);
    }

    public void uploadLogin(String eventName) {
        if (logger==null) {
            return;
        }

        logger.logEvent(eventName);
    }

    public void uploadShare() {
        if (logger==null) {
            return;
        }
        logger.logEvent("share");
    }

    public void uploadInvite() {
        if (logger==null) {
            return;
        }
        logger.logEvent("invite");
    }

    /**
     * currency must be non-null because getValue is called on it; the float total is widened to
     * double under the custom "price" key.
     */
    @Override
    public void firstTotalPay(Currency currency, float totalPay) {

        if (logger==null) {
            return;
        }

        Bundle params = new Bundle();

        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getValue());
        params.putDouble("price", totalPay);

        logger.logEvent("PremiumProduct", params);
    }

    /**
     * The debug line runs before the logger check, so it prints even when no event can be sent;
     * the order uses the custom keys "currency" and "fee".
     */
    public void uploadOrder(String currency, float price) {

        LogHelper.e("uploadOrder", "facebook uploadOrder price " + price);
        if (logger==null) {
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("currency", currency);
        parameters.putFloat("fee", price);

        logger.logEvent("order", parameters);
    }

    public void uploadPassNum(int passNum) {
    }

    /**
     * currencyCode must be an ISO 4217 code known to java.util.Currency, or getInstance throws.
     * The float is widened to double before BigDecimal.valueOf, so 0.99f is logged as
     * 0.9900000095367432.
     */
    public void uploadPurchase(float payNum, String currencyCode) {

        if (logger==null) {
            return;
        }

        logger.logPurchase(BigDecimal.valueOf(payNum), java.util.Currency.getInstance(currencyCode), null);
    }

    /**
     * Logs a fixed event name with an empty parameter bundle; the methods below down to enterGame
     * follow the same pattern with their own names.
     */
    @Override
    public void startTutorial() {

        if (logger==null) {
            return;
        }

        Bundle params = new Bundle();

        logger.logEvent("StartTutorial", params);
    }

    @Override
    public void initLoadCompleted() {
        if (logger==null) {
            return;
        }

        Bundle params = new Bundle();

        logger.logEvent("Loading_completed", params);

    }

    @Override
    public void keepLogin2() {
        if (logger==null) {
            return;
        }

        Bundle params = new Bundle();

        logger.logEvent("next_day_login", params);
    }

    @Override
    public void keepLogin3() {
        if (logger==null) {
            return;
        }

        Bundle params = new Bundle();

        logger.logEvent("days_login_3", params);
    }

    @Override
    public void special1() {
        if (logger==null) {
            return;
        }

        Bundle params = new Bundle();

        logger.logEvent("Search", params);
    }

    @Override
    public void keepLogin7() {
        if (logger==null) {
            return;
        }

        Bundle params = new Bundle();

        logger.logEvent("days_login_7",params);
    }

    /**
     * Delegates to uploadOrder with the currency's string value, so the event is "order" with
     * "currency" and "fee" keys.
     */
    @Override
    public void makePayOrder(Currency currency, float orderPrice) {
        if (logger==null) {
            return;
        }
        uploadOrder(currency.getValue(), orderPrice);
    }

    @Override
    public void buyZhiZunCard(Currency currency,float orderPrice) {
        if (logger==null) {
            return;
        }
        Bundle params = new Bundle();

        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getValue());
        params.putDouble("price", orderPrice);

        logger.logEvent("CustomizeProduct", params);
    }

    @Override
    public void enterOrCreateGonghui() {
        if (logger==null) {
            return;
        }
        Bundle params = new Bundle();

        logger.logEvent("Contact", params);
    }

    @Override
    public void enterGame() {
        if (logger==null) {
            return;
        }
        Bundle params = new Bundle();
        logger.logEvent("Lead",params);
    }


    /**
     * The SDK answers asynchronously. The callback's public
     * fetchDeferredAppLinkData_callBack(String) receives the target URI as a string, or "" when
     * there is no link data or it has no target URI.
     */
    public void fetchDeferredAppLinkData(Activity activity, final Object callback) {
        AppLinkData.fetchDeferredAppLinkData(activity,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

                        if (callback != null) {
                            try {
                                Method method = callback.getClass().getMethod("fetchDeferredAppLinkData_callBack", String.class);
                                method.setAccessible(true);
                                method.invoke(callback, (appLinkData == null || appLinkData.getTargetUri() == null) ? "" : appLinkData.getTargetUri().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }


                }
        );
    }

    /**
     * Acts only on a ShareDialog instance, such as one from getShareDialog, so results go to the
     * callback registered with that dialog. When link content cannot be shown, errMsg is toasted
     * if a context is given.
     */
    public void shareLink(Context context,Object shareDialog,String url,String errMsg) {
        if (shareDialog == null || !(shareDialog instanceof ShareDialog)) {
            return;
        }
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();

            ((ShareDialog)shareDialog).show(linkContent, ShareDialog.Mode.FEED);
        } else {
            if (context != null) {
                android.widget.Toast.makeText(context, errMsg, android.widget.Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Builds a new dialog on every call but reuses mMyShareCallback, which is bound first so the
     * result, dispatched later through onActivityResult, finds this call's target.
     */
    public void shareLink(final Activity activity, String url, final Object callback, String errMsg) {
        if (activity == null) {
            return;
        }
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            mMyShareCallback.bind(callback,activity);
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();

            ShareDialog shareDialog = new ShareDialog(activity);

            shareDialog.registerCallback(mCallbackManager, mMyShareCallback);
            shareDialog.show(linkContent, ShareDialog.Mode.FEED);

        } else {
            // Shown when the SDK reports that link content cannot be displayed; no callback is
            // invoked in this case.
            android.widget.Toast.makeText(activity, errMsg, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One-shot bridge from share results to a bound target. Each outcome clears the binding with
     * bind(null, null), either before returning or in a finally block. With no target bound, it
     * shows a short toast ("ok", "cancel" or "error ...") instead.
     */
    private class ShareCallback implements FacebookCallback<Sharer.Result> {

        private Object callbackTarget;
        private Activity activity;


        /**
         * Skips the toast when no activity is bound or the text is null or blank, for example "
         * ".
         */
        private void showToast(String msg) {

            if (activity == null || msg == null || msg.trim().isEmpty()) {
                return;
            }

            Toast.makeText(activity, msg, android.widget.Toast.LENGTH_SHORT).show();

        }


        /**
         * Returns this so binding can be chained; bind(null, null) is how each outcome resets the
         * instance.
         */
        public ShareCallback bind(Object callback,Activity activity) {
            this.callbackTarget = callback;
            this.activity=activity;
            return this;
        }

        /**
         * A null or whitespace-only post id is passed as "", so the target's onSuccess(String)
         * always gets a non-null string.
         */
        public void handleShareResult(Sharer.Result shareResult) {
            LogHelper.e("shareLink", "postId= " + shareResult.getPostId());
            if (callbackTarget == null) {
                showToast("ok");
                bind(null,null);
                return;
            }
            //通过反射调用
            try {
                Method method = this.callbackTarget.getClass().getMethod("onSuccess", String.class);
                method.setAccessible(true);
                method.invoke(this.callbackTarget, shareResult.getPostId() == null || shareResult.getPostId().trim().isEmpty() ? "" : shareResult.getPostId());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                bind(null,null);
            }
        }

        @Override
        public void onCancel() {
            LogHelper.e("shareLink", "cancel ");
            if (callbackTarget == null) {
                showToast("cancel");
                bind(null,null);
                return;
            }
            try {
                Method method = this.callbackTarget.getClass().getMethod("onCancel");
                method.setAccessible(true);
                method.invoke(callbackTarget);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                bind(null,null);
            }

        }

        @Override
        public void onError(FacebookException error) {
            LogHelper.e("shareLink", "error= " + error.getMessage());
            if (callbackTarget == null) {
                showToast("error " + error.getMessage());
                bind(null,null);
                return;
            }
            try {
                Method method = this.callbackTarget.getClass().getMethod("onError", String.class);
                method.setAccessible(true);
                // A missing message becomes "unknown error", so the target's onError(String)
                // receives a non-null string.
                method.invoke(this.callbackTarget, (error == null || error.getMessage() == null) ? "unknown error" : error.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                bind(null,null);
            }

        }

        @Override
        public void onSuccess(Sharer.Result result) {
            handleShareResult(result);
        }
    }



    /**
     * Acts only on a GameRequestDialog instance, normally one returned by getInviteDialog, whose
     * registered callback receives the result.
     */
    public void showInvite(Object gameRequestDialog, String msg) {

        if (gameRequestDialog == null || !(gameRequestDialog instanceof GameRequestDialog)) {
            return;
        }

        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(msg).build();
        ((GameRequestDialog)gameRequestDialog).show(content);
    }


    /**
     * Returns null for a null activity; otherwise the dialog reports through mCallbackManager, so
     * onActivityResult must be forwarded for its callback to run.
     */
    public Object getInviteDialog(Activity activity, final Object callback) {
        if (activity == null) {
            return null;
        }
        GameRequestDialog requestDialog = new GameRequestDialog(activity);

        requestDialog.registerCallback(mCallbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {

                        String requestId = result.getRequestId();
                        // Payload sent to onSuccess: request id "7" with recipients a and b gives
                        // {"request":"7","to":["a","b"]}. Android's org.json drops a key put with
                        // a null value, so a null request id leaves "request" out.
                        JSONObject data=new JSONObject();
                        try {
                            data.put("request",requestId);
                            JSONArray requestRecipients=new JSONArray();
                            List<String> recipients=result.getRequestRecipients();

                            // Null or empty recipients still produce "to":[], so the key is
                            // present whenever the put calls succeed.
                            if (recipients != null && recipients.size() > 0) {
                                for (int i = 0; i < recipients.size(); i++) {
                                    requestRecipients.put(recipients.get(i));
                                }
                            }
                            data.put("to",requestRecipients);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }


                        if (callback != null) {
                            try {
                                Method method = callback.getClass().getMethod("onSuccess", String.class);
                                method.setAccessible(true);
                                method.invoke(callback, data.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                        if (callback != null) {
                            try {
                                Method method = callback.getClass().getMethod("onCancel");
                                method.setAccessible(true);
                                method.invoke(callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(FacebookException error) {


                        if (error != null) {
                            error.printStackTrace();
                        }


                        if (callback != null) {
                            try {
                                Method method = callback.getClass().getMethod("onError", String.class);
                                method.setAccessible(true);
                                method.invoke(callback, error == null ? " FacebookException is null" : error.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
        return requestDialog;
    }




    /**
     * Unlike the shareLink(Activity, ...) path, the post id is passed exactly as the SDK returns
     * it, which can be null.
     */
    public Object getShareDialog(final Activity activity, final Object callback) {

        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(mCallbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        if (callback != null) {
                            try {
                                Method method = callback.getClass().getMethod("onSuccess", String.class);
                                method.setAccessible(true);
                                method.invoke(callback, result.getPostId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            try {
                                Method method = callback.getClass().getMethod("onCancel");
                                method.setAccessible(true);
                                method.invoke(callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(FacebookException error) {

                        if (error != null) {
                            error.printStackTrace();
                        }

                        if (callback != null) {
                            try {
                                Method method = callback.getClass().getMethod("onError", String.class);
                                method.setAccessible(true);
                                method.invoke(callback, error == null ? " FacebookException is null" : error.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

        return shareDialog;
    }

    /**
     * A null activity returns without notifying the callback. Otherwise the target and activity
     * are stored and the retry flag is reset before login starts, so the registered login callback
     * reports to this caller.
     */
    public void toFBLogin(Activity activity,Object callback) {
        if(activity==null){
            return;
        }
        this.mLoginCallback=callback;

        this.activity=activity;

        errorAgainLogin=true;
        LoginManager.getInstance()
                .logInWithReadPermissions(activity, loginPermissions);

    }

    /**
     * Must be called from the host activity's onActivityResult; the CallbackManager routes each
     * result to the login, share or invite callback that registered for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Falls back to the stored user id, and to "" when no login has ever been stored.
     */
    public String getUserId() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return sp.getString(KEY_USERID,"");
        }
        return AccessToken.getCurrentAccessToken().getUserId();
    }

    /**
     * Falls back to the stored token, and to "" when none was saved.
     */
    public String getToken() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return sp.getString(KEY_TOKEN,"");
        }
        return AccessToken.getCurrentAccessToken().getToken();
    }

    /**
     * With no current token, a missing or non-positive stored expiry counts as expired. Otherwise
     * expiry is now after the stored time: a stored value 1000 ms in the past gives true.
     */
    public boolean isExpired() {
        if (AccessToken.getCurrentAccessToken() == null) {
            long expired=sp.getLong(KEY_EXPIRED,0);
            if(expired<=0){
                return true;
            }
            return new Date().after(new Date(sp.getLong(KEY_EXPIRED,System.currentTimeMillis())));
        }
        return AccessToken.getCurrentAccessToken().isExpired();
    }

    /**
     * Only the SDK session is ended; the values saved in sp are not removed here, so getUserId and
     * getToken can still return them afterward.
     */
    public void logOut() {

        LoginManager.getInstance().logOut();

    }

}
