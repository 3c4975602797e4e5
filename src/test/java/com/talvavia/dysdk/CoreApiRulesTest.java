/*
 * Checks two rules of the SDK's server calls. First, a failed init comes back to the game's
 * listener as a FAIL with a message, on the main thread, whether the server answers at an unknown
 * path or is not running at all. Second, a request built by SdkApiFacade is a POST form sent to
 * the base URL plus its path. Null fields go as empty ones, and the User-Agent carries the init
 * result's ids.
 */
package com.talvavia.dysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.talvavia.dysdk.business.SdkApiFacade;
import com.talvavia.dysdk.entity.InitResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.Request;

/** The rules every server call rests on: how a request looks, and how a failure comes back. */
@RunWith(RobolectricTestRunner.class)
public class CoreApiRulesTest {
    /**
     * withoutInit leaves initSdk to each test, since one of them needs init to fail.
     */
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport().withoutInit();

    @Test
    public void aFailedCallReachesTheListenerAsAFailureOnTheMainThread() {
        // A bad answer: the server knows no such path.
        ShunbDySdkImpl.getInstance().setApiBaseUrl(sdk.server.baseUrl() + "nowhere/");
        assertInitFailsOnTheMainThread();
        // The server is down.
        sdk.server.stop();
        // The same base URL, but the server is stopped, so the call fails to connect instead of
        // getting an error answer.
        ShunbDySdkImpl.getInstance().setApiBaseUrl(sdk.server.baseUrl());
        assertInitFailsOnTheMainThread();
    }

    private void assertInitFailsOnTheMainThread() {
        AtomicReference<InitResult> result = new AtomicReference<>();
        AtomicBoolean onMainThread = new AtomicBoolean();
        ShunbDySdk.getInstance().initSdk(sdk.game, initResult -> {
            // Checked inside the callback, since that is the thread the listener runs on.
            onMainThread.set(Looper.myLooper() == Looper.getMainLooper());
            result.set(initResult);
        });
        // waitFor idles the main looper, which lets a callback posted there run.
        SdkTestSupport.waitFor(() -> result.get() != null);
        assertEquals(InitResult.Status.FAIL, result.get().getStatus());
        assertFalse(result.get().getErrorMsg().isEmpty());
        assertTrue(onMainThread.get());
    }

    @Test
    public void aRequestPostsItsFormToThePathWithTheSignedUserAgent() throws Exception {
        sdk.init();
        Map<String, String> params = new HashMap<>();
        params.put("game_id", "g1");
        // A deferred link may be missing: it still goes as an empty field.
        params.put("deeplink", null);
        // The call's request() shows what would be sent; the test only inspects it, and the empty
        // listener plays no part.
        Request request = SdkApiFacade.getInstance(sdk.game).facebookInstall(params, result -> { }).request();

        assertEquals("POST", request.method());
        assertEquals(sdk.server.baseUrl() + "adtrace/facebook/install", request.url().toString());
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
        // After the fixed prefix come a lower-case word, the cp and app ids of the init result and
        // two free fields; ten digits and eight lower-case hex digits close it.
        assertTrue(userAgent, userAgent.matches("qqy/gdk/android/2\\.20\\.0812/gat/[a-z]*/" + init.getCpId() + "/" + init.getAppId() + "/[^/]*/[^/]*/\\d{10}/[0-9a-f]{8}"));
    }
}
