/*
 * Stores cookie rows keyed by URL in the cookie table, using the shared manager's counted handles
 * and releasing each handle in finally. A lookup by URL loads every row and searches in memory
 * rather than querying one URL. Failures are logged and reported as false or an empty collection.
 */
package com.talvavia.dysdk.data.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.data.database.InternalDBManager;
import com.talvavia.dysdk.data.entity.CookieEntity;
import com.talvavia.dysdk.data.store.CookieStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CookieDao extends BaseDao implements CookieStore {

    private final String TAG = CookieDao.class.getSimpleName();

    public CookieDao(Context context, InternalDBManager inDBManager) {
        super(context, inDBManager);
    }

    @Override
    public boolean insertCookie(CookieEntity entity) {
        final ContentValues contentValues = entity == null ? null : entity.toContentValues();
        if (entity == null || entity.getUrl() == null ||
                entity.getUrl().trim().isEmpty() || contentValues == null) {
            return false;
        }
        long insertId = -1;
        try {
            SQLiteDatabase db = getWriteDb();
            if (db != null) {
                insertId = db.replace("cookie", null, contentValues);
            }
        } catch (Exception e) {
            LogHelper.w(TAG, e);
        } finally {
            closeWriteDb();
        }
        // True only when replace returned a row id. A failed replace (-1), a null handle or an
        // exception gives false.
        return insertId > -1;
    }

    @Override
    public boolean deleteCookiesByUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        int deletedRows = -1;
        try {
            SQLiteDatabase db = getWriteDb();
            if (db != null) {
                deletedRows = db.delete("cookie",
                        "url = ? ",
                        new String[]{url});
            }
        } catch (Exception e) {
            LogHelper.w(TAG, e);
        } finally {
            closeWriteDb();
        }
        // deletedRows is 0 when nothing matched and -1 only when the delete did not run, so
        // removing an unknown URL still returns true.
        return deletedRows > -1;
    }

    @Override
    public HashSet<String> getCookieSetByUrl(String url) {
        // Reads every stored cookie row, then returns the set of the first row whose URL equals
        // the argument. With no match, or a null url, a new empty set comes back.
        List<CookieEntity> cookieEntities = getAllCookies();
        HashSet<String> cookies = new HashSet<>();
        for (CookieEntity entity : cookieEntities) {
            if (entity.getUrl() != null && entity.getUrl().equals(url)) {
                cookies = entity.getCookies();
                break;
            }
        }
        return cookies;
    }

    @Override
    public List<CookieEntity> getAllCookies() {
        List<CookieEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadDb();
            if (db != null) {
                cursor = db.query("cookie", null,
                        null, null, null, null,
                        "url DESC");
            }
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CookieEntity entity = new CookieEntity();
                    // Rows that fail to fill are left out.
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
