/*
 * Uses the base class's fixed relative file name, so the helper stores it in the app's own
 * database folder.
 */
package com.talvavia.dysdk.data.database;

import android.content.Context;

public final class InternalDBManager extends BaseDBManager {

    public InternalDBManager(Context context) {
        super(context);
    }

    @Override
    String getDbName() {
        return dbName;
    }

}
