/*
 * Adapts the ChannelSdk interface to AppsFlyer: each game or account milestone becomes one
 * AppsFlyerLib.logEvent call with a fixed event name and a small parameter map. The public
 * constructor stores the application context, which every event call reuses. init hands the
 * developer key, the conversion listener and that context to the library singleton, then starts it
 * with the Application. The listener only writes received attribution data to the log. Payment
 * methods take their currency code from Currency.getValue(), except uploadPurchase, which sends
 * the caller's string as given.
 */
package com.talvavia.dysdk.appsflyer;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.talvavia.dysdk.common.ChannelSdk;
import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.common.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

public final class AppsFlyerSdk2 implements ChannelSdk {

    private AppsFlyerSdk2() {
    }

    /**
     * Keeps the application context rather than the one passed in, so an Activity given here is
     * not held for the life of this object. A null argument fails at construction instead of at
     * the first event.
     */
    public AppsFlyerSdk2(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        this.context = context.getApplicationContext();
    }

    private Context context;

    /**
     * Listener registered in init. The two success callbacks write each received attribute to the
     * error log, one line per key. None of the data is passed on from here.
     */
    private AppsFlyerConversionListener mAppsFlyerConversionListener = new AppsFlyerConversionListener() {

        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
            Map<String, Object> conversionData = new HashMap<>();
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    conversionData.put(entry.getKey(), entry.getValue());
                }
            }
            // Null and empty maps are treated alike and give one summary line instead of per-key
            // lines. For example, a map with three entries logs three lines.
            if (map == null || map.size() == 0) {
                LogHelper.e("", "AppsFlyer onAppOpenAttribution map null or 0");
            } else {
                for (String attrName : map.keySet()) {
                    LogHelper.e("", "AppsFlyer onAppOpenAttribution attribute: " + attrName + " = " + map.get(attrName));
                }
            }

        }

        @Override
        public void onAttributionFailure(String error) {
            Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("reason", error);
        }

        @Override
        public void onConversionDataFail(String error) {
        }

        @Override
        public void onConversionDataSuccess(Map<String, Object> map) {
            // Same handling as onAppOpenAttribution, but the values are Objects and are logged
            // through string concatenation.
            if (map == null || map.size() == 0) {
                LogHelper.e("", "AppsFlyer onConversionDataSuccess map null or 0");
            } else {
                for (String attrName : map.keySet()) {
                    LogHelper.e("", "AppsFlyer onConversionDataSuccess attribute: " + attrName + " = " + map.get(attrName));
                }
            }
        }
    };

    /**
     * init registers the key, listener and stored context with the shared AppsFlyerLib instance.
     * start(application) then begins tracking with the Application object rather than the context.
     */
    public void init(Application application, String developKey) {
        AppsFlyerLib.getInstance().init(developKey, mAppsFlyerConversionListener, context);
        AppsFlyerLib.getInstance().start(application);
    }

    public void startApp() {
        // 开始应用
        HashMap<String, Object> start_up = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "start_up", start_up);
    }


    /**
     * Both register methods delegate to uploadRegister and differ only in the regWay value,
     * "oneKey" here and "normal" below.
     */
    public void uploadOneKeyRegister(String suid) {
        uploadRegister("oneKey", suid);
    }

    public void uploadNormalRegister(String suid) {
        uploadRegister("normal", suid);
    }

    /**
     * Sends one "register" event carrying the registration way and the user id under the key
     * qqy_uid. The suid is put into the map unchecked, null included.
     */
    private void uploadRegister(String regWay, String suid) {

        // 注册
        Map<String, Object> register = new HashMap<>();
        register.put("regWay", regWay);
        register.put("qqy_uid", suid);
        AppsFlyerLib.getInstance().logEvent(context, "register", register);
    }

    public void uploadLogin() {
        // 登录
        HashMap<String, Object> signIn = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "sign_in", signIn);
    }

    /**
     * keepLogin2, keepLogin3 and keepLogin7 each send a parameterless event. This class keeps no
     * login dates, so the caller decides when each retention day has been reached.
     */
    @Override
    public void keepLogin2() {
        HashMap<String, Object> keeplogin2 = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "next_day_login", keeplogin2);
    }

    @Override
    public void keepLogin3() {
        HashMap<String, Object> keeplogin3 = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "days_login_3", keeplogin3);
    }

    @Override
    public void keepLogin7() {
        HashMap<String, Object> keeplogin7 = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "days_login_7", keeplogin7);
    }

    @Override
    public void initLoadCompleted() {
        // 加载完成
        HashMap<String, Object> eventValues = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "Loading_completed", eventValues);
    }

    public void uploadInvite() {
    }

    @Override
    public void uploadRole() {
        HashMap<String, Object> createRole = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "create_character", createRole);
    }

    /**
     * The level is sent as the caller's String under af_level, with no parsing or range check.
     */
    public void uploadAchievedLevel(String level) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_level", level);
        // 升级
        AppsFlyerLib.getInstance().logEvent(context, "upgrade", eventValues);
    }

    public void uploadPassNum(int passNum) {
    }

    public void uploadViewedContent(String contentType, String contentId, String contentName, String revenue, double price) {
    }

    /**
     * The price becomes a decimal string through concatenation: 6.0f gives "6.0" and 0.99f gives
     * "0.99". A null currency throws NullPointerException at getValue().
     */
    @Override
    public void firstTotalPay(Currency currency, float price) {
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("af_currency", currency.getValue()); // 货币
        eventData.put("af_price", price + "");
        // 首次充值事件
        AppsFlyerLib.getInstance().logEvent(context, "PremiumProduct", eventData);
    }

    /**
     * Same payload shape as firstTotalPay. Only the event name differs, "CustomizeProduct" instead
     * of "PremiumProduct".
     */
    @Override
    public void buyZhiZunCard(Currency currency, float price) {
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("af_currency", currency.getValue()); // 货币
        eventData.put("af_price", price + "");
        // 购买尊贵特权卡事件
        AppsFlyerLib.getInstance().logEvent(context, "CustomizeProduct", eventData);
    }


    /**
     * Rejects a null or blank code: "  " trims to empty, so it is logged and nothing is sent. It
     * also stops when Currency.getCurrency returns null for an unknown code. Only a resolved
     * Currency reaches makePayOrder.
     */
    public void uploadOrder(String currencyType, float payTotal) {
        if (currencyType == null || currencyType.trim().isEmpty()) {
            LogHelper.e("uploadOrder", "appsflyer currency is null");
            return;
        }
        Currency currency = Currency.getCurrency(currencyType);
        if (currency == null) {
            LogHelper.e("uploadOrder", "appsflyer currency is not found "+ currencyType);
            return;
        }
        makePayOrder(currency, payTotal);
    }

    /**
     * Unlike the other payment methods, the price goes in as a Float object under af_revenue. The
     * currency string is sent without a Currency lookup.
     */
    public void uploadPurchase(float price, String currency) {
        // 调用AF上报接口
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("af_revenue", price); // 支付金额
        eventData.put("af_currency", currency); // 货币
        //上报事件
        AppsFlyerLib.getInstance().logEvent(context, "payment", eventData);
    }


    /**
     * The price appears only in the local log line. The InitiateCheckout event carries just
     * af_currency.
     */
    @Override
    public void makePayOrder(Currency currency, float price) {
        LogHelper.e("uploadOrder", "appsflyer uploadOrder price " + price);
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("af_currency", currency.getValue());
        AppsFlyerLib.getInstance().logEvent(context, "InitiateCheckout", eventData);
    }

    public void uploadUnlockedAchievement(String achievementId) {

    }

    public void uploadShare() {
    }


    public void uploadSpentCredits(String currency, String gemQuantity, String itemName, double itemRevenue) {

    }

    public void uploadCompletedTutorial(String tutorialName, String tutorialId, boolean result) {
        HashMap<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_content", tutorialName);
        eventValues.put("af_content_id", tutorialId);
        // The boolean result is sent as 1 or 0 under af_success.
        eventValues.put("af_success", result ? 1 : 0);
        AppsFlyerLib.getInstance().logEvent(context, "guide_complete", eventValues);
    }

    @Override
    public void startTutorial() {
        HashMap<String, Object> eventValues = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "StartTutorial", eventValues);
    }

    /**
     * Method names do not match event names here: special1 sends "Search", enterGame sends "Lead"
     * and enterOrCreateGonghui sends "Contact".
     */
    @Override
    public void special1() {
        HashMap<String, Object> eventValues = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "Search", eventValues);
    }

    @Override
    public void enterGame() {
        HashMap<String, Object> eventValues = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "Lead", eventValues);
    }

    @Override
    public void enterOrCreateGonghui() {
        HashMap<String, Object> eventValues = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "Contact", eventValues);
    }


}
