/*
 * One interface over the whole stored state, which DataStoreFactory hands out. Most of the
 * account, cookie and purchase methods have the same signatures as those in AccountStore,
 * CookieStore and PayResultStore. The ones named differently are getCookieSet, getCookies,
 * deleteCookies, getGoogleResults and getOneStoreResults.
 */
package com.talvavia.dysdk.data.store;

import com.talvavia.dysdk.data.database.Platform;
import com.talvavia.dysdk.data.entity.AccountEntity;
import com.talvavia.dysdk.data.entity.CookieEntity;
import com.talvavia.dysdk.data.entity.PayResultGoogleEntity;
import com.talvavia.dysdk.data.entity.PayResultOneStoreEntity;

import java.util.HashSet;
import java.util.List;

/**
 * All the SDK's stored data: accounts, cookies, unfinished purchases and the float button's
 * position values. A getter of a value returns the given default when nothing is stored.
 */
public interface DataStore {
    long insertAccount(AccountEntity entity);

    long insertGoogleResult(PayResultGoogleEntity entity);

    long insertOneStoreResult(PayResultOneStoreEntity entity);

    List<AccountEntity> getAccounts();

    List<AccountEntity> getAccounts(Platform platform);

    /**
     * setFloat, setInt, setFloatValue and setIntValue take no key, so each holds a single value;
     * the getters of the same names take a default instead.
     */
    void setFloat(float value);

    void setInt(int value);

    /**
     * setBytes, getBytes and removeKey work on values keyed by a string, unlike the keyless
     * numbers.
     */
    boolean setBytes(String key, byte[] value);

    boolean insertCookie(CookieEntity entity);

    boolean deleteCookies(String url);

    float getFloat(float defaultValue);

    int getInt(int defaultValue);

    int deleteAccount(AccountEntity entity);

    int deleteGoogleResult(PayResultGoogleEntity entity);

    int deleteOneStoreResult(PayResultOneStoreEntity entity);

    AccountEntity getLastAccount();

    AccountEntity getLastAccount(Platform platform);

    HashSet<String> getCookieSet(String url);

    int updatePassword(AccountEntity entity);

    List<CookieEntity> getCookies();

    void setFloatValue(float value);

    void setIntValue(int value);

    boolean removeKey(String key);

    float getFloatValue(float defaultValue);

    int getIntValue(int defaultValue);

    int updateSettings(AccountEntity entity);

    List<PayResultGoogleEntity> getGoogleResults();

    byte[] getBytes(String key);

    List<PayResultOneStoreEntity> getOneStoreResults();
}
