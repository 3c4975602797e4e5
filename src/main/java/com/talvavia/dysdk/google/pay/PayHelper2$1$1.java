package com.talvavia.dysdk.google.pay;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Second step of toPay, run once the SKU details are known. Owned purchases of the type are
 * consumed before buying. The flag starts true, so the purchase goes ahead unless consuming the
 * wanted product fails.
 */
class PayHelper2$1$1 implements GooglePayManager.PurchasesQueryCallback {
   final PayHelper2$1 parent;
   final SkuDetails details;

   PayHelper2$1$1(PayHelper2$1 parent, SkuDetails details) {
      this.parent = parent;
      this.details = details;
   }

   @Override
   public void onPurchasesQueried(List<Purchase> purchases, String debugMsg) {
      if (purchases != null && purchases.size() > 0) {
         // 取第一条数据消耗消耗完后继续消耗，直到无消耗数据；
         this.parent.helper.consumeThenBuy(this.parent.productId, this.parent.productType, this.parent.orderId, purchases, this.details, true, "");
      } else {
         // 购买
         PayHelper2.startPurchase(this.parent.helper, this.details, this.parent.productType, this.parent.orderId);
      }
   }
}
