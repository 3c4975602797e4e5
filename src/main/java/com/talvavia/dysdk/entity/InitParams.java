/*
 * Collects the two ids with chained setters, and checkValidity reports whether both are usable.
 */
package com.talvavia.dysdk.entity;

/**
 * The ids the SDK is initialised with: the CP id and the app (game) id given by the SDK's server.
 */
public class InitParams {
    private String cpId;
    private String appId;

    public String getCpId() {
        return cpId;
    }

    /**
     * Setters return this, so new InitParams().setCpId(a).setAppId(b) builds the object in one
     * line.
     */
    public InitParams setCpId(String cpId) {
        this.cpId = cpId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public InitParams setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * "" when both ids are set, else the reason. The manifest readers give "" when the meta-data
     * can't be read and "0" when the key is missing.
     */
    public String checkValidity() {
        // cpId is checked first, so when both ids are missing only "cpId is empty" is returned; a
        // value of " 0 " trims to "0" and counts as empty, just like null or blank.
        if (cpId == null || cpId.trim().isEmpty() || "0".equals(cpId.trim())) {
            return "cpId is empty";
        }
        if (appId == null || appId.trim().isEmpty() || "0".equals(appId.trim())) {
            return "appId is empty";
        }
        return "";
    }

    @Override
    public String toString() {
        return "InitParams{" +
                "cpId='" + cpId + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }
}
