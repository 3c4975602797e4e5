/*
 * Walks the login screen's register panel through one long test in which each step builds on the
 * one before. The same activity and the same fields are used throughout, so typed text and the
 * terms checkbox carry forward. The order is: the terms gate, the terms and privacy pages from the
 * test server, the input rules, and then a valid sign-up that logs in and finishes the screen.
 */
package com.talvavia.dysdk.ui.widget;

import static com.talvavia.dysdk.SdkTestSupport.click;
import static com.talvavia.dysdk.SdkTestSupport.errorShown;
import static com.talvavia.dysdk.SdkTestSupport.errorText;
import static com.talvavia.dysdk.SdkTestSupport.idle;
import static com.talvavia.dysdk.SdkTestSupport.page;
import static com.talvavia.dysdk.SdkTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.sgyn.and.R;
import com.talvavia.dysdk.SdkTestSupport;
import com.talvavia.dysdk.ui.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Register on LoginActivity's register panel, against SdkServer. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPanelTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    @Test
    public void register_checksTermsAndInputShowsLegalPagesThenCreatesTheAccountAndLogsIn() throws Exception {
        LoginActivity screen = sdk.openLogin(false);
        click(screen, R.id.shunbdy_sdk_user_login_btn_reg);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shunbdy_sdk_user_reg_phone_root).getVisibility());
        // The register button swaps panels: the register root shows and the login root hides.
        assertEquals(View.GONE, screen.findViewById(R.id.shunbdy_sdk_user_login_root).getVisibility());

        // Without the terms box ticked nothing is checked or sent.
        type(screen, R.id.shunbdy_sdk_user_reg_phone_edit_password, "123");
        // A password is typed but the terms box is still unticked, so only the toast appears.
        click(screen, R.id.shunbdy_sdk_user_reg_phone_btn_reg);
        assertEquals(screen.getString(R.string.shunbdy_sdk_tips_secret_policy_or_term_not_choice), ShadowToast.getTextOfLatestToast());
        // No field error appears even for the three-character password, which shows the terms
        // check runs before input validation.
        assertFalse(errorShown(screen, R.id.shunbdy_sdk_user_reg_phone_error_input_password));

        // The terms page: the server's page for this brand and language, closed by its close link.
        click(screen, R.id.shunbdy_sdk_user_reg_tview_term);
        Dialog terms = ShadowDialog.getLatestDialog();
        WebView page = terms.findViewById(R.id.shunbdy_sdk_dialog_article_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL is made from the server base, the brand string resource and the default locale's
        // language, so changing the test locale changes the expected URL.
        assertEquals(sdk.server.baseUrl() + "webview/legalv2/terms?brand=" + screen.getString(R.string.shunbdy_sdk_webview_brand)
                + "&lang=" + Locale.getDefault().getLanguage(), url);
        String html = page(url);
        assertTrue(html, html.contains("Terms of service") && html.contains("qqy://gdk/fwindow/close/"));
        // True means the client handled the close link itself, and handling it dismisses the terms
        // dialog.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "qqy://gdk/fwindow/close/"));
        assertFalse(terms.isShowing());

        // The privacy page; back closes it before it leaves the panel.
        click(screen, R.id.shunbdy_sdk_user_reg_tview_secret_policy);
        Dialog privacy = ShadowDialog.getLatestDialog();
        String privacyUrl = shadowOf((WebView) privacy.findViewById(R.id.shunbdy_sdk_dialog_article_webview)).getLastLoadedUrl();
        assertTrue(page(privacyUrl).contains("Privacy policy"));
        // Back closes the open privacy dialog first and leaves the register panel in place.
        screen.onBackPressed();
        idle();
        assertFalse(privacy.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shunbdy_sdk_user_reg_phone_root).getVisibility());

        // Input rules: a username, 6+ characters, the same password twice.
        screen.findViewById(R.id.shunbdy_sdk_user_reg_cbox_agree).performClick();
        type(screen, R.id.shunbdy_sdk_user_reg_phone_edit_password_re, "124");
        click(screen, R.id.shunbdy_sdk_user_reg_phone_btn_reg);
        assertTrue(errorShown(screen, R.id.shunbdy_sdk_user_reg_phone_error_input_username));
        // A password under six characters shows the password hint as its error text.
        assertEquals(screen.getString(R.string.shunbdy_sdk_hint_reg_phone_password),
                errorText(screen, R.id.shunbdy_sdk_user_reg_phone_error_input_password));
        assertEquals(screen.getString(R.string.shunbdy_sdk_msg_reg_phone_password_not_the_same),
                errorText(screen, R.id.shunbdy_sdk_user_reg_phone_error_input_password_re));
        assertTrue(errorShown(screen, R.id.shunbdy_sdk_user_reg_phone_error_input_password_re));

        // Valid input: the server makes the account, the screen logs in with it.
        type(screen, R.id.shunbdy_sdk_user_reg_phone_edit_username, "carol");
        type(screen, R.id.shunbdy_sdk_user_reg_phone_edit_password, "secret3");
        type(screen, R.id.shunbdy_sdk_user_reg_phone_edit_password_re, "secret3");
        click(screen, R.id.shunbdy_sdk_user_reg_phone_btn_reg);
        // The account created by registration is the one the screen logs in with; the 0 passed to
        // nextLogin matches this test's only login.
        assertEquals("carol", sdk.nextLogin(0).getUserName());
        assertTrue(screen.isFinishing());
    }
}
