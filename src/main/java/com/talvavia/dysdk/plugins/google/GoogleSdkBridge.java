/*
 * Forwards login, attribution and in-game event reports to a class loaded by its fully qualified
 * name, so callers need no compile-time reference to it. Every public method first calls
 * isRealObjNull, which builds the wrapped object from the stored context on first use. It then
 * looks up a public method by name and exact parameter types, invokes it, and prints and swallows
 * any exception. While the object cannot be created, void calls return without effect and
 * getIdToken returns an empty string.
 */
package com.talvavia.dysdk.plugins.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.plugins.SdkPlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class GoogleSdkBridge extends SdkPlugin {
    /**
     * Private, so every instance is built with a Context.
     */
    private GoogleSdkBridge() {

    }

    public GoogleSdkBridge(Context context) {
        super(context);
    }

    @Override
    protected String getRealClassName() {
        // Must match the target class name exactly, and that class must declare a constructor
        // taking Context, as createRealObj requires.
        return "com.talvavia.dysdk.google.GoogleSdk2";
    }

    public String getIdToken(Activity activity) {
        if (isRealObjNull()) {
            // The empty string is also the no-object result, so callers cannot tell it from an
            // empty token.
            return "";
        }
        try {
            Method method = realObject.getClass().getMethod("getIdToken", Activity.class);
            method.setAccessible(true);
            // A null return passes through as null, while a non-String result fails the cast and
            // is caught, yielding an empty string.
            return (String) method.invoke(realObject, activity);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getIdToken(Activity activity,Intent intent) {
        if (isRealObjNull()) {
            return "";
        }
        try {
            // A separate lookup, so the target must also declare getIdToken(Activity, Intent) with
            // exactly these types.
            Method method = realObject.getClass().getMethod("getIdToken", Activity.class,Intent.class);
            method.setAccessible(true);
            return (String) method.invoke(realObject, activity,intent);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void uploadPurchase(float money, Currency currency) {
        if (isRealObjNull()) {
            return;             
        }
        try {
            // Looks up (float, String) while this method takes (money, currency); a null currency
            // throws at getValue inside the try, so the call is skipped and only printed.
            Method method = realObject.getClass().getMethod("uploadPurchase", float.class, String.class);
            method.setAccessible(true);
            method.invoke(realObject, money, currency.getValue());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadPassNum(int num) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // num is boxed for invoke and unboxed again, so the target must declare a primitive
            // int parameter for getMethod to match.
            Method method = realObject.getClass().getMethod("uploadPassNum", int.class);
            method.setAccessible(true);
            method.invoke(realObject, num);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void showGoogleLogin(Activity context,int requestCode,String googleServerId) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // The target must declare (Activity, int, String) in this order; an Integer
            // requestCode parameter would not match int.class.
            Method method = realObject.getClass().getMethod("showGoogleLogin", Activity.class, int.class, String.class);
            method.setAccessible(true);
            method.invoke(realObject, context, requestCode,googleServerId);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void logoutGoogle(Activity context, CallBack.LogoutCallBack callBack) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // The second parameter is looked up as exactly Object, and the LogoutCallBack is
            // handed over as that Object, so whether it is ever called depends on the target.
            Method method = realObject.getClass().getMethod("logoutGoogle", Activity.class, Object.class);
            method.setAccessible(true);
            method.invoke(realObject, context, callBack);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadOrder(Currency currency, float money) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // The order is (String, float), the reverse of uploadPurchase, so the two signatures
            // are not interchangeable.
            Method method = realObject.getClass().getMethod("uploadOrder", String.class, float.class);
            method.setAccessible(true);
            method.invoke(realObject, currency.getValue(), money);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadNormalRegister(String uid) {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method method = realObject.getClass().getMethod("uploadNormalRegister", String.class);
            method.setAccessible(true);
            method.invoke(realObject, uid);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    public void uploadSpentCredits(String virtualCurrencyName, String virtualCurrencyId, String itemName, double spentNum) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // spentNum travels as a primitive double, so the target's fourth parameter must be
            // double, not float or Double.
            Method method = realObject.getClass().getMethod("uploadSpentCredits", String.class, String.class, String.class, double.class);
            method.setAccessible(true);
            method.invoke(realObject, virtualCurrencyName, virtualCurrencyId, itemName, spentNum);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadViewedContent(String contentType, String content, String contentId, Currency currency, double price) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Five parameters: the currency becomes its String value and sits fourth, just before
            // the double price.
            Method method = realObject.getClass().getMethod("uploadViewedContent", String.class, String.class, String.class, String.class, double.class);
            method.setAccessible(true);
            method.invoke(realObject, contentType, content, contentId, currency.getValue(), price);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    public void uploadCompletedTutorial(String contentType, String contentId, boolean success) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // success must be a primitive boolean on the target side for this lookup to match.
            Method method = realObject.getClass().getMethod("uploadCompletedTutorial", String.class, String.class, boolean.class);
            method.setAccessible(true);
            method.invoke(realObject, contentType, contentId, success);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过反射实例化真实对象
     */
    @Override
    protected void createRealObj(Object... obj) {
        if (realClass != null) {
            try {
                // Needs a constructor taking exactly Context; obj[0] is passed uncast, so an
                // argument of another type makes newInstance throw, which is caught, logged
                // through logCreateError and leaves realObject null.
                Constructor constructor = realClass.getDeclaredConstructor(Context.class);
                realObject = constructor.newInstance(obj[0]);
            } catch (final Exception e) {
                e.printStackTrace();
                logCreateError(e);
            }
        }
    }

    /**
     * 首次内购
     */
    public void firstTotalPay(Currency currency, float money) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Unlike uploadPurchase and uploadOrder, this passes the Currency object itself, so
            // the target parameter must be of type Currency.
            Method method = realObject.getClass().getMethod("firstTotalPay", Currency.class, float.class);
            method.setAccessible(true);
            method.invoke(realObject, currency, money);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推进度
     */
    public void uploadAchievedLevel(String level) {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method method = realObject.getClass().getMethod("uploadAchievedLevel", String.class);
            method.setAccessible(true);
            method.invoke(realObject, level);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void buyZhiZunCard(Currency currency, float money) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Passes the Currency object itself, like firstTotalPay and makePayOrder, not its
            // String value.
            Method method = realObject.getClass().getMethod("buyZhiZunCard", Currency.class, float.class);
            method.setAccessible(true);
            method.invoke(realObject, currency, money);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadUnlockedAchievement(String description) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // The description string is forwarded unchanged; a null value is passed through as
            // null.
            Method method = realObject.getClass().getMethod("uploadUnlockedAchievement", String.class);
            method.setAccessible(true);
            method.invoke(realObject, description);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void beginInit() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // The target name differs from this wrapper's name and takes a fixed event tag; a
            // mismatch on either side fails only with a printed stack trace.
            Method method = realObject.getClass().getMethod("begainInit", String.class);
            method.setAccessible(true);
            method.invoke(realObject, "begain_init");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyInitSuccess() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Targets initSuccess with its own fixed tag, not a method named after this wrapper.
            Method method = realObject.getClass().getMethod("initSuccess", String.class);
            method.setAccessible(true);
            method.invoke(realObject, "init_success");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void beginLogin() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Fixed tag again; the target must accept one String parameter.
            Method method = realObject.getClass().getMethod("begainLogin", String.class);
            method.setAccessible(true);
            method.invoke(realObject, "begain_login");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void beginRegister() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Same pattern as beginLogin, with its own target name and tag.
            Method method = realObject.getClass().getMethod("begainRegister", String.class);
            method.setAccessible(true);
            method.invoke(realObject, "begain_register");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadLogin() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // No-argument lookup, so adding parameters on the target side makes getMethod fail.
            Method method = realObject.getClass().getMethod("uploadLogin");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadInvite() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Same no-argument pattern as uploadLogin.
            Method method = realObject.getClass().getMethod("uploadInvite");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadShare() {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method method = realObject.getClass().getMethod("uploadShare");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void clearIdToken() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // No result comes back, so callers cannot confirm the token was cleared.
            Method method = realObject.getClass().getMethod("clearIdToken");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void makePayOrder(Currency currency, float money) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Passes the Currency object, so the target must take (Currency, float).
            Method method = realObject.getClass().getMethod("makePayOrder", Currency.class, float.class);
            method.setAccessible(true);
            method.invoke(realObject, currency, money);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyLoadCompleted() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // The target is initLoadCompleted, named differently from this wrapper.
            Method method = realObject.getClass().getMethod("initLoadCompleted");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadOneKeyRegister(String uId) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Takes a single String, like uploadNormalRegister, but resolves to its own target
            // method.
            Method method = realObject.getClass().getMethod("uploadOneKeyRegister", String.class);
            method.setAccessible(true);
            method.invoke(realObject, uId);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void enterGame() {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method method = realObject.getClass().getMethod("enterGame");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void startTutorial() {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method method = realObject.getClass().getMethod("startTutorial");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void keepLoginDay2() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Each retention wrapper maps to a separately named target: keepLogin2 here,
            // keepLogin3 and keepLogin7 below.
            Method method = realObject.getClass().getMethod("keepLogin2");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void keepLoginDay3() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Target keepLogin3, no arguments.
            Method method = realObject.getClass().getMethod("keepLogin3");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void keepLoginDay7() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Target keepLogin7, no arguments.
            Method method = realObject.getClass().getMethod("keepLogin7");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    public void enterOrCreateGuild() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // The target name differs from the wrapper name, so renaming this method does not
            // change what is called.
            Method method = realObject.getClass().getMethod("enterOrCreateGonghui");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void triggerSpecial1() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Resolves to the target's special1 with no arguments.
            Method method = realObject.getClass().getMethod("special1");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadRole() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // No role data is passed; the target must declare uploadRole with no parameters.
            Method method = realObject.getClass().getMethod("uploadRole");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 重写是为了触发懒加载
     */
    @Override
    public boolean isRealObjNull() {
        // While realObject is null and realClass is known, creation is attempted on every bridge
        // call, passing the stored context as the only constructor argument.
        if (realObject == null && realClass != null) {
            createRealObj(context);
        }
        return super.isRealObjNull();
    }
}
