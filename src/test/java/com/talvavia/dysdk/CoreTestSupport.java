package com.talvavia.dysdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talvavia.dysdk.business.model.response.AccountRegisterResponse;
import com.talvavia.dysdk.business.model.response.ChannelResult;
import com.talvavia.dysdk.common.ui.dialog.LoadingDialog;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.gift.LoginPresenter;
import com.talvavia.dysdk.ui.view.LoginView;
import com.talvavia.dysdk.ui.view.ProductView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Test-only helpers of the core tests: a fresh SDK per test, waiting for server answers, a logged-in user. */
final class CoreTestSupport {

    private CoreTestSupport() {
    }

    /** The SDK is a process-wide singleton, and Robolectric keeps statics between tests: start each test with a new one. */
    static ShunbDySdkImpl freshSdk(String apiBaseUrl) throws Exception {
        Constructor<ShunbDySdkImpl> constructor = ShunbDySdkImpl.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ShunbDySdkImpl sdk = constructor.newInstance();
        Field holder = Class.forName(ShunbDySdkImpl.class.getName() + "$InstanceHolder").getDeclaredField("instance");
        holder.setAccessible(true);
        holder.set(null, sdk);
        Field delegate = ShunbDySdk.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        delegate.set(ShunbDySdk.getInstance(), sdk);
        sdk.setApiBaseUrl(apiBaseUrl);
        return sdk;
    }

    /** Idles the main looper until the condition holds; server answers arrive on OkHttp's threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Inits the SDK as the game's activity does and waits for its listener. */
    static InitResult init(Activity activity) throws InterruptedException {
        AtomicReference<InitResult> result = new AtomicReference<>();
        ShunbDySdk.getInstance().initSdk(activity, result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    /** Logs a new guest in through the login screen's presenter, as the guest button does. */
    static LoginResult loginGuest(Activity activity) throws InterruptedException {
        AtomicReference<LoginResult> login = new AtomicReference<>();
        Views views = new Views(login);
        LoginPresenter presenter = new LoginPresenter(activity, views, null, views);
        views.presenter = presenter;
        presenter.registerGuest();
        await(() -> login.get() != null);
        return login.get();
    }

    private static final class Views implements LoginView, ProductView {
        final AtomicReference<LoginResult> login;
        LoginPresenter presenter;

        Views(AtomicReference<LoginResult> login) {
            this.login = login;
        }

        @Override
        public void onLoginResult(LoginResult result) {
            login.set(result);
        }

        @Override
        public void onChannelResult(ChannelResult channel) {
            presenter.loginWithAccount(channel.getUsername(), channel.getPassword(), true, true);
        }

        @Override
        public void onProductResult(AccountRegisterResponse response) {
        }

        @Override
        public void showProgress(String message) {
        }

        @Override
        public LoadingDialog getSProgressDialog() {
            return null;
        }

        @Override
        public void dismissProgress() {
        }
    }
}
