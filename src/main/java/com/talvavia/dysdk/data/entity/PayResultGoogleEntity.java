/*
 * Holds one Google purchase result, made of the purchase data, its signature and the developer
 * payload, as a row keyed by a hash of those three strings. computeMd5Id derives the key and has
 * to run before a save, because toContentValues reads the md5Id field directly. The three-argument
 * constructor, toJson and fromJson call it, but the setters do not. toInappMap hands the same
 * three values on under fixed inapp_ keys.
 */
package com.talvavia.dysdk.data.entity;

import com.talvavia.dysdk.common.crypto.HashAlgorithm;
import com.talvavia.dysdk.common.crypto.Hasher;
import com.talvavia.dysdk.data.annotation.Column;
import com.talvavia.dysdk.data.annotation.Table;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * Google 支付结果数据表
 */
@Table(name = PayResultGoogleEntity.TABLE_NAME)
public final class PayResultGoogleEntity extends TableEntity {

    public static final String TABLE_NAME = "pay_result_google";

    public static final class PayResultGoogleColumns {
        public static final String MD5_ID = "md5_id";
        public static final String PURCHASE_DATA = "purchase_data";
        public static final String DATA_SIGNATURE = "data_signature";
        public static final String DEVELOPER_PAYLOAD = "developer_payload";
    }

    @Column(name = PayResultGoogleColumns.MD5_ID)
    private String md5Id;

    @Column(name = PayResultGoogleColumns.PURCHASE_DATA)
    private String purchaseData;

    @Column(name = PayResultGoogleColumns.DATA_SIGNATURE)
    private String dataSignature;

    @Column(name = PayResultGoogleColumns.DEVELOPER_PAYLOAD)
    private String developerPayload;

    /**
     * Not a column; supplies the hash used for the md5_id key.
     */
    private Hasher hasher = new Hasher(new HashAlgorithm());

    public PayResultGoogleEntity() {
    }

    /**
     * Sets all three values and derives the key in one step, so an entity built this way is ready
     * to save.
     */
    public PayResultGoogleEntity(String purchaseData, String dataSignature, String developerPayload) {
        this();
        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
        this.developerPayload = developerPayload;
        computeMd5Id();
    }

    public PayResultGoogleEntity setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
        return this;
    }

    public PayResultGoogleEntity setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
        return this;
    }

    public PayResultGoogleEntity setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
        return this;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    protected String primaryKeyClause() {
        // 该表仅使用 MD5ID 作为主键
        return " primary key (md5_id)";
    }

    /**
     * Hashes the plain concatenation of the three fields, e.g. "d", "s" and "p" hash "dsp"; a null
     * field joins as the text "null", and different splits of the same joined text give the same
     * key.
     */
    public String computeMd5Id() {
        final String src = purchaseData + dataSignature + developerPayload;
        this.md5Id = hasher.hash(src);
        return this.md5Id;
    }

    /**
     * Builds a new map on each call; null fields are kept as null values.
     */
    public Map<String, String> toInappMap() {
        Map<String, String> inappMap = new HashMap<>();
        inappMap.put("inapp_purchase_data", purchaseData);
        inappMap.put("inapp_data_signature", dataSignature);
        inappMap.put("inapp_developer_payload", developerPayload);

        return inappMap;
    }

    @Override
    public Object parseFromJson(String json) {
        return fromJson(json);
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Recomputed rather than read, so the JSON key always matches the current fields.
            json.put(PayResultGoogleColumns.MD5_ID, computeMd5Id());
            json.put(PayResultGoogleColumns.PURCHASE_DATA, purchaseData);
            json.put(PayResultGoogleColumns.DATA_SIGNATURE, dataSignature);
            json.put(PayResultGoogleColumns.DEVELOPER_PAYLOAD, developerPayload);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Any md5_id in the JSON is ignored and rebuilt from the fields; only purchaseData is trimmed,
     * and invalid JSON gives null.
     */
    public PayResultGoogleEntity fromJson(String json) {
        try {
            JSONObject raw = new JSONObject(json);

            this.purchaseData = trimOrEmpty(raw.optString(PayResultGoogleColumns.PURCHASE_DATA, ""));
            this.dataSignature = raw.optString(PayResultGoogleColumns.DATA_SIGNATURE, "");
            this.developerPayload = raw.optString(PayResultGoogleColumns.DEVELOPER_PAYLOAD, "");

            computeMd5Id();

            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
