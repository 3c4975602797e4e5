/*
 * Holds store purchases in two tables, one per store, with a matching insert, delete and list-all
 * method for each. Each entity type belongs to one store only, so Google and ONE store records
 * never share a method.
 */
package com.talvavia.dysdk.data.store;

import com.talvavia.dysdk.data.entity.PayResultGoogleEntity;
import com.talvavia.dysdk.data.entity.PayResultOneStoreEntity;

import java.util.List;

/**
 * Purchases not yet accepted by the server (tables pay_result_google and pay_result_onestore).
 */
public interface PayResultStore {
    long insertGoogleResult(PayResultGoogleEntity entity);

    long insertOneStoreResult(PayResultOneStoreEntity entity);

    int deleteGoogleResult(PayResultGoogleEntity entity);

    int deleteOneStoreResult(PayResultOneStoreEntity entity);

    List<PayResultGoogleEntity> getAllGoogleResults();

    List<PayResultOneStoreEntity> getAllOneStoreResults();
}
