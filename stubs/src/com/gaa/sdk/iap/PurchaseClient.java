package com.gaa.sdk.iap;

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
 * Stand-in for ONE Store's in-app purchase client: no store app is reached, and every call answers
 * at once. It answers unpaid: a purchase flow ends as cancelled by the user unless a test has
 * called approveNextPurchase(). A bought product stays owned (queryPurchases) until consumed, as
 * in the store.
 */
public final class PurchaseClient {
    public interface PurchaseFlowListener {
        void onPurchased(PurchaseData purchase);

        void onCanceled();

        void onError(int code, String message);
    }

    /** Purchases owned on this device's account, of every app, until consumed. */
    private static final List<PurchaseData> owned = Collections.synchronizedList(new ArrayList<PurchaseData>());
    /** The device (application) that owns them: under Robolectric each test starts a new one. */
    private static Context device;
    private static boolean approveNext;

    private final Context context;

    public PurchaseClient(Context context) {
        this.context = context;
        synchronized (owned) {
            if (device != context.getApplicationContext()) {
                device = context.getApplicationContext();
                owned.clear();
            }
        }
    }

    /** For tests only: the next purchase flow is paid instead of cancelled. */
    public static void approveNextPurchase() {
        approveNext = true;
    }

    /** The stand-in store is always at hand. */
    public static boolean isInstalled(Context context) {
        return true;
    }

    public List<PurchaseData> queryPurchases() {
        List<PurchaseData> list = new ArrayList<>();
        synchronized (owned) {
            for (PurchaseData p : owned) {
                if (p.packageName.equals(context.getPackageName())) list.add(p);
            }
        }
        return list;
    }

    public boolean consume(PurchaseData purchase) {
        return owned.remove(purchase);
    }

    public void launchPurchaseFlow(Activity activity, String productId, String developerPayload, PurchaseFlowListener listener) {
        if (!approveNext) {
            listener.onCanceled();
            return;
        }
        approveNext = false;
        try {
            String json = new JSONObject()
                    .put("orderId", "ONESTORE." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("developerPayload", developerPayload).toString();
            // The signature is a Base64 SHA-256 digest of the JSON, not made with a store key, so
            // checking it with the store's public key fails.
            PurchaseData purchase = new PurchaseData(context.getPackageName(), json, Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")), Base64.NO_WRAP));
            owned.add(purchase);
            listener.onPurchased(purchase);
        } catch (Exception e) {
            listener.onError(-1, e.toString());
        }
    }

    public void endConnection() {
    }
}
