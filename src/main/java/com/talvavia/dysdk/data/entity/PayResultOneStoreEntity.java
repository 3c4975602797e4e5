/*
 * Holds one OneStore purchase result, made of its purchase data and signature, as a row keyed by a
 * hash of the two strings. computeMd5Id fills the md5Id field that toContentValues saves. The
 * two-argument constructor, toJson and fromJson run it, but the setters do not, so after setting
 * fields a caller must call it before saving. toPurchaseMap passes the pair on under purchaseData
 * and purchaseSignature keys.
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
 * OneStore 支付结果数据表
 */
@Table(name = PayResultOneStoreEntity.TABLE_NAME)
public final class PayResultOneStoreEntity extends TableEntity {

    public static final String TABLE_NAME = "pay_result_onestore";

    public static final class PayResultOneStoreColumns {
        public static final String MD5_ID = "md5_id";
        public static final String PURCHASE_DATA = "purchase_data";
        public static final String PURCHASE_SIGNATURE = "purchase_signature";
    }

    @Column(name = PayResultOneStoreColumns.MD5_ID)
    private String md5Id;

    @Column(name = PayResultOneStoreColumns.PURCHASE_DATA)
    private String purchaseData;

    @Column(name = PayResultOneStoreColumns.PURCHASE_SIGNATURE)
    private String purchaseSignature;

    /**
     * Not a column; supplies the hash for md5_id.
     */
    private Hasher hasher = new Hasher(new HashAlgorithm());

    public PayResultOneStoreEntity() {
    }

    /**
     * Derives the key straight away, so the entity can be saved without a separate computeMd5Id
     * call.
     */
    public PayResultOneStoreEntity(String purchaseData, String purchaseSignature) {
        this();
        this.purchaseData = purchaseData;
        this.purchaseSignature = purchaseSignature;
        computeMd5Id();
    }

    public PayResultOneStoreEntity setPurchaseSignature(String purchaseSignature) {
        this.purchaseSignature = purchaseSignature;
        return this;
    }

    public PayResultOneStoreEntity setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
        return this;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    @Override
    protected String primaryKeyClause() {
        // 该表仅使用 MD5ID 作为主键
        return " primary key (md5_id)";
    }

    /**
     * The key input is the two strings joined, e.g. "d" and "s" give "ds"; a null field joins as
     * "null".
     */
    public String computeMd5Id() {
        final String src = purchaseData + purchaseSignature;
        this.md5Id = hasher.hash(src);
        return this.md5Id;
    }

    /**
     * Builds a fresh map on each call, with null fields kept as null values.
     */
    public Map<String, String> toPurchaseMap() {
        Map<String, String> purchase = new HashMap<>();
        purchase.put("purchaseData", purchaseData);
        purchase.put("purchaseSignature", purchaseSignature);
        return purchase;
    }

    @Override
    public Object parseFromJson(String json) {
        return fromJson(json);
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Recomputed on every call, so the key reflects any changes made through the setters.
            json.put(PayResultOneStoreColumns.MD5_ID, computeMd5Id());
            json.put(PayResultOneStoreColumns.PURCHASE_DATA, purchaseData);
            json.put(PayResultOneStoreColumns.PURCHASE_SIGNATURE, purchaseSignature);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Rebuilds the key from the parsed fields and ignores any md5_id in the JSON; purchaseData
     * alone is trimmed, and unparsable JSON returns null.
     */
    public PayResultOneStoreEntity fromJson(String json) {
        try {
            JSONObject raw = new JSONObject(json);
            this.purchaseData = trimOrEmpty(raw.optString(PayResultOneStoreColumns.PURCHASE_DATA, ""));
            this.purchaseSignature = raw.optString(PayResultOneStoreColumns.PURCHASE_SIGNATURE, "");
            computeMd5Id();
            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
