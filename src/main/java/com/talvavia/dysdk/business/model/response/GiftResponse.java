/*
 * Adds no fields; only code, msg and the data text are read.
 */
package com.talvavia.dysdk.business.model.response;

public class GiftResponse extends ApiResult {
}
