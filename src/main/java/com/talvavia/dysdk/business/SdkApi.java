/*
 * Merges the account, game and payment service contracts into one interface type and adds no
 * methods of its own.
 */
package com.talvavia.dysdk.business;

import com.talvavia.dysdk.business.network.service.AccountApi;
import com.talvavia.dysdk.business.network.service.GameApi;
import com.talvavia.dysdk.business.network.service.PaymentApi;

public interface SdkApi extends AccountApi, GameApi, PaymentApi {

}
