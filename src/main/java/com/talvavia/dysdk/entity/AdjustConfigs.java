/*
 * Holds one app token and nine event ids in a chainable config bean, where every setter returns
 * the same instance so calls can be strung together. copyFrom overwrites all ten fields from
 * another instance in one step, and toString prints them all for logging. Only appToken starts as
 * an empty string; the nine ids start null until they are set or copied.
 */
package com.talvavia.dysdk.entity;

public class AdjustConfigs {
    /**
     * Empty-string default, so getAppToken on a fresh instance returns "" rather than null, unlike
     * the id fields below.
     */
    private String appToken = "";
    private String loginId;
    private String registerId;
    private String payPreviousId;
    private String payThirdPartyId;
    private String payGoogleId;
    private String tutorialId;
    private String invitesId;
    private String levelUpId;
    private String passNumId;

    /**
     * Copies all ten fields, appToken included, from source into this object and returns this, so
     * the call can end a chain. A null source leaves every field as it was. Values from source,
     * nulls included, replace the existing ones, so copying from a source with no login id clears
     * this object's login id. Strings are immutable, so nothing the two objects share can change
     * under either of them afterward.
     */
    public AdjustConfigs copyFrom(AdjustConfigs source) {
        if (source == null) {
            return this;
        }
        this.loginId = source.getLoginId();
        this.registerId = source.getRegisterId();
        this.payPreviousId = source.getPayPreviousId();
        this.payThirdPartyId = source.getPayThirdPartyId();
        this.payGoogleId = source.getPayGoogleId();
        this.tutorialId = source.getTutorialId();
        this.invitesId = source.getInvitesId();
        this.levelUpId = source.getLevelUpId();
        this.passNumId = source.getPassNumId();
        this.appToken = source.getAppToken();
        return this;
    }

    /**
     * Accepts null, which replaces the empty-string default so that getAppToken then returns null.
     */
    public AdjustConfigs setAppToken(String appToken) {
        this.appToken = appToken;
        return this;
    }

    public String getAppToken() {
        return appToken;
    }

    public AdjustConfigs setLoginId(String loginId) {
        this.loginId = loginId;
        return this;
    }

    public String getLoginId() {
        return loginId;
    }

    public AdjustConfigs setRegisterId(String registerId) {
        this.registerId = registerId;
        return this;
    }

    public String getRegisterId() {
        return registerId;
    }

    public AdjustConfigs setPayPreviousId(String payPreviousId) {
        this.payPreviousId = payPreviousId;
        return this;
    }

    public String getPayPreviousId() {
        return payPreviousId;
    }

    public AdjustConfigs setPayThirdPartyId(String payThirdPartyId) {
        this.payThirdPartyId = payThirdPartyId;
        return this;
    }

    public String getPayThirdPartyId() {
        return payThirdPartyId;
    }

    public AdjustConfigs setPayGoogleId(String payGoogleId) {
        this.payGoogleId = payGoogleId;
        return this;
    }

    public String getPayGoogleId() {
        return payGoogleId;
    }

    public AdjustConfigs setTutorialId(String tutorialId) {
        this.tutorialId = tutorialId;
        return this;
    }

    public String getTutorialId() {
        return tutorialId;
    }

    public AdjustConfigs setInvitesId(String invitesId) {
        this.invitesId = invitesId;
        return this;
    }

    public String getInvitesId() {
        return invitesId;
    }

    public AdjustConfigs setLevelUpId(String levelUpId) {
        this.levelUpId = levelUpId;
        return this;
    }

    public String getLevelUpId() {
        return levelUpId;
    }

    public AdjustConfigs setPassNumId(String passNumId) {
        this.passNumId = passNumId;
        return this;
    }

    public String getPassNumId() {
        return passNumId;
    }

    @Override
    public String toString() {
        // Prints appToken last, after the nine ids, each in quotes; a null field prints as 'null'.
        return "AdjustConfigs{" +
                "loginId='" + loginId + '\'' +
                ", registerId='" + registerId + '\'' +
                ", payPreviousId='" + payPreviousId + '\'' +
                ", payThirdPartyId='" + payThirdPartyId + '\'' +
                ", payGoogleId='" + payGoogleId + '\'' +
                ", tutorialId='" + tutorialId + '\'' +
                ", invitesId='" + invitesId + '\'' +
                ", levelUpId='" + levelUpId + '\'' +
                ", passNumId='" + passNumId + '\'' +
                ", appToken='" + appToken + '\'' +
                '}';
    }
}
