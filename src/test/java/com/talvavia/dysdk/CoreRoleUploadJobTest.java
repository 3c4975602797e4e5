package com.talvavia.dysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;
import com.talvavia.dysdk.entity.RoleData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.SdkServer;

/** S5: once in the game, the role is uploaded, kept alive by a heartbeat, and opens the way to pay. */
@RunWith(RobolectricTestRunner.class)
public class CoreRoleUploadJobTest {
    private SdkServer server;
    private Activity activity;
    private LoginResult login;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        CoreTestSupport.freshSdk(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(CoreTestSupport.init(activity).isSeccuss());
        login = CoreTestSupport.loginGuest(activity);
        assertTrue(login.isSeccuss());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void roleUploadGivesTheServerLevelAndBeatsEvery30Seconds() throws Exception {
        // The role as the game script reports it on entering the game (ShunbSdkBridge.reportLogin).
        RoleData role = new RoleData().setServerId(7).setServerName("S7").setRoleId("r1").setRoleName("Hero").setLevel("12").setVip("1");
        AtomicReference<String> answer = new AtomicReference<>();
        ShunbDySdk.getInstance().uploadRoleInfo(role, (success, msg) -> answer.set(success + " " + msg));
        CoreTestSupport.await(() -> answer.get() != null && server.heartbeats(login.getUid()) == 1);
        assertEquals("true ok", answer.get());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        CoreTestSupport.await(() -> server.heartbeats(login.getUid()) == 2);

        // Pay now goes on to its screen, carrying the role and the server level the upload returned.
        PayParams params = new PayParams().setCpOrder("o1").setGoodsName("gems").setFee(0.99f).setCurrency(Currency.USD);
        ShunbDySdk.getInstance().pay(activity, params, result -> { });
        assertEquals("r1", params.getRoleId());
        assertEquals("1", params.getSdkServerId());
        CoreTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void payWithoutAnUploadedRoleIsRefused() throws Exception {
        AtomicReference<PayResult> result = new AtomicReference<>();
        PayParams params = new PayParams().setCpOrder("o1").setGoodsName("gems").setFee(0.99f).setCurrency(Currency.USD);
        ShunbDySdk.getInstance().pay(activity, params, result::set);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(activity.getResources().getIdentifier("shunbdy_sdk_tips_not_upload_roledata", "string", activity.getPackageName())),
                ShadowToast.getTextOfLatestToast());
        assertNull(params.getSdkServerId());
        assertNull(result.get());
    }
}
