/*
 * Drives the draggable float button with Robolectric. It adds the button to an activity's content,
 * sends synthetic touches to its icon and moves the main looper clock forward so the button's
 * slides and timers run. Every helper idles the main looper, so layout and posted work finish
 * before the test reads the button's FrameLayout margins, which are its position. The tests cover
 * snapping to an edge, tucking in, a new button reusing the last place, going away in the middle
 * of a slide, and a tap that opens the user centre only after login.
 */
package com.talvavia.dysdk.ui.widget;

import static com.talvavia.dysdk.SdkTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sgyn.and.R;
import com.talvavia.dysdk.SdkTestSupport;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ui.activity.UserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The float button as the game adds it to its activity. */
@RunWith(RobolectricTestRunner.class)
public class FloatButtonJobsTest {
    /**
     * JUnit builds a new rule for each test, so each test gets a new sdk.game activity to add
     * buttons to.
     */
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    /** Added as the game's SDK bridge adds it, then laid out. */
    private FloatView2 addFloatButton(Activity game) {
        FloatView2 button = new FloatView2(game);
        // WRAP_CONTENT makes the button's width its own measured size, which the snapping
        // arithmetic below relies on.
        game.addContentView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Without this layout pass, getWidth and the parent's width would still be 0 when the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    private static View icon(FloatView2 button) {
        return button.findViewById(R.id.shunbdy_sdk_floatview_view_icon);
    }

    private static FrameLayout.LayoutParams place(FloatView2 button) {
        return (FrameLayout.LayoutParams) button.getLayoutParams();
    }

    /**
     * An event obtained without an offset reports the same value from getX and getRawX, so the
     * coordinates act as screen positions wherever the icon sits.
     */
    private static void touch(View view, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idling after each event lets whatever the button posted run before the next event or
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragSnapsToTheNearestEdgeAndANewFloatButtonKeepsThePlace() {
        FloatView2 button = addFloatButton(sdk.game);
        int parentWidth = ((View) button.getParent()).getWidth();
        int width = button.getWidth();
        int top = place(button).topMargin;
        assertEquals(0, place(button).leftMargin);
        // With top above 50, the drag 50 px upward below leaves a positive topMargin, so clamping
        // at the top edge cannot change the expected value.
        assertTrue(width > 0 && top > 50);

        touch(icon(button), MotionEvent.ACTION_DOWN, 10, top + 10);
        // From the down point the finger moves 50 px up (top + 10 to top - 40), so the expected
        // new topMargin is top - 50; horizontally it ends at 70% of the parent's width.
        touch(icon(button), MotionEvent.ACTION_MOVE, parentWidth * 0.7f, top - 40);
        touch(icon(button), MotionEvent.ACTION_UP, parentWidth * 0.7f, top - 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Let go right of the middle: it slides to the right edge at the height it was dragged to.
        assertEquals(parentWidth - width, place(button).leftMargin);
        // The delta of 1 allows for rounding of float positions into int margins.
        assertEquals(top - 50, place(button).topMargin, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds later it tucks half into the edge.
        assertEquals(parentWidth - width / 2, place(button).leftMargin, 1);

        // The second button sits in a separate, newly set-up activity yet starts at the first
        // button's snapped place, not its tucked one, so the place outlives the button instance.
        FloatView2 next = addFloatButton(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(parentWidth - width, place(next).leftMargin, 1);
        assertEquals(top - 50, place(next).topMargin, 1);

        // Let go left of the middle: it slides to the left edge.
        touch(icon(next), MotionEvent.ACTION_DOWN, parentWidth - 10, top);
        // The move ends at 30% of the width, left of the middle, so the slide goes to the left
        // edge.
        touch(icon(next), MotionEvent.ACTION_MOVE, parentWidth * 0.3f, top);
        touch(icon(next), MotionEvent.ACTION_UP, parentWidth * 0.3f, top);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, place(next).leftMargin);
    }

    /**
     * In both halves the removal or hide arrives after ACTION_UP is dispatched but before the idle
     * that runs the slide.
     */
    @Test
    public void goingAwayWhileItSlidesToTheEdgeEndsTheSlide() {
        // The SDK's removal broadcast comes as the player lets go, while the slide to the edge runs.
        FloatView2 button = addFloatButton(sdk.game);
        int top = place(button).topMargin;
        touch(icon(button), MotionEvent.ACTION_DOWN, 10, top + 10);
        touch(icon(button), MotionEvent.ACTION_MOVE, 60, top + 10);
        sdk.game.sendBroadcast(new Intent("com.talvavia.dysdk.ACTION_VIEW_FLOAT_REMOVE").putExtra("floatViewShow", false));
        touch(icon(button), MotionEvent.ACTION_UP, 60, top + 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(button.getParent());
        // The release at x 60 is left of the middle, so the expected margin is the left edge, 0.
        assertEquals(0, place(button).leftMargin);

        // The window float button hidden as the player lets go.
        FloatView overlay = new FloatView(sdk.game);
        overlay.show();
        shadowOf(Looper.getMainLooper()).idle();
        View overlayIcon = overlay.findViewById(R.id.shunbdy_sdk_floatview_view_icon);
        touch(overlayIcon, MotionEvent.ACTION_DOWN, 10, 100);
        touch(overlayIcon, MotionEvent.ACTION_MOVE, 60, 100);
        // The post only queues hide. The next touch() dispatches ACTION_UP at once and then idles,
        // so hide runs right after the release, ahead of the slide's steps.
        new Handler(Looper.getMainLooper()).post(overlay::hide);
        touch(overlayIcon, MotionEvent.ACTION_UP, 60, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, overlay.getFloatViewX());
    }

    @Test
    public void tapOpensTheUserCentreOnceLoggedIn() throws Exception {
        FloatView2 button = addFloatButton(sdk.game);
        float y = place(button).topMargin + 10;

        touch(icon(button), MotionEvent.ACTION_DOWN, 10, y);
        // Moving 2 px between down and up still counts as a tap, not a drag.
        touch(icon(button), MotionEvent.ACTION_UP, 12, y);
        assertNull(shadowOf(sdk.game).getNextStartedActivity());
        // Before login, no activity starts, and the toast shows the error message held by the
        // SDK's current login result.
        assertEquals(ShunbDySdk.getInstance().getLoginResult().getErrorMsg(), ShadowToast.getTextOfLatestToast());

        sdk.login("player1", "secret1");
        touch(icon(button), MotionEvent.ACTION_DOWN, 10, y);
        touch(icon(button), MotionEvent.ACTION_UP, 12, y);
        Intent open = shadowOf(sdk.game).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records the started intent, so the user centre is built from it by hand
        // to check what its WebView loaded.
        UserActivity userCentre = Robolectric.buildActivity(UserActivity.class, open).setup().get();
        String page = page(shadowOf((WebView) userCentre.findViewById(R.id.shunbdy_sdk_user_webview_center)).getLastLoadedUrl());
        assertTrue(page, page.contains("Account: player1"));
    }
}
