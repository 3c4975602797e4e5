/*
 * Reads and writes the account table through the shared manager's reference-counted handles. Each
 * method takes a handle, runs one statement or query, and releases the handle in finally, so the
 * count stays balanced when SQLite throws. Exceptions are logged and turned into -1, an empty list
 * or null instead of reaching the caller. Queries see only rows whose last_login_time is positive,
 * newest first, optionally narrowed to one platform.
 */
package com.talvavia.dysdk.data.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.data.database.InternalDBManager;
import com.talvavia.dysdk.data.database.Platform;
import com.talvavia.dysdk.data.entity.AccountEntity;
import com.talvavia.dysdk.data.store.AccountStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountDao extends BaseDao implements AccountStore {

    private final String TAG = AccountDao.class.getSimpleName();

    public AccountDao(Context context, InternalDBManager inDBManager) {
        super(context, inDBManager);
    }

    @Override
    public long insertAccount(AccountEntity entity) {
        // The values are built before the check, so a null entity never reaches toContentValues. A
        // null entity, a blank uid or missing values returns -1 without touching the database.
        final ContentValues contentValues = entity == null ? null : entity.toContentValues();
        if (entity == null || entity.getUid() == null ||
                entity.getUid().trim().isEmpty() || contentValues == null) {
            return -1;
        }
        long insertId = -1;
        try {
            SQLiteDatabase db = getWriteDb();
            if (db != null) {
                // replace inserts the row, or deletes a clashing row and inserts again. It yields
                // the new row id, or -1 when SQLite reports an error.
                insertId = db.replace("account", null, contentValues);
            }
        } catch (Exception e) {
            LogHelper.w(TAG, e);
        } finally {
            // Runs even when the handle was null or replace threw, balancing the getWriteDb above.
            closeWriteDb();
        }
        return insertId;
    }

    @Override
    public List<AccountEntity> getAccounts() {
        return getAccounts(null);
    }

    @Override
    public List<AccountEntity> getAccounts(Platform platform) {
        List<AccountEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadDb();
            if (db != null) {
                if (platform == null) {
                    cursor = db.query("account", null,
                            "last_login_time>0", null, null, null,
                            "last_login_time DESC");
                } else {
                    // The platform id is bound as text; for example, id 3 becomes the argument
                    // "3".
                    cursor = db.query("account", null,
                            "platform_id=? and last_login_time>0",
                            new String[]{platform.getId() + ""}, null, null,
                            "last_login_time DESC");
                }
            }
            if (cursor != null) {
                // On an empty result, moveToFirst leaves the cursor after the last row, so the
                // loop body never runs and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    AccountEntity entity = new AccountEntity();
                    // Rows the entity cannot fill from are skipped rather than added half-filled.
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
        // Sorts again in memory, newest login first: times 100, 300, 200 come out as 300, 200,
        // 100, because the comparator compares rhs against lhs.
        Collections.sort(list, new Comparator<AccountEntity>() {
            @Override
            public int compare(AccountEntity lhs, AccountEntity rhs) {
                return Long.compare(rhs.getLastLoginTime(), lhs.getLastLoginTime());
            }
        });
        return list;
    }

    @Override
    public int deleteAccount(AccountEntity entity) {
        if (entity == null || entity.getUid() == null ||
                entity.getUid().trim().isEmpty()) {
            return -1;
        }
        String uid = entity.getUid();
        int deletedRows = -1;
        try {
            SQLiteDatabase db = getWriteDb();
            if (db != null) {
                // Removes every row with this uid and returns how many went. The uid is bound
                // untrimmed, so " a" does not match "a".
                deletedRows = db.delete("account",
                        "uid = ? ",
                        new String[]{uid});
            }
        } catch (Exception e) {
            LogHelper.w(TAG, e);
        } finally {
            closeWriteDb();
        }
        return deletedRows;
    }

    @Override
    public AccountEntity getLastAccount() {
        return getLastAccount(null);
    }

    @Override
    public AccountEntity getLastAccount(Platform platform) {
        Cursor cursor = null;
        AccountEntity account = null;
        boolean isGetAccount = false;
        try {
            SQLiteDatabase db = getReadDb();
            if (db != null) {
                if (platform == null) {
                    cursor = db.query("account", null,
                            "last_login_time>0", null, null, null,
                            "last_login_time DESC");
                } else {
                    cursor = db.query("account", null,
                            "platform_id=? and last_login_time>0",
                            new String[]{platform.getId() + ""}, null, null,
                            "last_login_time DESC");
                }
            }
            // Only the first row, the newest login by the query order, is read; with no row,
            // account stays null.
            if (cursor != null && cursor.moveToFirst()) {
                account = new AccountEntity();
                isGetAccount = account.fillFromCursor(cursor);
            }
        } catch (Exception e) {
            LogHelper.w(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeReadDb();
        }
        // A row that fillFromCursor rejects is treated like no row at all, so the caller gets
        // null.
        AccountEntity select = isGetAccount ? account : null;
        //数据库结果返回打印
        if (select != null) {
            String uid = select.getUid();
            String platformName = select.getPlatformName();
            long lastLoginTime = select.getLastLoginTime();
            LogHelper.e("", "lastAccount " + uid + " " + platformName + " " + lastLoginTime);
        }
        return select;
    }

    @Override
    public int updatePassword(AccountEntity entity) {
        if (entity == null || entity.getUid() == null || entity.getUid().trim().isEmpty()) {
            return -1;
        }
        ContentValues values = new ContentValues();
        // Only the password column changes. It takes the entity's encrypted password as given, and
        // all other columns keep their stored values.
        values.put("password", entity.getEncryptedPassword());
        int update = -1;
        try {
            SQLiteDatabase db = getWriteDb();
            if (db != null) {
                // Returns the number of rows changed: 0 when no account has the uid, and -1 when
                // the uid is blank, the handle is null or update throws.
                update = db.update("account", values,
                        "uid = ?",
                        new String[]{entity.getUid()});
            }
        } catch (Exception e) {
            LogHelper.w(TAG, e);
        } finally {
            closeWriteDb();
        }
        return update;
    }

    @Override
    public int updateSettings(AccountEntity entity) {
        if (entity == null || entity.getUid() == null || entity.getUid().trim().isEmpty()) {
            return -1;
        }
        ContentValues values = new ContentValues();
        // Booleans are stored as 1 or 0; for example, remind on and auto login off become
        // remind_psw=1 and auto_login=0.
        values.put("remind_psw", entity.isRemindPsw() ? 1 : 0);
        values.put("auto_login", entity.isAutoLogin() ? 1 : 0);
        int update = -1;
        try {
            SQLiteDatabase db = getWriteDb();
            if (db != null) {
                update = db.update("account", values,
                        "uid = ?",
                        new String[]{entity.getUid()});
            }
        } catch (Exception e) {
            LogHelper.w(TAG, e);
        } finally {
            closeWriteDb();
        }
        return update;
    }
}
