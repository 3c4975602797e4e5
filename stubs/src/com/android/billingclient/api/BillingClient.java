/*
 * Every listener is called on the caller's thread before the method returns, whereas Google Play
 * Billing answers later on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's client: no store is reached. Every call answers at once. It
 * knows every product asked for, and it answers unpaid: a purchase flow ends as cancelled by the
 * user unless a test has called approveNextPurchase(). A bought product stays owned (returned by
 * queryPurchases) until it is consumed or acknowledged, as in the store.
 */
public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike Google Play Billing, which throws in either case, build() here accepts a null
         * listener and a builder without enablePendingPurchases.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /** Purchases owned on this device's account, of every app and type, until consumed. */
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<Purchase>());
    /** The device (application) that owns them: under Robolectric each test starts a new one. */
    private static Context device;
    private static boolean approveNext;

    private final Context context;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
        synchronized (owned) {
            if (device != context.getApplicationContext()) {
                device = context.getApplicationContext();
                owned.clear();
            }
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** For tests only: the next purchase flow is paid instead of cancelled. */
    public static void approveNextPurchase() {
        approveNext = true;
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.type.equals(skuType) && p.packageName.equals(context.getPackageName())) list.add(p);
            }
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, list);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!approveNext) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null);
            return new BillingResult(BillingResponseCode.OK, "");
        }
        approveNext = false;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", params.skuDetails.sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", params.obfuscatedAccountId);
            // A Base64 SHA-256 digest of the JSON, not Google Play's RSA signature, so verifying
            // it with the app's Play public key fails.
            String signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.toString().getBytes("UTF-8")), Base64.NO_WRAP);
            Purchase purchase = new Purchase(json.toString(), signature, params.skuDetails.type);
            owned.add(purchase);
            List<Purchase> bought = new ArrayList<>();
            bought.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), bought);
        } catch (Exception e) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR, e.toString()), null);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(release(params.purchaseToken), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Acknowledging removes the purchase from owned, whereas in Google Play an acknowledged
        // purchase stays owned until it is consumed.
        listener.onAcknowledgePurchaseResponse(release(params.purchaseToken));
    }

    private BillingResult release(String purchaseToken) {
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(purchaseToken)) {
                    owned.remove(p);
                    return new BillingResult(BillingResponseCode.OK, "");
                }
            }
        }
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
    }
}
