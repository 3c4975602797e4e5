/*
 * Registration form with username, password and confirmation fields, an agreement checkbox, a
 * show-password toggle and links that open the terms and privacy article dialogs. Tapping register
 * first requires the checkbox. It then validates all three fields together, showing an error row
 * under each one that fails, and only if all pass does submitRegistration send the trimmed values
 * to the AccountPresenter built in onInit. The presenter reports back through this view's result
 * methods, which build an AccountEntity and hand it to the RegCallback; the callback also receives
 * back clicks.
 */
package com.talvavia.dysdk.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.business.model.response.ChannelResult;
import com.talvavia.dysdk.business.model.response.AccountRegisterResponse;
import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.data.database.Platform;
import com.talvavia.dysdk.data.entity.AccountEntity;
import com.talvavia.dysdk.gift.AccountPresenter;
import com.talvavia.dysdk.gift.LoginPresenter;
import com.talvavia.dysdk.ui.dialog.ArticleDialog;
import com.talvavia.dysdk.ui.view.ProductView;

/**
 * onInit reads the injected view fields without null checks, so they must already be bound when it
 * runs.
 */
@LayoutInject(value = "shunbdysdk_layout_user_reg")
public class PhoneRegLayout extends BaseRelativeLayout implements View.OnClickListener, ProductView {
    @ViewInject(value = "shunbdy_sdk_user_reg_phone_edit_username", type = ResInjectType.VIEW)
    private EditText usernameEdit;
    @ViewInject(value = "shunbdy_sdk_user_reg_phone_edit_password", type = ResInjectType.VIEW)
    private EditText passwordEdit;
    @ViewInject(value = "shunbdy_sdk_user_reg_phone_edit_password_re", type = ResInjectType.VIEW)
    private EditText passwordReEdit;
    @ViewInject(value = "shunbdy_sdk_user_reg_cbox_agree", type = ResInjectType.VIEW)
    private CheckBox agreeCheckBox;
    @ViewInject(value = "shunbdy_sdk_user_reg_phone_layout_eye", type = ResInjectType.VIEW)
    private ViewGroup eyeLayout;
    /**
     * The row that gets shown or hidden is each error layout's parent; the layout itself is made
     * visible once in onInit.
     */
    @ViewInject(value = "shunbdy_sdk_user_reg_phone_error_input_username", type = ResInjectType.VIEW)
    private LinearLayout usernameErrorLayout;
    @ViewInject(value = "shunbdy_sdk_user_reg_phone_error_input_password", type = ResInjectType.VIEW)
    private LinearLayout passwordErrorLayout;
    @ViewInject(value = "shunbdy_sdk_user_reg_phone_error_input_password_re", type = ResInjectType.VIEW)
    private LinearLayout passwordReErrorLayout;

    private TextView usernameErrorText;
    private TextView passwordErrorText;
    private TextView passwordReErrorText;

    /**
     * Created in onInit. isTermsShowing, isPrivacyShowing and dismissDialogs use them directly and
     * so need onInit to have run, while isDialogsHidden also works before that.
     */
    private ArticleDialog termsDialog;
    private ArticleDialog privacyDialog;


    /**
     * Built in onInit with this layout as its view, so results come back to this layout's result
     * methods.
     */
    private AccountPresenter presenter;
    private RegCallback callBack;

    public PhoneRegLayout(Context context) {
        super(context);
    }

    public PhoneRegLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneRegLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Clears every error row before sending, so errors from an earlier attempt don't stay on
     * screen during the request; the third argument is always empty here.
     */
    private void submitRegistration() {
        ((View) usernameErrorLayout.getParent()).setVisibility(GONE);
        ((View) passwordErrorLayout.getParent()).setVisibility(GONE);
        ((View) passwordReErrorLayout.getParent()).setVisibility(GONE);
        presenter.registerAccount(this.usernameEdit.getText().toString().trim(), this.passwordEdit.getText().toString().trim(), "");
    }

    @Override
    protected void applyMinWidth() {
        super.applyMinWidth();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInit(Context context) {
        // Both dialogs get the SDK's API base URL with a fixed legal page path appended, built
        // once per layout.
        termsDialog = new ArticleDialog(context, this, ShunbDySdkImpl.getInstance().getApiBaseUrl() + "webview/legalv2/terms?");
        privacyDialog = new ArticleDialog(context, this, ShunbDySdkImpl.getInstance().getApiBaseUrl() + "webview/legalv2/privacy?");
        // The back icon, eye layout and register button are told apart in onClick by resource id.
        findViewByName("shunbdy_sdk_user_reg_phone_iview_back").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_reg_phone_layout_eye").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_reg_phone_view_eye2").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_reg_phone_btn_reg").setOnClickListener(this);

        findViewByName("shunbdy_sdk_user_reg_tview_term").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                termsDialog.show();
            }
        });
        findViewByName("shunbdy_sdk_user_reg_tview_secret_policy").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.show();
            }
        });


        ((View) usernameErrorLayout.getParent()).setVisibility(GONE);
        // Hiding the parent while making the error layout itself visible means later code only has
        // to toggle the parent to show or hide the whole row.
        usernameErrorLayout.setVisibility(VISIBLE);
        ((View) passwordErrorLayout.getParent()).setVisibility(GONE);
        passwordErrorLayout.setVisibility(VISIBLE);
        ((View) passwordReErrorLayout.getParent()).setVisibility(GONE);
        passwordReErrorLayout.setVisibility(VISIBLE);
        // The message TextView is the child at index 1 of each error layout.
        this.usernameErrorText = (TextView) usernameErrorLayout.getChildAt(1);
        this.passwordErrorText = (TextView) passwordErrorLayout.getChildAt(1);
        this.passwordReErrorText = (TextView) passwordReErrorLayout.getChildAt(1);

        // Clicking the field, giving it focus, or any text edit hides this field's error row, so a
        // message disappears as soon as the user goes back to the field; the password fields below
        // use the same three listeners.
        this.usernameEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((View) usernameErrorLayout.getParent()).setVisibility(GONE);
            }
        });

        this.usernameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((View) usernameErrorLayout.getParent()).setVisibility(GONE);
                }
            }
        });

        this.usernameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ((View) usernameErrorLayout.getParent()).setVisibility(GONE);
            }
        });

        this.passwordEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((View) passwordErrorLayout.getParent()).setVisibility(GONE);
            }
        });

        this.passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((View) passwordErrorLayout.getParent()).setVisibility(GONE);
                }
            }
        });

        this.passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ((View) passwordErrorLayout.getParent()).setVisibility(GONE);
            }
        });

        this.passwordReEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((View) passwordReErrorLayout.getParent()).setVisibility(GONE);
            }
        });

        this.passwordReEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((View) passwordReErrorLayout.getParent()).setVisibility(GONE);
                }
            }
        });

        this.passwordReEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ((View) passwordReErrorLayout.getParent()).setVisibility(GONE);
            }
        });

        // Both password fields start masked, which matches the branch in onClick that masks them
        // when the tag is "1".
        this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.passwordReEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        presenter = new LoginPresenter(context, null, null, this);
    }

    @Override
    public void onChannelResult(ChannelResult channelResult) {
        // Builds the account only from the channel result, flagged to remember the password and
        // log in automatically, with the current time as last login. Any exception is caught and
        // shown as the JSON error toast.
        try {
            AccountEntity accountEntity = new AccountEntity().setUid(channelResult.getUid()).setUsername(channelResult.getUsername()).setPassword(channelResult.getPassword())
                    .setRemindPsw(true).setAutoLogin(true).setPlatform(Platform.TALVAVIA)
                    .setLastLoginTime(System.currentTimeMillis());
            if (this.callBack != null) {
                this.callBack.onRegistered(accountEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getStringByName("shunbdy_sdk_msg_json_exception"));
        }

    }

    @Override
    public void onProductResult(AccountRegisterResponse result) {
        // Only the uid comes from the response; the username and password are read from the fields
        // again, trimmed, when the result arrives. callBack is used without a null check, so
        // setCallBack must be called before a registration can complete.
        AccountEntity accountEntity = new AccountEntity().setUid(result.getUid()).setUsername(usernameEdit.getText().toString().trim()).setPassword(passwordEdit.getText().toString().trim())
                .setRemindPsw(true).setAutoLogin(true).setPlatform(Platform.TALVAVIA)
                .setLastLoginTime(System.currentTimeMillis());
        this.callBack.onRegistered(accountEntity);
    }


    public boolean isDialogsHidden() {
        // Returns true only when neither article dialog is on screen; the null checks let it run
        // before onInit.
        if (termsDialog != null && termsDialog.isShowing()) return false;
        if (privacyDialog != null && privacyDialog.isShowing()) return false;
        return true;
    }

    public boolean isTermsShowing() {
        return termsDialog.isShowing();
    }

    public boolean isPrivacyShowing() {
        return privacyDialog.isShowing();
    }

    public void dismissDialogs() {
        termsDialog.dismiss();
        privacyDialog.dismiss();
    }

    @Override

    public void onClick(View v) {
        int vId = v.getId();
        if (vId == getResId("shunbdy_sdk_user_reg_phone_iview_back")) {
            if (this.callBack != null) {
                this.callBack.onBackClick(v);
            }
        } else if (vId == getResId("shunbdy_sdk_user_reg_phone_layout_eye")) {
            // The eye view's tag holds the toggle state. setTag stores an Integer whose toString
            // is "0" or "1", so the string comparison works: tag 1 masks both fields and sets 0,
            // and any other tag shows the text and sets 1.
            ImageView imageView = (ImageView) eyeLayout.getChildAt(0);
            if ("1".equals(v.getTag().toString())) {
                v.setTag(0);
                imageView.setImageResource(getResId("shunbdy_sdk_login_eye_close"));
                this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                this.passwordReEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                v.setTag(1);
                imageView.setImageResource(getResId("shunbdy_sdk_login_eye_open"));
                this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                this.passwordReEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Puts the cursor after the last character of each field after the switch; a null text
            // counts as length 0.
            this.passwordEdit.setSelection(passwordEdit.getText() == null ? 0 : this.passwordEdit.getText().length());
            this.passwordReEdit.setSelection(passwordReEdit.getText() == null ? 0 : this.passwordReEdit.getText().length());
        } else if (vId == getResId("shunbdy_sdk_user_reg_phone_btn_reg")) {
            // The agreement check runs first and returns with a toast, so no field errors appear
            // until the box is ticked.
            if (!agreeCheckBox.isChecked()) {
                showToastByName("shunbdy_sdk_tips_secret_policy_or_term_not_choice");
                return;
            }
            // Each check stores its message in a local string instead of returning early, so every
            // failing field shows its error at once.
            String usernameError = "";
            int usernameLen = this.usernameEdit.getText().toString().trim().length();
            if (usernameLen == 0) {
                usernameError = getStringByName("shunbdy_sdk_msg_login_username_null");
                ((View) usernameErrorLayout.getParent()).setVisibility(VISIBLE);
                this.usernameErrorText.setText(usernameError);
            }
            String passwordError = "";
            String password = this.passwordEdit.getText().toString().trim();
            // Lengths are taken after trimming: " abc12 " becomes "abc12", length 5, and fails the
            // minimum of 6. An empty password gets its own message instead of the length hint.
            if (password.length() == 0) {
                passwordError = getStringByName("shunbdy_sdk_msg_empty_password");
                ((View) passwordErrorLayout.getParent()).setVisibility(VISIBLE);
                this.passwordErrorText.setText(passwordError);
            } else if (password.length() < 6) {
                passwordError = getStringByName("shunbdy_sdk_hint_reg_phone_password");
                ((View) passwordErrorLayout.getParent()).setVisibility(VISIBLE);
                this.passwordErrorText.setText(passwordError);
            }
            String passwordReError = "";
            String pwReStr = this.passwordReEdit.getText().toString().trim();
            // The confirmation is compared with the trimmed password. Two empty fields match here,
            // which leaves only the empty-password error.
            if (!password.equals(pwReStr)) {
                passwordReError = getStringByName("shunbdy_sdk_msg_reg_phone_password_not_the_same");
                ((View) passwordReErrorLayout.getParent()).setVisibility(VISIBLE);
                this.passwordReErrorText.setText(passwordReError);
            }
            // Any non-empty message blocks submission. For example, a four-character password with
            // a matching confirmation stops here with only the password row shown.
            if (usernameError.length() > 0 || passwordError.length() > 0 || passwordReError.length() > 0) {
                return;
            }
            submitRegistration();
        }
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setCallBack(RegCallback callBack) {
        this.callBack = callBack;
    }


    public void setPortrait(Boolean portrait) {
    }


    /**
     * Implemented by the host to handle back navigation and to receive the new account, which is
     * already flagged for password remembering and auto-login.
     */
    public interface RegCallback extends ViewCallback {
        void onBackClick(View v);

        void onRegistered(AccountEntity account);
    }
}
