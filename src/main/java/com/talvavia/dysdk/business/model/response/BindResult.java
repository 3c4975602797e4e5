/*
 * Adds no fields, so callers see only code, msg and the raw data text.
 */
package com.talvavia.dysdk.business.model.response;

public class BindResult extends ApiResult {
}
