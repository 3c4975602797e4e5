/*
 * Runs a Google Play purchase as a chain of async billing callbacks. toPay stores the PayListener
 * and queries SKU details (SkuDetailsStep), then queries the purchases already owned
 * (OwnedPurchasesStep). consumeThenBuy consumes those owned purchases one at a time before the
 * purchase flow is launched. The stored callback is shared state: notifySuccess, notifyError and
 * releaseCallback each report once and then clear it. A second toPay before the first finishes
 * therefore replaces the listener, and the first flow's outcome reaches the second listener.
 * getOwnPurchase separately consumes every owned purchase and returns the ones consumed
 * successfully through a PurchasesListener.
 */
package com.talvavia.dysdk.google.pay;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.talvavia.dysdk.common.billing.BillingPurchase;
import com.talvavia.dysdk.common.billing.PayListener;
import com.talvavia.dysdk.common.billing.PurchasesListener;
import com.talvavia.dysdk.common.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public final class PayHelper2 {
    private Activity activity;
    /**
     * Package-visible so that SkuDetailsStep and OwnedPurchasesStep can reach it through their
     * helper field.
     */
    GooglePayManager billingHelper;
    /**
     * Listener of the current toPay. It is null after any final outcome, so later callbacks are
     * dropped.
     */
    private PayListener callback;

    private PayHelper2() {
    }

    public PayHelper2(Activity activity) {
        this.activity = activity;
        this.billingHelper = new GooglePayManager(activity);
    }

    /**
     * A cancelled flow reports onCancel and then clears the listener.
     */
    private void releaseCallback() {
        if (callback != null) callback.onCancel();
        callback = null;
    }

    /**
     * orderId is passed to the manager and later returned through onSuccess together with the
     * receipt JSON and signature. onStart is forwarded only while a listener is set.
     */
    private void launchPurchase(SkuDetails skuDetails, final String productType, final String orderId) {
        billingHelper.startPurchase(activity, orderId, skuDetails, new GooglePayManager.PurchaseFlowCallback() {
            @Override
            public void onCancel() {
                releaseCallback();
            }

            @Override
            public void onPurchased(Purchase purchase) {
                notifySuccess(purchase.getOriginalJson(), purchase.getSignature(), orderId);
            }

            @Override
            public void onError(String debugMsg) {
                notifyError(debugMsg);
            }

            @Override
            public void onStart() {
                if (PayHelper2.this.callback != null) callback.onStart();
            }
        });
    }

    // 供同包回调类发起购买
    static void startPurchase(PayHelper2 helper, SkuDetails skuDetails, String productType, String orderId) {
        helper.launchPurchase(skuDetails, productType, orderId);
    }

    /**
     * The error code sent to the listener is always -1.
     */
    final void notifyError(String message) {
        if (callback != null) callback.onError(-1, message);
        callback = null;
    }

    /**
     * receipt is the purchase's original JSON and receiptStr is its signature.
     */
    private void notifySuccess(String receipt, String receiptStr, String orderId) {
        if (callback != null) callback.onSuccess(receipt, receiptStr, orderId);
        callback = null;
    }

    //逐个消耗已购列表中的商品；列表为空时，若可购买则发起购买，否则通知失败；
    final void consumeThenBuy(final String productId, final String productType, final String orderId, final List<Purchase> purchases,
                              final SkuDetails skuDetails, final boolean isChangeProduct, final String changedPro) {
        //先列表的第一个
        if (purchases != null && purchases.size() > 0) {
            // remove(0) shrinks the caller's list, so each recursive call handles the next
            // purchase and the recursion ends once the list is empty.
            Purchase owned = purchases.remove(0);
            final Purchase currentPurchase = owned;
            billingHelper.consume(currentPurchase, productType, new GooglePayManager.ConsumeCallback() {
                @Override
                public void onConsumed(Purchase purchase, boolean success, String debugMsg) {
                    // onConsumeSuccess is reported for each purchase consumed successfully, before
                    // any new purchase starts.
                    if (success) {
                        if (PayHelper2.this.callback != null) {
                            callback.onConsumeSuccess(purchase.getOriginalJson(), purchase.getSignature(), purchase.getAccountIdentifiers() == null ? "" : purchase.getAccountIdentifiers().getObfuscatedAccountId());
                        }
                    }
                    String changePid = "";
                    if (currentPurchase.getSkus() != null && currentPurchase.getSkus().size() > 0) {
                        changePid = currentPurchase.getSkus().get(0);
                    }
                    logDebug("consumeOwnPurchaseAndToBuy sku= " + changePid);
                    // Only a consumed purchase of the target product changes the flags: success
                    // sets them to true and "ok", failure to false and debugMsg. Purchases of
                    // other products keep the previous values. Example: owned [A, B] where B is
                    // the target and B fails with "err": after A the flags stay at true and "",
                    // after B they are false and "err", and the empty list then leads to
                    // notifyError("err").
                    if (productId.equals(changePid)) {
                        consumeThenBuy(productId, productType, orderId, purchases, skuDetails, success, (success ? "ok" : debugMsg));
                    } else {
                        consumeThenBuy(productId, productType, orderId, purchases, skuDetails, isChangeProduct, changedPro);
                    }
                }
            });
        } else {
            // With the list drained, the purchase launches if the flag is still true; otherwise
            // the last message from a failed consume of the target product is reported.
            if (isChangeProduct) launchPurchase(skuDetails, productType, orderId);
            else notifyError(changedPro);
        }
    }

    //列表无消耗者下一次,list => newList;
    //没有就通知;
    private void collectPurchases(final String productType, final List<Purchase> purchases, final List<BillingPurchase> newList, final String notifyOnEnd, final PurchasesListener purchasesListener) {
        // A null accumulator is replaced by a fresh list, so the listener never receives null.
        final List<BillingPurchase> finalNewList = newList == null ? new ArrayList<BillingPurchase>() : newList;
        if (purchases != null && purchases.size() > 0) {
            // Purchases are consumed one after another, and failed consumes are left out of the
            // result.
            final Purchase one = purchases.remove(0);
            billingHelper.consume(one, productType, new GooglePayManager.ConsumeCallback() {
                @Override
                public void onConsumed(Purchase purchase, boolean success, String debugMsg) {
                    if (success) {
                        finalNewList.add(new BillingPurchase(purchase.getOriginalJson(), purchase.getSignature(), purchase.getAccountIdentifiers() == null ? "" : purchase.getAccountIdentifiers().getObfuscatedAccountId()));
                    }
                    collectPurchases(productType, purchases, finalNewList, notifyOnEnd, purchasesListener);
                }
            });
        } else {
            if (purchasesListener != null) {
                // notifyOnEnd is the debug message from the original purchases query.
                purchasesListener.onResult(notifyOnEnd, finalNewList);
            }
        }
    }

    private void logDebug(String msg) {
        LogHelper.e("PayHelper2", "======>>" + msg);
    }

    public void disPayServiceConnection() {
        billingHelper.disconnect();
    }

    public void testConnection(final Activity activity) {
    }

    /**
     * With no owned purchases the listener gets an empty list; without a listener the result is
     * only logged.
     */
    public void getOwnPurchase(final String productType, final PurchasesListener purchasesListener) {
        billingHelper.queryPurchases(productType, new GooglePayManager.PurchasesQueryCallback() {
            @Override
            public void onPurchasesQueried(List<Purchase> purchases, String debugMsg) {
                if (purchases != null && purchases.size() > 0) {
                    collectPurchases(productType, purchases, new ArrayList<BillingPurchase>(), debugMsg, purchasesListener);
                    return;
                } else {
                    if (purchasesListener != null) {
                        purchasesListener.onResult(debugMsg, new ArrayList<BillingPurchase>());
                    } else {
                        logDebug("getOwnPurchase list is null");
                    }
                }
            }
        });
    }

    /**
     * The listener is stored before the query, so an error from any later step reaches it.
     */
    public void toPay(final String productId, final String productType, final String orderId, PayListener payListener) {
        if (activity == null) throw new NullPointerException("activity is null");
        this.callback = payListener;
        billingHelper.querySkuDetails(productId, productType, new SkuDetailsStep(this, productType, orderId, productId));
    }

    /**
     * First step of toPay: it receives the SKU details and starts the owned-purchases query.
     */
    static class SkuDetailsStep implements GooglePayManager.SkuDetailsQueryCallback {
        final PayHelper2 helper;
        final String productType;
        final String orderId;
        final String productId;

        SkuDetailsStep(PayHelper2 helper, String productType, String orderId, String productId) {
            this.helper = helper;
            this.productType = productType;
            this.orderId = orderId;
            this.productId = productId;
        }

        @Override
        public void onSkuDetailsReceived(List<SkuDetails> skuDetailsList, String debugMsg) {
            // 这里做处理 查询已经购买，若是有则进行消耗 然后去购买
            // Process the result.
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                // Only the first returned SkuDetails is used.
                SkuDetails skuDetails = skuDetailsList.get(0);
                this.helper.billingHelper.queryPurchases(this.productType, new OwnedPurchasesStep(this, skuDetails));
            } else {
                // A null or empty list ends the payment with debugMsg as the error.
                this.helper.notifyError(debugMsg);
            }
        }
    }

    /**
     * Second step: it keeps the parent step for the product id, product type and order id.
     */
    static class OwnedPurchasesStep implements GooglePayManager.PurchasesQueryCallback {
        final SkuDetailsStep parent;
        final SkuDetails details;

        OwnedPurchasesStep(SkuDetailsStep parent, SkuDetails details) {
            this.parent = parent;
            this.details = details;
        }

        @Override
        public void onPurchasesQueried(List<Purchase> purchases, String debugMsg) {
            // consumeThenBuy starts with true and an empty message, so the purchase still launches
            // when no owned purchase matches productId.
            if (purchases != null && purchases.size() > 0) {
                // 取第一条数据消耗消耗完后继续消耗，直到无消耗数据；
                this.parent.helper.consumeThenBuy(this.parent.productId, this.parent.productType, this.parent.orderId, purchases, this.details, true, "");
            } else {
                // 购买
                PayHelper2.startPurchase(this.parent.helper, this.details, this.parent.productType, this.parent.orderId);
            }
        }
    }
}
