/*
 * A three-step password recovery panel: step 1 takes a username and email, step 2 a verification
 * code, and step 3 a new password typed twice. Each step checks its inputs locally, shows any
 * error under the field, and only then calls the presenter. Results come back through the ApiView
 * callbacks, which advance currentStep and redraw. The shared currentStep field drives
 * updateStepView, which also runs on each size-changing layout and whenever visibility changes.
 * The back button and the final submit reach the host through FindPswCallback.
 */
package com.talvavia.dysdk.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.gift.LoginPresenter;
import com.talvavia.dysdk.gift.AccountPresenter;
import com.talvavia.dysdk.misc.TextFilter;
import com.talvavia.dysdk.ui.view.ApiView;

/**
 * The layout is inflated by resource name through LayoutInject, and each ViewInject field is bound
 * to the view with the given id name, so onInit can use these fields directly.
 */
@LayoutInject(value = "shunbdysdk_layout_user_getback_psw")
public class FindPswLayout extends BaseRelativeLayout implements View.OnClickListener, ApiView {

    @ViewInject(value = "shunbdy_sdk_user_findpsw_step_tview1", type = ResInjectType.VIEW)
    private TextView step1;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_step_tview2", type = ResInjectType.VIEW)
    private TextView step2;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_step_tview3", type = ResInjectType.VIEW)
    private TextView step3;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_tview_step", type = ResInjectType.VIEW)
    private TextView iViewLine;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_iview_dot", type = ResInjectType.VIEW)
    private ImageView iViewPoint;

    /**
     * Step being shown, 1 to 3. updateStepView treats any value outside 2..3 as step 1, and
     * setVisibility resets it to 1.
     */
    private int currentStep = 1;
    /**
     * Text colours for the active and inactive step labels, resolved by resource name in onInit.
     */
    private int colorSelected, colorUnselected;


    @ViewInject(value = "shunbdy_sdk_user_findpsw_layout_step1", type = ResInjectType.VIEW)
    private LinearLayout stepOne;
    private FindPswCallback callback;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_step1_username", type = ResInjectType.VIEW)
    private EditText usernameEdit;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_step1_edit_email", type = ResInjectType.VIEW)
    private EditText emailEdit;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_step1_error_input_username", type = ResInjectType.VIEW)
    private LinearLayout usernameErrorCtrl;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_step1_error_input_email", type = ResInjectType.VIEW)
    private LinearLayout emailErrorCtrl;

    /**
     * Message views taken from child index 1 of each error container in onInit, so every error
     * layout must keep its text view in that position.
     */
    private TextView usernameErrorMsg, emailErrorMsg;

    @ViewInject(value = "shunbdy_sdk_user_findpsw_layout_step2", type = ResInjectType.VIEW)
    private LinearLayout stepTwo;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_step2_edit_verify_code", type = ResInjectType.VIEW)
    private EditText verifyCodeEdit;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_step2_error_verify_code", type = ResInjectType.VIEW)
    private LinearLayout verifyCodeErrorCtrl;
    private TextView verifyCodeErrorMsg;

    @ViewInject(value = "shunbdy_sdk_user_findpsw_layout_step3", type = ResInjectType.VIEW)
    private LinearLayout stepThree;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_step3_edit_password", type = ResInjectType.VIEW)
    private EditText passwordEdit;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_step3_error_input_password", type = ResInjectType.VIEW)
    private LinearLayout passwordErrorCtrl;
    private TextView passwordErrorMsg;

    @ViewInject(value = "shunbdy_sdk_user_findpsw_step3_edit_password_re", type = ResInjectType.VIEW)
    private EditText rePasswordEdit;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_step3_error_input_password_re", type = ResInjectType.VIEW)
    private LinearLayout rePasswordErrorCtrl;
    private TextView rePasswordErrorMsg;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_step3_iview_eye", type = ResInjectType.VIEW)
    private ImageView passwordEye;
    @ViewInject(value = "shunbdy_sdk_user_findpsw_step3_iview_eye_re", type = ResInjectType.VIEW)
    private ImageView passwordEyeRe;

    /**
     * Created in onInit with this view as its ApiView, so its results arrive in onApiSuccess,
     * onApiFailure and onApiRetry.
     */
    private AccountPresenter presenter;


    public FindPswLayout(Context context) {
        super(context);
    }

    public FindPswLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindPswLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Shows the panel of the current step and moves the progress line and dot to it
    private void updateStepView() {
        // Only 2 and 3 get their own branch, so 1 and any out-of-range value fall to the step 1
        // layout below.
        if (currentStep > 1 && currentStep < 4) {
            int iv_left_margin = 0;
            switch (currentStep) {
                case 2:
                    stepOne.setVisibility(GONE);
                    stepTwo.setVisibility(VISIBLE);
                    stepThree.setVisibility(GONE);
                    step1.setTextColor(colorUnselected);
                    step2.setTextColor(colorSelected);
                    step3.setTextColor(colorUnselected);
                    // The progress line fills half of its parent; with integer division a 601 px
                    // parent gives a 300 px line.
                    iViewLine.getLayoutParams().width = ((RelativeLayout) iViewLine.getParent()).getWidth() / 2;
                    iViewLine.requestLayout();
                    // Centres the dot on the line's end: a 600 px parent and a 20 px dot give a
                    // left margin of 300 - 10 = 290.
                    iv_left_margin = ((RelativeLayout) iViewLine.getParent()).getWidth() / 2 - iViewPoint.getWidth() / 2;
                    ((RelativeLayout.LayoutParams) iViewPoint.getLayoutParams()).leftMargin = iv_left_margin;
                    break;
                case 3:
                    stepOne.setVisibility(GONE);
                    stepTwo.setVisibility(GONE);
                    stepThree.setVisibility(VISIBLE);
                    step1.setTextColor(colorUnselected);
                    step2.setTextColor(colorUnselected);
                    step3.setTextColor(colorSelected);
                    // At the last step the line spans the whole parent.
                    iViewLine.getLayoutParams().width = ((RelativeLayout) iViewLine.getParent()).getWidth();
                    iViewLine.requestLayout();
                    // A 600 px parent and a 20 px dot give 590, which puts the dot's centre on the
                    // right edge of the parent.
                    iv_left_margin = ((RelativeLayout) iViewLine.getParent()).getWidth() - iViewPoint.getWidth() / 2;
                    ((RelativeLayout.LayoutParams) iViewPoint.getLayoutParams()).leftMargin = iv_left_margin;
                    break;
            }
            // The layout params were changed in place, so the dot moves only after a new layout
            // pass is requested.
            iViewPoint.requestLayout();
        } else {
            stepOne.setVisibility(VISIBLE);
            stepTwo.setVisibility(GONE);
            stepThree.setVisibility(GONE);
            step1.setTextColor(colorSelected);
            step2.setTextColor(colorUnselected);
            step3.setTextColor(colorUnselected);
            // These widths are read from views that are already measured; before the first layout
            // they are 0, and onLayout calls this method again once sizes change.
            iViewLine.getLayoutParams().width = step1.getWidth() / 2;
            iViewLine.requestLayout();
            int iv_left_margin = step1.getWidth() / 2 - iViewPoint.getWidth() / 2;
            // With step1 100 px wide and a 20 px dot the margin is 40, but before measuring it is
            // 0 - 10 = -10, which is clamped to 0 so the dot never sits left of its parent.
            if (iv_left_margin < 0) {
                iv_left_margin = 0;
            }
            ((RelativeLayout.LayoutParams) iViewPoint.getLayoutParams()).leftMargin = iv_left_margin;
            iViewPoint.requestLayout();
        }
    }

    @Override
    protected void applyMinWidth() {
        super.applyMinWidth();
    }

    /**
     * Runs with the injected fields already set, because it uses them directly. It builds the
     * presenter and colours, shows only the first step, routes every button and eye icon to
     * onClick, and for each input field hides that field's error row and picks up its message
     * view.
     */
    @Override
    protected void onInit(Context context) {
        // Passes this view as the ApiView, the third argument, so API results come back to the
        // callbacks below.
        presenter = new LoginPresenter(context,null,this,null);
        colorSelected = context.getResources().getColor(getResId("shunbdy_sdk_find_psw_tab_tview_color_ok"));
        colorUnselected = context.getResources().getColor(getResId("shunbdy_sdk_find_psw_tab_tview_color_none"));
        stepOne.setVisibility(VISIBLE);
        stepTwo.setVisibility(GONE);
        stepThree.setVisibility(GONE);
        findViewByName("shunbdy_sdk_user_findpsw_iview_back").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_findpsw_step1_btn_next").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_findpsw_step2_btn_verify").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_findpsw_step3_iview_eye").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_findpsw_step3_iview_eye_re").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_findpsw_step3_btn_complete").setOnClickListener(this);

        ((View) usernameErrorCtrl.getParent()).setVisibility(GONE);
        // The error row shown and hidden below is the container's parent, while the text goes into
        // the container's second child.
        usernameErrorMsg = (TextView) usernameErrorCtrl.getChildAt(1);

        ((View) emailErrorCtrl.getParent()).setVisibility(GONE);
        emailErrorMsg = (TextView) emailErrorCtrl.getChildAt(1);
        // Each input hides its own error row in three cases: when tapped, when it gains focus, and
        // after any text change. A shown error therefore lasts only until the user touches that
        // field.
        usernameEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((View) usernameErrorCtrl.getParent()).setVisibility(GONE);
            }
        });
        usernameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((View) usernameErrorCtrl.getParent()).setVisibility(GONE);
                }
            }
        });
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ((View) usernameErrorCtrl.getParent()).setVisibility(GONE);
            }
        });
        emailEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((View) emailErrorCtrl.getParent()).setVisibility(GONE);
            }
        });
        emailEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((View) emailErrorCtrl.getParent()).setVisibility(GONE);
                }
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ((View) emailErrorCtrl.getParent()).setVisibility(GONE);
            }
        });
        ((View) verifyCodeErrorCtrl.getParent()).setVisibility(GONE);
        // The verify-code field follows the same rules: its error row is hidden at start and again
        // on tap, focus or edit.
        verifyCodeErrorMsg = (TextView) verifyCodeErrorCtrl.getChildAt(1);

        verifyCodeEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((View) verifyCodeErrorCtrl.getParent()).setVisibility(GONE);
            }
        });
        verifyCodeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((View) verifyCodeErrorCtrl.getParent()).setVisibility(GONE);
                }
            }
        });
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ((View) verifyCodeErrorCtrl.getParent()).setVisibility(GONE);
            }
        });

        ((View) passwordErrorCtrl.getParent()).setVisibility(GONE);
        // Both password fields get the same hide-on-tap, focus and edit handling as the step 1 and
        // step 2 fields.
        passwordErrorMsg = (TextView) passwordErrorCtrl.getChildAt(1);
        ((View) rePasswordErrorCtrl.getParent()).setVisibility(GONE);
        rePasswordErrorMsg = (TextView) rePasswordErrorCtrl.getChildAt(1);
        passwordEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((View) passwordErrorCtrl.getParent()).setVisibility(GONE);
            }
        });
        passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((View) passwordErrorCtrl.getParent()).setVisibility(GONE);
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ((View) passwordErrorCtrl.getParent()).setVisibility(GONE);
            }
        });
        rePasswordEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((View) rePasswordErrorCtrl.getParent()).setVisibility(GONE);
            }
        });
        rePasswordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((View) rePasswordErrorCtrl.getParent()).setVisibility(GONE);
                }
            }
        });
        rePasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ((View) rePasswordErrorCtrl.getParent()).setVisibility(GONE);
            }
        });
    }

    /**
     * Always shows the server message first, then moves to step 2 only when the result reports
     * success.
     */
    @Override
    public void onApiSuccess(ApiResult result) {
        showToast(result.getMessage());
        if (!result.isSuccess()) return;
        currentStep = 2;
        updateStepView();
    }

    /**
     * A result flagged unsuccessful shows its message and leaves the step as it is; a successful
     * one moves to step 3.
     */
    @Override
    public void onApiFailure(ApiResult result) {
        if (!result.isSuccess()) {
            showToast(result.getMessage());
            return;
        }
        currentStep = 3;
        updateStepView();
    }

    // Goes back one step; returns true when already on the first step
    public boolean handleBack() {
        // Any value of 3 or more returns to step 2. The panels are switched here, and
        // updateStepView also recolours the labels and moves the line and dot.
        if (currentStep >= 3) {
            stepOne.setVisibility(GONE);
            stepTwo.setVisibility(VISIBLE);
            stepThree.setVisibility(GONE);
            currentStep = 2;
        } else if (currentStep == 2) {
            stepOne.setVisibility(VISIBLE);
            stepTwo.setVisibility(GONE);
            stepThree.setVisibility(GONE);
            currentStep = 1;
        } else {
            return true;
        }
        // Reached only after currentStep went down by one step, so the host is not told to leave.
        updateStepView();
        return false;
    }

    /**
     * On a successful result the trimmed username and new password go to the host through
     * onSubmit; without a callback nothing happens beyond the toast on failure.
     */
    @Override
    public void onApiRetry(ApiResult result) {
        if (!result.isSuccess()) {
            showToast(result.getMessage());
            return;
        }
        if (callback != null) {
            callback.onSubmit(usernameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
        }

    }

    /**
     * Clicks are matched by comparing the view id with ids looked up by name, covering the back
     * icon, the three step buttons and the two eye icons.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back moves one step down; only when already on step 1 does the host's onBack run.
        if (id == getResId("shunbdy_sdk_user_findpsw_iview_back")) {
            if (handleBack()) {
                if (callback != null) {
                    callback.onBack();
                }
            }
        } else if (id == getResId("shunbdy_sdk_user_findpsw_step1_btn_next")) {
            String usernameErr, emailErr;
            usernameErr = emailErr = "";
            // The username is required only after trimming, so "   " counts as empty, but the
            // untrimmed text is what goes to requestEmailCode.
            if (usernameEdit.getText().toString().trim().length() == 0) {
                usernameErr = getStringByName("shunbdy_sdk_msg_login_username_null");
                ((View) usernameErrorCtrl.getParent()).setVisibility(VISIBLE);
                usernameErrorMsg.setText(usernameErr);
            }
            // Email format is checked only when the text holds '@': an empty field or "abc"
            // passes, while "a@b" is judged by TextFilter.isEmail.
            if (emailEdit.getText() != null && emailEdit.getText().toString().contains("@")
                    && !TextFilter.isEmail(emailEdit.getText().toString())) {
                emailErr = getStringByName("shunbdy_sdk_tips_findpsw_input_right_email");
                ((View) emailErrorCtrl.getParent()).setVisibility(VISIBLE);
                emailErrorMsg.setText(emailErr);
            }

            // Both fields are checked before returning, so the username and email errors can show
            // together; on success both rows are hidden before the request.
            if (usernameErr.length() > 0 || emailErr.length() > 0) {
                return;
            } else {
                ((View) usernameErrorCtrl.getParent()).setVisibility(GONE);
                ((View) emailErrorCtrl.getParent()).setVisibility(GONE);
            }

            // The step does not change here; it advances only when a successful result reaches
            // onApiSuccess.
            presenter.requestEmailCode(usernameEdit.getText().toString(),emailEdit.getText().toString());
        } else if (id == getResId("shunbdy_sdk_user_findpsw_step2_btn_verify")) {
            // An empty or all-space code shows the error row and stops before any request.
            String code = verifyCodeEdit.getText().toString().trim();
            if (code.isEmpty()) {
                ((View) verifyCodeErrorCtrl.getParent()).setVisibility(VISIBLE);
                verifyCodeErrorMsg.setText(getStringByName("shunbdy_sdk_tips_findpsw_input_verify_code"));
                return;
            } else {
                ((View) verifyCodeErrorCtrl.getParent()).setVisibility(GONE);
            }
            // The trimmed code is sent along with the username and email as typed in step 1.
            presenter.verifyResetCode(usernameEdit.getText().toString(), code, emailEdit.getText().toString());
        } else if (id == getResId("shunbdy_sdk_user_findpsw_step3_iview_eye")) {
            // The tag records the state: "1" means the password is shown. Any other value switches
            // to plain text and sets the tag to 1, and the next click masks the text again with
            // tag 0.
            if (!"1".equals(view.getTag().toString())) {
                view.setTag(1);
                passwordEye.setImageResource(getResId("shunbdy_sdk_login_eye_open"));
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                view.setTag(0);
                passwordEye.setImageResource(getResId("shunbdy_sdk_login_eye_close"));
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (id == getResId("shunbdy_sdk_user_findpsw_step3_iview_eye_re")) {
            if (!"1".equals(view.getTag().toString())) {
                view.setTag(1);
                passwordEyeRe.setImageResource(getResId("shunbdy_sdk_login_eye_open"));
                rePasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                view.setTag(0);
                passwordEyeRe.setImageResource(getResId("shunbdy_sdk_login_eye_close"));
                rePasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (id == getResId("shunbdy_sdk_user_findpsw_step3_btn_complete")) {
            // Validates the new password before the reset request: it must not be empty, must have
            // at least 6 characters after trimming, and must equal the trimmed confirmation.
            String pw = passwordEdit.getText().toString().trim();
            String passwordErr, rePasswordErr;
            passwordErr = rePasswordErr = "";
            if (pw.length() == 0) {
                passwordErr = getStringByName("shunbdy_sdk_msg_empty_password");
                ((View) passwordErrorCtrl.getParent()).setVisibility(VISIBLE);
                passwordErrorMsg.setText(passwordErr);
            } else if (pw.length() < 6) {
                passwordErr = getStringByName("shunbdy_sdk_hint_reg_phone_password");
                ((View) passwordErrorCtrl.getParent()).setVisibility(VISIBLE);
                passwordErrorMsg.setText(passwordErr);
            }

            // The mismatch check runs even when the length check failed, so both errors can show
            // at once; an empty pair is equal and passes this test.
            if (!pw.equals(rePasswordEdit.getText().toString().trim())) {
                rePasswordErr = getStringByName("shunbdy_sdk_msg_reg_phone_password_not_the_same");
                ((View) rePasswordErrorCtrl.getParent()).setVisibility(VISIBLE);
                rePasswordErrorMsg.setText(rePasswordErr);
            }
            // Either error stops the request; otherwise both error rows are cleared first.
            if (passwordErr.length() > 0 || rePasswordErr.length() > 0) {
                return;
            } else {
                ((View) passwordErrorCtrl.getParent()).setVisibility(GONE);
                ((View) rePasswordErrorCtrl.getParent()).setVisibility(GONE);
            }
            // Sends the username and email from step 1 and the trimmed code from step 2 along with
            // the new password.
            presenter.resetPassword(usernameEdit.getText().toString(),
                    verifyCodeEdit.getText().toString().trim(),pw,emailEdit.getText().toString());

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Redraws only when the size or position changed, which is when the widths read by
        // updateStepView become valid.
        if (changed) {
            updateStepView();
        }
    }

    /**
     * Holds the single host callback; a null value silences both onBack and onSubmit.
     */
    public void setCallBack(FindPswCallback cb) {
        this.callback = cb;
    }

    public void setPortrait(Boolean isPortrait) {
    }

    /**
     * Every visibility change, hiding included, sends the panel back to step 1 and redraws, so
     * reopening it always starts from the username and email step.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        currentStep = 1;
        updateStepView();
    }

    /**
     * Implemented by the host: onBack runs when back is pressed on step 1, and onSubmit receives
     * the username and new password after a successful onApiRetry result.
     */
    public interface FindPswCallback {
        void onBack();

        void onSubmit(String username, String password);
    }
}
