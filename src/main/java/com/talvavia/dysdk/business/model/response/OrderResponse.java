/*
 * Declares nothing beyond ApiResult, so code, msg and the data text are all it reads.
 */
package com.talvavia.dysdk.business.model.response;

public class OrderResponse extends ApiResult {
}
