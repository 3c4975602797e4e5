package com.qqy.pay.google;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import remote.pay.service.aidl.IPayCallback;
import remote.pay.service.aidl.IPayService;

/**
 * Stand-in for the external pay app's pay service (package com.qqy.pay), which GooglePayBdRActivity
 * binds by name: no store is reached. It answers unpaid: each purchase ends as cancelled by the
 * user (-2) unless a test has called approveNextPurchase(), which makes it paid (0).
 */
public class PayService extends Service {
    private static boolean approveNext;

    private final IPayService.Stub binder = new IPayService.Stub() {
        @Override
        public void purchase(String productId, String developerPayload, String itemType, String extra, IPayCallback callback) throws RemoteException {
            boolean paid = approveNext;
            approveNext = false;
            callback.onPayResult(paid ? 0 : -2, paid ? "" : "user canceled", extra);
        }
    };

    /** For tests only: the next purchase is paid instead of cancelled. */
    public static void approveNextPurchase() {
        approveNext = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
