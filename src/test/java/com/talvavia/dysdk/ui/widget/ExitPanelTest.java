package com.talvavia.dysdk.ui.widget;

import static com.talvavia.dysdk.ui.widget.LoginScreenHarness.click;
import static com.talvavia.dysdk.ui.widget.LoginScreenHarness.type;
import static com.talvavia.dysdk.ui.widget.LoginScreenHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.sgyn.and.R;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S8 exit: ShunbDySdk.showExitDialog, LoginActivity's exit panel and the game's ExitListener. */
@RunWith(RobolectricTestRunner.class)
public class ExitPanelTest {
    /** Thrown by the game's listener: after a confirmed exit the SDK ends the process (System.exit). */
    private static final class ProcessEnds extends RuntimeException {
    }

    private LoginScreenHarness game;

    @Before
    public void setUp() throws Exception {
        game = new LoginScreenHarness();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void exit_failsLoggedOutContinueCancelsQuitConfirms() throws Exception {
        // Not logged in: a failed result at once, no screen.
        ShunbDySdk.getInstance().showExitDialog(game.host);
        assertFalse(game.exits.get(0).isSeccuss());
        assertNull(shadowOf(game.host).getNextStartedActivity());

        game.register("erin", "secret5");
        LoginActivity login = game.openLogin(false);
        type(login, R.id.shunbdy_sdk_user_login_edit_username, "erin");
        type(login, R.id.shunbdy_sdk_user_login_edit_password, "secret5");
        click(login, R.id.shunbdy_sdk_user_login_btn_login);
        waitFor(() -> !game.logins.isEmpty());

        // Continue the game: CANCEL, still logged in.
        LoginActivity exit = openExit();
        click(exit, R.id.shunbdy_sdk_user_exit_btn_continue_game);
        assertFalse(game.exits.get(1).isSeccuss());
        assertEquals(exit.getString(R.string.shunbdy_sdk_tips_exit_cancel), game.exits.get(1).getErrorMsg());
        assertTrue(exit.isFinishing());
        assertTrue(ShunbDySdk.getInstance().isLogin());

        // Quit: SECCUSS and logged out; the listener is the last code that runs before the process ends.
        ShunbDySdk.getInstance().setExitListener(result -> {
            game.exits.add(result);
            throw new ProcessEnds();
        });
        LoginActivity quit = openExit();
        assertThrows(ProcessEnds.class, () -> quit.findViewById(R.id.shunbdy_sdk_user_exit_btn_quit).performClick());
        assertTrue(game.exits.get(2).isSeccuss());
        assertEquals(quit.getString(R.string.shunbdy_sdk_tips_exit_ok), game.exits.get(2).getErrorMsg());
        assertEquals(LoginResult.Status.LOGOUT, ShunbDySdkImpl.getInstance().getLoginResult().getStatus());
        assertTrue(quit.isFinishing());
    }

    private LoginActivity openExit() {
        ShunbDySdk.getInstance().showExitDialog(game.host);
        LoginActivity screen = LoginScreenHarness.start(shadowOf(game.host).getNextStartedActivity());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shunbdy_sdk_user_exit).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.shunbdy_sdk_user_login_root).getVisibility());
        return screen;
    }
}
