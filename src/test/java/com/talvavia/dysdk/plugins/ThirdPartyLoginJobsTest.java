package com.talvavia.dysdk.plugins;

import static com.talvavia.dysdk.ThirdPartyTestSupport.answerStandIn;
import static com.talvavia.dysdk.ThirdPartyTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ThirdPartyTestSupport;
import com.talvavia.dysdk.entity.LoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * S2: each third-party login, from the login screen's button through the platform's sign-in
 * (stand-in) to the SDK server and the LoginListener's uid and token.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginJobsTest {
    private ThirdPartyTestSupport sdk;
    private Activity loginScreen;

    @Before
    public void setUp() throws Exception {
        sdk = new ThirdPartyTestSupport();
        loginScreen = sdk.openLoginScreen();
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    /** Taps the platform's button, signs in as the account on its screen and waits for the result. */
    private LoginResult login(String button, String account) throws Exception {
        click(loginScreen, button);
        int before = sdk.logins.size();
        answerStandIn(loginScreen, account);
        LoginResult result = sdk.nextLogin(before);
        assertTrue(result.toString(), result.isSeccuss());
        assertTrue(sdk.server.isValidToken(result.getUid(), result.getToken()));
        return result;
    }

    @Test
    public void facebookLogin() throws Exception {
        assertEquals("facebook:fbplayer", login("shunbdy_sdk_user_login_view_facebook", "fbplayer").getUserName());
    }

    @Test
    public void googleLogin() throws Exception {
        // The ID token is made for the server client id that init gave (extra_param).
        assertEquals("google:google:1.apps.googleusercontent.com:gplayer@gmail.com",
                login("shunbdy_sdk_user_login_view_google", "gplayer@gmail.com").getUserName());
    }

    @Test
    public void twitterLogin() throws Exception {
        assertEquals("twitter:twitter:twitter-1:tplayer", login("shunbdy_sdk_user_login_view_twitter", "tplayer").getUserName());
    }

    @Test
    public void lineLogin() throws Exception {
        LoginResult result = login("shunbdy_sdk_user_login_view_line", "lplayer");
        assertTrue(result.getUserName(), result.getUserName().startsWith("line:"));
        assertEquals("lplayer", result.getNickName());
    }

    @Test
    public void naverLogin() throws Exception {
        View naver = loginScreen.findViewById(loginScreen.getResources().getIdentifier("shunbdy_sdk_user_login__view_naver", "id", loginScreen.getPackageName()));
        assertEquals("only TEST_MODE builds show it", View.GONE, naver.getVisibility());
        naver.performClick();
        WebView page = ShadowDialog.getLatestDialog().findViewById(loginScreen.getResources().getIdentifier("shunbdy_sdk_dialog_naver_web_login_webview", "id", loginScreen.getPackageName()));
        int before = sdk.logins.size();
        ThirdPartyTestSupport.followPage(page);
        LoginResult result = sdk.nextLogin(before);
        assertTrue(result.toString(), result.isSeccuss());
        assertTrue(result.getUserName().startsWith("naver:"));
        assertTrue(sdk.server.isValidToken(result.getUid(), result.getToken()));
    }

    /** Cancelling each platform's sign-in leaves the login screen up, logged out, and a next sign-in works. */
    @Test
    public void cancelledSignInsKeepTheLoginScreen() throws Exception {
        for (String button : new String[] {"facebook", "google", "twitter", "line"}) {
            click(loginScreen, "shunbdy_sdk_user_login_view_" + button);
            answerStandIn(loginScreen, null);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(sdk.logins.isEmpty());
        assertFalse(loginScreen.isFinishing());
        assertFalse(ShunbDySdk.getInstance().isLogin());
        assertFalse(ShunbDySdk.getInstance().isLogining());
        login("shunbdy_sdk_user_login_view_line", "lplayer");
    }

    /** A third-party account logged in before logs in again by itself when the login screen opens. */
    @Test
    public void thirdPartyAutoLogin() throws Exception {
        String[][] platforms = {{"facebook", "a1"}, {"google", "a2@gmail.com"}, {"twitter", "a3"}, {"line", "a4"}};
        for (String[] platform : platforms) {
            LoginResult first = login("shunbdy_sdk_user_login_view_" + platform[0], platform[1]);
            int before = sdk.logins.size();
            loginScreen = sdk.openLoginScreen();
            LoginResult again = sdk.nextLogin(before);
            assertTrue(platform[0] + " " + again, again.isSeccuss());
            assertEquals(platform[0], first.getUid(), again.getUid());
        }
    }
}
