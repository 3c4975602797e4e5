/*
 * Picks the payment screen model for a type. GOOGLE and ONESTORE get their own models; null or any
 * other value falls through to WebPayModel.
 */
package com.talvavia.dysdk.model;

import android.app.Activity;

import com.talvavia.dysdk.entity.PayParams;

/**
 * 支付页面工厂类
 *
 */
public class PayModelFactory {

    /**
     * 创建支付页面
     *
     * @return 支付页面
     */
    public BasePayModel createPayModel(Activity activity, PayParams params) {
        // A null type always yields WebPayModel.
        return createPayModel(null, activity, params);
    }

    /**
     * 创建支付页面
     *
     * @return 支付页面
     */
    public BasePayModel createPayModel(PayModelEnum type, Activity activity, PayParams params) {
        if (type == PayModelEnum.GOOGLE) {
            return new PayLoadingActivity(activity, params);
        } else if (type == PayModelEnum.ONESTORE) {
            return new OneStorePayModel(activity, params);
        } else {
            return new WebPayModel(activity, params);
        }
    }

}
