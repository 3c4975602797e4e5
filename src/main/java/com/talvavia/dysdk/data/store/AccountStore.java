/*
 * Account table operations: insert, list all accounts or those of one Platform, delete, and update
 * the password or settings of one saved account; getLastAccount returns a single account,
 * optionally for one platform.
 */
package com.talvavia.dysdk.data.store;

import com.talvavia.dysdk.data.database.Platform;
import com.talvavia.dysdk.data.entity.AccountEntity;

import java.util.List;

/**
 * The saved accounts (table account).
 */
public interface AccountStore {
    long insertAccount(AccountEntity entity);

    List<AccountEntity> getAccounts();

    List<AccountEntity> getAccounts(Platform platform);

    int deleteAccount(AccountEntity entity);

    AccountEntity getLastAccount();

    AccountEntity getLastAccount(Platform platform);

    int updatePassword(AccountEntity entity);

    int updateSettings(AccountEntity entity);
}
