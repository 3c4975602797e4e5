/*
 * A single callback that hands back the whole list of consumed purchases at once.
 */
package com.talvavia.dysdk.common.billing;

import java.util.List;

/**
 * Receives the owned purchases that were consumed, with the billing query's debug message.
 */
public interface PurchasesListener {
    void onResult(String debugMsg, List<BillingPurchase> purchases);
}
