/*
 * Reports the init result to the game's listener once the ProcessDialog shown by
 * InitResponseHandler calls onFinished, after logging the calling thread's name.
 */
package com.talvavia.dysdk;

import com.talvavia.dysdk.plugins.google.GooglePurchaser;

class RetryInitCallback implements GooglePurchaser.PurchaseCallback {

    final InitResponseHandler responseHandler;

    RetryInitCallback(InitResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onFinished() {
        responseHandler.sdk.logDebug(Thread.currentThread().getName());
        responseHandler.sdk.notifyInitListener(responseHandler.activity, responseHandler.listener);
    }
}
