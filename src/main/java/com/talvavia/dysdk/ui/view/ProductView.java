/*
 * Delivers channel and product results through separate callbacks; the product callback carries an
 * AccountRegisterResponse.
 */
package com.talvavia.dysdk.ui.view;

import com.talvavia.dysdk.business.model.response.AccountRegisterResponse;
import com.talvavia.dysdk.business.model.response.ChannelResult;

/**
 * 渠道与产品结果的回调
 */
public interface ProductView extends ProgressView {

    void onChannelResult(ChannelResult channel);

    void onProductResult(AccountRegisterResponse response);

}
