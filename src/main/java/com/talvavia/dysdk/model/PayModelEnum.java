/*
 * Each constant names a class that is loaded only by name, so the enum compiles whether or not
 * that class is in the build.
 */
package com.talvavia.dysdk.model;

/**
 * 支付方式：每种对应一个按类名反射加载的支付/社区类，类存在时该方式才可用
 */
public enum PayModelEnum {
    GOOGLE("com.talvavia.dysdk.google.pay.PayHelper2"),
    ONESTORE("com.talvavia.dysdk.onestore.OneStorePay"),
    CAFE("com.talvavia.dysdk.cafe.CafeSdk2");

    private final String className;

    PayModelEnum(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /**
     * 判断该类是否能被加载
     */
    public boolean isHasClass() {
        try {
            // Only ClassNotFoundException gives false; an Error thrown while loading the class
            // still propagates.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
