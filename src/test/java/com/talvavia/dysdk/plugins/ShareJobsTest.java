/*
 * Runs the game's Facebook, Twitter and LINE share calls as a logged-in player with role r1. Each
 * must end in the ShareListener's result and the share gift claimed for that role on the SDK
 * server. Each call opens an SDK share screen, which then starts its platform's activity.
 * shareScreen waits for that, and answerStandIn answers the platform's activity, with null meaning
 * a cancel. showShareDialog only ends in a toast.
 */
package com.talvavia.dysdk.plugins;

import static com.talvavia.dysdk.SdkTestSupport.answerStandIn;
import static com.talvavia.dysdk.SdkTestSupport.started;
import static com.talvavia.dysdk.SdkTestSupport.startedActivity;
import static com.talvavia.dysdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.talvavia.dysdk.SdkTestSupport;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkListener;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game's share calls to Facebook, Twitter and LINE, each claiming its gift for the role; showShareDialog. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();
    /** What the game's ShareListener heard. */
    private final List<String> heard = new ArrayList<>();
    private final ShunbDySdkListener.ShareListener listener = new ShunbDySdkListener.ShareListener() {
        @Override
        public void onSuccess(String data) {
            heard.add("success " + data);
        }

        @Override
        public void onCancel() {
            heard.add("cancel");
        }

        @Override
        public void onError(String error) {
            heard.add("error " + error);
        }
    };

    @Before
    public void logIn() {
        sdk.loginWith("facebook", "sharer");
        sdk.uploadRole("r1");
    }

    /** Opens the share screen the SDK started and waits until it asked its platform. */
    private Activity shareScreen() {
        Activity screen = startedActivity(sdk.game);
        // Pumps until the screen has either started its platform's activity or is finishing, so
        // the answer that follows has something to answer.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || screen.isFinishing());
        return screen;
    }

    @Test
    public void facebookShare() throws Exception {
        ShunbDySdk.getInstance().facebookShare(sdk.game, listener);
        // A null answer is a cancelled share: the listener hears cancel and no gift is claimed.
        answerStandIn(shareScreen(), null);
        waitFor(() -> !heard.isEmpty());
        assertEquals("cancel", heard.get(0));
        assertFalse(sdk.server.isGiftClaimed("share_facebook", "r1"));

        ShunbDySdk.getInstance().facebookShare(sdk.game, listener);
        Activity screen = shareScreen();
        // An empty answer is a completed share. The text handed to Facebook starts with the
        // server's share link for game 1.
        assertTrue(answerStandIn(screen, "").getStringExtra("stubs.text").startsWith(sdk.server.baseUrl() + "link/share/game/1/id/facebook"));
        waitFor(() -> heard.size() > 1);
        assertEquals("success share success", heard.get(1));
        assertTrue(sdk.server.isGiftClaimed("share_facebook", "r1"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void twitterShare() throws Exception {
        // A player not signed in to Twitter: its sign-in comes first, then the composer.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        ShunbDySdk.getInstance().twitterShare(sdk.game, listener);
        Activity screen = shareScreen();
        // The first answer completes the sign-in as tsharer. The second, empty answer completes
        // the composer, whose text starts with the share message and link.
        answerStandIn(screen, "tsharer");
        assertTrue(answerStandIn(screen, "").getStringExtra("stubs.text").startsWith("Play game 1 with me!\n" + sdk.server.baseUrl() + "link/share/game/1/id/twitter?t="));
        waitFor(() -> !heard.isEmpty());
        assertEquals("success share success", heard.get(0));
        assertTrue(sdk.server.isGiftClaimed("share_twitter", "r1"));
    }

    @Test
    public void lineShare() throws Exception {
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(sdk.game.getPackageManager()).installPackage(line);
        ShunbDySdk.getInstance().lineShare(sdk.game);
        Activity screen = shareScreen();
        Intent toLine = started(screen).intent;
        // LINE reads the message as the one path part after msg/text/.
        assertTrue(toLine.getDataString().startsWith("line://msg/text/"));
        // getPathSegments splits on slashes and then decodes, so the whole link comes back as one
        // segment only when its slashes were encoded in the path.
        assertEquals(Arrays.asList("text", sdk.server.baseUrl() + "link/share/game/1/id/line"), toLine.getData().getPathSegments());
        // lineShare takes no listener, so the test waits for the server's gift claim.
        waitFor(() -> sdk.server.isGiftClaimed("share_line", "r1"));
    }

    @Test
    public void showShareDialog() {
        ShunbDySdk.getInstance().showShareDialog(sdk.game);
        // showShareDialog ends in this fixed notice toast.
        assertEquals("暂时不支持分享", ShadowToast.getTextOfLatestToast());
    }
}
