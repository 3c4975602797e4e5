/*
 * Each pay way carries an id, a relative pay-page path and the name of an icon resource.
 */
package com.talvavia.dysdk.entity;

/**
 * The pay ways offered on the pay-way screen. The url is the web pay page, relative to the SDK's
 * base URL (the store ways pay in the app and have none); the id goes back as payWayId.
 */
public enum PayWay {
    PAYPAL(1, "payment/paypal/pay", "shunbdysdk_payway_icon_paypal"),
    MYCARD(2, "payment/mycard/pay", "shunbdysdk_payway_icon_macard"),
    MOL(3, "payment/mol/pay", "shunbdysdk_payway_icon_zgold"),
    /**
     * An empty url marks a way with no web page, so getUrl().isEmpty() tells the in-app store ways
     * from the web ones.
     */
    GOOGLE(4, "", "shunbdysdk_payway_icon_google"),
    ONESTORE(5, "", "shunbdysdk_payway_icon_onestore");

    private final int id;
    private final String url;
    private final String iconResName;

    PayWay(int id, String url, String iconResName) {
        this.id = id;
        this.url = url;
        this.iconResName = iconResName;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getIconResName() {
        return iconResName;
    }
}
