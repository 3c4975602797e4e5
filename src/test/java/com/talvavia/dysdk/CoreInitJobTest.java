package com.talvavia.dysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.misc.AppInfoHelper;
import com.talvavia.dysdk.ui.dialog.ForceUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.SdkServer;

/** S1: the game's activity starts the SDK, which asks its server for the game's settings. */
@RunWith(RobolectricTestRunner.class)
public class CoreInitJobTest {
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        CoreTestSupport.freshSdk(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initGetsTheGameSettingsFromTheServer() throws Exception {
        AtomicReference<InitResult> result = new AtomicReference<>();
        ShunbDySdk.getInstance().initSdk(activity, result::set);
        CoreTestSupport.await(() -> result.get() != null);

        assertTrue(result.get().toString(), result.get().isSeccuss());
        assertTrue(ShunbDySdk.getInstance().getInitResult().isSeccuss());
        // The Google client id comes from the server's answer for the app id of the manifest.
        assertEquals(AppInfoHelper.getAppId(activity) + ".apps.googleusercontent.com", ShunbDySdkImpl.getInstance().getExtraParam());
    }

    @Test
    public void initShowsTheForcedUpdateWhenTheServerAsksForIt() throws Exception {
        server.requireUpdate("https://store.example/app");
        AtomicReference<InitResult> result = new AtomicReference<>();
        ShunbDySdk.getInstance().initSdk(activity, result::set);
        CoreTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(activity.getResources().getIdentifier("shunbdy_sdk_dialog_force_update_tview_content", "id", activity.getPackageName()));
        assertEquals("A new version is out. Please update.", content.getText().toString());
        dialog.findViewById(activity.getResources().getIdentifier("shunbdysdk_dialog_force_update_btn_ok", "id", activity.getPackageName())).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://store.example/app", opened.getDataString());
        assertFalse(dialog.isShowing());
        assertNull(result.get());
        assertFalse(ShunbDySdk.getInstance().getInitResult().isSeccuss());
    }
}
