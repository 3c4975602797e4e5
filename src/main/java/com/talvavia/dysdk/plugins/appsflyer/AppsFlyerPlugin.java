/*
 * Forwards tracking events to an AppsFlyerSdk2 instance built through its Context constructor,
 * resolving each target method by name and parameter types on every call. The public constructor
 * hands the caller's Context to the base class, which keeps its application Context and then calls
 * the overridden createRealObj with the original argument. Reports pass the caller's values
 * straight through rather than reading ids from a config. Every report first calls isRealObjNull,
 * which may retry construction, and any reflective failure is printed and ignored.
 */
package com.talvavia.dysdk.plugins.appsflyer;

import android.app.Application;
import android.content.Context;

import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.plugins.SdkPlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class AppsFlyerPlugin extends SdkPlugin {

    /**
     * Private, so outside code can only build the plugin through the Context constructor.
     */
    private AppsFlyerPlugin() {}

    public AppsFlyerPlugin(Context context) {
        // The Context becomes the single varargs element, so params[0] in createRealObj is this
        // same object, while the base class keeps its application Context in the context field.
        super(context);
    }

    @Override
    protected String getRealClassName() {
        return "com.talvavia.dysdk.appsflyer.AppsFlyerSdk2";
    }

    /**
     * Runs from the base constructor, before this class's constructor body; the target must
     * declare a constructor taking exactly one Context. An empty params array throws
     * ArrayIndexOutOfBoundsException, which is caught and logged like any other failure, leaving
     * realObject null.
     */
    @Override
    protected void createRealObj(Object... params) {
        if (realClass != null) {
            try {
                Constructor constructor = realClass.getDeclaredConstructor(Context.class);
                Context context = (Context) params[0];
                realObject = constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
                logCreateError(e);
            }
        }
    }

    @Override
    public boolean isRealObjNull() {
        // Retries with the stored application Context, not the Context first given; if none was
        // stored, the retry passes null to the target constructor.
        if (realObject == null && realClass != null) {
            createRealObj(context);
        }
        return super.isRealObjNull();
    }

    /**
     * 注册
     */
    public void reportNormalRegister(String text) {
        if (isRealObjNull())
            return;
        try {
            // getMethod sees only public methods, including inherited ones; the argument types
            // must match exactly or NoSuchMethodException is thrown and caught below.
            Method method = realObject.getClass().getMethod("uploadNormalRegister", String.class);
            method.setAccessible(true);
            // text is forwarded as given, null included.
            method.invoke(realObject, text);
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
            // uploadRole takes no arguments; the plugin holds no ids of its own.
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
            // uploadInvite here takes no arguments, so no id is sent.
            Method method = realObject.getClass().getMethod("uploadInvite");
            method.setAccessible(true);
            method.invoke(realObject);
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
            // No arguments; a target declaring any parameter would not be found.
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
            // int.class matches the primitive target; number is autoboxed for invoke and unboxed
            // again, so 5 arrives as 5.
            Method method = realObject.getClass().getMethod("uploadPassNum", int.class);
            method.setAccessible(true);
            method.invoke(realObject, number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    public void initSdk(Application application, String developKey) {
        if (isRealObjNull())
            return;
        try {
            // Looked up with Application.class, so the target must declare exactly that parameter
            // type; developKey is passed through untouched.
            Method method = realObject.getClass().getMethod("init", Application.class, String.class);
            method.setAccessible(true);
            method.invoke(realObject, application, developKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 多类型完成付费
     * @param currencyAmount
     * @param currencyType
     * */
    public void reportPurchase(float currencyAmount, Currency currencyType) {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("uploadPurchase", float.class, String.class);
            method.setAccessible(true);
            // Currency goes out as its string value; a null currencyType throws
            // NullPointerException at getValue(), which is swallowed and nothing is reported.
            method.invoke(realObject, currencyAmount, currencyType.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 下单
     * @param currencyType
     * @param currencyAmount
     * */
    public void reportOrder(Currency currencyType, float currencyAmount) {
        if (isRealObjNull())
            return;
        try {
            // Argument order is currency value first, then amount, the reverse of reportPurchase.
            Method method = realObject.getClass().getMethod("uploadOrder", String.class, float.class);
            method.setAccessible(true);
            method.invoke(realObject, currencyType.getValue(), currencyAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 浏览内容
     * @param contentType
     * @param contentId
     * @param contentName
     * @param currency
     * @param price
     * */
    public void reportViewedContent(String contentType, String contentId, String contentName, Currency currency, double price) {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("uploadViewedContent", String.class, String.class, String.class, String.class, double.class);
            method.setAccessible(true);
            // currency is sent as its string value. A null currency drops the report.
            method.invoke(realObject, contentType, contentId, contentName, currency.getValue(), price);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 消耗
     * @param virtualCurrencyName
     * @param virtualCurrencyId
     * @param itemName
     * @param spentCredits
     * */
    public void reportSpentCredits(String virtualCurrencyName, String virtualCurrencyId, String itemName, double spentCredits) {
        if (isRealObjNull())
            return;
        try {
            // Parameters match in order: name, id, item, then spentCredits as a double.
            Method method = realObject.getClass().getMethod("uploadSpentCredits", String.class, String.class, String.class, double.class);
            method.setAccessible(true);
            method.invoke(realObject, virtualCurrencyName, virtualCurrencyId, itemName, spentCredits);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 是否完成新手教程
     * @param tutorialName
     * @param tutorialId
     * @param success
     * */
    public void reportTutorialCompleted(String tutorialName, String tutorialId, boolean success) {
        if (isRealObjNull())
            return;
        try {
            // success maps to a primitive boolean on the target, so invoke unboxes the boxed
            // value.
            Method method = realObject.getClass().getMethod("uploadCompletedTutorial", String.class, String.class, boolean.class);
            method.setAccessible(true);
            method.invoke(realObject, tutorialName, tutorialId, success);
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
            // The level string is forwarded unchanged.
            method.invoke(realObject, level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //一键注册
    public void reportOneKeyRegister(String text) {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("uploadOneKeyRegister", String.class);
            method.setAccessible(true);
            // Same shape as reportNormalRegister but a separate target method.
            method.invoke(realObject, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //解锁新成就
    public void reportUnlockedAchievement(String text) {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("uploadUnlockedAchievement", String.class);
            method.setAccessible(true);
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
            // uploadLogin takes no arguments here.
            Method method = realObject.getClass().getMethod("uploadLogin");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首充
     */
    public void reportFirstTotalPay(Currency currency, float price) {
        if (isRealObjNull())
            return;
        try {
            // Passes the Currency object itself rather than its value, so the target must declare
            // a Currency parameter followed by a primitive float.
            Method method = realObject.getClass().getMethod("firstTotalPay", Currency.class, float.class);
            method.setAccessible(true);
            method.invoke(realObject, currency, price);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 多次留存
     **/
    public void reportKeepLoginDay2() {
        if (isRealObjNull())
            return;
        try {
            // Each retention report maps to its own no-argument target, keepLogin2, keepLogin3 or
            // keepLogin7; choosing which day applies is left to the caller.
            Method method = realObject.getClass().getMethod("keepLogin2");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportKeepLoginDay3() {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("keepLogin3");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportKeepLoginDay7() {
        if (isRealObjNull())
            return;
        try {
            Method method = realObject.getClass().getMethod("keepLogin7");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //玩家点击进入游戏
    public void enterGame() {
        if (isRealObjNull())
            return;
        try {
            // No arguments; only the event itself is forwarded.
            Method method = realObject.getClass().getMethod("enterGame");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化加载完成
    public void reportInitLoadCompleted() {
        if (isRealObjNull())
            return;
        try {
            // Forwarded with no arguments; whether it runs once is up to the caller.
            Method method = realObject.getClass().getMethod("initLoadCompleted");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上报启动应用
    public void startApp() {
        if (isRealObjNull())
            return;
        try {
            // startApp needs realObject like any report, so it does nothing if the target class
            // never loaded.
            Method method = realObject.getClass().getMethod("startApp");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上报新手引导开始
    public void reportStartTutorial() {
        if (isRealObjNull())
            return;
        try {
            // Pairs with reportTutorialCompleted but sends no name or id.
            Method method = realObject.getClass().getMethod("startTutorial");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上报内购
    public void reportPayOrder(Currency currency, float price) {
        if (isRealObjNull())
            return;
        try {
            // Like reportFirstTotalPay, passes the Currency object and a float price; a null
            // currency reaches the target as null rather than failing here.
            Method method = realObject.getClass().getMethod("makePayOrder", Currency.class, float.class);
            method.setAccessible(true);
            method.invoke(realObject, currency, price);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上报至尊卡
    public void reportZhiZunCard(Currency currency, float price) {
        if (isRealObjNull())
            return;
        try {
            // Same Currency-plus-float signature as makePayOrder.
            Method method = realObject.getClass().getMethod("buyZhiZunCard", Currency.class, float.class);
            method.setAccessible(true);
            method.invoke(realObject, currency, price);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加入/创建公会
    public void enterOrCreateGuild() {
        if (isRealObjNull())
            return;
        try {
            // The target name differs from this method's name; a rename on either side breaks only
            // at runtime via NoSuchMethodException.
            Method method = realObject.getClass().getMethod("enterOrCreateGonghui");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportSpecialOne() {
        if (isRealObjNull())
            return;
        try {
            // Forwards to the no-argument special1 target.
            Method method = realObject.getClass().getMethod("special1");
            method.setAccessible(true);
            method.invoke(realObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
