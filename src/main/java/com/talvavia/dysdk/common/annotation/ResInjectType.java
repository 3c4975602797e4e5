/*
 * The kinds of resource a ViewInject field can receive, each with a lower-case name that value()
 * returns.
 */
package com.talvavia.dysdk.common.annotation;

/**
 * What a ViewInject field receives: the view found by id, or the string resource.
 */
public enum ResInjectType {
    VIEW("view"),
    STRING("string");

    private final String value;

    ResInjectType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
