/*
 * Checks that saved accounts come back newest login first, both from the DataStore and as the
 * account the login screen fills its form with. Also checks that an account's JSON form keeps its
 * password. The two accounts are saved thirty days apart, so the gap between their login times is
 * larger than an int can hold. savedByLogin builds each one with the fields a login saves.
 */
package com.talvavia.dysdk.data;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.sgyn.and.R;
import com.talvavia.dysdk.data.database.Platform;
import com.talvavia.dysdk.data.entity.AccountEntity;
import com.talvavia.dysdk.data.store.DataStore;
import com.talvavia.dysdk.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Saved accounts come newest first, in the store and on the login screen, also when their logins are further
 * apart than an int of milliseconds holds (about 25 days). Saving by login, the drop-down and its delete:
 * AccountLoginPanelTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsOrderTest {

    @Test
    public void accountsLoggedInAMonthApartAreListedNewestFirst() {
        Context app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        DataStore store = DataStoreFactory.getDataStore(app);
        // 30 days is 2,592,000,000 ms, which is above Integer.MAX_VALUE (2,147,483,647). An
        // ordering that cut the time difference down to an int would get -1,702,967,296 and list
        // the older account first.
        store.insertAccount(savedByLogin("10001", "alice", now - Duration.ofDays(30).toMillis()));
        store.insertAccount(savedByLogin("10002", "bob", now));

        assertEquals("bob", store.getAccounts(Platform.TALVAVIA).get(0).getUsername());
        // The login screen fills its form with the newest account.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("bob", ((EditText) login.findViewById(R.id.shunbdy_sdk_user_login_edit_username)).getText().toString());
    }

    @Test
    public void savedAccountKeepsItsPasswordInItsJsonForm() {
        DataStore store = DataStoreFactory.getDataStore(RuntimeEnvironment.getApplication());
        store.insertAccount(savedByLogin("10001", "alice", System.currentTimeMillis()));

        AccountEntity saved = store.getAccounts(Platform.TALVAVIA).get(0);
        // Round-tripping through toJson and then fromJson on a fresh entity shows the password
        // survives the JSON form, and not only the database read.
        assertEquals("secret1", new AccountEntity().fromJson(saved.toJson()).getPassword());
    }

    /** As LoginPresenter saves an account after a login. */
    private static AccountEntity savedByLogin(String uid, String username, long time) {
        return new AccountEntity().setUid(uid).setUsername(username).setPassword("secret1").setRemindPsw(true)
                .setAutoLogin(false).setLastLoginTime(time).setPlatform(Platform.TALVAVIA);
    }
}
