/*
 * Bridges calls to an instance of the class named by PayModelEnum.ONESTORE, which createRealObj
 * builds through a constructor taking an Activity, an int and a String, the same three values
 * handed to the base constructor. Each public method checks isRealObjNull, then invokes a public
 * target method found by name and exact parameter types, printing and swallowing any failure. With
 * no target, startPay, shutdown, restart and resume log the target class name as an error, the
 * queries return false or null, and dispatchActivityResult does nothing.
 */
package com.talvavia.dysdk.plugins.onestore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.talvavia.dysdk.common.callback.PayCallback;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.model.PayModelEnum;
import com.talvavia.dysdk.plugins.SdkPlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PayPlugin extends SdkPlugin {
    public PayPlugin(Activity activity, int channelNum, String storeLicense) {
        // channelNum is boxed to Integer because createRealObj unboxes object[1] with an (int)
        // cast, which at runtime accepts only an Integer.
        super(activity, Integer.valueOf(channelNum), storeLicense);
    }

    @Override
    protected String getRealClassName() {
        return PayModelEnum.ONESTORE.getClassName();
    }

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
     * price is a String, and the target's toPay must declare four String parameters followed by
     * PayCallback; with no target, onPayCallback is never called.
     */
    public void startPay(String productID, String price, String userInput, String productName, PayCallback onPayCallback) {

        if (isRealObjNull()) {
            LogHelper.e(PayPlugin.class.getSimpleName(), "找不到插件 " + getRealClassName());
            return;
        }

        try {
            Method m = realObject.getClass().getMethod("toPay", String.class, String.class, String.class, String.class, PayCallback.class);
            m.setAccessible(true);
            m.invoke(realObject, productID, price, userInput, productName, onPayCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void createRealObj(Object... object) {
        if (null != realClass) {
            try {
                // Fewer than three arguments or a wrong type throws ArrayIndexOutOfBoundsException
                // or ClassCastException. Both are printed and swallowed, leaving realObject
                // unchanged and, unlike FacebookLoginPlugin, not passed to logCreateError.
                Constructor c = realClass.getDeclaredConstructor(Activity.class, int.class, String.class);
                realObject = c.newInstance((Activity) object[0], (int) object[1], (String) object[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers false when the target is missing, the call fails, or the target returns null, since
     * unboxing null throws inside the try.
     */
    public boolean isClientInstalled(Context context) {
        if (isRealObjNull()) {

            return false;
        }

        try {
            Method m = realObject.getClass().getMethod("isOnestoreClientInstalled", Context.class);
            m.setAccessible(true);
            return (boolean) m.invoke(realObject, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The wrapper's name differs from the target's isServiceInstalled; same false fallbacks as
     * isClientInstalled.
     */
    public boolean isServiceAvailable(Context context) {
        if (isRealObjNull()) {

            return false;
        }

        try {
            Method m = realObject.getClass().getMethod("isServiceInstalled", Context.class);
            m.setAccessible(true);
            return (boolean) m.invoke(realObject, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Calls the target's terminate; realObject is kept, so later calls reach the same instance.
     */
    public void shutdown() {
        if (isRealObjNull()) {
            LogHelper.e(PayPlugin.class.getSimpleName(), "找不到插件 " + getRealClassName());
            return;
        }

        try {
            Method m = realObject.getClass().getMethod("terminate");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the target's onRestart; resume does the same for onResume.
     */
    public void restart() {
        if (isRealObjNull()) {

            LogHelper.e(PayPlugin.class.getSimpleName(), "找不到插件 " + getRealClassName());
            return;
        }

        try {
            Method m = realObject.getClass().getMethod("onRestart");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        if (isRealObjNull()) {

            LogHelper.e(PayPlugin.class.getSimpleName(), "找不到插件 " + getRealClassName());
            return;
        }

        try {
            Method m = realObject.getClass().getMethod("onResume");
            m.setAccessible(true);
            m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the AlertDialog from the target's showInstallServerDialog, or null if the target is
     * missing, the call fails, or the result is not an AlertDialog, since that ClassCastException
     * is caught.
     */
    public AlertDialog getInstallServerDialog() {
        if (isRealObjNull()) {

            return null;
        }

        try {
            Method m = realObject.getClass().getMethod("showInstallServerDialog");
            m.setAccessible(true);
            return (AlertDialog) m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same null fallbacks, for showInstallClientDialog.
     */
    public AlertDialog getInstallClientDialog() {
        if (isRealObjNull()) {

            return null;
        }

        try {
            Method m = realObject.getClass().getMethod("showInstallClientDialog");
            m.setAccessible(true);
            return (AlertDialog) m.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
