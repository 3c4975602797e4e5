/*
 * Shows a draggable floating icon inside a FrameLayout parent and keeps its place as fractions of
 * the parent's width and height in a DataStore. Every placement, whether first measure, drag,
 * release animation, snap, click or configuration change, goes through setFloatViewSX and
 * setFloatViewSY. Those two methods write the leftMargin and topMargin of the
 * FrameLayout.LayoutParams. On release the icon animates to the nearer side, and a delayed post 3
 * seconds later runs snapToEdge, which swaps in a side icon and dims it. The parent must be a
 * FrameLayout, since these paths cast both the parent and the layout params.
 */
package com.talvavia.dysdk.ui.widget;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.common.utils.ToastUtils;
import com.talvavia.dysdk.common.utils.ViewInjector;
import com.talvavia.dysdk.data.DataStoreFactory;
import com.talvavia.dysdk.data.store.DataStore;
import com.talvavia.dysdk.ui.activity.UserActivity;

@LayoutInject("shunbdysdk_layout_float")
public class FloatView2 extends RelativeLayout {

    /**
     * Set by ViewInjector.injectView in initView; the listener and visibility setup there come
     * after that call because they use this field.
     */
    @ViewInject(value = "shunbdy_sdk_floatview_view_icon", type = ResInjectType.VIEW)
    private ImageView iconView;

    private Context context;
    /**
     * Created in initView; it carries the delayed snapRunnable posts.
     */
    private Handler handler;
    /**
     * Holds both stored fractions: x through setFloat/getFloat and y through
     * setFloatValue/getFloatValue.
     */
    private DataStore positionStore;

    private FloatRemoveReceiver removeReceiver;
    /**
     * The latest release animation, kept so onDetachedFromWindow can cancel it.
     */
    private ValueAnimator releaseAnimator;

    private final int dragThreshold = 200;
    private int normalIconRes;// 正常图标
    private int leftIconRes;// 左吸附图标
    private int rightIconRes;// 右吸附图标

    /**
     * One-shot flag: onMeasure restores the stored position on the first pass where the parent has
     * a height, then clears it.
     */
    private boolean needsLayout = true;

    /**
     * Width used for centre and edge tests. It is seeded from the icon bitmap in initView and
     * later only grows through Math.max with the measured width, except in onMeasure, which takes
     * the icon's width when that is non-zero.
     */
    private int viewWidth = 100;

    public FloatView2(Context context) {
        this(context, null);
    }

    public FloatView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Returning false leaves every touch to the children, so the icon's own touch and click
     * listeners drive dragging and taps.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // Restores the stored position once the parent has a height. Stored x is snapped to
        // whichever side holds the view's centre. For example, in a 1080 wide parent with
        // viewWidth 100, a stored 0.6 gives 648 + 50 = 698, past the middle 540, so sx becomes 980
        // / 1080.
        FrameLayout parent = (FrameLayout) getParent();
        if (!needsLayout || parent.getHeight() <= 0) {
            return;
        }

        viewWidth = iconView.getWidth() == 0 ? viewWidth : iconView.getWidth();

        float sx = getFloatViewSX();
        sx = sx * parent.getWidth() + viewWidth / 2 >= parent.getWidth() / 2 ? (parent.getWidth() - viewWidth) * 1.0f / parent.getWidth() : 0.0f;
        setFloatViewSX(sx, parent.getWidth());

        float sy = getFloatViewSY();
        float y = sy * parent.getHeight();
        // A stored y that would push the view past the bottom is replaced by the lowest fraction
        // that still fits; otherwise the stored fraction stands.
        sy = y > parent.getHeight() - getMeasuredHeight() ? (parent.getHeight() - getMeasuredHeight()) * 1.0f / parent.getHeight() : sy;
        setFloatViewSY(sy, parent.getHeight());

        // The icon was made invisible in initView, so it appears only after it has been placed.
        iconView.setVisibility(VISIBLE);
        needsLayout = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Reattaching shows the icon at full opacity and restarts the 3 second snap timer;
        // removing first keeps only one pending snap.
        iconView.getDrawable().setAlpha(255);

        handler.removeCallbacks(snapRunnable);
        handler.postDelayed(snapRunnable, 3000);// 3秒后自动吸附边缘

        // A new receiver is made on each attach, and onDetachedFromWindow unregisters it, so
        // attach and detach must stay paired.
        removeReceiver = new FloatRemoveReceiver();
        IntentFilter filter = new IntentFilter("com.talvavia.dysdk.ACTION_VIEW_FLOAT_REMOVE");
        // An app-defined action needs the exported flag from Android 13 on; the sender is this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(removeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(removeReceiver, filter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // A running release animation ends here, while the parent is still set; the snap its
        // listeners post is removed below.
        if (releaseAnimator != null) {
            releaseAnimator.cancel();
        }
        handler.removeCallbacks(snapRunnable);

        if (removeReceiver != null && context != null) {
            context.unregisterReceiver(removeReceiver);
        }
    }

    /**
     * Removes the view from its parent when the broadcast carries floatViewShow false; a missing
     * extra defaults to true and leaves the view in place. Removal detaches the view, which
     * unregisters this receiver in onDetachedFromWindow.
     */
    private class FloatRemoveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.talvavia.dysdk.ACTION_VIEW_FLOAT_REMOVE".equals(intent.getAction())) {
                boolean isShow = intent.getBooleanExtra("floatViewShow", true);

                if (!isShow) {
                    handler.removeCallbacks(snapRunnable);
                    final ViewGroup root = (ViewGroup) getParent();
                    root.removeView(FloatView2.this);
                }
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-applies the side snap after a configuration change. Here the parent's height serves
        // as the horizontal extent and its width as the vertical one. The left case gives
        // leftMargin 0 with the left icon; otherwise the right icon is used and the margin is set
        // to the extent minus half the view width.
        FrameLayout parent = (FrameLayout) getParent();
        iconView.getDrawable().setAlpha(200);

        int height = parent.getHeight();
        int width = parent.getWidth();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

        viewWidth = Math.max(viewWidth, getWidth());

        if (layoutParams.leftMargin + viewWidth / 2 < height / 2) {
            iconView.setImageResource(leftIconRes);
            setFloatViewSX(0.0f, height);
        } else {
            iconView.setImageResource(rightIconRes);
            setFloatViewSX((height - viewWidth / 2) * 1.0f / height, height);
        }

        if (layoutParams.topMargin > width - iconView.getHeight()) {
            setFloatViewSY((width - iconView.getHeight()) * 1.0f / width, width);
        }
    }

    protected int getMinWidth() {
        return 0;
    }

    /**
     * Posted with a 3 second delay after attach, release and click; ACTION_DOWN, the remove
     * broadcast and detach take it off the queue.
     */
    private Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {
            snapToEdge();
        }
    };

    /**
     * Resolves the icon and layout ids by name, then inflates the layout into a LinearLayout
     * wrapper centred in this view. It then injects iconView and wires the listeners. The icon
     * bitmap is decoded with inJustDecodeBounds, which fills outWidth without decoding pixels, to
     * seed viewWidth before any measure.
     */
    protected void initView(Context context) {
        this.context = context;

        ResourceHelper helper = new ResourceHelper(context);
        normalIconRes = helper.getResourceId("shunbdy_sdk_icon_floating_1");
        leftIconRes = helper.getResourceId("shunbdy_sdk_icon_floating_left");
        rightIconRes = helper.getResourceId("shunbdy_sdk_icon_floating_right");

        // Read from FloatView2.class rather than getClass(), so a subclass gets this same layout.
        LayoutInject annotation = FloatView2.class.getAnnotation(LayoutInject.class);
        int layoutId = helper.getResourceId(annotation.value());

        LinearLayout linearLayout = new LinearLayout(context);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(layoutId, linearLayout);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        linearLayout.setLayoutParams(params);
        addView(linearLayout);
        ViewInjector.injectView(FloatView2.this);

        positionStore = DataStoreFactory.getDataStore(context);

        // The no-argument Handler binds to the calling thread's Looper, so construction needs a
        // thread that has one.
        handler = new Handler();

        iconView.setOnTouchListener(touchListener);
        iconView.setOnClickListener(clickListener);
        iconView.setVisibility(View.INVISIBLE);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), normalIconRes, options);

        viewWidth = options.outWidth;
    }

    /**
     * Drags the view by adding the finger's movement to the margins it had at ACTION_DOWN, and on
     * release animates it to the nearer side. It returns true only on release after a movement of
     * 20 px or more on either axis. Returning true there keeps the View from handling the release,
     * so a drag never also fires clickListener.
     */
    private View.OnTouchListener touchListener = new OnTouchListener() {
        private int startMarginX = 0;
        private int startMarginY = 0;

        private float touchStartRawX = 0;
        private float touchStartRawY = 0;

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            boolean isMove = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    iconView.getDrawable().setAlpha(255);
                    iconView.setImageResource(normalIconRes);

                    viewWidth = Math.max(viewWidth, getWidth());

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                    int parentWidth = ((FrameLayout) FloatView2.this.getParent()).getWidth();
                    // A view snapped at the right, half past the edge, is pulled back to
                    // parentWidth - viewWidth so the drag starts fully visible; a view on the left
                    // side is set to 0.
                    if (layoutParams.leftMargin + viewWidth / 2 >= parentWidth / 2) {
                        float sx = (parentWidth - viewWidth) * 1.0f / parentWidth;
                        setFloatViewSX(sx, parentWidth);
                    } else {
                        setFloatViewSX(0.0f, parentWidth);
                    }

                    handler.removeCallbacks(snapRunnable);

                    touchStartRawX = event.getRawX();
                    touchStartRawY = event.getRawY();
                    // Read after the snap-back above, so the drag starts from the adjusted
                    // margins.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) FloatView2.this.getLayoutParams();
                    startMarginX = params.leftMargin;
                    startMarginY = params.topMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    viewWidth = Math.max(viewWidth, getWidth());

                    iconView.getDrawable().setAlpha(255);
                    FrameLayout parent = (FrameLayout) FloatView2.this.getParent();
                    int parentWidthInMove = parent.getWidth();
                    int parentHeight = parent.getHeight();

                    // New margins are the start margins plus the finger's raw movement; raw screen
                    // coordinates do not shift as the view itself moves.
                    int x = startMarginX + (int) (event.getRawX() - touchStartRawX);
                    int y = startMarginY + (int) (event.getRawY() - touchStartRawY);

                    // x is clamped to 0..parentWidth - viewWidth. For example, a start of 300 plus
                    // a 900 px move in a 1080 wide parent with viewWidth 100 gives 1200, which is
                    // clamped to 980.
                    if (x < 0) {
                        x = 0;
                    } else if (x > parentWidthInMove - viewWidth) {
                        x = parentWidthInMove - viewWidth;
                    }

                    float sx = x * 1.0f / parentWidthInMove;
                    setFloatViewSX(sx, parentWidthInMove);

                    // y is not clamped. A position past the bottom is skipped here, and a negative
                    // one is rejected by setFloatViewSY, so the view keeps its last accepted
                    // height.
                    if (y <= parentHeight - getHeight()) {
                        float sy = y * 1.0f / parentHeight;
                        setFloatViewSY(sy, parentHeight);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    viewWidth = Math.max(viewWidth, getWidth());
                    FrameLayout parentLayout = (FrameLayout) FloatView2.this.getParent();
                    int parentWidthInUp = parentLayout.getWidth();

                    FrameLayout.LayoutParams paramsInUp = (FrameLayout.LayoutParams) FloatView2.this.getLayoutParams();

                    int targetX;


                    // The side is chosen by the view's centre. With parent 1080 and viewWidth 100,
                    // leftMargin 500 gives a centre of 550, which is at least 540, so the target
                    // is 980.
                    if (paramsInUp.leftMargin + viewWidth / 2 >= parentWidthInUp / 2) {
                        targetX = parentWidthInUp - viewWidth;
                    } else {
                        targetX = 0;
                    }

                    // 拖拽排除到单击
                    if (!(Math.abs(event.getRawX() - touchStartRawX) < 20) ||
                            !(Math.abs(event.getRawY() - touchStartRawY) < 20)) {
                        isMove = true;
                    }

                    // The animator carries plain ints named x and y and sets no view properties;
                    // the update listener turns each frame into fractions. The y keyframes are
                    // equal, so only x changes over the 200 ms linear run.
                    PropertyValuesHolder xKeyframes = PropertyValuesHolder.ofKeyframe("x",
                            Keyframe.ofInt(0f, paramsInUp.leftMargin),
                            Keyframe.ofInt(1f, targetX));

                    int topMargin = paramsInUp.topMargin;
                    PropertyValuesHolder yKeyframes = PropertyValuesHolder.ofKeyframe("y",
                            Keyframe.ofInt(0f, topMargin),
                            Keyframe.ofInt(1f, topMargin));

                    ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(xKeyframes, yKeyframes);

                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            FrameLayout parent = (FrameLayout) FloatView2.this.getParent();
                            int parentWidth = parent.getWidth();
                            int parentHeight = parent.getHeight();

                            float sx = ((int) animation.getAnimatedValue("x")) * 1.0f / parentWidth;
                            float sy = ((int) animation.getAnimatedValue("y")) * 1.0f / parentHeight;
                            setFloatViewSX(sx, parentWidth);
                            setFloatViewSY(sy, parentHeight);
                        }
                    });

                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        // End and cancel both apply targetX again and start the 3 second wait
                        // before snapToEdge.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            FrameLayout parent = (FrameLayout) FloatView2.this.getParent();
                            int parentWidth = parent.getWidth();

                            float sx = targetX * 1.0f / parentWidth;
                            setFloatViewSX(sx, parentWidth);

                            handler.postDelayed(snapRunnable, 3000);


                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            FrameLayout parent = (FrameLayout) FloatView2.this.getParent();
                            int parentWidth = parent.getWidth();

                            float sx = targetX * 1.0f / parentWidth;
                            setFloatViewSX(sx, parentWidth);

                            handler.postDelayed(snapRunnable, 3000);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(200);
                    animator.start();
                    // Stored only so detach can cancel it; each release overwrites the reference.
                    releaseAnimator = animator;
                    break;
            }
            return isMove;
        }
    };


    /**
     * Puts the view flush at the left, or half past the right edge, depending on which half holds
     * its centre, then swaps in the matching side icon and dims it to alpha 200. With width 1080
     * and viewWidth 100 the right case gives leftMargin 1030, the largest value setFloatViewSX
     * accepts. A view sitting below height minus the icon's height is lifted to fit.
     */
    private void snapToEdge() {
        FrameLayout parent = (FrameLayout) getParent();
        int width = parent.getWidth();
        int height = parent.getHeight();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

        viewWidth = Math.max(viewWidth, getWidth());

        if (layoutParams.leftMargin + viewWidth / 2 < width / 2) {
            iconView.setImageResource(leftIconRes);
            setFloatViewSX(0.0f, width);
        } else {
            iconView.setImageResource(rightIconRes);
            setFloatViewSX((width - viewWidth / 2) * 1.0f / width, width);
        }

        if (layoutParams.topMargin > height - iconView.getHeight()) {
            setFloatViewSY((height - iconView.getHeight()) * 1.0f / height, height);
        }

        iconView.getDrawable().setAlpha(200);
    }

    /**
     * Reached only when the touch listener let the release through, that is, for taps. When logged
     * in it restores the normal icon at full opacity, pulls a right-snapped view back into full
     * view, restarts the snap timer and opens UserActivity. Otherwise it shows the error message
     * of the login result as a toast.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 是否已登录
            if (ShunbDySdk.getInstance().isLogin()) {
                iconView.setImageResource(normalIconRes);

                iconView.getDrawable().setAlpha(255);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                int parentWidth = ((FrameLayout) FloatView2.this.getParent()).getWidth();
                if (layoutParams.leftMargin + viewWidth / 2 >= parentWidth / 2) {
                    float sx = (parentWidth - viewWidth) * 1.0f / parentWidth;
                    setFloatViewSX(sx, parentWidth);
                } else {
                    setFloatViewSX(0.0f, parentWidth);
                }


                handler.removeCallbacks(snapRunnable);
                handler.postDelayed(snapRunnable, 3000);// 3秒后自动吸附边缘

                // 进入用户界面
                Intent intent = new Intent(context, UserActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context
                // that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            else { // 未登录，吐司登录异常信息
                ToastUtils.showToast(context, ShunbDySdk.getInstance().getLoginResult().getErrorMsg());
            }
        }
    };

    /**
     * Converts the fraction to a left margin by truncation and applies it only when x is between 0
     * and width - viewWidth / 2, a range that admits the half-hidden right snap. The fraction is
     * stored only when applied; an out-of-range value is logged and leaves both the margin and the
     * store unchanged.
     */
    public void setFloatViewSX(float sx, int width) {
        int x = (int) (width * sx);
        if (x >= 0 && x <= width - viewWidth / 2) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.leftMargin = x;
            requestLayout();
            positionStore.setFloat(sx);
        } else {
            LogHelper.e("dd", "setFloatViewSX " + getWidth() + " " + iconView.getWidth());
        }
    }

    /**
     * Works like setFloatViewSX for the top margin. The upper bound is height minus the view's
     * measured height so that the whole view fits, and an out-of-range value is dropped without a
     * log.
     */
    public void setFloatViewSY(float sy, int height) {
        int y = (int) (height * sy);
        if (y >= 0 && y <= height - getHeight()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.topMargin = y;
            requestLayout();
            positionStore.setFloatValue(sy);
        }
    }

    /**
     * With nothing stored, x defaults to 0, the left edge.
     */
    public float getFloatViewSX() {
        return positionStore.getFloat(0.0f);
    }

    /**
     * The default y is the fraction that centres the view vertically: a parent of 1920 and a view
     * of 100 give 910 / 1920, about 0.474. It divides by the parent height, so callers need a
     * laid-out parent; onMeasure checks for a positive height before calling it.
     */
    public float getFloatViewSY() {
        FrameLayout root = (FrameLayout) getParent();
        int height = root.getHeight();
        int y = height / 2 - getHeight() / 2;
        float sy = y * 1.0f / height;
        return positionStore.getFloatValue(sy);
    }

}
