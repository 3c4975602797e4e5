/*
 * Carries eight string values taken from an account event, or set one by one through chainable
 * setters. Every field starts as an empty string, so a bean built with the no-arg constructor, or
 * from a failed or null event, yields "" from each getter.
 */
package com.talvavia.dysdk.entity;

import com.talvavia.dysdk.business.model.response.AccountEvent;

public class ConfigData {
    private String primary = "";
    private String secondary = "";
    private String tertiary = "";
    private String quaternary = "";
    private String quinary = "";
    private String senary = "";
    private String septenary = "";
    private String octonary = "";

    /**
     * Leaves all eight fields at their empty-string defaults.
     */
    public ConfigData() {
    }

    /**
     * Copies the eight values only when the event exists and reports success; otherwise nothing is
     * read from it and every field stays "". On success each field takes whatever the event's
     * getter returns, so a null there replaces the default.
     */
    public ConfigData(AccountEvent event) {
        if (event != null && event.isSuccess()) {
            this.primary = event.getPrimary();
            this.secondary = event.getSecondary();
            this.tertiary = event.getTertiary();
            this.quaternary = event.getQuaternary();
            this.quinary = event.getQuinary();
            this.senary = event.getSenary();
            this.septenary = event.getSeptenary();
            this.octonary = event.getOctonary();
        }
    }

    /**
     * Returns this so setters can be chained; the seven setters below do the same.
     */
    public ConfigData setPrimary(String primary) {
        this.primary = primary;
        return this;
    }

    public String getPrimary() {
        return primary;
    }

    public ConfigData setSecondary(String secondary) {
        this.secondary = secondary;
        return this;
    }

    public String getSecondary() {
        return secondary;
    }

    public ConfigData setTertiary(String tertiary) {
        this.tertiary = tertiary;
        return this;
    }

    public String getTertiary() {
        return tertiary;
    }

    public ConfigData setQuaternary(String quaternary) {
        this.quaternary = quaternary;
        return this;
    }

    public String getQuaternary() {
        return quaternary;
    }

    public ConfigData setQuinary(String quinary) {
        this.quinary = quinary;
        return this;
    }

    public String getQuinary() {
        return quinary;
    }

    public ConfigData setSenary(String senary) {
        this.senary = senary;
        return this;
    }

    public String getSenary() {
        return senary;
    }

    public ConfigData setSeptenary(String septenary) {
        this.septenary = septenary;
        return this;
    }

    public String getSeptenary() {
        return septenary;
    }

    public ConfigData setOctonary(String octonary) {
        this.octonary = octonary;
        return this;
    }

    public String getOctonary() {
        return octonary;
    }
}
