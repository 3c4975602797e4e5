/*
 * Forwards each public call to a public method on an instance of a fixed class name, created
 * through reflection from a Context, so the target's methods are reached by name and exact
 * parameter types instead of direct references. Before every call, isRealObjNull lazily builds the
 * target from the inherited context field via createRealObj. If the target cannot be built, void
 * methods do nothing and queries return a fallback: null, "", or true for isExpired. Any exception
 * thrown inside a bridge's try is printed and swallowed, so it does not reach the caller.
 */
package com.talvavia.dysdk.plugins.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talvavia.dysdk.ShunbDySdkListener;
import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.plugins.SdkPlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class FacebookLoginPlugin extends SdkPlugin {

    /**
     * Private, so outside code must use the Context constructor; isRealObjNull passes the
     * inherited context to createRealObj, which needs it as the target constructor's argument.
     */
    private FacebookLoginPlugin() {
    }

    public FacebookLoginPlugin(Context context) {
        super(context);
    }

    /**
     * Returns the target's getShareDialog result, or null when the target is missing or the call
     * fails; the callback reaches an Object parameter, so the target must declare exactly
     * (Activity, Object).
     */
    public Object openShareDialog(Activity activity, CallBack.ShareCallBack callBack) {
        if (isRealObjNull()) {

            return null;
        }

        try {
            Method m = realObject.getClass().getMethod("getShareDialog", Activity.class, Object.class);
            m.setAccessible(true);
            return m.invoke(realObject, activity, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same null fallbacks as openShareDialog; here the callback is already typed Object, and the
     * target's getInviteDialog must also declare (Activity, Object).
     */
    public Object openInviteDialog(Activity activity, Object callBack) {
        if (isRealObjNull()) {

            return null;
        }

        try {
            Method m = realObject.getClass().getMethod("getInviteDialog", Activity.class, Object.class);
            m.setAccessible(true);
            return m.invoke(realObject, activity, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected String getRealClassName() {
        return "com.talvavia.dysdk.facebook.FacebookSdk2";
    }


    /**
     * The target takes (float, String), the reverse of this wrapper's order; currency.getValue()
     * runs inside the try, so a null currency gives a NullPointerException that is printed and
     * swallowed.
     */
    public void uploadPurchase(float price, Currency currency) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("uploadPurchase", float.class, String.class);
            m.setAccessible(true);
            m.invoke(realObject, price, currency.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrapper and target names differ: the reflective lookup uses uploadPassNum, so renaming
     * either side only prints a NoSuchMethodException.
     */
    public void uploadPassCount(int passCount) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("uploadPassNum", int.class);
            m.setAccessible(true);
            m.invoke(realObject, passCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three values are passed through without filtering on requestCode; the target's
     * onActivityResult must declare (int, int, Intent).
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(realObject, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The login callback is passed as a plain Object; when the target is missing the call returns
     * without ever invoking loginCallBack, so the caller gets no reply.
     */
    public void startFbLogin(Activity activity, CallBack.LoginCallBack loginCallBack) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("toFBLogin", Activity.class, Object.class);
            m.setAccessible(true);
            m.invoke(realObject, activity, loginCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reaches fetchDeferredAppLinkData; as with login, a missing target means the callback is
     * never invoked.
     */
    public void fetchDeferredLink(Activity activity, CallBack callBack) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("fetchDeferredAppLinkData", Activity.class, Object.class);
            m.setAccessible(true);
            m.invoke(realObject, activity, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the (Activity, String, Object, String) overload of the target's shareLink;
     * shareLinkFromContext reaches another overload of the same name, so the parameter types
     * passed to getMethod decide which one runs.
     */
    public void shareLink(Activity activity, String contentUrl, ShunbDySdkListener.ShareListener shareListener, String errMsg) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("shareLink",
                    Activity.class, String.class, Object.class, String.class);
            m.setAccessible(true);
            m.invoke(realObject, activity, contentUrl, shareListener, errMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getMethod matches parameter types exactly, so the target must declare Application itself; a
     * method taking Context or Object would not be found.
     */
    public void activateApp(Application application) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("activateApp", Application.class);
            m.setAccessible(true);
            m.invoke(realObject, application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The target parameters are (Context, Object, String, String), so the dialog comes before
     * url here.
     */
    public void shareLinkFromContext(Context context, Object shareDialog, String url, String errMsg) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("shareLink",
                    Context.class, Object.class, String.class, String.class);
            m.setAccessible(true);
            m.invoke(realObject, context, shareDialog, url, errMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes (currency, amount) but the target expects (String, float); for example, a currency and
     * 4.99f are sent as (currency.getValue(), 4.99f).
     */
    public void uploadOrder(Currency currency, float amount) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("uploadOrder", String.class, float.class);
            m.setAccessible(true);
            m.invoke(realObject, currency.getValue(), amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The dialog and message are forwarded unchecked; a null for either reaches the target as is.
     */
    public void showInvite(Object gameRequestDialog, String msg) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("showInvite", Object.class, String.class);
            m.setAccessible(true);
            m.invoke(realObject, gameRequestDialog, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes country through unchanged; uploadOneKeyRegister has the same shape and differs only
     * in the target method it calls.
     */
    public void uploadNormalRegister(String country) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("uploadNormalRegister", String.class);
            m.setAccessible(true);
            m.invoke(realObject, country);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * valueToSum is boxed to Double by invoke and unboxed into the target's primitive double
     * parameter; the three strings go through in the order given.
     */
    public void uploadSpentCredits(String contentType, String contentId, String contentData, double valueToSum) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("uploadSpentCredits", String.class, String.class, String.class, double.class);
            m.setAccessible(true);
            m.invoke(realObject, contentType, contentId, contentData, valueToSum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only currency is converted, through getValue() inside the try, so a null currency is printed
     * and swallowed; contentId precedes contentType both here and in the target call.
     */
    public void uploadViewedContent(String contentId, String contentType, String contentData, Currency currency, double price) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("uploadViewedContent", String.class, String.class, String.class, String.class, double.class);
            m.setAccessible(true);
            m.invoke(realObject, contentId, contentType, contentData, currency.getValue(), price);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isSuccess reaches a primitive boolean parameter; the two strings are forwarded in the order
     * given.
     */
    public void uploadCompletedTutorial(String contentView, String contentId, boolean isSuccess) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("uploadCompletedTutorial", String.class, String.class, boolean.class);
            m.setAccessible(true);
            m.invoke(realObject, contentView, contentId, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void createRealObj(Object... object) {
        if (null != realClass) {
            try {
                // getDeclaredConstructor also finds non-public constructors, but without
                // setAccessible one not accessible from here makes newInstance throw
                // IllegalAccessException, handled by the same catch.
                Constructor c = realClass.getDeclaredConstructor(Context.class);
                realObject = c.newInstance(object[0]);
            } catch (Exception e) {
                e.printStackTrace();
                logCreateError(e);
            }
        }
    }

    /**
     * Unlike uploadPurchase and uploadOrder, the Currency object itself is passed, so the target
     * must declare a parameter of this very Currency class.
     */
    public void makePayOrder(Currency currency, float money) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("makePayOrder", Currency.class, float.class);
            m.setAccessible(true);
            m.invoke(realObject, currency, money);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void uploadOneKeyRegister(String country) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("uploadOneKeyRegister", String.class);
            m.setAccessible(true);
            m.invoke(realObject, country);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same (Currency, float) shape as makePayOrder; the argument order matches the target's.
     */
    public void firstTotalPay(Currency currency, float amount) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("firstTotalPay", Currency.class, float.class);
            m.setAccessible(true);
            m.invoke(realObject, currency, amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadAchievedLevel(String level) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("uploadAchievedLevel", String.class);
            m.setAccessible(true);
            m.invoke(realObject, level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRealObjNull() {
        if (realObject == null && null != realClass) {
            createRealObj(context);
        }
        return super.isRealObjNull();
    }

    /**
     * Also forwards the Currency object, not its value, to a (Currency, float) target method.
     */
    public void buyZhiZunCard(Currency currency, float amount) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("buyZhiZunCard", Currency.class, float.class);
            m.setAccessible(true);
            m.invoke(realObject, currency, amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadUnlockedAchievement(String achievement) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("uploadUnlockedAchievement", String.class);
            m.setAccessible(true);
            m.invoke(realObject, achievement);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the fixed literal "begain_init" instead of a caller value; the reflective name
     * begainInit differs from this wrapper's, so renaming either side only prints a
     * NoSuchMethodException.
     */
    public void beginInit() {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("begainInit", String.class);
            m.setAccessible(true);
            m.invoke(realObject, "begain_init");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fixed-literal pattern: the caller cannot choose the string sent to initSuccess.
     */
    public void initSuccess() {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("initSuccess", String.class);
            m.setAccessible(true);
            m.invoke(realObject, "init_success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up begainLogin, not beginLogin, and sends the literal "begain_login".
     */
    public void beginLogin() {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("begainLogin", String.class);
            m.setAccessible(true);
            m.invoke(realObject, "begain_login");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up begainRegister and sends the literal "begain_register".
     */
    public void beginRegister() {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("begainRegister", String.class);
            m.setAccessible(true);
            m.invoke(realObject, "begain_register");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the literal "login" to a String-taking uploadLogin.
     */
    public void uploadLogin() {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("uploadLogin", String.class);
            m.setAccessible(true);
            m.invoke(realObject, "login");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the event bridges above, this looks up a no-argument uploadInvite; uploadShare
     * follows the same shape.
     */
    public void uploadInvite() {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("uploadInvite");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void uploadShare() {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("uploadShare");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * realObject is kept after this call, so later calls reuse the same target instance.
     */
    public void logOut() {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("logOut");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to true, not false, both when the target is missing and when the call fails,
     * including a null result that fails on unboxing, so an unreachable target reads as expired.
     */
    public boolean isExpired() {
        if (isRealObjNull()) {

            return true;
        }

        try {
            Method m = realObject.getClass().getMethod("isExpired");
            m.setAccessible(true);
            return (boolean) m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns "" when the target is missing or the call fails, but a null from the target comes
     * back as null, because casting null to String succeeds.
     */
    public String getUserId() {
        if (isRealObjNull()) {

            return "";
        }

        try {
            Method m = realObject.getClass().getMethod("getUserId");
            m.setAccessible(true);
            return (String) m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same fallbacks as getUserId: "" on failure, and null passed through if the target returns
     * null.
     */
    public String getToken() {
        if (isRealObjNull()) {

            return "";
        }

        try {
            Method m = realObject.getClass().getMethod("getToken");
            m.setAccessible(true);
            return (String) m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * From here on, each bridge calls a no-argument target method; only enterOrCreateGuild and
     * runSpecialOne use a target name that differs from their own.
     */
    public void initLoadCompleted() {
        if (isRealObjNull()) {

            return;
        }
        try {
            Method m = realObject.getClass().getMethod("initLoadCompleted");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enterGame() {
        if (isRealObjNull()) {

            return;
        }
        try {
            Method m = realObject.getClass().getMethod("enterGame");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startTutorial() {
        if (isRealObjNull()) {

            return;
        }
        try {
            Method m = realObject.getClass().getMethod("startTutorial");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * keepLogin2, keepLogin3 and keepLogin7 each reach the target method of exactly the same name.
     */
    public void keepLogin2() {
        if (isRealObjNull()) {

            return;
        }
        try {
            Method m = realObject.getClass().getMethod("keepLogin2");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void keepLogin3() {
        if (isRealObjNull()) {

            return;
        }
        try {
            Method m = realObject.getClass().getMethod("keepLogin3");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void keepLogin7() {
        if (isRealObjNull()) {

            return;
        }
        try {
            Method m = realObject.getClass().getMethod("keepLogin7");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The reflective name is enterOrCreateGonghui; a rename on either side only prints a
     * NoSuchMethodException.
     */
    public void enterOrCreateGuild() {
        if (isRealObjNull()) {

            return;
        }
        try {
            Method m = realObject.getClass().getMethod("enterOrCreateGonghui");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the target's special1.
     */
    public void runSpecialOne() {
        if (isRealObjNull()) {

            return;
        }
        try {
            Method m = realObject.getClass().getMethod("special1");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls a no-argument uploadRole; no role data is passed from this side.
     */
    public void uploadRole() {
        if (isRealObjNull()) {

            return;
        }
        try {
            Method m = realObject.getClass().getMethod("uploadRole");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
