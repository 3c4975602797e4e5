package com.talvavia.dysdk.google.pay;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * First step of toPay. It reports the product's SKU details and moves on to querying owned
 * purchases.
 */
class PayHelper2$1 implements GooglePayManager.SkuDetailsQueryCallback {
   final PayHelper2 helper;
   final String productType;
   final String orderId;
   final String productId;

   PayHelper2$1(PayHelper2 helper, String productType, String orderId, String productId) {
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
         // Only the first entry is used.
         SkuDetails skuDetails = skuDetailsList.get(0);
         this.helper.billingHelper.queryPurchases(this.productType, new PayHelper2$1$1(this, skuDetails));
      } else {
         // A null or empty list ends the pay flow with the billing debug message, and no purchase
         // is attempted.
         this.helper.notifyError(debugMsg);
      }
   }
}
