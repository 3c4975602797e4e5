/*
 * Tests the login screen's dialogs without loading real pages. Each WebView's client is taken from
 * its Robolectric shadow and called directly with an SSL error or a redirect URL. The Handler stub
 * records whether the client proceeded or cancelled. ShadowDialog.getLatestDialog is read right
 * after each action, so the order of steps decides which dialog a variable holds: the SSL prompt
 * is the latest only after sslError has idled. The Naver test follows both the close path and the
 * token-redirect path, and checks that the token outlives the dialog that received it.
 */
package com.talvavia.dysdk.ui.widget;

import static com.talvavia.dysdk.SdkTestSupport.click;
import static com.talvavia.dysdk.SdkTestSupport.idle;
import static com.talvavia.dysdk.SdkTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.sgyn.and.R;
import com.talvavia.dysdk.SdkTestSupport;
import com.talvavia.dysdk.SdkBuildConfig;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.data.database.Platform;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.ui.activity.LoginActivity;
import com.talvavia.dysdk.ui.dialog.NaverWebLoginDialog;
import com.talvavia.dysdk.ui.dialog.ScreenshotDialog;
import com.talvavia.dysdk.ui.dialog.VerifyCerDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Dialogs of the login screen: the SSL-error prompt, the Naver web login dialog and the account screenshot dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenDialogsTest {
    /** What the WebView hands the client for a page whose certificate fails. */
    private static final class Handler extends SslErrorHandler {
        /**
         * Each stub serves one SSL error; the tests expect exactly one of the two flags set.
         */
        boolean proceeded, cancelled;

        @Override
        public void proceed() {
            // Overridden so nothing goes to the framework's handler; only the flag records the
            // choice.
            proceeded = true;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    @Test
    public void sslErrorPrompt_continueProceedsCancelAndBackCancelAndClosePage() {
        LoginActivity screen = sdk.openLogin(false);
        // The register panel holds the terms and privacy links that open the article dialogs used
        // below.
        click(screen, R.id.shunbdy_sdk_user_login_btn_reg);

        // Continue: the page load goes on.
        click(screen, R.id.shunbdy_sdk_user_reg_tview_term);
        // Read straight after the click, the latest dialog is the terms article dialog.
        Dialog terms = ShadowDialog.getLatestDialog();
        Handler first = sslError(terms.findViewById(R.id.shunbdy_sdk_dialog_article_webview));
        // sslError has already idled, so the latest dialog is now the prompt shown over the terms
        // page.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof VerifyCerDialog && prompt.isShowing());
        // performClick returns true only when a click listener is set, so this also checks that
        // the button is wired.
        assertTrue(prompt.findViewById(R.id.shunbdy_sdk_dialog_verfify_cer_btn_continue).performClick());
        assertTrue(first.proceeded && !first.cancelled);
        assertFalse(prompt.isShowing());
        // Continue closes only the prompt; the terms page stays open.
        assertTrue(terms.isShowing());

        // Cancel: the load is cancelled and the page closes.
        Handler second = sslError(terms.findViewById(R.id.shunbdy_sdk_dialog_article_webview));
        // The second error shows the same prompt object again, which is why prompt is checked
        // instead of a newly fetched latest dialog.
        assertTrue(prompt.isShowing());
        assertTrue(prompt.findViewById(R.id.shunbdy_sdk_dialog_verfify_cer_btn_cancel).performClick());
        assertTrue(second.cancelled && !second.proceeded);
        assertFalse(prompt.isShowing());
        // Cancel closes the article page as well as the prompt.
        assertFalse(terms.isShowing());

        // Back on the prompt counts as cancel.
        click(screen, R.id.shunbdy_sdk_user_reg_tview_secret_policy);
        Dialog privacy = ShadowDialog.getLatestDialog();
        Handler third = sslError(privacy.findViewById(R.id.shunbdy_sdk_dialog_article_webview));
        Dialog backPrompt = ShadowDialog.getLatestDialog();
        // True means the prompt consumed back; the idle lets the posted dismissals run before the
        // checks.
        assertTrue(backPrompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        idle();
        assertTrue(third.cancelled);
        assertFalse(backPrompt.isShowing());
        assertFalse(privacy.isShowing());
    }

    @Test
    public void naverWebLoginDialog_closeLeavesNoLoginTheSignInPageHandsOnAKeptToken() throws Exception {
        LoginActivity screen = sdk.openLogin(false);
        // Only a TEST_MODE build shows the Naver button; this build's SdkBuildConfig hides it. The
        // taps below run the button's own handler, which is what a TEST_MODE build runs.
        View naver = screen.findViewById(R.id.shunbdy_sdk_user_login__view_naver);
        assertEquals(SdkBuildConfig.TEST_MODE ? View.VISIBLE : View.GONE, naver.getVisibility());

        // The dialog opens the server's sign-in page; its close button ends it without a login.
        assertTrue(naver.performClick());
        idle();
        NaverWebLoginDialog closed = (NaverWebLoginDialog) ShadowDialog.getLatestDialog();
        WebView page = closed.findViewById(R.id.shunbdy_sdk_dialog_naver_web_login_webview);
        // The sign-in URL is the test server's base URL plus the login/naver path with gameid=1
        // and os=android.
        assertEquals(sdk.server.baseUrl() + "login/naver?gameid=1&os=android", shadowOf(page).getLastLoadedUrl());
        assertTrue(closed.findViewById(R.id.shunbdy_sdk_dialog_naver_web_login_btn_close).performClick());
        assertFalse(closed.isShowing());
        assertFalse(ShunbDySdk.getInstance().isLogining());
        // Closing leaves no login running and an empty token.
        assertEquals("", closed.getToken());

        // The page ends at the token redirect: the dialog closes, keeps the token where a TEST_MODE
        // auto-login reads it, and hands it to the login.
        assertTrue(naver.performClick());
        idle();
        NaverWebLoginDialog signIn = (NaverWebLoginDialog) ShadowDialog.getLatestDialog();
        page = signIn.findViewById(R.id.shunbdy_sdk_dialog_naver_web_login_webview);
        Matcher redirect = Pattern.compile("qqy://gdk/oauth/token/(\\w+)/").matcher(page(shadowOf(page).getLastLoadedUrl()));
        assertTrue(redirect.find());
        // True means the client handled the URL itself instead of letting the WebView load it, and
        // that handling closes the dialog and starts the login.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect.group()));
        assertFalse(signIn.isShowing());
        // A new dialog that was never shown reads the same token, so the token is stored outside
        // the dialog instance.
        assertEquals(redirect.group(1), new NaverWebLoginDialog(screen).getToken());
        assertTrue(ShunbDySdk.getInstance().isLogining());
        LoginResult login = sdk.nextLogin(0);
        assertEquals(Platform.NAVER, login.getPlatform());
        // Names of Naver logins begin with the naver: prefix.
        assertTrue(login.getUserName().startsWith("naver:"));

        // A redirect whose token is its last path part, with no slash after it, logs in the same way.
        assertTrue(sdk.openLogin(false).findViewById(R.id.shunbdy_sdk_user_login__view_naver).performClick());
        idle();
        page = ShadowDialog.getLatestDialog().findViewById(R.id.shunbdy_sdk_dialog_naver_web_login_webview);
        // Without the trailing slash, \w+ runs to the end of the word characters, so the token is
        // the last path segment.
        redirect = Pattern.compile("qqy://gdk/oauth/token/\\w+").matcher(page(shadowOf(page).getLastLoadedUrl()));
        assertTrue(redirect.find());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect.group()));
        // nextLogin is called with 1 here and with 0 above, once for each Naver login this test
        // makes.
        assertEquals(Platform.NAVER, sdk.nextLogin(1).getPlatform());
    }

    @Test
    public void screenshotDialog_savedBeforeItIsLaidOutSaysItFailed() {
        ScreenshotDialog dialog = new ScreenshotDialog(sdk.openLogin(false));
        dialog.show();
        // Saving right after show, before any layout pass, has nothing laid out to capture, so the
        // dialog shows the failure toast and closes.
        dialog.saveScreenshot();
        assertEquals(dialog.getContext().getString(R.string.shunbdy_sdk_msg_screenshot_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    /**
     * Builds an SSL_UNTRUSTED error for the page's current URL with an invented certificate, hands
     * it straight to the page's own client and idles so the prompt can show.
     */
    private static Handler sslError(WebView page) {
        Handler handler = new Handler();
        SslError error = new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("127.0.0.1", "unknown CA", "2020-01-01", "2030-01-01"), page.getUrl());
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler, error);
        idle();
        return handler;
    }
}
