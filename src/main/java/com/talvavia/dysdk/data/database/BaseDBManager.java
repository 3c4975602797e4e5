/*
 * Hands out one SQLite database, created by an inner SQLiteOpenHelper with four entity tables, to
 * many callers at once by counting gets and closes for reading and writing separately. A subclass
 * supplies the file name through getDbName. The helper is built lazily from that name, and a blank
 * name leaves no helper, so every get then returns null and logs. All four get and close methods
 * are synchronized on the manager, so counts and handles change together. Each getReadDb must be
 * paired with closeReadDb and each getWriteDb with closeWriteDb, as the DAOs do in finally blocks.
 */
package com.talvavia.dysdk.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.data.entity.AccountEntity;
import com.talvavia.dysdk.data.entity.CookieEntity;
import com.talvavia.dysdk.data.entity.PayResultGoogleEntity;
import com.talvavia.dysdk.data.entity.PayResultOneStoreEntity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 读库、写库分别按引用计数打开，只在最后一个执行close操作时真正关闭
 */
abstract class BaseDBManager {

    /**
     * The read and write handles each have their own count, but both are the helper's one database
     * object. Every get must be paired with one close of the same kind. A handle is closed only
     * when its count returns to zero and the other kind does not hold it.
     */
    protected final String dbName = "database.db";
    protected Context context;
    private DbOpenHelper dbHelper;
    private SQLiteDatabase readDb;
    private AtomicInteger readRefCount = new AtomicInteger();
    private SQLiteDatabase writeDb;
    private AtomicInteger writeRefCount = new AtomicInteger();

    /**
     * Construction without a context is refused by throwing.
     */
    private BaseDBManager() {
        throw new RuntimeException("不允许被构造");
    }

    public BaseDBManager(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Only the application context is kept, which outlives any activity. It must be set before
        // createDbHelper runs because ExternalDBManager's getDbName reads it.
        this.context = context.getApplicationContext();
        this.dbHelper = createDbHelper();
    }

    /**
     * Returns the existing helper if there is one. Otherwise it asks getDbName and builds a helper
     * only for a non-blank name, so the result can stay null until a later call finds a usable
     * name.
     */
    private DbOpenHelper createDbHelper() {
        if (dbHelper == null) {
            String dbName = getDbName();
            if (dbName != null && !dbName.trim().isEmpty()) {
                dbHelper = new DbOpenHelper(context, dbName);
            }
        }
        return dbHelper;
    }

    abstract String getDbName();

    public synchronized SQLiteDatabase getReadDb() {
        // A count pushed below zero by an unpaired close is reset to zero, so the next get counts
        // as the first one.
        if (readRefCount.get() < 0) {
            readRefCount.set(0);
        }
        int refCount = readRefCount.incrementAndGet();
        // Opening is tried only on the step from 0 to 1. Later gets, while the count stays above
        // zero, return whatever handle that step left, null included.
        if (refCount == 1) {
            if (readDb == null || !readDb.isOpen()) {
                readDb = null;
                dbHelper = createDbHelper();
                if (dbHelper != null) {
                    readDb = dbHelper.getReadableDatabase();
                }
            }
        }
        if (readDb == null) {
            String dbName = getDbName();
            String sdName;
            // The log label depends only on whether the name equals the fixed name held in dbName.
            if (dbName != null && !dbName.trim().isEmpty() && "database.db".equals(dbName)) {
                sdName = "sdcard0";
            } else {
                sdName = "sdcard1";
            }
            LogHelper.e("BaseDBManager", sdName + " ReadDb is null");
        }

        return readDb;
    }

    public synchronized void closeReadDb() {
        // Returning from 1 to 0 closes the handle, unless the writer still holds it, and clears it,
        // so the next get opens it again.
        int refCount = readRefCount.decrementAndGet();
        if (refCount == 0) {
            if (readDb != null && readDb.isOpen() && readDb != writeDb) {
                readDb.close();
            }
            readDb = null;
        }
        if (readRefCount.get() < 0) {
            readRefCount.set(0);
        }
    }

    public synchronized SQLiteDatabase getWriteDb() {
        if (writeRefCount.get() < 0) {
            writeRefCount.set(0);
        }
        int refCount = writeRefCount.incrementAndGet();
        if (refCount == 1) {
            if (writeDb == null || !writeDb.isOpen()) {
                dbHelper = createDbHelper();
                writeDb = null;
                if (dbHelper != null) {
                    writeDb = dbHelper.getWritableDatabase();
                }
            }
        }

        if (writeDb == null) {
            String dbName = getDbName();
            String sdName;
            if (dbName != null && !dbName.trim().isEmpty() && "database.db".equals(dbName)) {
                sdName = "sdcard0";
            } else {
                sdName = "sdcard1";
            }
            LogHelper.e("BaseDBManager", sdName + " WriteDb is null");
        }

        return writeDb;
    }

    public synchronized void closeWriteDb() {
        int refCount = writeRefCount.decrementAndGet();
        if (refCount == 0) {
            // Mirrors closeReadDb: the shared object is left open while the read side still
            // references it.
            if (writeDb != null && writeDb.isOpen() && writeDb != readDb) {
                writeDb.close();
            }
            writeDb = null;
        }
        if (writeRefCount.get() < 0) {
            writeRefCount.set(0);
        }
    }

    private class DbOpenHelper extends SQLiteOpenHelper {

        private static final int DB_VERSION = 1;

        public DbOpenHelper(Context context, String dbName) {
            super(context, dbName, null, DB_VERSION);
        }

        /**
         * Runs only when the database file has no schema yet, creating the four tables from each
         * entity's own create statement.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(new AccountEntity().buildCreateTableSql());
            db.execSQL(new CookieEntity().buildCreateTableSql());
            db.execSQL(new PayResultGoogleEntity().buildCreateTableSql());
            db.execSQL(new PayResultOneStoreEntity().buildCreateTableSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
