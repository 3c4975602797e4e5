/*
 * Follows a logged-in player into the game. uploadRoleInfo sends the role and gets the answer
 * "ok". It also starts a heartbeat that beats at once and then every 30 seconds of the main
 * looper's clock. After that, pay writes the role id and the server id the upload returned into
 * the PayParams and starts the pay screen. Without an upload, pay shows a toast and goes no
 * further. Each test starts from the login made in logIn, after the rule has initialized the SDK.
 */
package com.talvavia.dysdk;

import static com.talvavia.dysdk.SdkTestSupport.idle;
import static com.talvavia.dysdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sgyn.and.R;
import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;
import com.talvavia.dysdk.entity.RoleData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Once in the game, the role is uploaded, kept alive by a heartbeat, and opens the way to pay. */
@RunWith(RobolectricTestRunner.class)
public class CoreRoleUploadJobTest {
    /**
     * The default rule: the SDK is already initialized when logIn runs.
     */
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();
    private LoginResult login;

    @Before
    public void logIn() throws Exception {
        // Registers alice on the server and logs in through the login screen; the uid is what
        // heartbeats are counted by.
        login = sdk.login("alice", "secret1");
    }

    @Test
    public void roleUploadGivesTheServerLevelAndBeatsEvery30Seconds() throws Exception {
        // The role as the game script reports it on entering the game (ShunbSdkBridge.reportLogin).
        RoleData role = new RoleData().setServerId(7).setServerName("S7").setRoleId("r1").setRoleName("Hero").setLevel("12").setVip("1");
        AtomicReference<String> answer = new AtomicReference<>();
        ShunbDySdk.getInstance().uploadRoleInfo(role, (success, msg) -> answer.set(success + " " + msg));
        // The upload, then the first beat right away, each carrying the role.
        waitFor(() -> answer.get() != null && sdk.server.heartbeats(login.getUid()) == 2);
        assertEquals("true ok", answer.get());

        // Moves the main looper's clock on 30 s, which runs the next scheduled beat; the count
        // must then reach 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> sdk.server.heartbeats(login.getUid()) == 3);

        // Pay now goes on to its screen, carrying the role and the server level the upload returned.
        PayParams params = new PayParams().setCpOrder("o1").setGoodsName("gems").setFee(0.99f).setCurrency(Currency.USD);
        ShunbDySdk.getInstance().pay(sdk.game, params, result -> { });
        assertEquals("r1", params.getRoleId());
        // "1" is the server id the upload's answer returned, not the 7 the game set on the role.
        assertEquals("1", params.getSdkServerId());
        // Pay goes on asynchronously; the screen it starts is the pay screen.
        waitFor(() -> shadowOf(sdk.game).peekNextStartedActivity() != null);
    }

    @Test
    public void payWithoutAnUploadedRoleIsRefused() {
        AtomicReference<PayResult> result = new AtomicReference<>();
        PayParams params = new PayParams().setCpOrder("o1").setGoodsName("gems").setFee(0.99f).setCurrency(Currency.USD);
        ShunbDySdk.getInstance().pay(sdk.game, params, result::set);
        // Runs what pay posted to the main looper, so the toast is shown before the checks.
        idle();

        assertEquals(sdk.game.getString(R.string.shunbdy_sdk_tips_not_upload_roledata), ShadowToast.getTextOfLatestToast());
        assertNull(params.getSdkServerId());
        // The listener is not called, and the params get no server id.
        assertNull(result.get());
    }
}
