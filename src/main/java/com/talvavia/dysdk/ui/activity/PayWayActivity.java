/*
 * Shows a two-column grid of payment methods and returns the chosen method's id to the caller as
 * the "payWayId" extra of an activity result. The extra "payType" and the presence of the Google
 * and OneStore modules decide which methods are listed. Tapping the tips view opens TipsPopup, an
 * inner PopupWindow that sits above that view with an arrow pointing at it and dims the activity
 * window while open. While the popup is open, touches and the back key only close it. A global
 * layout listener refits the popup to the grid's item width whenever the layout changes.
 */
package com.talvavia.dysdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.entity.PayWay;
import com.talvavia.dysdk.model.PayModelEnum;
import com.talvavia.dysdk.ui.adapter.PayWayAdapter;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(value = "shunbdysdk_activity_payway")
public class PayWayActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = PayWayActivity.class.getSimpleName();
    @ViewInject(value = "shunbdy_sdk_payway_gridview", type = ResInjectType.VIEW)
    private GridView gridView;
    @ViewInject(value = "shunbdy_sdk_payway_iview_close", type = ResInjectType.VIEW)
    private View closeButton;

    /**
     * Grid positions index straight into this list in onItemClick, so its order must match the
     * list handed to the adapter.
     */
    private List<PayWay> payWays = new ArrayList<PayWay>();

    private PayWayAdapter payWayAdapter;

    @ViewInject(value = "shunbdy_sdk_payway_tview_line1", type = ResInjectType.VIEW)
    private View line1View;

    @ViewInject(value = "shunbdy_sdk_payway_tview_tips", type = ResInjectType.VIEW)
    private View tipsView;
    /**
     * Non-null only while a popup is open, because onDismiss clears it; the touch, back and layout
     * handlers use it to decide whether input belongs to the popup.
     */
    private TipsPopup tipsPopup;

    /**
     * Cancelling still reports RESULT_OK, so callers must tell a cancel apart by the id -1 rather
     * than by the result code.
     */
    private void cancelAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("payWayId", -1);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returning true consumes the whole touch, so the tap that closes the popup does not also
     * select a grid item or press the close button.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
            return true;
        }else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        if(tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }else {
            cancelAndFinish();
        }
    }

    @Override
    public void onClick(View view) {
        // The null check keeps a second tap from stacking another popup on top of an open one.
        if(view.getId() == getResIdByName("shunbdy_sdk_payway_tview_tips")) {
            if(tipsPopup == null) {
                tipsPopup = new TipsPopup(this, tipsView);
                tipsPopup.setFocusable(true);
                // setPopupWidth ignores values that are not positive, so the popup keeps its own
                // width if the grid items have not been measured yet.
                tipsPopup.setPopupWidth(payWayAdapter.getItemWidth());
                tipsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Undoes the 0.5 alpha set in showAboveAnchor.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                        // Clearing the field lets the next tap build a fresh popup and stops the
                        // global layout listener from updating a dismissed one.
                        tipsPopup = null;
                    }
                });
                tipsPopup.showAboveAnchor();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)line1View.getLayoutParams();
        // The separator takes weight 3 in portrait and 1 in landscape.
        lp.weight = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3f : 1f;
        line1View.requestLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate, after which the injected views are used.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside a dialog-styled activity do not close it, so the only exits are a grid
        // item, the close button or back.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        findViewById(getResIdByName("shunbdy_sdk_payway_tview_tips")).setOnClickListener(this);
        // With the default 2, Google and OneStore are added after the three fixed methods when
        // their classes exist; any other value, e.g. 1, lists only PAYPAL, MYCARD and MOL at
        // positions 0 to 2.
        int payType = getIntent().getIntExtra("payType", 2);
        if(payType == 2) {
            payWays.add(PayWay.PAYPAL);
            payWays.add(PayWay.MYCARD);
            payWays.add(PayWay.MOL);
            if(PayModelEnum.GOOGLE.isHasClass()) {
                payWays.add(PayWay.GOOGLE);
            }
            if(PayModelEnum.ONESTORE.isHasClass()) {
                payWays.add(PayWay.ONESTORE);
            }
        }else {
            payWays.add(PayWay.PAYPAL);
            payWays.add(PayWay.MYCARD);
            payWays.add(PayWay.MOL);
        }

        payWayAdapter = new PayWayAdapter(this,payWays);
        gridView.setAdapter(payWayAdapter);
        // A transparent selector hides the grid's default press highlight.
        gridView.setSelector(
                new ColorDrawable(Color.TRANSPARENT));
        gridView.setNumColumns(2);

        closeButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                cancelAndFinish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("payWayId", payWays.get(position).getId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Runs on every layout pass, such as after rotation changes the item width, and refits an
        // open popup's width and position.
        tipsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(tipsPopup != null) {
                    tipsPopup.setPopupWidth(payWayAdapter.getItemWidth());
                    tipsPopup.update();
                }
            }
        });
    }

    /**
     * The content is a vertical LinearLayout with the text bubble on top and an arrow image below
     * it. The arrow is shifted by its left margin so it points at the anchor. The popup is centred
     * across the screen with its bottom edge at the anchor's top.
     */
    private class TipsPopup extends PopupWindow {
        private View anchorView;
        private TextView tipsText;
        private ImageView arrowImage;
        private int popupWidth;

        private LinearLayout container;

        /**
         * Every positioning method reads the anchor's screen location, so a null anchor is
         * rejected at once.
         */
        public TipsPopup(Context context, View referView) {
            super(context);
            if(referView == null) {
                throw  new NullPointerException("referView is null");
            }
            anchorView = referView;
            // Together with the transparent background drawable, this lets a touch outside the
            // popup close it.
            setOutsideTouchable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout.LayoutParams childParams = null;

            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            setContentView(container);


            tipsText = new TextView(context);
            childParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tipsText.setLayoutParams(childParams);
            tipsText.setText(getStringByName("shunbdy_sdk_tips_payway_bottom_1"));
            tipsText.setBackgroundResource(getResIdByName("shunbdy_sdk_item_payway_bg"));
            tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tipsText.setTextColor(Color.BLACK);
            // Padding is given in raw pixels, not dp.
            tipsText.setPadding(30, 30, 30, 30);
            tipsText.setLineSpacing(0, 1.3f);
            container.addView(tipsText);


            arrowImage = new ImageView(context);
            arrowImage.setImageResource(getResIdByName("shunbdysdk_payway_bottom_tips_jiao"));
            childParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            arrowImage.setLayoutParams(childParams);
            container.addView(arrowImage);
        }

        /**
         * measure(0, 0) measures with UNSPECIFIED limits. The width falls back to the measured
         * width when no popup width was set, e.g. left 40 with popupWidth 600 gives right 640.
         */
        public Rect getContentRect() {
            int[] location = new int[2];
            container.getLocationOnScreen(location);
            Rect result = new Rect();
            result.left = location[0];
            result.top = location[1];
            container.measure(0, 0);
            if(popupWidth <= 0) {
                popupWidth = container.getMeasuredWidth();
            }
            result.right = result.left + popupWidth;
            result.bottom = result.top + container.getMeasuredHeight();
            return result;
        }

        /**
         * Non-positive widths are ignored, so an unmeasured grid item leaves the current size
         * alone.
         */
        public void setPopupWidth(int width) {
            if(width <= 0) {
                return;
            }
            popupWidth = width;
            tipsText.getLayoutParams().width = width;
            tipsText.requestLayout();
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // This assumes the popup is centred across the screen, the same formula
            // showAboveAnchor and update use.
            int startX = getResources().getDisplayMetrics().widthPixels / 2 - width / 2;
            arrowImage.measure(0, 0);
            // Center the arrow under the anchor view
            int arrowX = location[0] - startX + anchorView.getWidth() / 2 - arrowImage.getMeasuredWidth() / 2;
            LinearLayout.LayoutParams ivLayoutParams = (LinearLayout.LayoutParams)arrowImage.getLayoutParams();
            ivLayoutParams.leftMargin = arrowX;
            arrowImage.setLayoutParams(ivLayoutParams);
            arrowImage.requestLayout();
        }

        public void showAboveAnchor() {
            tipsText.measure(0, 0);
            int startX = getResources().getDisplayMetrics().widthPixels / 2 - tipsText.getLayoutParams().width / 2;
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            container.measure(0, 0);
            int measureHeight = container.getMeasuredHeight();
            // y is the anchor's top minus the full content height, so the arrow's tip meets the
            // anchor, e.g. anchor top 1500 and height 300 give y 1200.
            super.showAtLocation(anchorView, Gravity.NO_GRAVITY, startX, location[1] - measureHeight);
            // PopupWindow has no getWindow, so this dims the enclosing activity's window.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        }

        @Override
        public void update() {
            tipsText.measure(0, 0);
            int startX = getResources().getDisplayMetrics().widthPixels / 2 - tipsText.getLayoutParams().width / 2;
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            container.measure(0, 0);
            int measureHeight = container.getMeasuredHeight();
            super.update(startX, location[1] - measureHeight, tipsText.getLayoutParams().width, tipsText.getLayoutParams().height);
        }
    }
}
