/*
 * Runs initSdk as the game's activity does, against the SdkServer. A normal answer leaves a
 * successful init result, and the extra param becomes the Google client id built from the
 * manifest's app id. When the server requires an update, a ForceUpdateDialog appears instead. Its
 * OK button opens the store link the server named and closes the dialog, while init neither calls
 * the game's listener nor counts as a success.
 */
package com.talvavia.dysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sgyn.and.R;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.misc.AppInfoHelper;
import com.talvavia.dysdk.ui.dialog.ForceUpdateDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** The game's activity starts the SDK, which asks its server for the game's settings. */
@RunWith(RobolectricTestRunner.class)
public class CoreInitJobTest {
    /**
     * Init is left to each test, because the forced-update case must set up the server before
     * initSdk runs.
     */
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport().withoutInit();

    @Test
    public void initGetsTheGameSettingsFromTheServer() {
        sdk.init();
        assertTrue(ShunbDySdk.getInstance().getInitResult().isSeccuss());
        // The Google client id comes from the server's answer for the app id of the manifest.
        assertEquals(AppInfoHelper.getAppId(sdk.game) + ".apps.googleusercontent.com", ShunbDySdkImpl.getInstance().getExtraParam());
    }

    @Test
    public void initShowsTheForcedUpdateWhenTheServerAsksForIt() throws Exception {
        // Set before initSdk, so the server's init answer asks for the update.
        sdk.server.requireUpdate("https://store.example/app");
        AtomicReference<InitResult> result = new AtomicReference<>();
        ShunbDySdk.getInstance().initSdk(sdk.game, result::set);
        // The dialog shows only after the server answers on another thread, so the test polls for
        // it.
        SdkTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.shunbdy_sdk_dialog_force_update_tview_content);
        assertEquals("A new version is out. Please update.", content.getText().toString());
        dialog.findViewById(R.id.shunbdysdk_dialog_force_update_btn_ok).performClick();

        Intent opened = shadowOf(sdk.game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://store.example/app", opened.getDataString());
        assertFalse(dialog.isShowing());
        // The game's listener is never called while the update is forced, so the game cannot go
        // on.
        assertNull(result.get());
        assertFalse(ShunbDySdk.getInstance().getInitResult().isSeccuss());
    }
}
