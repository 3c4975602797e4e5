/*
 * Tests the exit flow. showExitDialog reports a failed result at once while logged out; once
 * logged in it starts LoginActivity with its exit panel shown. Continue reports a cancel, finishes
 * the screen and leaves the player logged in. Quit logs out, finishes the screen and reports
 * success. sdk.exits collects exit results in order, so indexes 0 to 2 match the three
 * showExitDialog calls. The replacing listener throws ProcessEnds, so the quit click ends there
 * and assertThrows catches it.
 */
package com.talvavia.dysdk.ui.widget;

import static com.talvavia.dysdk.SdkTestSupport.click;
import static com.talvavia.dysdk.SdkTestSupport.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.sgyn.and.R;
import com.talvavia.dysdk.SdkTestSupport;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.ui.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exit: ShunbDySdk.showExitDialog, LoginActivity's exit panel and the game's ExitListener. */
@RunWith(RobolectricTestRunner.class)
public class ExitPanelTest {
    /** Thrown by the game's listener: after a confirmed exit the SDK ends the process (System.exit). */
    private static final class ProcessEnds extends RuntimeException {
    }

    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    @Test
    public void exit_failsLoggedOutContinueCancelsQuitConfirms() throws Exception {
        // Not logged in: a failed result at once, no screen.
        ShunbDySdk.getInstance().showExitDialog(sdk.game);
        // Index 0 is the result of the logged-out call, and no activity was started.
        assertFalse(sdk.exits.get(0).isSeccuss());
        assertNull(shadowOf(sdk.game).getNextStartedActivity());

        sdk.login("erin", "secret5");

        // Continue the game: CANCEL, still logged in.
        LoginActivity exit = openExit();
        click(exit, R.id.shunbdy_sdk_user_exit_btn_continue_game);
        // Continue reports a failed result whose message is the cancel tip.
        assertFalse(sdk.exits.get(1).isSeccuss());
        assertEquals(exit.getString(R.string.shunbdy_sdk_tips_exit_cancel), sdk.exits.get(1).getErrorMsg());
        assertTrue(exit.isFinishing());
        assertTrue(ShunbDySdk.getInstance().isLogin());

        // Quit: SECCUSS and logged out; the listener is the last code that runs before the process ends.
        ShunbDySdk.getInstance().setExitListener(result -> {
            sdk.exits.add(result);
            throw new ProcessEnds();
        });
        LoginActivity quit = openExit();
        // The exception leaves performClick, so the listener ran during the click itself.
        assertThrows(ProcessEnds.class, () -> quit.findViewById(R.id.shunbdy_sdk_user_exit_btn_quit).performClick());
        assertTrue(sdk.exits.get(2).isSeccuss());
        assertEquals(quit.getString(R.string.shunbdy_sdk_tips_exit_ok), sdk.exits.get(2).getErrorMsg());
        // These checks run after the listener threw, so logout and finishing happen before the
        // listener is called.
        assertEquals(LoginResult.Status.LOGOUT, ShunbDySdkImpl.getInstance().getLoginResult().getStatus());
        assertTrue(quit.isFinishing());
    }

    private LoginActivity openExit() {
        ShunbDySdk.getInstance().showExitDialog(sdk.game);
        LoginActivity screen = startedActivity(sdk.game);
        // One LoginActivity hosts both panels: the exit panel shows and the login root is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shunbdy_sdk_user_exit).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.shunbdy_sdk_user_login_root).getVisibility());
        return screen;
    }
}
