/*
 * Floating icon shown in its own overlay window through WindowManager: show() adds it, hide()
 * removes it, and the shown flag keeps the two calls paired. Its x and y live in the window's
 * layout params and are changed through setFloatViewX/setFloatViewY, which drop out-of-range
 * values and write each accepted value to positionStorage, from which savedX and savedY are
 * reloaded. A drag moves the window with the finger, a release animates it to the nearer side, and
 * three seconds after show, a click or a release, hideRunnable runs snapToEdge to set the side
 * icon at lower alpha. A tap opens UserActivity, and a configuration change re-places the stored
 * position on the matching side of the new screen shape.
 */
package com.talvavia.dysdk.ui.widget;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.common.utils.ViewInjector;
import com.talvavia.dysdk.data.DataStoreFactory;
import com.talvavia.dysdk.data.store.DataStore;
import com.talvavia.dysdk.ui.activity.UserActivity;

/**
 * The layout name in this annotation is read back in initView through reflection and inflated as
 * the view's content.
 */
@LayoutInject(name = "shunbdysdk_layout_float")
public class FloatView extends RelativeLayout {

    /**
     * Filled by ViewInjector.injectView in initView from the view with this resource name; it is
     * null before that, so touch and click wiring must come after injection.
     */
    @ViewInject(name = "shunbdy_sdk_floatview_view_icon", type = ResInjectType.VIEW)
    private ImageView iconView;

    /**
     * Resource ids looked up by name in initView: the normal icon shows while touched or clicked,
     * the left and right ones once snapped to that side.
     */
    private int normalIconRes;
    private int leftIconRes;
    private int rightIconRes;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    private boolean dragging = false;
    /**
     * Window position at the last ACTION_DOWN or the end of a release, used as the origin that
     * ACTION_MOVE adds the finger's raw offset to.
     */
    private int savedX = 0;
    private int savedY = 0;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; the release compares against them to
     * tell a tap (under 20 px on both axes) from a drag.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    private boolean portrait = true;
    private DataStore positionStorage;
    private Handler handler;
    private boolean shown = false;
    /**
     * Reused rect filled with the visible display frame on ACTION_DOWN and on a landscape release;
     * ACTION_MOVE reads the one from the last DOWN for its right limit.
     */
    private final Rect visibleFrame = new Rect();
    private final int animDuration = 200;
    /**
     * The last started release animation, kept so hide() can stop it.
     */
    private ValueAnimator releaseAnimator;

    /**
     * 检查手机是否有虚拟按键
     *
     * @param context 上下文
     * @return 是否有虚拟按键，true：有虚拟按键，false：没有虚拟按键
     */
    private boolean isHardwareKeyless(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * 隐藏底部导航栏
     */
    private void hideBottomUiMenu(Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
            LogHelper.e("hideBottomUIMenu", "ggggg");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
            LogHelper.e("hideBottomUIMenu", "hhhhh");
        }
    }

    /**
     * Picks the side from the view's centre and moves x to the edge at lower alpha. On the right,
     * x is the largest value setFloatViewX accepts, so half the icon passes the edge: portrait
     * width 1080 and icon 120 give 1080 - 60 = 1020. When width exceeds height, half the frame's
     * excess over widthPixels is treated as an inset: frame right 2340 and width 2200 give inset
     * 70 and a right snap of 2340 - 70 - 60 = 2210.
     */
    private void snapToEdge() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int newPositionX = 0;
        if (layoutParams.x + getWidth() / 2 >= screenWidth / 2) {
            iconView.setImageResource(rightIconRes);
            if (context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels) {
                Rect rect = new Rect();
                getRootView().getWindowVisibleDisplayFrame(rect);
                int right = rect.right;
                newPositionX = right - (right - context.getResources().getDisplayMetrics().widthPixels) / 2 - iconView.getWidth() / 2;
            } else {
                newPositionX = screenWidth - iconView.getWidth() / 2;
            }
        } else {
            iconView.setImageResource(leftIconRes);
            // On the left, landscape x is the inset (70 in the example above); portrait keeps 0.
            if (context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels) {
                Rect rect = new Rect();
                getRootView().getWindowVisibleDisplayFrame(rect);
                newPositionX = (rect.right - context.getResources().getDisplayMetrics().widthPixels) / 2;
            }
        }
        setFloatViewX(newPositionX);
        iconView.getDrawable().setAlpha(200);
    }

    /**
     * Each constructor hands the activity to initView, which uses it only for the holder layout
     * and keeps its application context.
     */
    public FloatView(Activity activity) {
        super(activity);
        initView(activity);
    }

    public FloatView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        initView(activity);
    }

    public FloatView(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        initView(activity);
    }

    /**
     * Needs positionStorage and context set first, since the start position comes from
     * getFloatViewX/getFloatViewY.
     */
    private void createLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();

        // From 8.0 on an app's overlay window must be TYPE_APPLICATION_OVERLAY; TYPE_PHONE is refused.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable plus not touch modal sends key input and touches outside the icon to the
        // windows behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // START|TOP gravity makes x and y plain offsets from the top-left corner, the frame every
        // setter and range check here uses.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        savedX = getFloatViewX();
        savedY = getFloatViewY();
        layoutParams.x = savedX;
        layoutParams.y = savedY;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //透明
        layoutParams.format = PixelFormat.TRANSPARENT;
    }

    /**
     * 获取状态栏高度
     */

    private int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, so the height then stays 0.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The shown flag stops a second addView of the same view, which WindowManager rejects. Each
     * show starts fully opaque and schedules the edge snap three seconds later, first clearing any
     * pending one so only one is queued.
     */
    public void show() {
        if (!shown) {
            windowManager.addView(this, layoutParams);
            iconView.getDrawable().setAlpha(255);
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 3000);
            shown = true;
        }
    }

    /**
     * Order matters: the layout is inflated into a centred holder before ViewInjector can find
     * iconView, and positionStorage, context and windowManager are set before createLayoutParams
     * reads the stored position.
     */
    protected void initView(final Activity activity) {
        context = activity.getApplication();
        ResourceHelper resourceHelper = new ResourceHelper(context);
        normalIconRes = resourceHelper.getResourceId("shunbdy_sdk_icon_floating_1");
        leftIconRes = resourceHelper.getResourceId("shunbdy_sdk_icon_floating_left");
        rightIconRes = resourceHelper.getResourceId("shunbdy_sdk_icon_floating_right");
        // The layout id comes from the class's own LayoutInject name, resolved by ResourceHelper.
        LayoutInject layoutInject = FloatView.class.getAnnotation(LayoutInject.class);
        int layoutID = resourceHelper.getResourceId(layoutInject.name());
        LinearLayout holder = new LinearLayout(activity);
        LayoutInflater.from(context).inflate(layoutID, holder);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        holder.setLayoutParams(params);
        addView(holder);

        // 注入该类下的所有需要注入的控件
        ViewInjector.injectView(this);
        positionStorage = DataStoreFactory.getDataStore(context);
        handler = new Handler();
        portrait = context.getResources().getDisplayMetrics().widthPixels < context.getResources().getDisplayMetrics().heightPixels;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        createLayoutParams();
        iconView.setOnTouchListener(touchListener);
        // A click restores the normal icon at full alpha, restarts the three-second snap timer and
        // opens UserActivity; NEW_TASK is required because the launch uses the application
        // context, not an activity.
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                iconView.setImageResource(normalIconRes);
                iconView.getDrawable().setAlpha(255);
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 3000);
                Intent intent = new Intent(context, UserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                LogHelper.e("f", "click");
            }
        });
    }

    /**
     * The shown flag makes repeated calls do nothing and pairs each removeView with an earlier
     * addView.
     */
    public void hide() {
        if (shown) {
            // A running release animation ends first, while the view is still in the window.
            // Pending snaps are cancelled so snapToEdge never runs on a view no longer in the
            // window.
            if (releaseAnimator != null) {
                releaseAnimator.cancel();
            }
            windowManager.removeView(this);
            // This must follow cancel(): cancelling a running animation makes its listeners post
            // hideRunnable again, and only this removal drops that new post.
            handler.removeCallbacks(hideRunnable);
            shown = false;
        }
    }

    /**
     * Returning false lets the icon's own onTouchEvent see the same events, which is how a tap
     * still reaches the click listener; only a release that moved 20 px or more returns true,
     * consuming it so no click fires.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                // Stops the pending snap so the icon does not jump mid-drag, and records the
                // finger and window start points that ACTION_MOVE offsets from.
                case MotionEvent.ACTION_DOWN:
                    iconView.getDrawable().setAlpha(255);
                    iconView.setImageResource(normalIconRes);
                    handler.removeCallbacks(hideRunnable);
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    savedX = getFloatViewX();
                    savedY = getFloatViewY();
                    getRootView().getWindowVisibleDisplayFrame(visibleFrame);
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The release target keeps the whole icon on screen at the nearer side:
                    // portrait uses 0 or screenWidth - getWidth(), landscape the inset (frame
                    // right - width) / 2 from either side. E.g. portrait 1080 wide, view 120 wide,
                    // x + half width = 700: 700 > 540, so the target is 960.
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    int newPositionX = layoutParams.x;
                    if (screenWidth > context.getResources().getDisplayMetrics().heightPixels) {
                        getRootView().getWindowVisibleDisplayFrame(visibleFrame);
                        int left = (visibleFrame.right - screenWidth) / 2;
                        if (layoutParams.x + getWidth() / 2 > visibleFrame.right / 2) {
                            newPositionX = visibleFrame.right - left - iconView.getWidth();
                        } else {
                            newPositionX = left;
                        }
                    } else if (layoutParams.x + getWidth() / 2 > screenWidth / 2) {
                        newPositionX = screenWidth - getWidth();
                    } else {
                        newPositionX = 0;
                    }

                    // Only x really moves; y gets equal start and end keyframes so the update
                    // listener can set both from one animator.
                    ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                            PropertyValuesHolder.ofKeyframe("x",
                                    Keyframe.ofInt(0.0f, layoutParams.x),
                                    Keyframe.ofInt(1.0f, newPositionX)),
                            PropertyValuesHolder.ofKeyframe("y",
                                    Keyframe.ofInt(0.0f, layoutParams.y),
                                    Keyframe.ofInt(1.0f, layoutParams.y)));
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // Intermediate values go through setFloatViewX, which drops any
                            // outside its allowed range, so such a frame leaves the window where
                            // it was.
                            setFloatViewX((Integer) valueAnimator.getAnimatedValue("x"));
                            setFloatViewY((Integer) valueAnimator.getAnimatedValue("y"));
                        }
                    });
                    final int targetX = newPositionX;
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The end and cancel listeners both force the final x, reload
                            // savedX/savedY from storage and restart the three-second snap timer.
                            setFloatViewX(targetX);
                            savedX = getFloatViewX();
                            savedY = getFloatViewY();
                            handler.postDelayed(hideRunnable, 3000);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            setFloatViewX(targetX);
                            savedX = getFloatViewX();
                            savedY = getFloatViewY();
                            handler.postDelayed(hideRunnable, 3000);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(animDuration);
                    animator.start();
                    releaseAnimator = animator;

                    LogHelper.e("up", "" + Math.abs(event.getRawX() - touchDownX));
                    LogHelper.e("up", "" + Math.abs(event.getRawY() - touchDownY));
                    // A release within 20 px on both axes counts as a tap: returning false lets
                    // onTouchEvent deliver the click.
                    if (Math.abs(event.getRawX() - touchDownX) < 20 && Math.abs(event.getRawY() - touchDownY) < 20) {//判断触摸
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    iconView.getDrawable().setAlpha(255);
                    // The new position is the saved start plus the raw finger offset. Only the
                    // right side is clamped here: with frame right 2340, width 2200 and icon 120,
                    // the limit is 2340 - 70 - 120 = 2150. Left and vertical limits come from the
                    // setters, which ignore out-of-range values, so past them the icon stops at
                    // its last accepted spot.
                    int newX = savedX + (int) (event.getRawX() - touchDownX);
                    int newY = savedY + (int) (event.getRawY() - touchDownY);
                    int maxRight = context.getResources().getDisplayMetrics().widthPixels;
                    int rightBoundary = visibleFrame.right - (visibleFrame.right - maxRight) / 2;
                    rightBoundary -= iconView.getWidth();
                    if (newX > rightBoundary) {
                        newX = rightBoundary;
                    }
                    setFloatViewX(newX);
                    setFloatViewY(newY);
                    break;
            }
            return false;
        }
    };

    /**
     * Posted with a three-second delay by show, a click and the end of a release; removed on
     * ACTION_DOWN and in hide.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            snapToEdge();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        LogHelper.e("onTouchEvent", "=============" + result);
        return result;
    }

    public int getFloatViewX() {
        // Reads x from positionStorage, where setFloatViewX writes each accepted x.
        return positionStorage.getInt(0);
    }

    public int getFloatViewY() {
        // Passes the vertically centred y (screen height / 2 - view height / 2) with the read;
        // before layout getHeight() is 0, so at creation that is half the screen height, e.g. 1200
        // for a 2400 px screen.
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return positionStorage.getIntValue(screenHeight / 2 - getHeight() / 2);
    }

    /**
     * Out-of-range values are dropped, not clamped, leaving the window and stored x unchanged. The
     * accepted range runs from 0 (landscape: the inset) up to where half the icon passes the right
     * edge, exactly where snapToEdge puts it. updateViewLayout needs the view to be in the window,
     * between show and hide.
     */
    public void setFloatViewX(int newX) {
        if (newX < 0) {
            return;
        }
        if (getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels) {
            Rect rect = new Rect();
            getRootView().getWindowVisibleDisplayFrame(rect);
            int left = (rect.right - context.getResources().getDisplayMetrics().widthPixels) / 2;
            if (newX < left) {
                return;
            }
            int maxX = rect.right - left - iconView.getWidth() / 2;
            if (newX > maxX) {
                return;
            }
        } else {
            if (newX > getResources().getDisplayMetrics().widthPixels - iconView.getWidth() / 2) {
                return;
            }
        }

        layoutParams.x = newX;
        windowManager.updateViewLayout(this, layoutParams);
        positionStorage.setInt(newX);
    }

    /**
     * Accepts 0 to screen height minus view height and drops anything else; e.g. height 2400 and
     * view 150 allow 0 to 2250.
     */
    public void setFloatViewY(int newY) {
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels;
        if (newY < 0 || newY > maxHeight - getHeight()) {
            return;
        }
        layoutParams.y = newY;
        windowManager.updateViewLayout(this, layoutParams);
        positionStorage.setIntValue(newY);
    }

    protected int getMinWidth() {
        return 0;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // After the screen shape changes, savedX still holds the x stored before, so landscape
        // picks the side by comparing it with half the new height. Landscape first pulls y up so
        // the icon fits, then puts x at the inset or at frame right - inset - icon width.
        super.onConfigurationChanged(newConfig);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        savedX = getFloatViewX();
        savedY = getFloatViewY();
        portrait = screenWidth < screenHeight;
        if (screenWidth > screenHeight) {
            Rect rect = new Rect();
            getRootView().getWindowVisibleDisplayFrame(rect);

            if (savedY > screenHeight - iconView.getHeight()) {
                savedY = screenHeight - iconView.getHeight();
                setFloatViewY(savedY);
            }

            int left = (rect.right - screenWidth) / 2;
            if (savedX < screenHeight / 2) {
                iconView.setImageResource(leftIconRes);
                savedX = left;
                setFloatViewX(left);
            } else {
                iconView.setImageResource(rightIconRes);
                savedX = rect.right - left - iconView.getWidth();
                setFloatViewX(savedX);
            }
        } else {
            // Portrait with stored x exactly 0 takes neither branch and returns before the alpha
            // change; otherwise e.g. width 1080, icon 120, stored 1500 goes to the right side at x
            // = 960.
            if (savedX > 0 && savedX < screenWidth / 2) {
                iconView.setImageResource(leftIconRes);
                savedX = 0;
                setFloatViewX(0);
            } else if (savedX >= screenWidth / 2) {
                iconView.setImageResource(rightIconRes);
                savedX = screenWidth - iconView.getWidth();
                setFloatViewX(savedX);
            } else {
                return;
            }
        }

        iconView.getDrawable().setAlpha(200);
    }
}
