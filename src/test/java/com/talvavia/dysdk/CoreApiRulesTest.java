package com.talvavia.dysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.talvavia.dysdk.business.SdkApiFacade;
import com.talvavia.dysdk.entity.InitResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.Request;
import stubs.server.SdkServer;

/** The rules every server call rests on: how a request looks, and how a failure comes back. */
@RunWith(RobolectricTestRunner.class)
public class CoreApiRulesTest {
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        CoreTestSupport.freshSdk(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFailedCallReachesTheListenerAsAFailureOnTheMainThread() throws Exception {
        // A bad answer: the server knows no such path.
        ShunbDySdkImpl.getInstance().setApiBaseUrl(server.baseUrl() + "nowhere/");
        assertInitFailsOnTheMainThread();
        // The server is down.
        server.stop();
        ShunbDySdkImpl.getInstance().setApiBaseUrl(server.baseUrl());
        assertInitFailsOnTheMainThread();
    }

    private void assertInitFailsOnTheMainThread() throws InterruptedException {
        AtomicReference<InitResult> result = new AtomicReference<>();
        AtomicBoolean onMainThread = new AtomicBoolean();
        ShunbDySdk.getInstance().initSdk(activity, initResult -> {
            onMainThread.set(Looper.myLooper() == Looper.getMainLooper());
            result.set(initResult);
        });
        CoreTestSupport.await(() -> result.get() != null);
        assertEquals(InitResult.Status.FAIL, result.get().getStatus());
        assertFalse(result.get().getErrorMsg().isEmpty());
        assertTrue(onMainThread.get());
    }

    @Test
    public void aRequestPostsItsFormToThePathWithTheSignedUserAgent() throws Exception {
        assertTrue(CoreTestSupport.init(activity).isSeccuss());
        Map<String, String> params = new HashMap<>();
        params.put("game_id", "g1");
        // A deferred link may be missing: it still goes as an empty field.
        params.put("deeplink", null);
        Request request = SdkApiFacade.getInstance(activity).facebookInstall(params, result -> { }).request();

        assertEquals("POST", request.method());
        assertEquals(server.baseUrl() + "adtrace/facebook/install", request.url().toString());
        FormBody form = (FormBody) request.body();
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < form.size(); i++) {
            fields.put(form.name(i), form.value(i));
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("game_id", "g1");
        expected.put("deeplink", "");
        assertEquals(expected, fields);
        InitResult init = ShunbDySdk.getInstance().getInitResult();
        String userAgent = request.header("User-Agent");
        assertTrue(userAgent, userAgent.matches("qqy/gdk/android/2\\.20\\.0812/gat/[a-z]*/" + init.getCpId() + "/" + init.getAppId() + "/[^/]*/[^/]*/\\d{10}/[0-9a-f]{8}"));
    }
}
