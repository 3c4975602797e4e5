/*
 * Forwards Line login, sharing, initialization, user-info and logout calls to an instance of a
 * class named only by a string, using reflection so this module compiles without that class. Every
 * public method first calls isRealObjNull, which creates the instance on demand from the inherited
 * realClass and context. If there is still no instance, the method returns without doing anything.
 * Each target is found with getMethod using exact parameter types, so a signature change in the
 * target class fails only at run time. All exceptions are printed and swallowed, which leaves
 * callers with no error signal.
 */
package com.talvavia.dysdk.plugins.linesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvavia.dysdk.plugins.SdkPlugin;

import java.lang.reflect.Method;

public final class LineSdkPlugin extends SdkPlugin {
    @Override
    protected String getRealClassName() {
        // Fully qualified name of the class that all calls are forwarded to.
        return "com.talvavia.dysdk.linesdk.LineSdk2";
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, CallBack.LoginCallBack callBack) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // The callback is passed as an Object parameter, so the target must declare
            // onActivityResult(int, int, Intent, Object) exactly; otherwise NoSuchMethodException
            // is thrown and caught below.
            final Method methodOnActivityResult = realObject.getClass().getMethod("onActivityResult", int.class, int.class, Intent.class, Object.class);
            methodOnActivityResult.setAccessible(true);
            methodOnActivityResult.invoke(realObject, requestCode, resultCode, data, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(Activity activity) {
        if (isRealObjNull()) {
            return;
        }
        try {
            final Method methodToLogin = realObject.getClass().getMethod("toLogin", Activity.class);
            methodToLogin.setAccessible(true);
            methodToLogin.invoke(realObject, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void share(Activity activity, String msg) {
        if (isRealObjNull()) {
            return;
        }
        try {
            final Method methodShare = realObject.getClass().getMethod("share", Activity.class, String.class);
            methodShare.setAccessible(true);
            methodShare.invoke(realObject, activity, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Context context, String channelId) {
        if (isRealObjNull()) {
            return;
        }
        try {
            final Method methodInitSdk = realObject.getClass().getMethod("initSdk", Context.class, String.class);
            methodInitSdk.setAccessible(true);
            methodInitSdk.invoke(realObject, context, channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUserInfo(CallBack.UserInfoCallBack callBack, Context context) {
        if (isRealObjNull()) {
            return;
        }
        try {
            final Method methodGetUserInfo = realObject.getClass().getMethod("getUserInfo", Object.class, Context.class);
            methodGetUserInfo.setAccessible(true);
            methodGetUserInfo.invoke(realObject, callBack, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRealObjNull() {
        // Creates the instance lazily on the first call once realClass is set; when realClass is
        // null nothing is attempted and the inherited check decides.
        if (realObject == null&&realClass!=null) {
            createRealObj(context);
        }
        return super.isRealObjNull();
    }

    public void logout() {
        if (isRealObjNull()) {
            return;
        }
        try {
            final Method methodLogout = realObject.getClass().getMethod("logout");
            methodLogout.setAccessible(true);
            methodLogout.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
