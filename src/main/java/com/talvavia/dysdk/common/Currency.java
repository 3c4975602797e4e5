/*
 * Maps a currency code string to a constant and back again.
 */
package com.talvavia.dysdk.common;

/**
 * Pay currencies; the value is the ISO 4217 code.
 */
public enum Currency {
    CNY("CNY"),
    USD("USD");

    private final String value;

    Currency(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null when no currency has this code.
     */
    public static Currency getCurrency(String value) {
        // Compares the trimmed value without regard to case, so " usd " gives USD; value must not
        // be null, because trim is called on it.
        for (Currency currency : values()) {
            if (currency.value.equalsIgnoreCase(value.trim())) {
                return currency;
            }
        }
        return null;
    }
}
