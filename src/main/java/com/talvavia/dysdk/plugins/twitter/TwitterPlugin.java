/*
 * Forwards Twitter login, sharing, initialization, logout and token queries by reflection to
 * TwitterSdk2, whose class is named only by a string. Each method first calls isRealObjNull, which
 * creates that instance on demand when realClass is known, and skips the call if there is still
 * none. In that case void calls do nothing, the token getters return an empty string and isExpired
 * returns true. These are the same values used when reflection fails, so callers cannot tell a
 * missing SDK from a logged-out user. Listeners travel as Object parameters, and TwitterSdk2 calls
 * them back reflectively.
 */
package com.talvavia.dysdk.plugins.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talvavia.dysdk.ShunbDySdkListener;
import com.talvavia.dysdk.plugins.SdkPlugin;

import java.lang.reflect.Method;

public class TwitterPlugin extends SdkPlugin {

    @Override
    protected String getRealClassName() {
        return "com.talvavia.dysdk.twitter.TwitterSdk2";
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // The target signature is onActivityResult(int, int, Intent); activity results must be
            // forwarded here for both login and share to complete.
            final Method methodOnActivityResult = realObject.getClass().getMethod("onActivityResult", int.class, int.class, Intent.class);
            methodOnActivityResult.setAccessible(true);
            methodOnActivityResult.invoke(realObject, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(Activity activity, Object listener) {
        if (isRealObjNull()) {
            return;
        }
        try {
            final Method methodToLogin = realObject.getClass().getMethod("toLogin", Activity.class, Object.class);
            methodToLogin.setAccessible(true);
            methodToLogin.invoke(realObject, activity, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void share(Activity activity, String msg, Uri imgUri, ShunbDySdkListener.ShareListener shareListener) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Of the two overloads, this one looks up the four-argument share that takes a Uri;
            // the other looks up the three-argument one, which TwitterSdk2 turns into a share
            // without an image.
            final Method methodShare = realObject.getClass().getMethod("share", Activity.class, String.class, Uri.class, Object.class);
            methodShare.setAccessible(true);
            methodShare.invoke(realObject, activity, msg, imgUri, shareListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void share(Activity activity, String msg, ShunbDySdkListener.ShareListener shareListener) {
        if (isRealObjNull()) {
            return;
        }
        try {
            final Method methodShare = realObject.getClass().getMethod("share", Activity.class, String.class, Object.class);
            methodShare.setAccessible(true);
            methodShare.invoke(realObject, activity, msg, shareListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Context context, String twitterKey, String twitterSecret) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // A null, empty or blank key or secret makes TwitterSdk2.initSdk return without
            // initializing, after which login does nothing and share reports an error.
            final Method methodInitSdk = realObject.getClass().getMethod("initSdk", Context.class, String.class, String.class);
            methodInitSdk.setAccessible(true);
            methodInitSdk.invoke(realObject, context, twitterKey, twitterSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRealObjNull() {
        if (realObject == null && realClass != null) {
            // Lazy creation is attempted only while realClass is set; creation here takes no
            // context argument.
            createRealObj();
        }
        return super.isRealObjNull();
    }

    public void logout() {
        if (isRealObjNull()) {
            return;
        }
        try {
            final Method methodLogout = realObject.getClass().getMethod("logout");
            // Clears the active session, so afterward getAccessToken returns an empty string and
            // isExpired returns true.
            methodLogout.setAccessible(true);
            methodLogout.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAccessToken() {
        if (isRealObjNull()) {
            return "";
        }
        try {
            final Method methodGetCurrentAccessToken = realObject.getClass().getMethod("getCurrentAccessToken");
            methodGetCurrentAccessToken.setAccessible(true);
            // A null result passes through the cast as null; a non-String result throws
            // ClassCastException, which is caught below and gives an empty string.
            return (String) methodGetCurrentAccessToken.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getSecret() {
        if (isRealObjNull()) {
            return "";
        }
        try {
            final Method methodGetCurrentSecret = realObject.getClass().getMethod("getCurrentSecret");
            methodGetCurrentSecret.setAccessible(true);
            return (String) methodGetCurrentSecret.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isExpired() {
        if (isRealObjNull()) {
            return true;
        }
        try {
            final Method methodIsExpired = realObject.getClass().getMethod("isExpired");
            methodIsExpired.setAccessible(true);
            // A null result fails on unboxing with NullPointerException, and the catch turns that
            // into true.
            return (Boolean) methodIsExpired.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
