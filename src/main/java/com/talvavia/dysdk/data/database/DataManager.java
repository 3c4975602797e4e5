/*
 * Serves DataStore calls by passing account, cookie and payment-result work to three DAOs, and
 * keeps four number values in a private SharedPreferences file. All three DAOs are built on one
 * InternalDBManager, so their opens and closes share a single pair of reference counts and one
 * database file. Overloads without a Platform pass null, which the account DAO reads as every
 * platform. Each number value has its own preference key, shared by its setter and getter.
 */
package com.talvavia.dysdk.data.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvavia.dysdk.data.database.dao.AccountDao;
import com.talvavia.dysdk.data.database.dao.CookieDao;
import com.talvavia.dysdk.data.database.dao.PayResultDao;
import com.talvavia.dysdk.data.entity.AccountEntity;
import com.talvavia.dysdk.data.entity.CookieEntity;
import com.talvavia.dysdk.data.entity.PayResultGoogleEntity;
import com.talvavia.dysdk.data.entity.PayResultOneStoreEntity;
import com.talvavia.dysdk.data.store.AccountStore;
import com.talvavia.dysdk.data.store.CookieStore;
import com.talvavia.dysdk.data.store.DataStore;
import com.talvavia.dysdk.data.store.PayResultStore;

import java.util.HashSet;
import java.util.List;

/**
 * 数据库异常在内部消化
 */
public final class DataManager implements DataStore {

    private AccountStore accountDao;
    private CookieStore cookieDao;
    private PayResultStore payResultDao;
    /** The float button's position values, one key per value method pair. */
    private SharedPreferences values;

    private DataManager() {
        throw new RuntimeException("不允许被构造");
    }

    /**
     * A null context is rejected before any DAO or the preferences file is created.
     */
    public DataManager(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // With one shared manager, a handle held by one DAO is visible to the close logic used by
        // all three.
        InternalDBManager inDBManager = new InternalDBManager(context);
        accountDao = new AccountDao(context, inDBManager);
        cookieDao = new CookieDao(context, inDBManager);
        payResultDao = new PayResultDao(context, inDBManager);
        // MODE_PRIVATE keeps the file readable only by this app, and the four number keys below
        // live in it.
        values = context.getSharedPreferences("data_store", Context.MODE_PRIVATE);
    }

    @Override
    public long insertAccount(AccountEntity entity) {
        return accountDao.insertAccount(entity);
    }

    @Override
    public long insertGoogleResult(PayResultGoogleEntity entity) {
        return payResultDao.insertGoogleResult(entity);
    }

    @Override
    public long insertOneStoreResult(PayResultOneStoreEntity entity) {
        return payResultDao.insertOneStoreResult(entity);
    }

    @Override
    public List<AccountEntity> getAccounts() {
        // A null platform means no platform filter, so accounts of every platform with a positive
        // last login time are returned.
        return getAccounts(null);
    }

    @Override
    public List<AccountEntity> getAccounts(Platform platform) {
        return accountDao.getAccounts(platform);
    }

    @Override
    public void setFloat(float value) {
        // apply updates the in-memory map at once and writes to disk in the background, so
        // getFloat sees the value straight away, but a failed disk write is not reported.
        values.edit().putFloat("float", value).apply();
    }

    @Override
    public void setInt(int value) {
        values.edit().putInt("int", value).apply();
    }

    @Override
    public boolean setBytes(String key, byte[] value) {
        return false;
    }

    @Override
    public boolean insertCookie(CookieEntity entity) {
        return cookieDao.insertCookie(entity);
    }

    @Override
    public boolean deleteCookies(String url) {
        // True means the delete ran, even if no cookie matched the URL.
        return cookieDao.deleteCookiesByUrl(url);
    }

    @Override
    public float getFloat(float defaultValue) {
        return values.getFloat("float", defaultValue);
    }

    @Override
    public int getInt(int defaultValue) {
        return values.getInt("int", defaultValue);
    }

    @Override
    public int deleteAccount(AccountEntity entity) {
        return accountDao.deleteAccount(entity);
    }

    @Override
    public int deleteGoogleResult(PayResultGoogleEntity entity) {
        return payResultDao.deleteGoogleResult(entity);
    }

    @Override
    public int deleteOneStoreResult(PayResultOneStoreEntity entity) {
        return payResultDao.deleteOneStoreResult(entity);
    }

    @Override
    public AccountEntity getLastAccount() {
        return getLastAccount(null);
    }

    @Override
    public AccountEntity getLastAccount(Platform platform) {
        return accountDao.getLastAccount(platform);
    }

    @Override
    public HashSet<String> getCookieSet(String url) {
        return cookieDao.getCookieSetByUrl(url);
    }

    @Override
    public int updatePassword(AccountEntity entity) {
        return accountDao.updatePassword(entity);
    }

    @Override
    public List<CookieEntity> getCookies() {
        return cookieDao.getAllCookies();
    }

    @Override
    public void setFloatValue(float value) {
        // Uses the key float_value, which differs from the key float used by setFloat, so the two
        // floats never overwrite each other. For example, setFloat(1.5f) followed by
        // setFloatValue(2f) still leaves getFloat returning 1.5.
        values.edit().putFloat("float_value", value).apply();
    }

    @Override
    public void setIntValue(int value) {
        // The ints are split the same way: int_value here, int in setInt.
        values.edit().putInt("int_value", value).apply();
    }

    @Override
    public boolean removeKey(String key) {
        return false;
    }

    @Override
    public float getFloatValue(float defaultValue) {
        return values.getFloat("float_value", defaultValue);
    }

    @Override
    public int getIntValue(int defaultValue) {
        return values.getInt("int_value", defaultValue);
    }

    @Override
    public int updateSettings(AccountEntity entity) {
        return accountDao.updateSettings(entity);
    }

    @Override
    public List<PayResultGoogleEntity> getGoogleResults() {
        return payResultDao.getAllGoogleResults();
    }

    @Override
    public byte[] getBytes(String key) {
        return new byte[0];
    }

    @Override
    public List<PayResultOneStoreEntity> getOneStoreResults() {
        return payResultDao.getAllOneStoreResults();
    }


}
