/*
 * Tests LoginActivity's account login panel against the test server held by SdkTestSupport. Each
 * test registers accounts on sdk.server, opens the screen with sdk.openLogin and drives views by
 * id with click, type and logIn. It then waits until isLogining turns false, or reads the game
 * listener's login result with sdk.nextLogin, which takes the index of that result in sdk.logins.
 * Accounts that earlier logins in the same test saved to the data store stay there for later
 * screens, and the saved-account and auto-login tests depend on this.
 */
package com.talvavia.dysdk.ui.widget;

import static com.talvavia.dysdk.SdkTestSupport.click;
import static com.talvavia.dysdk.SdkTestSupport.errorShown;
import static com.talvavia.dysdk.SdkTestSupport.errorText;
import static com.talvavia.dysdk.SdkTestSupport.logIn;
import static com.talvavia.dysdk.SdkTestSupport.register;
import static com.talvavia.dysdk.SdkTestSupport.type;
import static com.talvavia.dysdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sgyn.and.R;
import com.talvavia.dysdk.SdkTestSupport;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.common.ui.dialog.LoadingDialog;
import com.talvavia.dysdk.data.DataStoreFactory;
import com.talvavia.dysdk.data.database.Platform;
import com.talvavia.dysdk.data.entity.AccountEntity;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.ui.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Account login on LoginActivity's login panel, against SdkServer. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginPanelTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    @Test
    public void accountLogin_checksFieldsShowsServerAnswersThenLogsIn() throws Exception {
        // false opens the screen without auto-login.
        LoginActivity screen = sdk.openLogin(false);

        // Both fields empty: both inline errors, no request.
        click(screen, R.id.shunbdy_sdk_user_login_btn_login);
        // The empty form is checked on the device: both fields get an inline error at once.
        assertTrue(errorShown(screen, R.id.shunbdy_sdk_login_view_error_input_username));
        assertTrue(errorShown(screen, R.id.shunbdy_sdk_login_view_error_input_password));
        assertEquals(screen.getString(R.string.shunbdy_sdk_msg_login_username_null),
                errorText(screen, R.id.shunbdy_sdk_login_view_error_input_username));
        // isLogining stays false because empty fields stop the login before any request.
        assertFalse(ShunbDySdk.getInstance().isLogining());

        // The server's "unknown user" answer is shown under the username.
        logIn(screen, "alice", "secret1");
        // The answer comes from the server, so the errors are read only after the request has
        // finished.
        waitFor(() -> !ShunbDySdk.getInstance().isLogining());
        assertTrue(errorShown(screen, R.id.shunbdy_sdk_login_view_error_input_username));
        assertFalse(errorShown(screen, R.id.shunbdy_sdk_login_view_error_input_password));
        assertEquals(screen.getString(R.string.shunbdy_sdk_tips_login_error_username_not_exist),
                errorText(screen, R.id.shunbdy_sdk_login_view_error_input_username));

        // The server's "wrong password" answer is shown under the password.
        register(sdk.server, "alice", "secret1");
        // Only the password is retyped; the username field still holds the name typed by the
        // earlier logIn.
        type(screen, R.id.shunbdy_sdk_user_login_edit_password, "secret2");
        click(screen, R.id.shunbdy_sdk_user_login_btn_login);
        waitFor(() -> !ShunbDySdk.getInstance().isLogining());
        assertFalse(errorShown(screen, R.id.shunbdy_sdk_login_view_error_input_username));
        assertTrue(errorShown(screen, R.id.shunbdy_sdk_login_view_error_input_password));
        assertEquals(screen.getString(R.string.shunbdy_sdk_tips_login_error_psw),
                errorText(screen, R.id.shunbdy_sdk_login_view_error_input_password));
        // The failure is kept as the SDK's login result, but the game's listener receives nothing
        // and the screen stays open.
        assertEquals(LoginResult.Status.FAIL, ShunbDySdkImpl.getInstance().getLoginResult().getStatus());
        assertTrue(sdk.logins.isEmpty());
        assertFalse(screen.isFinishing());

        // The right password: a loading dialog until the answer, then the game's listener gets a
        // token the server knows and the screen closes.
        type(screen, R.id.shunbdy_sdk_user_login_edit_password, "secret1");
        // performClick returns true only when a click listener ran.
        assertTrue(screen.findViewById(R.id.shunbdy_sdk_user_login_btn_login).performClick());
        // The latest dialog is read right after the click, before the answer, so it is the loading
        // dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertEquals(screen.getString(R.string.shunbdy_sdk_msg_logining),
                ((TextView) loading.findViewById(R.id.shunbdy_sdk_dialog_pprocess_tview_msg)).getText().toString());
        // Once the listener's result is there, the loading dialog has been dismissed and the
        // screen finished.
        assertEquals("alice", sdk.nextLogin(0).getUserName());
        assertFalse(loading.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedAccounts_dropDownListsNewestFirstFillsTheFormAndDeletes() throws Exception {
        register(sdk.server, "alice", "secret1");
        register(sdk.server, "bob", "secret2");
        // Each login runs on a new screen; the first remembers its password and the second
        // doesn't, and saveLogin sets the box to match.
        saveLogin(sdk.openLogin(false), "alice", "secret1", true);
        saveLogin(sdk.openLogin(false), "bob", "secret2", false);

        // The newest account fills the form; bob's password was not remembered.
        LoginActivity screen = sdk.openLogin(false);
        // A newly opened screen fills the form with the most recently saved account.
        assertEquals("bob", text(screen, R.id.shunbdy_sdk_user_login_edit_username));
        assertEquals("", text(screen, R.id.shunbdy_sdk_user_login_edit_password));

        click(screen, R.id.shunbdy_sdk_user_login_view_select_account);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // populateItems makes the ListView build its rows from the adapter, so the count and the
        // child views exist.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // Row 1 holds the older account, because the list is newest first.
        assertEquals("alice", ((AccountEntity) list.getItemAtPosition(1)).getUsername());

        // Picking alice fills her remembered password.
        shadowOf(list).performItemClick(1);
        // Picking a row closes the popup and fills the form from the saved entry.
        assertFalse(popup.isShowing());
        assertEquals("alice", text(screen, R.id.shunbdy_sdk_user_login_edit_username));
        assertEquals("secret1", text(screen, R.id.shunbdy_sdk_user_login_edit_password));
        // The remember box follows the picked account, which had its password remembered.
        assertTrue(((CheckBox) screen.findViewById(R.id.shunbdy_sdk_user_login_cbox_remind_psw)).isChecked());

        // Deleting bob (row 0) removes him from the store and leaves alice in the form.
        click(screen, R.id.shunbdy_sdk_user_login_view_select_account);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list = (ListView) popup.getContentView();
        shadowOf(list).populateItems();
        // Child 0 is the newest account's row; its delete button removes that account.
        assertTrue(list.getChildAt(0).findViewById(R.id.shunbdy_sdk_list_item_login_account_view_delete).performClick());
        // The result is read back from the data store itself, not from the list.
        List<AccountEntity> saved = DataStoreFactory.getDataStore(screen).getAccounts(Platform.TALVAVIA);
        assertEquals(1, saved.size());
        assertEquals("alice", saved.get(0).getUsername());
        assertFalse(popup.isShowing());
        // Deleting an account that isn't in the form leaves the form as it was.
        assertEquals("alice", text(screen, R.id.shunbdy_sdk_user_login_edit_username));
    }

    @Test
    public void rememberPasswordAndAutoLogin_nextLoginScreenLogsInByItself() throws Exception {
        register(sdk.server, "alice", "secret1");
        LoginActivity screen = sdk.openLogin(false);
        CheckBox remember = screen.findViewById(R.id.shunbdy_sdk_user_login_cbox_remind_psw);
        CheckBox auto = screen.findViewById(R.id.shunbdy_sdk_user_login_cbox_auto_login);

        // Auto-login can't be ticked without remember-password; unticking remember clears it.
        click(screen, R.id.shunbdy_sdk_user_login_tview_auto_login);
        // Tapping the auto-login label alone doesn't tick the box while remember-password is off.
        assertFalse(auto.isChecked());
        click(screen, R.id.shunbdy_sdk_user_login_tview_remind_psw);
        click(screen, R.id.shunbdy_sdk_user_login_tview_auto_login);
        // With remember ticked first, auto-login can be ticked too.
        assertTrue(remember.isChecked() && auto.isChecked());
        click(screen, R.id.shunbdy_sdk_user_login_tview_remind_psw);
        // Unticking remember clears auto-login as well.
        assertFalse(auto.isChecked());
        // Both boxes are ticked again before logging in, so the saved account is stored for
        // auto-login.
        click(screen, R.id.shunbdy_sdk_user_login_tview_remind_psw);
        click(screen, R.id.shunbdy_sdk_user_login_tview_auto_login);

        logIn(screen, "alice", "secret1");
        // Waits for the first login result, so the account is saved before the next screen opens.
        sdk.nextLogin(0);

        // The game asks for the login screen with auto-login: no tap, the saved account logs in.
        LoginActivity next = sdk.openLogin(true);
        // Index 1, because the first login's result is already in sdk.logins.
        assertEquals("alice", sdk.nextLogin(1).getUserName());
        assertTrue(next.isFinishing());
    }

    @Test
    public void guestLogin_registersShowsTheAccountInTipsThenLogsIn() {
        LoginActivity screen = sdk.openLogin(false);
        // The visitor label starts a guest registration.
        click(screen, R.id.shunbdy_sdk_user_login_tview_visitor);
        // The wait requires the OK button as well as a showing dialog, so a showing loading dialog
        // doesn't end it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.shunbdy_sdk_tips_btn_ok) != null);
        Dialog tips = ShadowDialog.getLatestDialog();
        // The new guest's name and password are put into the form fields.
        String guest = text(screen, R.id.shunbdy_sdk_user_login_edit_username);
        String password = text(screen, R.id.shunbdy_sdk_user_login_edit_password);
        assertTrue(guest, guest.startsWith("guest"));
        String shown = ((TextView) tips.findViewById(R.id.shunbdy_sdk_tips_tview_content)).getText().toString();
        // The tips dialog shows both the guest name and the password, so the player can note them.
        assertTrue(shown, shown.contains(guest) && shown.contains(password));

        // OK logs in with the new account.
        assertTrue(tips.findViewById(R.id.shunbdy_sdk_tips_btn_ok).performClick());
        assertEquals(guest, sdk.nextLogin(0).getUserName());
        assertFalse(tips.isShowing());
    }

    @Test
    public void loginPanel_inLandscapeTakesTheLandscapeShareOfTheShorterSide() {
        // The qualifier is set before the screen opens, so the activity is created in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        LoginActivity screen = sdk.openLogin(false);
        DisplayMetrics display = screen.getResources().getDisplayMetrics();
        // The panel is the login root's first child.
        View panel = ((ViewGroup) screen.findViewById(R.id.shunbdy_sdk_user_login_root)).getChildAt(0);
        assertTrue(display.widthPixels > display.heightPixels);
        // In landscape the panel's width is 61% of the shorter side, truncated: a height of 480
        // gives 480 × 0.61 = 292.8, so 292.
        assertEquals((int) (display.heightPixels * 0.61f), panel.getWidth());
    }

    /**
     * Logs in once on the screen given, with remember-password set as asked, and waits for the
     * listener's result so the account is saved.
     */
    private void saveLogin(LoginActivity screen, String username, String password, boolean remember) {
        CheckBox box = screen.findViewById(R.id.shunbdy_sdk_user_login_cbox_remind_psw);
        // Clicking the label toggles the box, so it is clicked only when the box differs from what
        // is wanted.
        if (box.isChecked() != remember) {
            click(screen, R.id.shunbdy_sdk_user_login_tview_remind_psw);
        }
        // The new result will land at this index, the number of results received so far.
        int before = sdk.logins.size();
        logIn(screen, username, password);
        sdk.nextLogin(before);
    }

    /**
     * The current text of the EditText with that id.
     */
    private static String text(LoginActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }
}
