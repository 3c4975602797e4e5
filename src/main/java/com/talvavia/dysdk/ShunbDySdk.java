/*
 * Public facade over ShunbDySdkImpl: one lazily built instance, reached through getInstance,
 * forwards every interface call to the implementation singleton it captured at construction.
 * Beyond forwarding it adds two things: the one-argument setLogoutListener defaults logoutUseSdkUi
 * to true, and the two result getters return copy() and clone() results instead of the delegate's
 * objects. The methods after the Singleton enum are the BaseSdk event calls, forwarded the same
 * way.
 */
package com.talvavia.dysdk;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.entity.InitParams;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.RoleData;

public final class ShunbDySdk implements IShunbDySdk {
    /**
     * Set once in the constructor and never reassigned, so every call reaches the ShunbDySdkImpl
     * instance that existed when this facade was built.
     */
    private IShunbDySdk delegate;

    private ShunbDySdk() {
        delegate = ShunbDySdkImpl.getInstance();
    }

    /**
     * The enum constant is created during the Singleton class's initialization, which the JVM runs
     * once on first use, so repeated calls return the same object, typed as the interface.
     */
    public static IShunbDySdk getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    @Override
    public void initSdk(Activity activity, ShunbDySdkListener.InitListener listener) {
        delegate.initSdk(activity, listener);
    }

    @Override
    public void initSdk(Activity activity, InitParams params, ShunbDySdkListener.InitListener listener) {
        delegate.initSdk(activity, params, listener);
    }

    @Override
    public void showLoginDialog(Activity activity, boolean enabledGuestLogin) {
        delegate.showLoginDialog(activity, enabledGuestLogin);
    }

    @Override
    public void setLoginListener(ShunbDySdkListener.LoginListener listener) {
        delegate.setLoginListener(listener);
    }

    @Override
    public void setLogoutListener(ShunbDySdkListener.LogoutListener listener) {
        // Forwards to the two-argument overload with true, so both overloads end in the same
        // delegate call.
        setLogoutListener(listener, true);
    }

    @Override
    public void setLogoutListener(ShunbDySdkListener.LogoutListener listener, boolean logoutUseSdkUi) {
        delegate.setLogoutListener(listener, logoutUseSdkUi);
    }

    @Override
    public void setExitListener(ShunbDySdkListener.ExitListener listener) {
        delegate.setExitListener(listener);
    }

    @Override
    public void pay(Activity activity, PayParams payParams, ShunbDySdkListener.PayListener listener) {
        delegate.pay(activity, payParams, listener);
    }

    @Override
    public void uploadRoleInfo(RoleData roleData, ShunbDySdkListener.UploadRoleDataListener listener) {
        delegate.uploadRoleInfo(roleData, listener);
    }

    @Override
    public void lineShare(Activity activity) {
        delegate.lineShare(activity);
    }

    @Override
    public void lineShare(Activity activity, String text) {
        delegate.lineShare(activity, text);
    }

    @Override
    public void facebookShare(Activity activity, ShunbDySdkListener.ShareListener listener) {
        delegate.facebookShare(activity, listener);
    }

    @Override
    public void facebookShare(Activity activity, String text, ShunbDySdkListener.ShareListener listener) {
        delegate.facebookShare(activity, text, listener);
    }

    @Override
    public void twitterShare(Activity activity, ShunbDySdkListener.ShareListener listener) {
        delegate.twitterShare(activity, listener);
    }

    @Override
    public void twitterShare(Activity activity, String text, ShunbDySdkListener.ShareListener listener) {
        delegate.twitterShare(activity, text, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isLogin() {
        return delegate.isLogin();
    }

    @Override
    public boolean isLogining() {
        return delegate.isLogining();
    }

    @Override
    public InitResult getInitResult() {
        // A null init result from the delegate throws NullPointerException here, since copy() is
        // called on it directly; otherwise callers receive what copy() returns, not the delegate's
        // own object.
        return delegate.getInitResult().copy();
    }

    @Override
    public LoginResult getLoginResult() {
        // Same pattern with clone(): a null login result throws, otherwise the caller gets the
        // clone rather than the stored object.
        return delegate.getLoginResult().clone();
    }

    @Override
    public void onResume(Activity activity) {
        delegate.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        delegate.onPause(activity);
    }

    @Override
    public void showExitDialog(Activity activity) {
        delegate.showExitDialog(activity);
    }

    @Override
    public void showCafeUI(Activity activity) {
        delegate.showCafeUI(activity);
    }

    @Override
    public void showShareDialog(Activity activity) {
        delegate.showShareDialog(activity);
    }

    /**
     * Enum-based holder: its constant's constructor builds the only ShunbDySdk, and the private
     * outer constructor keeps other code from making another.
     */
    private enum Singleton {
        INSTANCE;

        private IShunbDySdk singleton;

        Singleton() {
            singleton = new ShunbDySdk();
        }

        public IShunbDySdk getInstance() {
            return singleton;
        }
    }

    /**
     * From here on the methods implement BaseSdk's event-reporting calls inherited through
     * IShunbDySdk; each passes its arguments unchanged to the delegate.
     */
    @Override
    public void initLoadCompleted() {
        delegate.initLoadCompleted();
    }

    @Override
    public void firstTotalPay(Currency currency, float amount) {
        delegate.firstTotalPay(currency, amount);
    }

    @Override
    public void buyZhiZunCard(Currency currency, float amount) {
        delegate.buyZhiZunCard(currency, amount);
    }

    @Override
    public void startTutorial() {
        delegate.startTutorial();
    }

    @Override
    public void special1() {
        delegate.special1();
    }

    @Override
    public void enterGame() {
        delegate.enterGame();
    }

    @Override
    public void enterOrCreateGonghui() {
        delegate.enterOrCreateGonghui();
    }

    @Override
    public void keepLogin7() {
        delegate.keepLogin7();
    }

    @Override
    public void keepLogin3() {
        delegate.keepLogin3();
    }

    @Override
    public void keepLogin2() {
        delegate.keepLogin2();
    }

    @Override
    public void uploadAchievedLevel(String achievedLevel) {
        delegate.uploadAchievedLevel(achievedLevel);
    }

    @Override
    public void uploadCompletedTutorial(String contentId, String contentName, boolean success) {
        delegate.uploadCompletedTutorial(contentId, contentName, success);
    }

    @Override
    public void uploadUnlockedAchievement(String achievementId) {
        delegate.uploadUnlockedAchievement(achievementId);
    }

    @Override
    public void uploadPassNum(int stageId) {
        delegate.uploadPassNum(stageId);
    }

    /**
     * Arguments, including price as a double, go through untouched; the facade does no validation
     * or rounding.
     */
    @Override
    public void uploadSpentCredits(
            String contentId, String contentType, String currency, double price
    ) {
        delegate.uploadSpentCredits(contentId, contentType, currency, price);
    }

    @Override
    public void uploadViewedContent(
            String contentId, String contentType, String currency, Currency c, double price
    ) {
        // A currency string and a Currency value are forwarded side by side; the facade does not
        // reconcile them.
        delegate.uploadViewedContent(contentId, contentType, currency, c, price);
    }

    @Override
    public void uploadRole() {
        delegate.uploadRole();
    }
}
