/*
 * Gives each DAO the four handle calls of one shared InternalDBManager, so all DAOs built on the
 * same manager share its read and write counts. The constructor rejects a null context or manager,
 * which lets the forwarding methods call the manager without null checks.
 */
package com.talvavia.dysdk.data.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvavia.dysdk.data.database.InternalDBManager;

public abstract class BaseDao {

    private Context context;
    protected InternalDBManager dbManager;

    private BaseDao() {
    }

    public BaseDao(Context context, InternalDBManager inDBManager) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (inDBManager == null) {
            throw new NullPointerException("inDBManager is null");
        }
        this.context = context.getApplicationContext();
        this.dbManager = inDBManager;
    }

    protected SQLiteDatabase getReadDb() {
        return dbManager.getReadDb();
    }

    protected void closeReadDb() {
        dbManager.closeReadDb();
    }

    protected SQLiteDatabase getWriteDb() {
        return dbManager.getWriteDb();
    }

    protected void closeWriteDb() {
        dbManager.closeWriteDb();
    }

}
