package com.talvavia.dysdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvavia.dysdk.data.database.InternalDBManager;
import com.talvavia.dysdk.data.database.dao.AccountDao;
import com.talvavia.dysdk.data.entity.AccountEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/** The tables the stores rest on: every @Column field is a column (a String field with no type as TEXT), the password only as cipher text. */
@RunWith(RobolectricTestRunner.class)
public class DataTablesTest {

    @Test
    public void tablesHoldEveryColumnAndThePasswordOnlyEncrypted() {
        Context app = RuntimeEnvironment.getApplication();
        DataStoreFactory.getDataStore(app).insertAccount(new AccountEntity().setUid("10001").setUsername("alice")
                .setPassword("secret1").setLastLoginTime(1L));

        // Opened read-only and apart from the store, so the checks see what is on disk and not
        // what the store's reads return.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("database.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals("{auto_login=BOOLEAN, avatar=TEXT, last_login_time=INT(13), nickname=TEXT, password=BLOB, platform_id=INTEGER,"
                + " platform_name=TEXT, remind_psw=BOOLEAN, token=TEXT, uid=TEXT, username=TEXT}", columns(db, "account"));
        assertEquals("{cookies=TEXT, url=TEXT}", columns(db, "cookie"));
        assertEquals("{data_signature=TEXT, developer_payload=TEXT, md5_id=TEXT, purchase_data=TEXT}", columns(db, "pay_result_google"));
        assertEquals("{md5_id=TEXT, purchase_data=TEXT, purchase_signature=TEXT}", columns(db, "pay_result_onestore"));

        Cursor row = db.rawQuery("SELECT typeof(password), password FROM account WHERE uid = ?", new String[] {"10001"});
        row.moveToFirst();
        assertEquals("blob", row.getString(0));
        // ISO-8859-1 maps every byte to exactly one char, so any cipher bytes turn into text that
        // can be searched for the plain password.
        assertFalse(new String(row.getBlob(1), StandardCharsets.ISO_8859_1).contains("secret1"));
        row.close();
        db.close();
    }

    @Test
    public void aReadEndingWhileAWriteIsOpenLeavesTheWriteHandleOpen() {
        Context app = RuntimeEnvironment.getApplication();
        InternalDBManager manager = new InternalDBManager(app);
        SQLiteDatabase writer = manager.getWriteDb();
        // The stores' reads share the manager: one runs (on another thread) while the write is open.
        new AccountDao(app, manager).getAccounts();

        // If the finished read had closed the shared handle, this replace on the handle taken
        // earlier would fail.
        writer.replace("account", null, new AccountEntity().setUid("10001").setLastLoginTime(1L).toContentValues());
        manager.closeWriteDb();
        assertEquals("10001", new AccountDao(app, manager).getLastAccount().getUid());
    }

    private static String columns(SQLiteDatabase db, String table) {
        Map<String, String> columns = new TreeMap<>();
        Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (info.moveToNext()) {
            // A TreeMap sorts by column name, so toString gives one fixed order to compare
            // against, whatever order the table was created with.
            columns.put(info.getString(info.getColumnIndex("name")), info.getString(info.getColumnIndex("type")));
        }
        info.close();
        return columns.toString();
    }
}
