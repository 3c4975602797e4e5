/*
 * Logs in through each third-party platform's button on the login screen and checks the uid and
 * user name the LoginListener gets. It then reopens the screen to see the same account log in
 * again by itself. The rule's loginWith answers the platform's sign-in and returns the result.
 * nextLogin waits for the next entry in sdk.logins after a given count. A second test cancels
 * every sign-in and checks that nothing logged in and the screen still takes a login.
 */
package com.talvavia.dysdk.plugins;

import static com.talvavia.dysdk.SdkTestSupport.answerStandIn;
import static com.talvavia.dysdk.SdkTestSupport.click;
import static com.talvavia.dysdk.SdkTestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talvavia.dysdk.SdkTestSupport;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.entity.LoginResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * Each third-party login, from the login screen's button through the platform's sign-in
 * (stand-in) to the SDK server and the LoginListener's uid and token. Naver's web login:
 * LoginScreenDialogsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginJobsTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();
    private Activity loginScreen;

    @Before
    public void openLoginScreen() {
        loginScreen = sdk.openLogin(true);
    }

    /** Each platform's login; an account logged in before logs in again by itself when the login screen opens. */
    @Test
    public void thirdPartyLoginsAndAutoLogin() {
        String[][] platforms = {{"facebook", "fbplayer"}, {"google", "gplayer@gmail.com"}, {"twitter", "tplayer"}, {"line", "lplayer"}};
        Map<String, LoginResult> firsts = new HashMap<>();
        for (String[] platform : platforms) {
            LoginResult first = sdk.loginWith(loginScreen, platform[0], platform[1]);
            firsts.put(platform[0], first);
            // Taking the count before reopening lets nextLogin wait for the automatic login that
            // reopening triggers, and not return the first login.
            int before = sdk.logins.size();
            loginScreen = sdk.openLogin(true);
            LoginResult again = sdk.nextLogin(before);
            // The platform name is the failure message, so a mismatch shows which platform's
            // automatic login gave another uid.
            assertEquals(platform[0], first.getUid(), again.getUid());
        }
        // User names come back as platform:account. Google's and Twitter's also carry the client
        // id that init gave.
        assertEquals("facebook:fbplayer", firsts.get("facebook").getUserName());
        // The ID token is made for the server client id that init gave (extra_param).
        assertEquals("google:google:1.apps.googleusercontent.com:gplayer@gmail.com", firsts.get("google").getUserName());
        assertEquals("twitter:twitter:twitter-1:tplayer", firsts.get("twitter").getUserName());
        assertTrue(firsts.get("line").getUserName(), firsts.get("line").getUserName().startsWith("line:"));
        assertEquals("lplayer", firsts.get("line").getNickName());
    }

    /** Cancelling each platform's sign-in leaves the login screen up, logged out, and a next sign-in works. */
    @Test
    public void cancelledSignInsKeepTheLoginScreen() {
        for (String platform : new String[] {"facebook", "google", "twitter", "line"}) {
            click(loginScreen, id("shunbdy_sdk_user_login_view_" + platform));
            // A null answer cancels the platform's sign-in. Idling the main looper lets the cancel
            // reach the screen before the next button is clicked.
            answerStandIn(loginScreen, null);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(sdk.logins.isEmpty());
        assertFalse(loginScreen.isFinishing());
        assertFalse(ShunbDySdk.getInstance().isLogin());
        assertFalse(ShunbDySdk.getInstance().isLogining());
        // A full LINE login after four cancels shows the screen still completes a sign-in.
        sdk.loginWith(loginScreen, "line", "lplayer");
    }
}
