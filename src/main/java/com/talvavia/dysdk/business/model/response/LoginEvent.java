/*
 * Adds no fields of its own, so a caller can read only code, msg and data.
 */
package com.talvavia.dysdk.business.model.response;

public class LoginEvent extends ApiResult {
}
