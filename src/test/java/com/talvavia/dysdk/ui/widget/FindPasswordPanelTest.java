/*
 * Walks the three steps of LoginActivity's find-password panel against the test server. Step 1
 * sends the username and the server records a code, which the test reads with sentCode. Step 2
 * refuses a wrong code and accepts the right one even with spaces around it. Step 3 sets the new
 * password and returns to the login panel with the password filled in, and the player isn't logged
 * in until the login button is pressed. Each step is waited for through the visibility of its
 * layout, because the server answers arrive later.
 */
package com.talvavia.dysdk.ui.widget;

import static com.talvavia.dysdk.SdkTestSupport.click;
import static com.talvavia.dysdk.SdkTestSupport.register;
import static com.talvavia.dysdk.SdkTestSupport.type;
import static com.talvavia.dysdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.sgyn.and.R;
import com.talvavia.dysdk.SdkTestSupport;
import com.talvavia.dysdk.ui.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Find password, the three steps of LoginActivity's find-password panel, against SdkServer. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordPanelTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    @Test
    public void findPassword_sendsVerifiesTheMailedCodeSetsANewPasswordThatLogsIn() throws Exception {
        register(sdk.server, "dave", "secret4");
        LoginActivity screen = sdk.openLogin(false);
        click(screen, R.id.shunbdy_sdk_user_login_tview_findpsw);
        // The find-password panel shows inside the same activity.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shunbdy_sdk_user_findpsw_root).getVisibility());

        // Step 1: the server mails a code.
        type(screen, R.id.shunbdy_sdk_user_findpsw_step1_username, "dave");
        click(screen, R.id.shunbdy_sdk_user_findpsw_step1_btn_next);
        // Step 2 appears only after the server answers, so its layout is polled.
        waitFor(() -> shown(screen, R.id.shunbdy_sdk_user_findpsw_layout_step2));
        // The code the server recorded for the username, as the player would get it by mail.
        String code = sdk.server.sentCode("dave");
        assertFalse(shown(screen, R.id.shunbdy_sdk_user_findpsw_layout_step1));

        // Step 2: a wrong code keeps the step; the mailed one, typed with spaces, moves on.
        type(screen, R.id.shunbdy_sdk_user_findpsw_step2_edit_verify_code, "x" + code);
        click(screen, R.id.shunbdy_sdk_user_findpsw_step2_btn_verify);
        // The wrong code's answer has arrived once the latest dialog stops showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The toast text comes from the server's answer for a wrong code.
        assertEquals("Wrong code.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(screen, R.id.shunbdy_sdk_user_findpsw_layout_step2));
        // Spaces around the right code are accepted, so the code is trimmed before it is checked.
        type(screen, R.id.shunbdy_sdk_user_findpsw_step2_edit_verify_code, " " + code + " ");
        click(screen, R.id.shunbdy_sdk_user_findpsw_step2_btn_verify);
        waitFor(() -> shown(screen, R.id.shunbdy_sdk_user_findpsw_layout_step3));

        // Step 3: the new password; the panel hands it back to the login panel, filled in.
        type(screen, R.id.shunbdy_sdk_user_findpsw_step3_edit_password, "newpass4");
        type(screen, R.id.shunbdy_sdk_user_findpsw_step3_edit_password_re, "newpass4");
        click(screen, R.id.shunbdy_sdk_user_findpsw_step3_btn_complete);
        // Completing step 3 returns to the login panel once the server accepts the new password.
        waitFor(() -> shown(screen, R.id.shunbdy_sdk_user_login_root));
        assertFalse(shown(screen, R.id.shunbdy_sdk_user_findpsw_root));
        assertEquals("newpass4", ((EditText) screen.findViewById(R.id.shunbdy_sdk_user_login_edit_password)).getText().toString());
        // Setting the password logs nobody in.
        assertTrue(sdk.logins.isEmpty());

        click(screen, R.id.shunbdy_sdk_user_login_btn_login);
        // The new password logs in the account.
        assertEquals("dave", sdk.nextLogin(0).getUserName());
    }

    /**
     * True when the view with that id is VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private static boolean shown(LoginActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
