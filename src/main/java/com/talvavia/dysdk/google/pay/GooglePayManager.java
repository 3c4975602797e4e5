/*
 * Wraps a Play Billing BillingClient to look up product details, launch a purchase, list owned
 * purchases, and consume or acknowledge them. Each outcome goes back through one of four callback
 * interfaces. The public constructor builds the client with the shared purchasesUpdatedListener,
 * so results of launchBillingFlow arrive there and are handed to the callback that startPurchase
 * stored. queryPurchases and querySkuDetails each call startConnection first and run their query
 * only when BillingConnectionListener reports setup; startPurchase and consume open no connection
 * and use the client as it stands. Response codes become text by mapping them to string resource
 * names resolved through ResourceHelper.
 */
package com.talvavia.dysdk.google.pay;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.common.utils.AppUtils;
import com.talvavia.dysdk.common.utils.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance owns one BillingClient and keeps at most one pending purchase callback at a time.
 */
public final class GooglePayManager {

    /**
     * onStart fires before the billing screen is launched. After that, purchasesUpdatedListener
     * calls one of onPurchased, onCancel or onError while the callback is still stored. A null
     * skuDetails gets onError only, with no onStart.
     */
    public interface PurchaseFlowCallback {
        void onStart();

        void onCancel();

        void onPurchased(Purchase purchase);

        void onError(String msg);
    }
    public interface PurchasesQueryCallback{
        /**
         * 进行了一次购买 请求是否成功由result决定 如果成功则result 提供Purchase 的  List<Purchase>
         * @param purchases List<Purchase>
         * @param result 错误信息,成功时返回 "ok" ,注意 有可能返回未购买 而不是错误
         */
        void onPurchasesQueried(List<Purchase> purchases,String result);

    }
    /**
     * isSuccess is true only when consume or acknowledge answers OK, and then result is "ok".
     * Validation failures pass false with a message, and purchase is null when the input purchase
     * was null.
     */
    public interface ConsumeCallback{
        void onConsumed(Purchase purchase,boolean isSuccess,String result);
    }
    public interface SkuDetailsQueryCallback{
        /**
         * 进行了一次查询 请求是否成功由result决定 如果成功则result 提供 SkuDetails List<SkuDetails>
         * @param skuDetailsList List<SkuDetails>
         * @param result 错误信息,成功时返回 "ok" ,注意 有可能返回未查询到 而不是错误
         */
        void onSkuDetailsReceived(List<SkuDetails> skuDetailsList,String result);
    }

    /**
     * Only the OK code is public so callers can compare against it; the other codes are private
     * and serve as keys of responseMessages.
     */
    public static final int RESULT_OK = BillingClient.BillingResponseCode.OK;
    private static final int RESULT_FEATURE_NOT_SUPPORTED = BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED;
    private static final int RESULT_SERVICE_DISCONNECTED = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
    private static final int RESULT_USER_CANCELED = BillingClient.BillingResponseCode.USER_CANCELED;
    private static final int RESULT_SERVICE_UNAVAILABLE = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE;
    private static final int RESULT_BILLING_UNAVAILABLE = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
    private static final int RESULT_ITEM_UNAVAILABLE = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
    private static final int RESULT_DEVELOPER_ERROR = BillingClient.BillingResponseCode.DEVELOPER_ERROR;
    private static final int RESULT_ERROR = BillingClient.BillingResponseCode.ERROR;
    private static final int RESULT_ITEM_ALREADY_OWNED = BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
    private static final int RESULT_ITEM_NOT_OWNED = BillingClient.BillingResponseCode.ITEM_NOT_OWNED;

    /**
     * Maps response codes to string resource names rather than to text. getErrorMessage resolves
     * the name at call time, so each name must exist as a string resource of the app.
     */
    private final static HashMap<Integer, String> responseMessages = new HashMap<>();

    static {
        responseMessages.put(RESULT_FEATURE_NOT_SUPPORTED, "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_FEATURE_NOT_SUPPORTED");
        responseMessages.put(RESULT_SERVICE_DISCONNECTED, "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_SERVICE_DISCONNECTED");
        responseMessages.put(RESULT_OK, "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_OK");
        responseMessages.put(RESULT_USER_CANCELED, "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_USER_CANCELED");
        responseMessages.put(RESULT_SERVICE_UNAVAILABLE, "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE");
        responseMessages.put(RESULT_BILLING_UNAVAILABLE, "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE");
        responseMessages.put(RESULT_ITEM_UNAVAILABLE, "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE");
        responseMessages.put(RESULT_DEVELOPER_ERROR, "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_DEVELOPER_ERROR");
        responseMessages.put(RESULT_ERROR, "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_ERROR");
        responseMessages.put(RESULT_ITEM_ALREADY_OWNED, "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
        responseMessages.put(RESULT_ITEM_NOT_OWNED, "shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED");
    }

    private GooglePayManager() {
    }

    private Context appContext;
    private ResourceHelper resourceHelper;

    /**
     * Listed codes go through their resource name; any other code gets a plain fallback, e.g. 99
     * gives "Unknown error (code= 99)". The OK code is listed too, so it also yields resource text
     * rather than "ok".
     */
    private String getErrorMessage(int result) {
        if (responseMessages.containsKey(result)) {
            String name = responseMessages.get(result);
            return getStringResource(name);
        } else {
            return "Unknown error (code= " + result + ")";
        }
    }

    /**
     * Resolves a resource name by asking resourceHelper for its id. It needs appContext and
     * resourceHelper to be set, which is why the constructor creates resourceHelper before the
     * first lookup.
     */
    private String getStringResource(String resName) {
        return appContext.getResources()
                .getString(resourceHelper.getResourceId(resName));
    }

    /**
     * A null activity throws at once. The Application context is used, so the client and the
     * resource lookups are tied to the application rather than to this Activity.
     */
    public GooglePayManager(Activity activity) {

        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        appContext = activity.getApplication();
        // purchasesUpdatedListener is set by a field initializer, and Java runs field initializers
        // before the constructor body, so it is already non-null here. enablePendingPurchases lets
        // pending purchases reach the app; consume later rejects them because it accepts only
        // PURCHASED.
        billingClient = BillingClient.newBuilder(appContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        resourceHelper = new ResourceHelper(appContext);
        // The field initializers declared below have already run, so these resource texts replace
        // their defaults.
        itemTypeError = getStringResource("shunbdy_sdk_msg_pay3_item_type_error");
        emptyProductIdError = getStringResource("shunbdy_sdk_msg_pay3_empty_product_id");

    }

    private String itemTypeError = "itemType Error";
    private String emptyProductIdError = "";
    BillingClient billingClient;

    /**
     * Set by startPurchase and cleared once the listener reports a result. A second startPurchase
     * before then replaces it, so only the latest caller hears the outcome.
     */
    private PurchaseFlowCallback payCallback;
    /**
     * Reduces every purchase update from billingClient to one outcome. OK with a non-empty list
     * gives the first purchase, OK with a null or empty list becomes an error, USER_CANCELED
     * becomes a cancel, and any other code becomes its mapped message.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            logDebug("code= " + billingResult.getResponseCode() + " msg= " + billingResult.getDebugMessage());
            if (purchases != null && purchases.size() > 0) {
                for (Purchase p : purchases) {
                    logDebug(p.getOriginalJson());
                }
            }
            Purchase item = null;
            int responseCode = billingResult.getResponseCode();
            String errorMsg = "";
            // For example, OK with two purchases passes only purchases.get(0) to onPurchased; the
            // second is only logged above.
            if (responseCode == RESULT_OK) {
                if (purchases == null || purchases.size() == 0 || purchases.get(0) == null) {
                    errorMsg = "purchases is null or size = 0";
                } else {
                    item = purchases.get(0);
                }
            } else if (responseCode == RESULT_USER_CANCELED) {
                errorMsg = "pay cancel";
            } else {
                errorMsg = getErrorMessage(responseCode);
            }
            logDebug(errorMsg);
            if (payCallback != null) {
                logDebug("======================== toBuy end =========================");
                // Read into a local so the field can be cleared after delivery without affecting
                // the call in progress.
                PurchaseFlowCallback callback = payCallback;
                if (item != null) {
                    callback.onPurchased(item);
                } else {
                    if (responseCode == RESULT_USER_CANCELED) {
                        callback.onCancel();
                    } else {
                        callback.onError(errorMsg);
                    }

                }
                // Clearing makes later updates that arrive with no purchase in flight only log
                // "payCallback is null" instead of reaching an old caller.
                payCallback = null;
            } else {
                logDebug("payCallback is null");

            }
        }
    };

    /**
     * Logs through LogHelper.e under the tag GPaySdk, so these debug lines appear at error level.
     */
    final void logDebug(String msg) {
        LogHelper.e("GPaySdk", "======>>" + msg);
    }

    /**
     * Ends the connection that the query methods opened with startConnection.
     */
    public void disconnect() {
        billingClient.endConnection();
    }

    public void startPurchase(Activity activity,
                              String buyGameUserId,
                              SkuDetails skuDetails,
                              PurchaseFlowCallback callback) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        if (skuDetails == null) {
            String error = "skuDetails is null";
            if (callback != null) {
                callback.onError(error);
            } else {
                logDebug(error + " ");
            }
            return;
        }
        // Stored before launching so purchasesUpdatedListener can find it when the result arrives.
        payCallback = callback;
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(buyGameUserId)
                .build();
        if (payCallback != null) {
            payCallback.onStart();
        }
        logDebug("======================== toBuy start =========================");
        // No connection is made here; the flow relies on a connection from an earlier
        // startConnection, such as the one in querySkuDetails. The returned BillingResult is not
        // read, so outcomes arrive only through purchasesUpdatedListener.
        billingClient.launchBillingFlow(activity, billingFlowParams);//发起支付

    }

    /**
     * Finishes a purchase by its type: INAPP purchases are consumed so they can be bought again,
     * and SUBS purchases are acknowledged. Checks run in order (null purchase, item type, purchase
     * state), and the first failure returns with isSuccess false.
     */
    public void consume(Purchase purchase, String itemType, ConsumeCallback callback) {
        if (purchase == null) {
            String error = "purchase is null";
            if (callback != null) {
                callback.onConsumed(purchase, false, error);
            } else {
                logDebug(error);
            }
            return;
        }
        if (!AppUtils.isBillingType(itemType)) {
            String error = itemTypeError;
            if (callback != null) {
                callback.onConsumed(purchase, false, error);
            } else {
                logDebug("itemType(" + itemType + ") is error ");
            }
            return;
        }
        // Only PURCHASED may be finished. A pending purchase, for example, stops here with
        // "PurchaseState is " followed by the state's int value.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            String error = "PurchaseState is " + purchase.getPurchaseState();
            if (callback != null) {
                callback.onConsumed(purchase, false, error);
            } else {
                logDebug(error);
            }
            return;
        }

        if (BillingClient.SkuType.INAPP.equals(itemType)) {//消耗型
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    boolean isSuccess = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                    String message = "";
                    // The first sku goes only into the log line; the message sent to the callback
                    // is replaced right after by "ok" or the failure resource text.
                    if (purchase.getSkus() != null && purchase.getSkus().size() > 0) {
                        message = purchase.getSkus().get(0);

                    }
                    logDebug("=========消耗" + (isSuccess ? "成功 " : "失败 ") + "code= " + billingResult.getResponseCode() + " msg= " + billingResult.getDebugMessage() + " " + message);
                    message = isSuccess ? "ok" : getStringResource("shunbdy_sdk_msg_pay3_fail_consume_product");
                    if (callback != null) {//结果错误有错误描述
                        callback.onConsumed(purchase, isSuccess, message);
                    }
                }
            };
            // Runs asynchronously on the client's current connection, and the listener delivers
            // the result to the callback.
            billingClient.consumeAsync(consumeParams, listener);
        } else if (BillingClient.SkuType.SUBS.equals(itemType)) {//订阅
            // Subscriptions are acknowledged rather than consumed, using the same purchase token.
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    boolean isSuccess = (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                    String str = "";
                    if (purchase.getSkus() != null && purchase.getSkus().size() > 0) {
                        str += purchase.getSkus().get(0);

                    }
                    logDebug("=========消耗" + (isSuccess ? "成功 " : "失败 ") + str);
                    String message = isSuccess ? "ok" : getStringResource("shunbdy_sdk_msg_pay3_fail_consume_product");
                    if (callback != null) {//结果错误有错误描述
                        callback.onConsumed(purchase, isSuccess, message);
                    }
                }
            };
            // Asynchronous like consumeAsync; its listener reports through the same callback with
            // the same "ok" or failure text.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        } else {
            String error = itemTypeError;
            if (callback != null) {
                callback.onConsumed(purchase, false, error);
            } else {
                logDebug("itemType(" + itemType + ") is error ");
            }
        }
    }

    /**
     * Each call opens a connection and queries inside the setup callback. On success the callback
     * gets a new list holding the purchases and "ok". With no purchases it gets an empty list and
     * a message, and if the type check or setup fails it gets null.
     */
    public void queryPurchases(String itemType, PurchasesQueryCallback callback) {
        if (!AppUtils.isBillingType(itemType)) {
            String error = itemTypeError;
            if (callback != null) {
                callback.onPurchasesQueried(null, error);
            } else {
                logDebug("itemType(" + itemType + ") is error ");
            }
            return;
        }
        billingClient.startConnection(new BillingConnectionListener() {
            @Override
            public void onSetupResult(boolean billingServiceConnected, String errorMessage) {
                String message = "";
                if (billingServiceConnected) {
                    logDebug("======================== getPurchases start =========================");
                    // Runs only after setup reported OK, because this synchronous query needs a
                    // connected client.
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(itemType);
                    List<Purchase> dataList = purchasesResult.getPurchasesList();
                    List<Purchase> resultData = new ArrayList<>();
                    if (dataList != null && dataList.size() > 0) {
                        for (Purchase data : dataList) {
                            resultData.add(data);
                            logDebug(data.getOriginalJson());
                        }

                    } else {
                        // An empty result still goes through getErrorMessage. For example, OK with
                        // no purchases yields an empty list plus the OK code's resource text, not
                        // "ok".
                        message = getErrorMessage(purchasesResult.getResponseCode());

                        logDebug(message);
                    }
                    logDebug("======================== getPurchases end =========================");
                    if (callback != null) {
                        // "ok" depends only on whether any purchase was found, not on the response
                        // code.
                        callback.onPurchasesQueried(resultData, resultData.size() > 0 ? "ok" : message);

                    }

                } else {

                    if (callback != null) {
                        // Setup failure passes null and the library's debug message rather than a
                        // mapped resource text.
                        callback.onPurchasesQueried(null, errorMessage);
                    } else {
                        logDebug(errorMessage);
                    }

                }
            }
        });

    }

    /**
     * A single-id helper. A null or blank productId survives Arrays.asList but is filtered out
     * below, which gives emptyProductIdError.
     */
    public void querySkuDetails(String productId, String itemType, SkuDetailsQueryCallback callback) {
        querySkuDetails(Arrays.asList(productId), itemType, callback);

    }

    /**
     * 商品查询
     *
     * @param skuList          所要查询的商品id列表
     * @param itemType         商品类型
     * @param queryFinishedListener 回调
     */
    private void querySkuDetails(List<String> skuList, final String itemType, SkuDetailsQueryCallback queryFinishedListener) {
        if (!AppUtils.isBillingType(itemType)) {
            String error = itemTypeError;
            if (queryFinishedListener != null) {
                queryFinishedListener.onSkuDetailsReceived(null, error);
            } else {
                logDebug("itemType(" + itemType + ") is error ");
            }
            return;
        }
        // Keeps only non-null ids that are not blank after trimming, e.g. ["a", " ", null] leaves
        // ["a"]. If none remain, the call ends with emptyProductIdError before any connection is
        // made.
        ArrayList<String> itemIds = new ArrayList<>();

        if (skuList != null && skuList.size() > 0) {
            for (String sku : skuList) {
                if (sku != null && sku.trim().isEmpty() == false) {
                    itemIds.add(sku);
                }
            }
        }
        if (itemIds.size() == 0) {
            String error = emptyProductIdError;
            if (queryFinishedListener != null) {
                queryFinishedListener.onSkuDetailsReceived(null, error);
            } else {
                logDebug(error);
            }
            return;
        }
        final List<String> filtered = itemIds;
        // Connects on every query, and the SkuDetails request is sent only after setup reports OK.
        billingClient.startConnection(new BillingConnectionListener() {
            @Override
            public void onSetupResult(boolean billingServiceConnected, String errorMessage) {
                if (billingServiceConnected) {
                    logDebug("======================== getSkuDetails start =========================");
                    SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
                    // The type passed isBillingType above and is sent unchanged, so the store
                    // looks up the ids under that product type.
                    skuDetailsParamsBuilder.setSkusList(filtered).setType(itemType);
                    billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            logDebug(" code= " + billingResult.getResponseCode() + " msg= " + getErrorMessage(billingResult.getResponseCode()));
                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                for (SkuDetails s : skuDetailsList) {
                                    logDebug(s.getOriginalJson());
                                }

                            }
                            List<SkuDetails> allSkuResult = new ArrayList<>();
                            String error = "unknown error";
                            // An empty list with OK means the store found no matching product and
                            // gets its own resource text; with any other code, that code's mapped
                            // text is used.
                            if (skuDetailsList == null || skuDetailsList.size() == 0) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    error = getStringResource("shunbdy_sdk_msg_pay3_buy_support_not_product");
                                } else {
                                    error = getErrorMessage(billingResult.getResponseCode());
                                }
                                logDebug(error);

                            } else {
                                for (SkuDetails d : skuDetailsList) {
                                    allSkuResult.add(d);
                                }
                            }
                            logDebug("======================== getSkuDetails end =========================");
                            if (queryFinishedListener != null) {
                                // The callback always receives a non-null list here: empty on
                                // failure, and with "ok" only when it has items.
                                queryFinishedListener.onSkuDetailsReceived(allSkuResult, allSkuResult.size() > 0 ? "ok" : error);
                            }

                        }
                    });
                } else {
                    if (queryFinishedListener != null) {
                        // Setup failure passes null and the library's debug message, as
                        // queryPurchases does.
                        queryFinishedListener.onSkuDetailsReceived(null, errorMessage);
                    } else {
                        logDebug(errorMessage);
                    }
                }
            }
        });

    }

    /**
     * Reports the outcome of a billing connection attempt through {@link #onSetupResult}.
     */
    abstract class BillingConnectionListener implements BillingClientStateListener {
        /**
         * Called once per setup attempt; the flag is true only for an OK response code, and the
         * library's debug message is passed along as the error text.
         */
        public abstract void onSetupResult(boolean billingServiceConnected, String errorMessage);

        /**
         * Only logs. onSetupResult is not called, so a waiting query's callback hears nothing from
         * this event.
         */
        @Override
        public void onBillingServiceDisconnected() {
            logDebug("Billing service disconnected.");
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {

            logDebug("Billing service connected. ResponseCode= " + billingResult.getResponseCode());
            // Turns the library's setup result into the boolean and text that the query methods
            // branch on.
            onSetupResult(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK, billingResult.getDebugMessage());

        }
    }
}
