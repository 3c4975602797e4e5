/*
 * Reads the SDK's settings from the answer's data object. Each field's initializer is the value
 * used when the server omits that key or sends null.
 */
package com.talvavia.dysdk.business.model.response;

import com.talvavia.dysdk.business.annotations.FieldName;
import com.talvavia.dysdk.entity.AdjustConfigs;

/**
 * The SDK's settings from init: the plugin keys, the api host and the force-update state.
 */
public class InitResponse extends ApiResult {
    /**
     * Stays 3 unless data has pass_num; a numeric string such as "5" also reads as 5.
     */
    @FieldName(name = "pass_num")
    private int passNum = 3;
    @FieldName(name = "extra_param")
    private String extraParam = "";
    @FieldName(name = "gat_type")
    private String gatType = "gat";
    /**
     * Stays true unless the server sends false. A value getBoolean cannot read, such as 1, makes
     * the whole init answer a failure.
     */
    @FieldName(name = "float_view_show")
    private boolean floatViewShow = true;
    /**
     * Read from a nested object into AdjustConfigs by the same reflective rules; it is null when
     * adjust_config is missing or is not an object.
     */
    @FieldName(name = "adjust_config")
    private AdjustConfigs adjustConfig;
    @FieldName(name = "cafe_client_id")
    private String cafeClientId = "";
    @FieldName(name = "cafe_client_secret")
    private String cafeClientSecret = "";
    /**
     * Stays 0 when cafe_id is missing, while the string keys fall back to "".
     */
    @FieldName(name = "cafe_id")
    private int cafeId;
    @FieldName(name = "appsflyer_key")
    private String appsFlyerKey = "";
    @FieldName(name = "line_channel_id")
    private String lineChannelId = "";
    @FieldName(name = "twitter_key")
    private String twitterKey = "";
    @FieldName(name = "twitter_secret")
    private String twitterSecret = "";
    @FieldName(name = "api_host")
    private String apiHost = "";
    /**
     * Stays false unless the server sends true; update_message and force_update_url stay ""
     * otherwise.
     */
    @FieldName(name = "force_update")
    private boolean forceUpdate;
    @FieldName(name = "update_message")
    private String updateMessage = "";
    @FieldName(name = "force_update_url")
    private String forceUpdateUrl = "";

    public int getPassNum() {
        return passNum;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public String getGatType() {
        return gatType;
    }

    public boolean getFloatViewShow() {
        return floatViewShow;
    }

    public AdjustConfigs getAdjustConfig() {
        return adjustConfig;
    }

    public String getCafeClientId() {
        return cafeClientId;
    }

    public String getCafeClientSecret() {
        return cafeClientSecret;
    }

    public int getCafeId() {
        return cafeId;
    }

    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public String getApiHost() {
        return apiHost;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getForceUpdateUrl() {
        return forceUpdateUrl;
    }
}
