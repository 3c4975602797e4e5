/*
 * Forwards tracking events and lifecycle calls to a reflectively created AdjustSdk2 instance,
 * looking up each target method by name and exact parameter types on every call. With no explicit
 * constructor, the base no-argument constructor runs and context stays null. Most reports take
 * their event id from the AdjustConfigs held in params rather than from the caller, and initSdk
 * reads the app token from it too. Each call first goes through isRealObjNull, which may retry
 * creation, and any reflective failure is printed and swallowed.
 */
package com.talvavia.dysdk.plugins.adjust;

import android.content.Context;

import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.entity.AdjustConfigs;
import com.talvavia.dysdk.plugins.SdkPlugin;

import java.lang.reflect.Method;

public final class AdjustPlugin extends SdkPlugin {

    /**
     * One config object for the plugin's lifetime; getParams hands out this same instance, so
     * values set on it are read by every later report.
     */
    private final AdjustConfigs params = new AdjustConfigs();

    @Override
    protected String getRealClassName() {
        return "com.talvavia.dysdk.adjust.AdjustSdk2";
    }

    @Override
    public boolean isRealObjNull() {
        // Retries construction when the class loaded but the first attempt left realObject null,
        // so a later call can still obtain an instance if construction now succeeds.
        if (realObject == null && realClass != null) {
            createRealObj();
        }
        return super.isRealObjNull();
    }

    /**
     * 注册
     * @param text
     */
    public void reportNormalRegister(String text) {
        if (isRealObjNull())
            return;
        try {
            // getMethod finds only public methods, and the parameter list must match the target
            // exactly; a mismatch throws NoSuchMethodException, caught below.
            Method method = realObject.getClass().getMethod("uploadNormalRegister", String.class);
            method.setAccessible(true);
            // The value sent is the configured register id; text is not passed on.
            method.invoke(realObject, params.getRegisterId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色
     */
    public void reportRole() {
        if (isRealObjNull())
            return;
        try {
            // uploadRole takes no arguments, so nothing from params is used.
            Method method = realObject.getClass().getMethod("uploadRole");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 邀请
     */
    public void reportInvite() {
        if (isRealObjNull())
            return;
        try {
            // This target takes a String, here the configured invites id.
            Method method = realObject.getClass().getMethod("uploadInvite", String.class);
            method.setAccessible(true);
            method.invoke(realObject, params.getInvitesId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     */
    public void reportShare() {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("uploadShare");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关卡通过数
     */
    public void reportPassNum(int number) {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("uploadPassNum", String.class);
            method.setAccessible(true);
            // Sends the configured pass-number id; number itself is not forwarded.
            method.invoke(realObject, params.getPassNumId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成新手教程
     */
    public void reportTutorial() {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("uploadCompletedTutorial", String.class);
            method.setAccessible(true);
            method.invoke(realObject, params.getTutorialId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成付费
     *
     * @param currencyType
     * @param currencyAmount 接受范围 float/int类型的转换为float
     */
    public void reportThirdPartyPurchase(float currencyAmount, Currency currencyType) {
        if (isRealObjNull())
            return;
        try {
            // float.class here: invoke unboxes the autoboxed currencyAmount, so 9.99f arrives as
            // the primitive 9.99f. A null currencyType throws NullPointerException at getValue(),
            // which the catch swallows, so nothing is sent.
            Method method = realObject.getClass().getMethod("uploadPurchaseOfThirdParty", String.class, float.class, String.class);
            method.setAccessible(true);
            method.invoke(realObject, params.getPayThirdPartyId(), currencyAmount, currencyType.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成付费
     *
     * @param currencyType
     * @param currencyAmount 接受范围 float/int类型的转换为float
     */
    public void reportGooglePurchase(float currencyAmount, Currency currencyType) {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("uploadPurchaseOfGoogle", String.class, float.class, String.class);
            method.setAccessible(true);
            // Same shape as the third-party purchase, but with the Google payment id from params.
            method.invoke(realObject, params.getPayGoogleId(), currencyAmount, currencyType.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全部完成付费支付
     *
     * @param currencyType
     * @param currencyAmount 接受范围 float/int类型的转换为float
     */
    public void reportOrder(Currency currencyType, float currencyAmount) {
        if (isRealObjNull())
            return;
        try {
            // Unlike the purchase reports, the target takes the Currency object itself, followed
            // by the amount and the configured previous-payment id.
            Method method = realObject.getClass().getMethod("uploadOrder", Currency.class, float.class, String.class);
            method.setAccessible(true);
            method.invoke(realObject, currencyType, currencyAmount, params.getPayPreviousId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成一键注册
     *
     * @param text
     */
    public void reportOneKeyRegister(String text) {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("uploadOneKeyRegister", String.class);
            method.setAccessible(true);
            // Both register reports send the same getRegisterId() value.
            method.invoke(realObject, params.getRegisterId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成消耗
     *
     * @param itemName
     */
    public void reportSpentCredits(String virtualCurrencyName, String virtualCurrencyId, String itemName, double spentCredits) {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("uploadSpentCredits", String.class, String.class, String.class, double.class);
            method.setAccessible(true);
            // All four arguments are passed through unchanged; spentCredits is a double to match
            // the target's double parameter.
            method.invoke(realObject, virtualCurrencyName, virtualCurrencyId, itemName, spentCredits);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解锁新成就
     *
     * @param text
     */
    public void reportUnlockedAchievement(String text) {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("uploadUnlockedAchievement", String.class);
            method.setAccessible(true);
            // Forwards the caller's text directly, not a config id.
            method.invoke(realObject, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成登录
     */
    public void reportLogin() {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("uploadLogin", String.class);
            method.setAccessible(true);
            // Sends the configured login id; nothing comes from the caller.
            method.invoke(realObject, params.getLoginId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成等级提升
     *
     * @param level 等级
     */
    public void reportAchievedLevel(String level) {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("uploadAchievedLevel", String.class);
            method.setAccessible(true);
            // level is not forwarded; the configured level-up id is sent instead.
            method.invoke(realObject, params.getLevelUpId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成浏览内容
     *
     * @param contentType
     * @param contentId
     * @param location
     * @param currency
     * @param worth
     */
    public void reportViewedContent(String contentType, String contentId, String location, Currency currency, double worth) {
        if (isRealObjNull())
            return;
        try {
            // Five parameters in this exact order: three Strings, the currency value, then worth
            // as a double.
            Method method = realObject.getClass().getMethod("uploadViewedContent", String.class, String.class, String.class, String.class, double.class);
            method.setAccessible(true);
            // The Currency is sent as its string value. A null currency drops the report.
            method.invoke(realObject, contentType, contentId, location, currency.getValue(), worth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdjustConfigs getParams() {
        return params;
    }

    /**
     * 初始化
     */
    public void initSdk(Context application) {
        if (isRealObjNull())
            return;
        try {
            // application is passed as a plain Context, and the app token is read from params at
            // this moment, so it must be set through getParams first.
            Method method = realObject.getClass().getMethod("onCreate", Context.class, String.class);
            method.setAccessible(true);
            method.invoke(realObject, application, params.getAppToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        if (isRealObjNull())
            return;
        try {
            // resume and pause carry no arguments and only forward lifecycle signals to onResume
            // and onPause.
            Method method = realObject.getClass().getMethod("onResume");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("onPause");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
