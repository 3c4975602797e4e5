/*
 * The single request the order screen makes: look up an order by its outTradeNo.
 */
package com.talvavia.dysdk.gift;

public interface ItemCallback {
    void queryOrder(String outTradeNo);
}
