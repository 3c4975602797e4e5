package com.talvavia.dysdk;

import com.talvavia.dysdk.plugins.google.GooglePurchaser;

/**
 * ProcessDialog callback. onFinished reports whatever initResult holds at that moment.
 */
class RetryInitCallback implements GooglePurchaser.PurchaseCallback {

    final InitResponseHandler responseHandler;

    RetryInitCallback(InitResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onFinished() {
        responseHandler.outer.logDebug(Thread.currentThread().getName());
        responseHandler.outer.notifyInitListener(responseHandler.activity, responseHandler.listener);
    }
}
