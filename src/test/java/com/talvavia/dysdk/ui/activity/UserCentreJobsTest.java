/*
 * Drives the user centre activity through the links on its web page. openUserCentre calls
 * openUserCenter, takes the activity the game started and reads the HTML its WebView loaded.
 * follow then finds a link by prefix in the page currently loaded and passes it to the WebView's
 * client as a navigation. Each test checks what that navigation caused: the next started intent,
 * toasts, login state, the logout listener's results and what the test server recorded. userCentre
 * is set only by openUserCentre, so webView and follow need it to have run first.
 */
package com.talvavia.dysdk.ui.activity;

import static com.talvavia.dysdk.SdkTestSupport.answerStandIn;
import static com.talvavia.dysdk.SdkTestSupport.page;
import static com.talvavia.dysdk.SdkTestSupport.startedActivity;
import static com.talvavia.dysdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.sgyn.and.R;
import com.talvavia.dysdk.SdkTestSupport;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.zxing.android.CaptureActivity;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StandInActivity;

/** The user centre as openUserCenter starts it, and the links of its page. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();
    /**
     * Null until openUserCentre runs; webView and follow dereference it.
     */
    private UserActivity userCentre;
    /**
     * The HTML the WebView first loaded, kept for assertions and for link lookups made before any
     * navigation.
     */
    private String page;

    /** The user centre as the SDK opens it after login, and the page its WebView loads. */
    private void openUserCentre() throws Exception {
        // openUserCenter starts an activity from the game; startedActivity takes that activity
        // from the game's started intents.
        ShunbDySdkImpl.getInstance().openUserCenter(sdk.game);
        userCentre = startedActivity(sdk.game);
        // page fetches the body of the URL the WebView last loaded.
        page = page(shadowOf(webView()).getLastLoadedUrl());
    }

    private WebView webView() {
        return userCentre.findViewById(R.id.shunbdy_sdk_user_webview_center);
    }

    /** The user centre's page navigates to its link that starts with the prefix. */
    private boolean follow(String linkPrefix) throws Exception {
        // The page is read again from the last loaded URL rather than from the page field, so the
        // link comes from whatever page is showing now.
        String link = link(page(shadowOf(webView()).getLastLoadedUrl()), linkPrefix);
        // True means the client handled the link itself instead of letting the WebView load it,
        // which is what every test expects.
        return shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), link);
    }

    /** The link of the page that starts with the prefix, as the page would navigate to it. */
    private static String link(String html, String prefix) {
        // Matches each double-quoted href in document order; the first one with the prefix wins.
        Matcher matcher = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        while (matcher.find()) {
            // HTML writes & inside attributes as &amp;, so unescaping gives the link the page
            // would navigate to, for example a=1&amp;b=2 becomes a=1&b=2.
            String href = matcher.group(1).replace("&amp;", "&");
            if (href.startsWith(prefix)) {
                return href;
            }
        }
        // Failing here shows the prefix and the whole page, so a missing link is easy to see.
        throw new AssertionError("no link " + prefix + " in " + html);
    }

    @Test
    public void userCentreOpensOnceLoggedInAndItsCloseLinkClosesIt() throws Exception {
        ShunbDySdkImpl.getInstance().openUserCenter(sdk.game);
        // While logged out, openUserCenter starts nothing.
        assertNull(shadowOf(sdk.game).getNextStartedActivity());

        sdk.login("player1", "secret1");
        // The flags are read before the user centre opens, so the check afterwards shows that
        // setting up the WebView changed none of them.
        int appFlags = sdk.game.getApplicationInfo().flags;
        openUserCentre();
        assertTrue(page, page.contains("Account: player1"));
        assertFalse(userCentre.isFinishing());
        // Its web view leaves the app's own info as it was.
        assertEquals(appFlags, sdk.game.getApplicationInfo().flags);

        // The close link finishes the activity and leaves the player logged in.
        assertTrue(follow("qqy://gdk/fwindow/close/"));
        assertTrue(userCentre.isFinishing());
        assertTrue(ShunbDySdk.getInstance().isLogin());
    }

    @Test
    public void logoutLinkSignsOutOfTheSdkAndTheThirdPartiesAndReopensLogin() throws Exception {
        sdk.loginWith("google", "gplayer@gmail.com");
        assertNotNull(GoogleSignIn.getLastSignedInAccount(sdk.game));
        // The LINE channel id is built from the init result's app id, and the test signs in to and
        // later checks that same channel.
        String lineChannel = "line-" + ShunbDySdk.getInstance().getInitResult().getAppId();
        // A Facebook token valid for one more minute, so it is still current when logout runs.
        AccessToken.setCurrentAccessToken(new AccessToken("facebook:player", "player", new Date(System.currentTimeMillis() + 60000)));
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("token", "secret"), 1L, "player"));
        LineApiClient.signIn(lineChannel, "player");
        LineApiClient line = new LineApiClientBuilder(sdk.game, lineChannel).build();
        // LINE must hold a token before logout, or the later wait would pass without logout doing
        // anything.
        assertNotNull(line.getCurrentAccessToken().getResponseData());
        openUserCentre();

        assertTrue(follow("qqy://gdk/fwindow/loginout/"));

        // Logout reports exactly one result to the game, and it is a success.
        assertEquals(1, sdk.logouts.size());
        assertTrue(sdk.logouts.get(0).isSeccuss());
        assertFalse(ShunbDySdk.getInstance().isLogin());
        assertTrue(userCentre.isFinishing());
        // After signing out, the user centre starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(userCentre).getNextStartedActivity().getComponent().getClassName());
        assertNull(GoogleSignIn.getLastSignedInAccount(sdk.game));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
        // The LINE token is polled with waitFor while the other sign-outs are checked at once, so
        // the LINE sign-out may finish after the click returns.
        waitFor(() -> line.getCurrentAccessToken().getResponseData() == null);
    }

    @Test
    public void openBrowserLinkHandsItsLinkToTheBrowser() throws Exception {
        sdk.login("player1", "secret1");
        openUserCentre();
        // The link is read before following it, so the browser intent's data can be compared with
        // it.
        String link = link(page, "qqy://gdk/openbrowser?link=");

        assertTrue(follow("qqy://gdk/openbrowser?link="));

        Intent browser = shadowOf(userCentre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The browser gets everything after the prefix, unchanged and not decoded.
        assertEquals(link.substring("qqy://gdk/openbrowser?link=".length()), browser.getDataString());
        assertTrue(page(browser.getDataString()).contains("Come and play"));
    }

    @Test
    public void reviewGiftLinkOpensTheGiftPageThatSendsTheGiftToTheRole() throws Exception {
        sdk.login("player1", "secret1");
        sdk.uploadRole("role-7");
        openUserCentre();

        assertTrue(follow("qqy://gdk/fwindow/gift?type=comment"));

        Intent browser = shadowOf(userCentre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The role id passed to uploadRole reaches the gift page as role_id.
        assertTrue(browser.getDataString().contains("role_id=role-7"));
        assertTrue(page(browser.getDataString()).contains("The gift has been sent."));
        // Idling the main looper for five seconds lets posted work run before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(userCentre.getString(R.string.shunbdy_sdk_tips_share_1_comment_ok2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareGiftLinksShareAndClaimTheGiftForTheRole() throws Exception {
        sdk.login("player1", "secret1");
        sdk.uploadRole("role-7");
        openUserCentre();

        // Facebook: the share screen opens with the page's link; sharing claims the gift.
        assertTrue(follow("qqy://gdk/fwindow/gift?type=fbshare"));
        // The text handed to the share screen must contain the game's share link path; answering
        // that screen is what leads to the gift claim.
        assertTrue(answerStandIn(userCentre, "").getStringExtra(StandInActivity.EXTRA_TEXT).contains("link/share/game/"));
        // The claim reaches the server after the share answer, so it is polled.
        waitFor(() -> sdk.server.isGiftClaimed("share_facebook", "role-7"));
        assertEquals(userCentre.getString(R.string.shunbdy_sdk_msg_succ_share), ShadowToast.getTextOfLatestToast());

        // LINE: the gift is claimed and LINE opens with the title, text and link.
        assertTrue(follow("qqy://gdk/fwindow/gift?type=lineshare"));
        Intent lineShare = shadowOf(userCentre).getNextStartedActivity();
        // LINE opens through a line text URL with the title, text and link form-encoded: spaces as
        // "+" and each line break as %0A.
        assertTrue(lineShare.getDataString().startsWith("line://msg/text/Join+me%0APlay+with+me%0Ahttp"));
        waitFor(() -> sdk.server.isGiftClaimed("share_line", "role-7"));
    }

    @Test
    public void qrLinkStartsTheScannerAndAGameCodeLogsInOnTheOtherDevice() throws Exception {
        // One registered camera lets the QR link start the scanner.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        sdk.login("player1", "secret1");
        openUserCentre();

        assertTrue(follow("qqy://gdk/qrcode"));
        // The scanner is started for a result, so its answer comes back through receiveResult on
        // the same intent.
        ShadowActivity.IntentForResult scan = shadowOf(userCentre).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // A code that is not the game's is refused without loading anything.
        String centrePage = shadowOf(webView()).getLastLoadedUrl();
        shadowOf(userCentre).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.EXTRA_CODED_CONTENT, "https://example.org"));
        // The refusal toast is a fixed message followed by the scanned content.
        assertEquals("不合法内容 https://example.org", ShadowToast.getTextOfLatestToast());
        assertEquals(centrePage, shadowOf(webView()).getLastLoadedUrl());

        // A code with the witgame scheme is accepted.
        shadowOf(userCentre).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.EXTRA_CODED_CONTENT, "witgame:desk-42"));
        String qrPage = shadowOf(webView()).getLastLoadedUrl();
        // An accepted code loads the server's qrcode page with the content URL-encoded, the colon
        // becoming %3A.
        assertTrue(qrPage, qrPage.startsWith(sdk.server.baseUrl() + "qrcode?") && qrPage.contains("content=witgame%3Adesk-42"));
        assertTrue(page(qrPage).contains("You are logged in on the other device."));
    }
}
