/*
 * Shared keys and values: intent and map keys for payment and sharing, asset paths, analytics
 * event names, action strings and one mutable flag. Several values are built from SdkBuildConfig,
 * so they change together with it.
 */
package com.talvavia.dysdk;

public final class SdkConstants {
    public static final String ID_KEY = "id";

    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;

    public static final String SDK_ASSET_DIR = "shunbdy_sdk/";
    public static final String SDK_IMAGE_DIR = SDK_ASSET_DIR + "images/";
    public static final String SDK_VERSION_TAG = SdkBuildConfig.SDK_VERSION;
    public static final String PLATFORM = "android";
    /**
     * The asset directory, then "sdk_v", then the SDK version, giving "shunbdy_sdk/sdk_v" followed
     * by SdkBuildConfig.SDK_VERSION.
     */
    public static final String SDK_ASSET_PATH = SDK_ASSET_DIR + "sdk_v" + SdkConstants.SDK_VERSION_TAG;

    public static final String PAY_PARAMS_KEY = "payParams";
    public static final String FILE_KEY = "filex";
    public static final String PAY_TYPE_KEY = "payType";
    public static final String PAY_WAY_ID_KEY = "payWayId";

    public static final String API_BASE_URL = SdkBuildConfig.API_BASE_URL;

    /**
     * Resolves to "com.talvavia.dysdk.ACTION_VIEW_FLOAT_REMOVE" because PACKAGE_NAME is
     * "com.talvavia.dysdk".
     */
    public static final String ACTION_FLOAT_REMOVE = SdkBuildConfig.PACKAGE_NAME + ".ACTION_VIEW_FLOAT_REMOVE";
    public static final String BARCODE_BITMAP_KEY = "barcode_bitmap";
    public static final String INAPP_PURCHASE_DATA_KEY = "inapp_purchase_data";
    public static final String INAPP_SIGNATURE_KEY = "inapp_data_signature";
    public static final String INAPP_PAYLOAD_KEY = "inapp_developer_payload";
    public static final String PURCHASE_DATA_KEY = "purchaseData";
    public static final String PURCHASE_SIGNATURE_KEY = "purchaseSignature";

    /**
     * The only non-final field: a process-wide flag any code can change, starting false in every
     * new process.
     */
    public static boolean initialized = false;

    public static final String BEGIN_INIT_EVENT = "begain_init";
    public static final String INIT_SUCCESS_EVENT = "init_success";
    public static final String BEGIN_LOGIN_EVENT = "begain_login";
    public static final String BEGIN_REGISTER_EVENT = "begain_register";

    /**
     * This is the leading part of the payment-result action string that GooglePayReceiver compares
     * in full.
     */
    public static final String PAY_ACTION_PREFIX = "com.qqy.pay";

    public static final String SHARE_TYPE_KEY = "shareType";
    public static final String SHARE_TEXT_KEY = "text";
    public static final String SHARE_URL_KEY = "url";

    public static class Event {
        public static final String LOGIN_EVENT = "login";
        public static final String EXIT_LOGIN_EVENT = "exitLogin";
        public static final String FLOAT_VIEW_SHOW_EVENT = "floatViewShow";
    }
}
