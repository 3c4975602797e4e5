/*
 * Collects a payment order's fields, signs them into a string map for a pay request, and can pass
 * between Android components as a Parcelable. Callers fill the order fields with chainable setters
 * and then call toSignedParams. token, cpId and gameId have no setters and are taken from
 * ShunbDySdkImpl whenever their getters run, so the SDK must be initialised and logged in before
 * signing or parceling. buildParams feeds both signing and toString, and writeToParcel and the
 * private Parcel constructor must keep the same field order.
 */
package com.talvavia.dysdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.misc.SignUtil;

import java.util.HashMap;
import java.util.Map;

public final class PayParams implements Parcelable {

    public static final Creator<PayParams> CREATOR = new Creator<PayParams>() {
        @Override
        public PayParams createFromParcel(Parcel source) {
            return new PayParams(source);
        }

        @Override
        public PayParams[] newArray(int size) {
            return new PayParams[size];
        }
    };

    private String token;

    private String model;
    private String cpId;
    private String gameId;
    private String cpOrder;
    private String goodsName;
    /**
     * Defaults to CNY's string value, so an order with no currency set is sent as CNY.
     */
    private String currencyStr = Currency.CNY.getValue();
    /**
     * Never negative through setFee, which clamps values below zero to 0.
     */
    private float fee = 0.0f;
    private String timestamp;
    private String ext;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String sdkServerId;
    /**
     * Filled only by toSignedParams or toString. It is not written to the Parcel, so a rebuilt
     * instance starts with no sign.
     */
    private String sign;

    public PayParams() {
    }

    /**
     * Reads the fifteen values in exactly the order writeToParcel writes them; adding or moving a
     * field in one method without the other shifts every later value. sign is not read, and the
     * token, cpId and gameId read here are overwritten on the next getter call.
     */
    private PayParams(Parcel in) {
        this.token = in.readString();
        this.model = in.readString();

        this.cpId = in.readString();
        this.gameId = in.readString();
        this.cpOrder = in.readString();
        this.goodsName = in.readString();
        this.currencyStr = in.readString();
        this.fee = in.readFloat();
        this.timestamp = in.readString();
        this.ext = in.readString();

        this.roleId = in.readString();
        this.roleName = in.readString();
        this.serverId = in.readString();
        this.serverName = in.readString();
        this.sdkServerId = in.readString();
    }

    /**
     * Builds the fourteen key-value pairs that get signed. ext and sign are left out, so ext is
     * added only after signing and does not affect the signature.
     */
    private Map<String, String> buildParams() {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("token", getToken());
        paramsMap.put("model", getModel());

        paramsMap.put("cpid", getCpId());
        paramsMap.put("gameid", getGameId());
        paramsMap.put("cporder", getCpOrder());
        paramsMap.put("goodsname", getGoodsName());
        paramsMap.put("currency", getCurrencyStr());
        // String concatenation turns the float into text, so a fee of 6 becomes "6.0" and 0.99f
        // becomes "0.99"; the signed text depends on this exact form.
        paramsMap.put("fee", getFee() + "");
        paramsMap.put("timestamp", getTimestamp());

        paramsMap.put("role_id", getRoleId());
        paramsMap.put("role_name", getRoleName());
        paramsMap.put("server_id", getServerId());
        paramsMap.put("server_name", getServerName());
        paramsMap.put("sdk_server_id", getSdkServerId());

        return paramsMap;
    }

    public PayParams setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Each call reads the current login token from ShunbDySdkImpl. The field only keeps the last value
     * read.
     */
    public String getToken() {
        this.token = ShunbDySdkImpl.getInstance().getLoginResult().getToken();
        return token;
    }

    public PayParams setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    /**
     * Each call re-reads this from ShunbDySdkImpl's init result, so it follows the current SDK state.
     */
    public String getCpId() {
        this.cpId = ShunbDySdkImpl.getInstance().getInitResult().getCpId();
        return this.cpId;
    }

    public PayParams setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getGameId() {
        this.gameId = ShunbDySdkImpl.getInstance().getInitResult().getAppId();
        return this.gameId;
    }

    public PayParams setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getCurrencyStr() {
        return currencyStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PayParams setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public PayParams setSdkServerId(String sdkServerId) {
        this.sdkServerId = sdkServerId;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    /**
     * Maps currencyStr to the first Currency constant whose value equals it. When nothing matches,
     * including when currencyStr is null after unparceling, it rewrites currencyStr to CNY's value
     * and returns CNY. This getter can therefore change what later buildParams and writeToParcel
     * send: an unknown currency string yields CNY and is replaced by CNY's value.
     */
    public Currency getCurrency() {
        Currency[] values = Currency.values();
        for (Currency value : values) {
            if (value.getValue().equals(currencyStr)) {
                return value;
            }
        }
        currencyStr = Currency.CNY.getValue();// 强制指定为人民币
        return Currency.CNY;
    }

    public String getExt() {
        return ext;
    }

    public float getFee() {
        return fee;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getModel() {
        return model;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSdkServerId() {
        return sdkServerId;
    }

    /**
     * Builds the map twice: one copy goes to SignUtil.sign and the other receives sign and ext.
     * ext is therefore present in the returned map but outside the signed set. The computed sign
     * is also cached for toString.
     */
    public Map<String, String> toSignedParams() {
        Map<String, String> params = buildParams();
        // Signing happens at call time, so the token, cpId and gameId included are the current
        // ShunbDySdkImpl values.
        this.sign = SignUtil.sign(buildParams());
        params.put("sign", this.sign);
        params.put("ext", getExt());
        return params;
    }

    public PayParams setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
        return this;
    }

    /**
     * A null currency is ignored and the previous currency string is kept.
     */
    public PayParams setCurrency(Currency currency) {
        if (currency == null) {
            return this;
        }
        this.currencyStr = currency.getValue();
        return this;
    }

    public PayParams setExt(String ext) {
        this.ext = ext;
        return this;
    }

    /**
     * Clamps negatives to 0, so -5 becomes 0.0; NaN fails the comparison and is stored as is.
     */
    public PayParams setFee(float fee) {
        this.fee = (fee < 0.0f ? 0.0f : fee);
        return this;
    }

    public PayParams setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    public PayParams setModel(String model) {
        this.model = model;
        return this;
    }

    @Override
    public String toString() {
        // Computes a sign only when none is cached or the cached one is blank. After
        // toSignedParams has run, the printed sign is that earlier one, even if fields have
        // changed since.
        if (sign == null || sign.trim().isEmpty()) {
            this.sign = SignUtil.sign(buildParams());
        }

        return "PayParams{" +
                "token='" + token + '\'' +
                ", model='" + model + '\'' +
                ", cpId='" + cpId + '\'' +
                ", gameId='" + gameId + '\'' +
                ", cpOrder='" + cpOrder + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", currencyStr='" + currencyStr + '\'' +
                ", fee='" + fee + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", ext='" + ext + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", sdkServerId='" + sdkServerId + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The getters write the current ShunbDySdkImpl token, cpId and gameId, not the cached fields.
        dest.writeString(getToken());
        dest.writeString(getModel());

        dest.writeString(getCpId());
        dest.writeString(getGameId());
        dest.writeString(getCpOrder());
        dest.writeString(getGoodsName());
        dest.writeString(getCurrencyStr());
        dest.writeFloat(getFee());
        dest.writeString(getTimestamp());
        dest.writeString(getExt());

        dest.writeString(getRoleId());
        dest.writeString(getRoleName());
        dest.writeString(getServerId());
        dest.writeString(getServerName());
        dest.writeString(getSdkServerId());
    }
}
