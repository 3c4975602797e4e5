/*
 * Keeps purchase results in two tables, pay_result_google and pay_result_onestore, and identifies
 * each row by the md5_id that computeMd5Id returns. Inserts use replace, so a row clashing on a
 * table key is swapped for the new one. Deletes remove rows by the computed md5_id, and the list
 * methods return every row. Each method borrows a counted handle from the shared manager and
 * returns it in finally, and errors are logged and become -1 or an empty list.
 */
package com.talvavia.dysdk.data.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.data.database.InternalDBManager;
import com.talvavia.dysdk.data.entity.PayResultGoogleEntity;
import com.talvavia.dysdk.data.entity.PayResultOneStoreEntity;
import com.talvavia.dysdk.data.store.PayResultStore;

import java.util.ArrayList;
import java.util.List;

public class PayResultDao extends BaseDao implements PayResultStore {

    private final String TAG = PayResultDao.class.getSimpleName();

    public PayResultDao(Context context, InternalDBManager inDBManager) {
        super(context, inDBManager);
    }

    @Override
    public long insertGoogleResult(PayResultGoogleEntity entity) {
        final ContentValues contentValues = entity == null ? null : entity.toContentValues();
        // A null or blank md5 id returns -1 before a handle is taken, so no count changes.
        // computeMd5Id is called twice in this check, and its result is not kept.
        if (entity == null || entity.computeMd5Id() == null ||
                entity.computeMd5Id().trim().isEmpty() || contentValues == null) {
            return -1;
        }
        long insertId = -1;
        try {
            SQLiteDatabase db = getWriteDb();
            if (db != null) {
                // Returns the new row id, or -1 when replace fails, the handle is null or an
                // exception is caught.
                insertId = db.replace("pay_result_google", null, contentValues);
            }
        } catch (Exception e) {
            LogHelper.w(TAG, e);
        } finally {
            closeWriteDb();
        }
        return insertId;
    }

    @Override
    public long insertOneStoreResult(PayResultOneStoreEntity entity) {
        final ContentValues contentValues = entity == null ? null : entity.toContentValues();
        if (entity == null || entity.computeMd5Id() == null ||
                entity.computeMd5Id().trim().isEmpty() || contentValues == null) {
            return -1;
        }
        long insertId = -1;
        try {
            SQLiteDatabase db = getWriteDb();
            if (db != null) {
                // Same flow as the Google insert, against the pay_result_onestore table.
                insertId = db.replace("pay_result_onestore", null, contentValues);
            }
        } catch (Exception e) {
            LogHelper.w(TAG, e);
        } finally {
            closeWriteDb();
        }
        return insertId;
    }

    @Override
    public int deleteGoogleResult(PayResultGoogleEntity entity) {
        if (entity == null || entity.computeMd5Id() == null ||
                entity.computeMd5Id().trim().isEmpty()) {
            return -1;
        }
        int deletedRows = -1;
        try {
            SQLiteDatabase db = getWriteDb();
            if (db != null) {
                // Deletes by a freshly computed id, so a row is found only if the entity yields
                // the same md5_id it had when inserted.
                deletedRows = db.delete("pay_result_google",
                        "md5_id = ? ",
                        new String[]{entity.computeMd5Id()});
            }
        } catch (Exception e) {
            LogHelper.w(TAG, e);
        } finally {
            closeWriteDb();
        }
        // -1 means the delete did not run, and 0 means no row had that id.
        return deletedRows;
    }

    @Override
    public int deleteOneStoreResult(PayResultOneStoreEntity entity) {
        if (entity == null || entity.computeMd5Id() == null ||
                entity.computeMd5Id().trim().isEmpty()) {
            return -1;
        }
        int deletedRows = -1;
        try {
            SQLiteDatabase db = getWriteDb();
            if (db != null) {
                // Mirrors deleteGoogleResult for the pay_result_onestore table.
                deletedRows = db.delete("pay_result_onestore",
                        "md5_id = ? ",
                        new String[]{entity.computeMd5Id()});
            }
        } catch (Exception e) {
            LogHelper.w(TAG, e);
        } finally {
            closeWriteDb();
        }
        return deletedRows;
    }

    @Override
    public List<PayResultGoogleEntity> getAllGoogleResults() {
        List<PayResultGoogleEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadDb();
            if (db != null) {
                cursor = db.query("pay_result_google", null,
                        null, null, null, null,
                        null);
            }
            if (cursor != null) {
                // An empty table leaves the cursor after the last row, so the list comes back
                // empty, as it also does when the handle is null or the query throws.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    PayResultGoogleEntity entity = new PayResultGoogleEntity();
                    // Rows that fail to fill are dropped, so the list can be shorter than the
                    // table.
                    if (entity.fillFromCursor(cursor)) {
                        list.add(entity);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogHelper.w(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeReadDb();
        }
        return list;
    }

    @Override
    public List<PayResultOneStoreEntity> getAllOneStoreResults() {
        List<PayResultOneStoreEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadDb();
            if (db != null) {
                cursor = db.query("pay_result_onestore", null,
                        null, null, null, null,
                        null);
            }
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    PayResultOneStoreEntity entity = new PayResultOneStoreEntity();
                    if (entity.fillFromCursor(cursor)) {
                        list.add(entity);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogHelper.w(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeReadDb();
        }
        return list;
    }
}
