/*
 * Builds the account login screen. It wires click, focus and text listeners onto the layout's
 * views and fills the username and password fields from stored TALVAVIA accounts, most recent
 * login first. Each login request (account, guest, Facebook, Google, Twitter, LINE or Naver) goes
 * to an AccountPresenter created in onInit, and its results come back through onLoginResult and
 * onChannelResult, which update the inline error rows and forward the outcome to the LoginCallback
 * given to setCallBack. The progressCancelled flag is shared by the progress dialog's cancel
 * listener, every login start and onLoginResult. The remember-password and auto-login checkboxes
 * are kept so auto-login is only on while remember-password is.
 */
package com.talvavia.dysdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.SdkBuildConfig;
import com.talvavia.dysdk.business.model.response.AccountRegisterResponse;
import com.talvavia.dysdk.business.model.response.ChannelResult;
import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.common.ui.dialog.LoadingDialog;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.common.utils.NetworkUtils;
import com.talvavia.dysdk.data.database.Platform;
import com.talvavia.dysdk.data.entity.AccountEntity;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.gift.LoginPresenter;
import com.talvavia.dysdk.gift.AccountPresenter;
import com.talvavia.dysdk.plugins.facebook.CallBack;
import com.talvavia.dysdk.plugins.facebook.FacebookLoginPlugin;
import com.talvavia.dysdk.plugins.google.GoogleSdkBridge;
import com.talvavia.dysdk.ui.adapter.LoginAccountAdapter;
import com.talvavia.dysdk.ui.dialog.NaverWebLoginDialog;
import com.talvavia.dysdk.ui.dialog.ScreenshotDialog;
import com.talvavia.dysdk.ui.dialog.TipsDialog;
import com.talvavia.dysdk.ui.view.LoginView;
import com.talvavia.dysdk.ui.view.ProductView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 登录界面
 */
@LayoutInject(value = "shunbdysdk_layout_user_login")
public class LoginLayout extends BaseRelativeLayout implements View.OnClickListener, LoginView, ProductView {

    /**
     * Receives every login outcome and the register and find-password clicks. It may be null, and
     * each use checks for that, so results are dropped until setCallBack is called.
     */
    private LoginCallback callBack;
    private ScreenshotDialog screenshotDialog;

    @ViewInject(value = "shunbdy_sdk_user_login_edit_username", type = ResInjectType.VIEW)
    private EditText usernameEdit;

    @ViewInject(value = "shunbdy_sdk_user_login_edit_password", type = ResInjectType.VIEW)
    private EditText passwordEdit;

    @ViewInject(value = "shunbdy_sdk_user_login_cbox_auto_login", type = ResInjectType.VIEW)
    private CheckBox autoLoginCheckBox;

    @ViewInject(value = "shunbdy_sdk_user_login_cbox_remind_psw", type = ResInjectType.VIEW)
    private CheckBox remindPasswordCheckBox;

    @ViewInject(value = "shunbdy_sdk_user_login_layout_username", type = ResInjectType.VIEW)
    private View usernameLayout;

    /**
     * The row is shown and hidden through its parent view. onInit forces the row itself visible
     * once, so after that only the parent's visibility matters.
     */
    @ViewInject(value = "shunbdy_sdk_login_view_error_input_password", type = ResInjectType.VIEW)
    private LinearLayout passwordErrorLayout;
    /**
     * Second child of passwordErrorLayout, looked up in onInit; it holds the password error
     * message.
     */
    private TextView passwordErrorText;

    @ViewInject(value = "shunbdy_sdk_login_view_error_input_username", type = ResInjectType.VIEW)
    private LinearLayout usernameErrorLayout;
    private TextView usernameErrorText;

    /**
     * Backing list shared with accountAdapter. loadAccounts clears and refills it in place, so the
     * adapter keeps pointing at the same list object.
     */
    private ArrayList<AccountEntity> accounts;
    /**
     * Built lazily by showAccountPopup and reused while non-null. The delete handler sets it back
     * to null, so the next open builds a fresh popup.
     */
    private PopupWindow accountPopup;
    private LoginAccountAdapter accountAdapter;
    /**
     * Last account passed to setRegAccount, for example the one onChannelResult builds from a
     * successful channel result.
     */
    private AccountEntity regAccount;
    /**
     * Performs every login request. It is created in onInit, so the listeners and callbacks that
     * use it must not fire before onInit has run.
     */
    private AccountPresenter loginService;

    /**
     * Cancel and error are turned into LoginResult objects right here. Success instead passes the
     * Facebook user id and name to the presenter for a server login, and that result arrives later
     * in onLoginResult.
     */
    private CallBack.LoginCallBack facebookCallBack = new CallBack.LoginCallBack() {
        @Override
        public void onCancel() {
            LoginResult loginResult = new LoginResult();
            loginResult.setCancel().setErrorMsg(getStringByName("shunbdy_sdk_msg_fail_login_cancel"));
            if (callBack != null) {
                callBack.onLoginResult(loginResult);
            }
        }

        @Override
        public void onError(String msg) {
            LoginResult loginResult = new LoginResult();
            loginResult.setFail().setErrorMsg(msg);
            if (callBack != null) {
                callBack.onLoginResult(loginResult);
            }
        }

        @Override
        public void onSuccess(String userId, String displayName) {
            loginService.loginWithFacebookToken(userId, displayName);
        }
    };

    /**
     * Handed to the LINE plugin in onActivityResult. On success it reads four fields from the
     * JSON; optString gives an empty string for any missing key, so a partial object still reaches
     * the presenter.
     */
    private com.talvavia.dysdk.plugins.linesdk.CallBack.LoginCallBack lineCallBack = new com.talvavia.dysdk.plugins.linesdk.CallBack.LoginCallBack() {
        @Override
        public void onCancel() {
            LoginResult result = new LoginResult();
            result.setCancel().setErrorMsg(getStringByName("shunbdy_sdk_msg_fail_login_cancel"));
            if (callBack != null) {
                callBack.onLoginResult(result);
            }
        }

        @Override
        public void onError(String msg) {
            LoginResult result = new LoginResult();
            result.setFail().setErrorMsg(msg);
            if (callBack != null) {
                callBack.onLoginResult(result);
            }
        }

        @Override
        public void onSuccess(JSONObject data) {
            // A null data object ends the flow here and nothing is sent to callBack, so the caller
            // hears nothing for this attempt.
            if (data == null) {
                return;
            }
            String token = data.optString("accessToken");
            String userId = data.optString("userId");
            String pictureUrl = data.optString("pictureUrl");
            String name = data.optString("displayName");
            loginService.loginWithLineToken(token, userId, name, pictureUrl);
        }
    };

    /**
     * These are compared with LoginResult.getCode(). The two account codes only apply to TALVAVIA
     * results.
     */
    public static final String USERNAME_NOT_EXIST_CODE = "1008";
    public static final String PASSWORD_ERROR_CODE = "1009";
    public static final String LINE_CANCEL_CODE = "2007";

    /**
     * Implemented by the host of this layout. onRegisterClick receives the clicked register
     * button, and onFindPasswordClick is called after this layout has hidden itself.
     */
    public interface LoginCallback {
        void onLoginResult(LoginResult result);

        void onRegisterClick(View registerView);

        void onFindPasswordClick();
    }


    public LoginLayout(Context context) {
        super(context);
    }

    public LoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPortrait(Boolean portrait) {

    }

    @Override
    protected void applyMinWidth() {
        super.applyMinWidth();
    }

    /**
     * Uses the injected fields such as usernameEdit directly, so they must be set before this
     * runs. It hooks up the clickable views, hides both error rows, ties the two checkboxes
     * together and creates the presenter. It then loads the stored accounts and prefills the form
     * with the one that has the latest login time.
     */
    @Override
    protected void onInit(Context context) {
        findViewByName("shunbdy_sdk_user_login_view_select_account").setOnClickListener(this);


        TextView tv = (TextView) findViewByName("shunbdy_sdk_user_login_tview_findpsw");
        tv.setOnClickListener(this);
        // setFlags replaces all of the paint's flags with only the underline flag.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        findViewByName("shunbdy_sdk_user_login_tview_auto_login").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_login_tview_remind_psw").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_login_tview_visitor").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_login_btn_login").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_login_btn_reg").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_login_view_facebook").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_login_view_google").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_login_view_twitter").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_login_view_line").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_login__view_naver").setOnClickListener(this);
        // The Naver text and button are visible only when SdkBuildConfig.TEST_MODE is true;
        // otherwise they are gone, though the click listener set above stays attached.
        findViewByName("shunbdy_sdk_user_login__tview_naver").setVisibility(
                SdkBuildConfig.TEST_MODE ? View.VISIBLE : View.GONE);
        findViewByName("shunbdy_sdk_user_login__view_naver").setVisibility(
                SdkBuildConfig.TEST_MODE ? View.VISIBLE : View.GONE);

        ((View) usernameErrorLayout.getParent()).setVisibility(View.GONE);
        // The row is shown but its parent stays hidden, so from here on only the parent decides
        // whether the username error appears.
        usernameErrorLayout.setVisibility(VISIBLE);
        // The message TextView must be the second child of the row; any other order in the layout
        // makes this cast fail.
        usernameErrorText = (TextView) usernameErrorLayout.getChildAt(1);

        ((View) passwordErrorLayout.getParent()).setVisibility(View.GONE);
        passwordErrorLayout.setVisibility(VISIBLE);
        passwordErrorText = (TextView) passwordErrorLayout.getChildAt(1);

        // Auto-login cannot stay checked while remember-password is off. For example, with
        // remember-password off, checking auto-login fires this listener, which unchecks it again;
        // that fires once more with false and changes nothing.
        autoLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!remindPasswordCheckBox.isChecked()) {
                    autoLoginCheckBox.setChecked(false);
                }
            }
        });
        // Turning remember-password off also clears auto-login; turning it on leaves auto-login as
        // it was.
        remindPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    autoLoginCheckBox.setChecked(false);
                }
            }
        });

        // 登录服务
        loginService = new LoginPresenter(context, this, null, this);


        accounts = new ArrayList<>();
        accountAdapter = new LoginAccountAdapter(context, accounts);
        // Deleting an entry removes it from both the list and the store. The form is then refilled
        // from the new first account, or cleared when none remain, and the popup is dropped so it
        // is rebuilt on the next open.
        accountAdapter.setOnDeleteListener(new LoginAccountAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(View v, int position) {
                // remove(position) returns the removed entity, which is the one the store deletes;
                // position must be a valid index into accounts.
                secondaryStore.deleteAccount(accounts.remove(position));

                if (accounts.size() > 0) {
                    setFirstSBAccount(accounts.get(0));
                } else {
                    setFirstSBAccount(null);
                }

                accountPopup.dismiss();
                accountPopup = null;
            }

        });


        // The list must be loaded before prefilling, so that index 0 is the account with the
        // latest login time.
        loadAccounts();

        accountAdapter.notifyDataSetChanged();

        if (accounts.size() > 0) {
            AccountEntity accountEntity = accounts.get(0);
            setFirstSBAccount(accountEntity);
        }

        // Clicking, focusing or editing the username hides its error row, so a stale message
        // disappears once the user starts correcting the input.
        usernameEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((View) usernameErrorLayout.getParent()).setVisibility(View.GONE);
            }
        });

        usernameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    ((View) usernameErrorLayout.getParent()).setVisibility(View.GONE);
                }
            }
        });

        usernameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ((View) usernameErrorLayout.getParent()).setVisibility(View.GONE);
            }
        });

        // Mirrors the username listeners: focusing, clicking or editing the password hides the
        // password error row.
        passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    ((View) passwordErrorLayout.getParent()).setVisibility(View.GONE);
                }
            }
        });

        passwordEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((View) passwordErrorLayout.getParent()).setVisibility(View.GONE);
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ((View) passwordErrorLayout.getParent()).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows a toast and returns false when there is no connection. Callers return early on false,
     * so no request is made and no callback fires.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showToast("Network is unavailable");
            return false;
        }
        return true;
    }

    /**
     * Replaces the list contents with the stored TALVAVIA accounts only, newest login first; for
     * example, login times 100, 300 and 200 end up as 300, 200, 100. The store's returned list is
     * sorted in place, so it must be modifiable.
     */
    private void loadAccounts() {
        accounts.clear();
        List<AccountEntity> sblist = secondaryStore.getAccounts(Platform.TALVAVIA);
        Collections.sort(sblist, new Comparator<AccountEntity>() {

            @Override
            public int compare(AccountEntity lhs, AccountEntity rhs) {
                // rhs comes first to give descending order; Long.compare avoids the int overflow
                // that subtracting two long times could cause.
                return Long.compare(rhs.getLastLoginTime(), lhs.getLastLoginTime());
            }
        });
        accounts.addAll(sblist);
    }

    /**
     * Builds the dropdown only when none exists and never shows it; onClick decides whether to
     * show or dismiss it. The popup is focusable and closes on outside touches.
     */
    private void showAccountPopup() {
        if (accountPopup != null) {
            return;
        }

        // 重新加载帐号
        loadAccounts();

        // 账号列表
        ListView accountlv = new ListView(appContext);
        accountlv.setDivider(new ColorDrawable(Color.parseColor("#a79ab2")));
        accountlv.setDividerHeight(0);
        accountlv.setBackgroundResource(getResId("shunbdy_sdk_login_listview_choice_account_bg"));
        accountlv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        accountlv.setAdapter(accountAdapter);
        accountlv.setPadding(2, 2, 2, 2);
        accountlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Copies the entry's username, and its password only if it was saved with
                // remember-password, then puts the cursor at the end of each filled field.
                AccountEntity entity = (AccountEntity) adapterView.getItemAtPosition(position);
                usernameEdit.setText(entity.getUsername());
                usernameEdit.setSelection(entity.getUsername().length());
                passwordEdit.setText(entity.isRemindPsw() ? entity.getPassword() : "");
                if (passwordEdit.length() > 0) {
                    passwordEdit.setSelection(passwordEdit.length());
                }

                logWithClass("onItemClick " + entity.getUsername());

                accountPopup.dismiss();

                // Remember-password must be set before auto-login; otherwise the auto-login
                // listener would still see remember-password off and revert a true value.
                remindPasswordCheckBox.setChecked(entity.isRemindPsw());
                autoLoginCheckBox.setChecked(entity.isRemindPsw() ? entity.isAutoLogin() : false);

                ((View) usernameErrorLayout.getParent()).setVisibility(View.GONE);
                ((View) passwordErrorLayout.getParent()).setVisibility(View.GONE);
            }
        });

        // The width is read from usernameLayout at build time; if that view has not been laid out
        // yet, the width is 0.
        accountPopup = new PopupWindow(accountlv,
                usernameLayout.getWidth(), LayoutParams.WRAP_CONTENT, true);
        accountPopup.setOutsideTouchable(true);
        // On older Android versions a PopupWindow needs a background set before outside touches
        // dismiss it; the empty BitmapDrawable supplies one.
        accountPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Fills the form from one stored account, or clears every field and checkbox when given null.
     * The password is filled only when remember-password was saved, and remember-password is set
     * before auto-login for the listener's sake. The cursor ends up after the username.
     */
    private void setFirstSBAccount(AccountEntity entity) {
        if (entity == null) {
            usernameEdit.setText("");
            passwordEdit.setText("");
            remindPasswordCheckBox.setChecked(false);
            autoLoginCheckBox.setChecked(false);
        } else {
            usernameEdit.setText(entity.getUsername());
            passwordEdit.setText(entity.isRemindPsw() ? entity.getPassword() : "");
            remindPasswordCheckBox.setChecked(entity.isRemindPsw());
            autoLoginCheckBox.setChecked(entity.isRemindPsw() ? entity.isAutoLogin() : false);
        }

        usernameEdit.setSelection(usernameEdit.getText().length());
    }

    @Override
    public void onProductResult(AccountRegisterResponse accountRegisterResponse) {
    }

    /**
     * Logs the request code, the result code and every extra of the returned intent. It then
     * forwards the result to the presenter and, when present, to the Twitter and LINE plugins; the
     * LINE plugin also gets lineCallBack. The casts require appContext to be an Activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.e("login", "onActivityResult " + requestCode + " " + resultCode + " " + (data == null ? "true" : String.valueOf(data.getExtras())) + " ");
        if (data != null) {
            LogHelper.e("login", " " + data.getDataString());
            if (data.getExtras() != null) {
                Set<String> keys = data.getExtras().keySet();
                if (keys != null) {
                    for (String key : keys) {
                        LogHelper.e("login", key + "  " + data.getExtras().get(key));
                    }
                    if (keys.size() == 0) {
                        LogHelper.e("login", " keys is 0");
                    }
                } else {
                    LogHelper.e("login", " keys is null");
                }
            } else {
                LogHelper.e("login", " data.getExtras() is null");
            }
        }

        // No request code is filtered here, so the presenter and each plugin receive every result
        // and must ignore codes that are not theirs.
        loginService.handleActivityResult((Activity) appContext, requestCode, resultCode, data);
        if (ShunbDySdkImpl.getInstance().getTwitterPlugin() != null) {
            ShunbDySdkImpl.getInstance().getTwitterPlugin().handleActivityResult(requestCode, resultCode, data);
        }
        if (ShunbDySdkImpl.getInstance().getLinePlugin() != null) {
            ShunbDySdkImpl.getInstance().getLinePlugin().handleActivityResult(requestCode, resultCode, data, lineCallBack);
        }


    }

    /**
     * On success it stores a new TALVAVIA account with remember-password and auto-login on and
     * shows its username and password in a tips dialog. Pressing OK calls doLogin, which reads the
     * fields setRegAccount has just filled. On failure only the error message is toasted.
     */
    @Override
    public void onChannelResult(ChannelResult channelResult) {
        if (channelResult.isSuccess()) {
            // The login time is set to now so this account sorts first in loadAccounts and appears
            // at the top of the dropdown.
            setRegAccount(new AccountEntity().setUid(channelResult.getUid())
                    .setUsername(channelResult.getUsername())
                    .setPassword(channelResult.getPassword())
                    .setRemindPsw(true).setAutoLogin(true).setPlatform(Platform.TALVAVIA)
                    .setLastLoginTime(System.currentTimeMillis()));
            // 弹出提示对话框
            TipsDialog tipsDialog = new TipsDialog(appContext);
            tipsDialog.setContentText(getStringByName("shunbdy_sdk_tips_onereg_account_name")
                    + ": " + channelResult.getUsername() + "\n"
                    + getStringByName("shunbdy_sdk_tips_onereg_password")
                    + ": " + channelResult.getPassword() + "\n"
            );
            tipsDialog.setOkListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //登录
                    doLogin();
                }
            });
            tipsDialog.show();

        } else {
            showToast(channelResult.getErrorMsg());
        }
    }

    /**
     * A TALVAVIA result with either account code shows exactly one inline error row, and any other
     * result hides both; the result is then forwarded to callBack. For example, TALVAVIA with code
     * "1009" shows only the password row with the wrong-password text.
     */
    @Override
    public void onLoginResult(LoginResult result) {

        // progressCancelled means the user cancelled the progress dialog while a request was
        // running. Any result that arrives afterwards, until the user starts another login, is
        // reported to the caller as a cancel, and the inline error views are left as they are.
        if (progressCancelled) {
            if (callBack != null) {
                LoginResult loginResult = new LoginResult();
                loginResult.setCancel().setErrorMsg(getStringByName("shunbdy_sdk_msg_fail_login_cancel"));
                callBack.onLoginResult(loginResult);
            }
            return;
        }

        if (result.getPlatform() == Platform.TALVAVIA && USERNAME_NOT_EXIST_CODE.equals(result.getCode())) {
            ((View) usernameErrorLayout.getParent()).setVisibility(View.VISIBLE);
            ((View) passwordErrorLayout.getParent()).setVisibility(View.GONE);
            usernameErrorText.setText(getStringByName("shunbdy_sdk_tips_login_error_username_not_exist"));
        } else if (result.getPlatform() == Platform.TALVAVIA && PASSWORD_ERROR_CODE.equals(result.getCode())) {

            ((View) usernameErrorLayout.getParent()).setVisibility(View.GONE);
            ((View) passwordErrorLayout.getParent()).setVisibility(View.VISIBLE);
            passwordErrorText.setText(getStringByName("shunbdy_sdk_tips_login_error_psw"));
        } else {
            ((View) usernameErrorLayout.getParent()).setVisibility(View.GONE);
            ((View) passwordErrorLayout.getParent()).setVisibility(View.GONE);
        }

        if (result.getPlatform() == Platform.LINE && LINE_CANCEL_CODE.equals(result.getCode())) {
            ShunbDySdkImpl.getInstance().getLinePlugin();
        }

        if (callBack != null) {
            callBack.onLoginResult(result);
        }
    }

    /**
     * Acts only when the most recently used stored account has both remember-password and
     * auto-login set, then restarts login on that account's platform. For TALVAVIA, doLogin reads
     * the username and password fields rather than the stored entity.
     */
    public void autoLogin() {
        AccountEntity entity = secondaryStore.getLastAccount();


        if (entity == null || !entity.isRemindPsw() || !entity.isAutoLogin()) {
            return;
        }

        if (entity.getPlatformId() == Platform.TALVAVIA.getId()) {
            doLogin();
        } else if (entity.getPlatformId() == Platform.FACEBOOK.getId()) {
            // Uses the same facebookCallBack as the button, so the outcome flows through the same
            // cancel, error and server-login path.
            loginService.loginWithFacebook((Activity) appContext, facebookCallBack);
        } else if (entity.getPlatformId() == Platform.GOOGLE.getId()) {
            GoogleSdkBridge plugin = ShunbDySdkImpl.getInstance().getGooglePlugin();
            if (plugin == null) {
                showToast("obj is null");
            } else {
                // A non-blank cached ID token goes straight to the presenter; a null or blank one
                // starts the interactive sign-in instead.
                String token = plugin.getIdToken((Activity) appContext);
                if (token != null && !"".equals(token.trim())) {
                    loginService.loginWithGoogleToken(token);
                } else {
                    loginService.startLogin((Activity) appContext);
                }
            }
        } else if (entity.getPlatformId() == Platform.TWITTER.getId()) {
            // Success sends the Twitter token and secret to the presenter. An error is only
            // toasted, and no LoginResult reaches callBack.
            loginService.loginWithTwitter((Activity) appContext, new com.talvavia.dysdk.plugins.twitter.CallBack.LoginCallBack() {
                @Override
                public void onSuccess(String token, String secret) {
                    loginService.loginWithTwitterToken(token, secret);
                }

                @Override
                public void onError(String msg) {
                    showToast(msg);
                }
            });
        } else if (entity.getPlatformId() == Platform.LINE.getId()) {
            loginService.loginWithLineSdk((Activity) appContext);
        } else if (entity.getPlatformId() == Platform.NAVER.getId()) {
            // Naver auto-login happens only in TEST_MODE; otherwise nothing starts. A token the
            // dialog already holds is used directly, and the dialog is shown only when that token
            // is null or blank.
            if (SdkBuildConfig.TEST_MODE) {
                NaverWebLoginDialog dialog = new NaverWebLoginDialog(appContext);
                String token = dialog.getToken();
                if (token == null || token.trim().isEmpty()) {
                    dialog.setListener(new NaverWebLoginDialog.TokenListener() {
                        @Override
                        public void onTokenReceived(String token) {
                            loginService.loginWithNaverToken(token);
                        }
                    });
                    dialog.show();
                } else {
                    loginService.loginWithNaverToken(token);
                }
            }
        }

    }


    /**
     * Checks both fields before any request is made. A username or password that is blank after
     * trimming shows its error row with a message and stops. Both checks run, so two blank fields
     * show both rows. For example, username "  " with password "x" shows only the username error
     * and returns.
     */
    public void doLogin() {
        String msg = "";
        String usernameError = "";

        if ("".equals(usernameEdit.getText().toString().trim())) {
            usernameError = appContext.getString(getResId("shunbdy_sdk_msg_login_username_null"));
            ((View) usernameErrorLayout.getParent()).setVisibility(View.VISIBLE);
            usernameErrorText.setText(usernameError);
            msg = usernameError;
        }
        if ("".equals(passwordEdit.getText().toString().trim())) {
            msg = appContext.getString(getResId("shunbdy_sdk_msg_login_password_null"));
            ((View) passwordErrorLayout.getParent()).setVisibility(View.VISIBLE);
            passwordErrorText.setText(msg);
        }

        if (usernameError.length() > 0 || msg.length() > 0) {
            return;
        }

        ((View) usernameErrorLayout.getParent()).setVisibility(View.GONE);
        ((View) passwordErrorLayout.getParent()).setVisibility(View.GONE);
        progressCancelled = false;

        // The username is trimmed, but the password is sent exactly as typed, spaces included.
        // Auto-login is passed as false whenever remember-password is off.
        loginService.loginWithAccount(usernameEdit.getText().toString().trim(),
                passwordEdit.getText().toString(),
                remindPasswordCheckBox.isChecked(),
                remindPasswordCheckBox.isChecked() ? autoLoginCheckBox.isChecked() : false);
    }


    /**
     * Calls the base version, then attaches a new cancel listener to the inherited progressDialog
     * on every call.
     */
    @Override
    public LoadingDialog getProgressDialog() {
        super.getProgressDialog();
        // Cancelling the progress dialog sets progressCancelled, so onLoginResult turns the late
        // result of that request into a cancel.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissProgress();
                // Once set, this stays true until a login start in doLogin or onClick clears it.
                progressCancelled = true;

            }
        });
        return progressDialog;
    }

    public void setCallBack(LoginCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Puts the account's credentials and checkbox states into the form, stores the account and
     * reloads the list so the dropdown includes it. With null, only regAccount is cleared and the
     * form is left untouched.
     */
    public void setRegAccount(AccountEntity entity) {
        regAccount = entity;
        if (regAccount != null) {
            usernameEdit.setText(regAccount.getUsername());
            passwordEdit.setText(regAccount.getPassword());
            remindPasswordCheckBox.setChecked(regAccount.isRemindPsw());
            autoLoginCheckBox.setChecked(regAccount.isRemindPsw() ? regAccount.isAutoLogin() : false);

            secondaryStore.insertAccount(regAccount);

            loadAccounts();
            accountAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Dispatches on the clicked view's id, resolving each resource name on every click. Actions
     * that need the network check connectivity first. The login starters reset progressCancelled,
     * so a cancel from an earlier attempt does not turn this attempt's result into a cancel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getResId("shunbdy_sdk_user_login_view_select_account")) {
            loadAccounts();

            // With no stored accounts the dropdown is not opened at all.
            if (accounts.size() <= 0) {
                return;
            }
            // 显示弹出层
            showAccountPopup();

            // The same view toggles the popup: it shows it 10 pixels below usernameLayout, or
            // dismisses it if it is already showing.
            if (!accountPopup.isShowing()) {
                accountPopup.showAsDropDown(usernameLayout, 0, 10);
            } else {
                accountPopup.dismiss();
            }

        } else if (id == getResId("shunbdy_sdk_user_login_tview_findpsw")) {
            if (callBack != null) {
                // The layout hides itself before handing over to the caller; with no callback set,
                // nothing happens and the layout stays visible.
                setVisibility(View.GONE);
                callBack.onFindPasswordClick();
            }
        } else if (id == getResId("shunbdy_sdk_user_login_tview_auto_login")) {
            // 只有记住密码时才能切换自动登录
            if (remindPasswordCheckBox.isChecked()) {
                // Tapping the label flips auto-login only while remember-password is checked,
                // matching the checkbox listener rule.
                autoLoginCheckBox.setChecked(!autoLoginCheckBox.isChecked());
            }
        } else if (id == getResId("shunbdy_sdk_user_login_tview_remind_psw")) {
            remindPasswordCheckBox.setChecked(!remindPasswordCheckBox.isChecked());
            // 去掉记住密码的话去掉自动登录
            if (!remindPasswordCheckBox.isChecked()) {
                autoLoginCheckBox.setChecked(false);
            }
        } else if (id == getResId("shunbdy_sdk_user_login_tview_visitor")) {
            if (!checkNetwork()) {
                return;
            }
            loginService.registerGuest();
        } else if (id == getResId("shunbdy_sdk_user_login_btn_reg")) {
            if (!checkNetwork()) {
                return;
            }
            if (callBack != null) {
                callBack.onRegisterClick(v);
            }
        } else if (id == getResId("shunbdy_sdk_user_login_btn_login")) {
            if (!checkNetwork()) {
                return;
            }
            // 登录
            progressCancelled = false;
            doLogin();
        } else if (id == getResId("shunbdy_sdk_user_login_view_facebook")) {
            if (!checkNetwork()) {
                return;
            }
            progressCancelled = false;
            FacebookLoginPlugin plugin = ShunbDySdkImpl.getInstance().getFacebookPlugin();
            if (plugin == null) {
                showToast("obj is null");
            } else if (!plugin.isRealObjNull()) {
                if (!NetworkUtils.isFacebookReady((Activity) appContext)) {
                    plugin.logOut();
                }
                plugin.startFbLogin((Activity) appContext, facebookCallBack);
            } else {
                showToast("The login component has not found");
            }
        } else if (id == getResId("shunbdy_sdk_user_login_view_google")) { //点击Google登录
            if (!checkNetwork()) {
                return;
            }
            progressCancelled = false;

            final GoogleSdkBridge plugin = ShunbDySdkImpl.getInstance().getGooglePlugin();
            if (plugin == null) {
                showToast("obj is null");
            } else if (!plugin.isRealObjNull()) {
                // Signs out first and starts the presenter's sign-in only inside the logout
                // callback, so each Google login begins from a signed-out state.
                plugin.logoutGoogle((Activity) appContext, new com.talvavia.dysdk.plugins.google.CallBack.LogoutCallBack() {
                    @Override
                    public void onLogout() {
                        loginService.startLogin((Activity) appContext);
                    }
                });
            } else {
                showToast("The login component has not found");
            }
        } else if (id == getResId("shunbdy_sdk_user_login_view_twitter")) {
            if (!checkNetwork()) {
                return;
            }
            progressCancelled = false;
            if (!ShunbDySdkImpl.getInstance().getTwitterPlugin().isRealObjNull()) {
                // Success sends the token and secret to the presenter. An error is only toasted,
                // and callBack gets no LoginResult.
                ShunbDySdkImpl.getInstance().getTwitterPlugin().login((Activity) appContext, new com.talvavia.dysdk.plugins.twitter.CallBack.LoginCallBack() {
                    @Override
                    public void onSuccess(String token, String secret) {
                        loginService.loginWithTwitterToken(token, secret);
                    }

                    @Override
                    public void onError(String msg) {
                        showToast(msg);
                    }
                });
            } else {
                showToast("The login component has not found");
            }
        } else if (id == getResId("shunbdy_sdk_user_login_view_line")) {
            if (!checkNetwork()) {
                return;
            }
            progressCancelled = false;
            if (!ShunbDySdkImpl.getInstance().getLinePlugin().isRealObjNull()) {
                // lineCallBack is not passed here; the LINE plugin receives it only in
                // onActivityResult.
                ShunbDySdkImpl.getInstance().getLinePlugin().login((Activity) appContext);
            } else {
                showToast("The login component has not found");
            }
        } else if (id == getResId("shunbdy_sdk_user_login__view_naver")) {
            if (!checkNetwork()) {
                return;
            }
            progressCancelled = false;
            // Unlike autoLogin, a click always shows the Naver dialog without first checking for a
            // token it already holds.
            NaverWebLoginDialog dialog = new NaverWebLoginDialog(appContext);
            dialog.setListener(new NaverWebLoginDialog.TokenListener() {
                @Override
                public void onTokenReceived(String token) {
                    loginService.loginWithNaverToken(token);
                }
            });
            dialog.show();
        }
    }

    /**
     * Fills both fields only when both values are non-null and non-blank; otherwise neither field
     * changes. The checkbox states are never touched.
     */
    public void setUserNameAndPassword(String userName, String psd) {
        if (userName != null && !userName.trim().isEmpty() && psd != null && !psd.trim().isEmpty()) {
            usernameEdit.setText(userName);
            passwordEdit.setText(psd);
        }
    }
}
