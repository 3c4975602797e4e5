/*
 * Holds eight strings that ApiFactory reads from the answer's data object. The fields carry no
 * FieldName, so the JSON keys are the field names themselves, "primary" through "octonary"; each
 * stays "" when its key is missing or null.
 */
package com.talvavia.dysdk.business.model.response;

/**
 * Eight configuration slots (the share screen's gift ids, links and texts).
 */
public class AccountEvent extends ApiResult {
    private String primary = "";
    private String secondary = "";
    private String tertiary = "";
    private String quaternary = "";
    private String quinary = "";
    private String senary = "";
    private String septenary = "";
    private String octonary = "";

    public String getPrimary() {
        return primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public String getTertiary() {
        return tertiary;
    }

    public String getQuaternary() {
        return quaternary;
    }

    public String getQuinary() {
        return quinary;
    }

    public String getSenary() {
        return senary;
    }

    public String getSeptenary() {
        return septenary;
    }

    public String getOctonary() {
        return octonary;
    }
}
