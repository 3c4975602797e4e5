package com.talvavia.dysdk.ui.activity;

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

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.zxing.android.CaptureActivity;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

import stubs.StandInActivity;

/** S9: the user centre as openUserCenter starts it, and the links of its page. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {
    private ScreensSession session;
    private UserActivity userCentre;
    private String page;

    @Before
    public void setUp() throws Exception {
        session = ScreensSession.start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private void openUserCentre() throws Exception {
        userCentre = session.openUserCentre();
        page = ScreensSession.page(shadowOf(session.webView(userCentre)).getLastLoadedUrl());
    }

    private boolean follow(String linkPrefix) throws Exception {
        return session.follow(userCentre, linkPrefix);
    }

    @Test
    public void userCentreOpensOnceLoggedInAndItsCloseLinkClosesIt() throws Exception {
        ShunbDySdkImpl.getInstance().openUserCenter(session.game);
        assertNull(shadowOf(session.game).getNextStartedActivity());

        session.login();
        openUserCentre();
        assertTrue(page, page.contains("Account: " + session.username));
        assertFalse(userCentre.isFinishing());

        assertTrue(follow("qqy://gdk/fwindow/close/"));
        assertTrue(userCentre.isFinishing());
        assertTrue(ShunbDySdk.getInstance().isLogin());
    }

    @Test
    public void logoutLinkSignsOutOfTheSdkAndTheThirdPartiesAndReopensLogin() throws Exception {
        session.loginWithGoogle("gplayer@gmail.com");
        assertNotNull(GoogleSignIn.getLastSignedInAccount(session.game));
        String lineChannel = "line-" + ShunbDySdk.getInstance().getInitResult().getAppId();
        AccessToken.setCurrentAccessToken(new AccessToken("facebook:player", "player", new Date(System.currentTimeMillis() + 60000)));
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("token", "secret"), 1L, "player"));
        LineApiClient.signIn(lineChannel, "player");
        LineApiClient line = new LineApiClientBuilder(session.game, lineChannel).build();
        assertNotNull(line.getCurrentAccessToken().getResponseData());
        openUserCentre();

        assertTrue(follow("qqy://gdk/fwindow/loginout/"));

        assertEquals(1, session.logouts.size());
        assertTrue(session.logouts.get(0).isSeccuss());
        assertFalse(ShunbDySdk.getInstance().isLogin());
        assertTrue(userCentre.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(userCentre).getNextStartedActivity().getComponent().getClassName());
        assertNull(GoogleSignIn.getLastSignedInAccount(session.game));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
        ScreensSession.await(() -> line.getCurrentAccessToken().getResponseData() == null);
    }

    @Test
    public void openBrowserLinkHandsItsLinkToTheBrowser() throws Exception {
        session.login();
        openUserCentre();
        String link = ScreensSession.link(page, "qqy://gdk/openbrowser?link=");

        assertTrue(follow("qqy://gdk/openbrowser?link="));

        Intent browser = shadowOf(userCentre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(link.substring("qqy://gdk/openbrowser?link=".length()), browser.getDataString());
        assertTrue(ScreensSession.page(browser.getDataString()).contains("Come and play"));
    }

    @Test
    public void reviewGiftLinkOpensTheGiftPageThatSendsTheGiftToTheRole() throws Exception {
        session.login().withRole("role-7");
        openUserCentre();

        assertTrue(follow("qqy://gdk/fwindow/gift?type=comment"));

        Intent browser = shadowOf(userCentre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("role_id=role-7"));
        assertTrue(ScreensSession.page(browser.getDataString()).contains("The gift has been sent."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(userCentre.getString(session.string("shunbdy_sdk_tips_share_1_comment_ok2")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareGiftLinksShareAndClaimTheGiftForTheRole() throws Exception {
        session.login().withRole("role-7");
        openUserCentre();

        // Facebook: the share screen opens with the page's link; sharing claims the gift.
        assertTrue(follow("qqy://gdk/fwindow/gift?type=fbshare"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(userCentre).getNextStartedActivityForResult().intent;
        assertTrue(share.getStringExtra(StandInActivity.EXTRA_TEXT).contains("link/share/game/"));
        shadowOf(userCentre).receiveResult(share, Activity.RESULT_OK, new Intent().putExtras(share));
        ScreensSession.await(() -> session.server.isGiftClaimed("share_facebook", "role-7"));
        assertEquals(userCentre.getString(session.string("shunbdy_sdk_msg_succ_share")), ShadowToast.getTextOfLatestToast());

        // LINE: the gift is claimed and LINE opens with the title, text and link.
        assertTrue(follow("qqy://gdk/fwindow/gift?type=lineshare"));
        Intent lineShare = shadowOf(userCentre).getNextStartedActivity();
        assertTrue(lineShare.getDataString().startsWith("line://msg/text/Join+me%0APlay+with+me%0Ahttp"));
        ScreensSession.await(() -> session.server.isGiftClaimed("share_line", "role-7"));
    }

    @Test
    public void qrLinkStartsTheScannerAndAGameCodeLogsInOnTheOtherDevice() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        session.login();
        openUserCentre();

        assertTrue(follow("qqy://gdk/qrcode"));
        ShadowActivity.IntentForResult scan = shadowOf(userCentre).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // A code that is not the game's is refused without loading anything.
        String centrePage = shadowOf(session.webView(userCentre)).getLastLoadedUrl();
        shadowOf(userCentre).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.EXTRA_CODED_CONTENT, "https://example.org"));
        assertEquals("不合法内容 https://example.org", ShadowToast.getTextOfLatestToast());
        assertEquals(centrePage, shadowOf(session.webView(userCentre)).getLastLoadedUrl());

        shadowOf(userCentre).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.EXTRA_CODED_CONTENT, "witgame:desk-42"));
        String qrPage = shadowOf(session.webView(userCentre)).getLastLoadedUrl();
        assertTrue(qrPage, qrPage.startsWith(session.server.baseUrl() + "qrcode?") && qrPage.contains("content=witgame%3Adesk-42"));
        assertTrue(ScreensSession.page(qrPage).contains("You are logged in on the other device."));
    }
}
