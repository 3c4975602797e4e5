/*
 * Hands out the DataStore implementation as its interface type.
 */
package com.talvavia.dysdk.data;

import android.content.Context;

import com.talvavia.dysdk.data.database.DataManager;
import com.talvavia.dysdk.data.store.DataStore;

/**
 * Gives the SDK's data store, backed by the database.db file of the app.
 */
public final class DataStoreFactory {

    private DataStoreFactory() {
    }

    public static DataStore getDataStore(Context context) {
        // Each call builds a new DataManager; nothing is cached here.
        return new DataManager(context);
    }
}
