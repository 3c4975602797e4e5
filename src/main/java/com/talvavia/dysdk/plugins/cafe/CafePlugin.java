/*
 * Wraps an instance of the class named by PayModelEnum.CAFE, reached only through reflection. Each
 * public method calls isRealObjNull, which creates the instance on demand, then invokes a public
 * target method by name and exact parameter types. A missing instance makes the call a no-op
 * (isSdkShowing answers false), and any failure is printed and swallowed.
 */
package com.talvavia.dysdk.plugins.cafe;

import android.app.Activity;

import com.talvavia.dysdk.model.PayModelEnum;
import com.talvavia.dysdk.plugins.SdkPlugin;

import java.lang.reflect.Method;

public class CafePlugin extends SdkPlugin {


    @Override
    protected String getRealClassName() {
        return PayModelEnum.CAFE.getClassName();
    }


    public void showSdk(Activity context) {
        if (isRealObjNull()) {

            return;
        }

        try {
            Method m = realObject.getClass().getMethod("showSdkUI", Activity.class);
            m.setAccessible(true);
            m.invoke(realObject, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initSdk(Activity context, String appId, String channelNo, int branchNo) {
        // Checked before the target, so a null context throws even when no instance can be
        // created.
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        if (isRealObjNull()) {
            return;
        }
        try {
            Method m = realObject.getClass().getMethod("init", Activity.class, String.class, String.class, int.class);
            m.setAccessible(true);
            m.invoke(realObject, context, appId, channelNo, branchNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSdk(Activity context) {
        if (isRealObjNull()) {

            return;
        }
        try {
            Method m = realObject.getClass().getMethod("stopSdkUI", Activity.class);
            m.setAccessible(true);
            m.invoke(realObject, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRealObjNull() {
        // Lazily creates the instance through the base createRealObj with no arguments; while it
        // stays null, every call retries creation.
        if (realObject == null && null != realClass) {
            createRealObj();
        }
        return super.isRealObjNull();
    }

    public boolean isSdkShowing(Activity context) {
        if (isRealObjNull()) {
            return false;
        }
        try {
            Method m = realObject.getClass().getMethod("isShowSdkUI", Activity.class);
            m.setAccessible(true);
            // A null result fails on unboxing; that exception is caught and false is returned.
            return (boolean) m.invoke(realObject, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
