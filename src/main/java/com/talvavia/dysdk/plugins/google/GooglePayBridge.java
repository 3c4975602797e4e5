/*
 * Wraps the payment class named by the GOOGLE pay-model entry behind reflection, so callers can
 * query owned purchases, start a purchase or disconnect without compiling against it. Each call
 * first goes through isRealObjNull, which builds the wrapped object from the stored context on
 * first use. It then looks up a public method by name and exact parameter types and invokes it.
 * Failures are printed and swallowed, so a listener may simply never be called.
 */
package com.talvavia.dysdk.plugins.google;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.dysdk.common.billing.PayListener;
import com.talvavia.dysdk.common.billing.PurchasesListener;
import com.talvavia.dysdk.model.PayModelEnum;
import com.talvavia.dysdk.plugins.SdkPlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class GooglePayBridge extends SdkPlugin{
    /**
     * Private, so outside code must go through the Activity constructor.
     */
    private GooglePayBridge() {

    }

    public GooglePayBridge(Activity context) {
        super(context);
    }
    @Override
    protected String getRealClassName() {
        return PayModelEnum.GOOGLE.getClassName();
    }

    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if(isRealObjNull()){
            return;
        }
    }

    public void queryOwnPurchases(String productType, PurchasesListener purchasesListener){
        if(isRealObjNull()){
            return;
        }
        try {
            // getMethod matches only public methods with exactly these parameter types; a changed
            // signature throws NoSuchMethodException, which the catch only prints.
            Method method=realObject.getClass().getMethod("getOwnPurchase",String.class, PurchasesListener.class);
            method.setAccessible(true);
            method.invoke(realObject,productType,purchasesListener);
        }catch (final Exception e){
            e.printStackTrace();
        }
    }

    public void startPurchase(String productId, String productType, String orderId, PayListener listener){
        if(isRealObjNull()){
            return;
        }
        try {
            // Arguments are forwarded by position, so productId, productType, orderId and listener
            // must keep the target's order.
            Method method=realObject.getClass().getMethod("toPay",String.class, String.class, String.class, PayListener.class);
            method.setAccessible(true);
            method.invoke(realObject,productId, productType, orderId, listener);
        }catch (final Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 断开连接
     */
    public void disconnectPayService(){
        if(isRealObjNull()){
            return;
        }
        try {
            Method method=realObject.getClass().getMethod("disPayServiceConnection");
            method.setAccessible(true);
            method.invoke(realObject);
        }catch (final Exception e){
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
                // Needs a constructor taking exactly Activity; a non-Activity obj[0] fails the
                // cast, which is caught and logged and leaves realObject null.
                Constructor constructor = realClass.getDeclaredConstructor(Activity.class);
                realObject = constructor.newInstance((Activity) obj[0]);
            } catch (final Exception e) {
                e.printStackTrace();
                logCreateError(e);
            }
        }
    }

    /**
     * 重写是为了触发懒加载
     */
    @Override
    public boolean isRealObjNull() {
        // Creation is retried on every call while realObject stays null.
        if (realObject == null&&realClass!=null) {
            createRealObj(this.context);
        }
        return super.isRealObjNull();
    }


}
