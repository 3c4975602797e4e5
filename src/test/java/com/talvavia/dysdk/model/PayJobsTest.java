/*
 * Drives the game's pay() call end to end under Robolectric. An SdkTestSupport rule supplies the
 * game activity and the SDK server, and every PayListener result goes into one list. Each test
 * starts a pay and follows the screen the SDK opened: the web pay page, Google Play, ONE Store, or
 * the external pay app's bridge. It then reads the next result by its index in that list, so
 * results must arrive one per pay and in order. A purchase made offline stays unuploaded, and is
 * then checked as restored at the next start, uploaded before the next buy, or retried and kept.
 */
package com.talvavia.dysdk.model;

import static com.talvavia.dysdk.SdkTestSupport.choose;
import static com.talvavia.dysdk.SdkTestSupport.followPage;
import static com.talvavia.dysdk.SdkTestSupport.startedActivity;
import static com.talvavia.dysdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;
import com.qqy.pay.google.PayService;
import com.sgyn.and.R;
import com.talvavia.dysdk.SdkTestSupport;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.data.DataStoreFactory;
import com.talvavia.dysdk.data.entity.PayResultGoogleEntity;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;
import com.talvavia.dysdk.entity.PayWay;
import com.talvavia.dysdk.ui.activity.GooglePayBdRActivity;
import com.talvavia.dysdk.ui.activity.Pay3Activity;
import com.talvavia.dysdk.ui.activity.PayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The game's pay() through the pay-mode check to web pay, Google Play, ONE Store and the
 * external pay app, each ending in the PayListener's result; unpaid stand-ins end in cancel or
 * fail, the test's own approval in success with the order paid on the SDK server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();
    private final List<PayResult> results = new ArrayList<>();

    @Before
    public void logIn() {
        sdk.loginWith("facebook", "payer");
        sdk.uploadRole("r1");
    }

    /** The game pays 4.99 USD; returns the pay screen the SDK opened. */
    private Activity pay() {
        // The CP order follows the number of results so far, giving cp-0, cp-1 and so on. Each pay
        // gets a fresh order only if every earlier pay has already reported.
        PayParams params = new PayParams().setCpOrder("cp-" + results.size()).setGoodsName("Gems").setCurrency(Currency.USD).setFee(4.99f).setExt("ext-1");
        ShunbDySdk.getInstance().pay(sdk.game, params, results::add);
        return startedActivity(sdk.game);
    }

    /** What the Play store stand-in holds as owned by the device's account. */
    private List<Purchase> ownedPurchases() {
        return BillingClient.newBuilder(sdk.game).setListener((result, purchases) -> { }).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    private PayResult nextResult(int before) {
        // waitFor pumps until at least one more result exists. The equality then also fails if two
        // arrived, so a pay that reports twice is caught.
        waitFor(() -> results.size() > before);
        assertEquals(before + 1, results.size());
        return results.get(before);
    }

    /** PayResult shows its status only in its text. */
    private static void assertStatus(PayResult.Status expected, PayResult result) {
        // Checks the status at the start of the text: a cancel must begin with {status=CANCEL
        // followed by a comma.
        assertTrue(result.toString(), result.toString().startsWith("{status=" + expected + ","));
    }

    /** A Google Play purchase made while the device is offline, so it is not uploaded; returns its order id. */
    private String payOffline() {
        // Forcing app pay makes pay() open Google Play straight away, as googlePlayPay shows with
        // Pay3Activity.
        sdk.server.setForceAppPay(true);
        ConnectivityManager network = (ConnectivityManager) sdk.game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the purchase completes at the store but cannot be uploaded. The
        // saved NetworkInfo is put back afterwards so the later steps run online.
        shadowOf(network).setActiveNetworkInfo(null);
        BillingClient.approveNextPurchase();
        int before = results.size();
        pay();
        assertTrue(nextResult(before).isSeccuss());
        shadowOf(network).setActiveNetworkInfo(online);
        // The purchase's account identifier carries the SDK order id, which is what isPaid looks
        // up.
        return ownedPurchases().get(0).getAccountIdentifiers().getObfuscatedAccountId();
    }

    @Test
    public void webPay() throws Exception {
        Activity payScreen = pay();
        assertTrue(payScreen instanceof PayActivity);
        choose(payScreen, PayWay.PAYPAL);
        WebView page = payScreen.findViewById(R.id.shunbdy_sdk_pay_webview);
        // An unpaid web page ends on the close-window URL, which reports FAIL and finishes the pay
        // screen.
        assertEquals("qqy://closeWindow", followPage(page));
        assertStatus(PayResult.Status.FAIL, nextResult(0));
        assertTrue(payScreen.isFinishing());

        sdk.server.approveNextWebPayment();
        payScreen = pay();
        choose(payScreen, PayWay.MYCARD);
        page = payScreen.findViewById(page.getId());
        String paid = followPage(page);
        PayResult result = nextResult(1);
        assertTrue(result.toString(), result.isSeccuss());
        assertEquals("ext-1", result.getExtra());
        assertTrue(sdk.server.isPaid(paid.substring("qqes://order/".length())));
    }

    @Test
    public void googlePlayPay() throws Exception {
        sdk.server.setForceAppPay(true);
        Activity store = pay();
        assertTrue(store instanceof Pay3Activity);
        // With no approval queued, the store's answer counts as a user cancel and is reported as
        // CANCEL.
        assertStatus(PayResult.Status.CANCEL, nextResult(0));
        assertTrue(store.isFinishing());

        BillingClient.approveNextPurchase();
        store = pay();
        PayResult result = nextResult(1);
        assertTrue(result.toString(), result.isSeccuss());
        // After a successful pay the purchase is still listed as owned, and its order is paid on
        // the server.
        assertTrue(sdk.server.isPaid(ownedPurchases().get(0).getAccountIdentifiers().getObfuscatedAccountId()));
        assertTrue(store.isFinishing());
    }

    @Test
    public void unfinishedPurchaseRestoredAtInit() throws Exception {
        String orderId = payOffline();
        // Bought but not uploaded: kept in SQLite, and still owned (not consumed) at the store.
        assertFalse(sdk.server.isPaid(orderId));
        assertEquals(1, ownedPurchases().size());
        assertEquals(1, DataStoreFactory.getDataStore(sdk.game).getGoogleResults().size());

        // start() runs init again. Its restore uploads the saved row, consumes the store purchase
        // and deletes the row, and all three are checked below.
        sdk.start();
        assertTrue(sdk.server.isPaid(orderId));
        assertTrue(ownedPurchases().isEmpty());
        assertTrue(DataStoreFactory.getDataStore(sdk.game).getGoogleResults().isEmpty());
    }

    @Test
    public void oneStorePay() throws Exception {
        Activity payScreen = pay();
        choose(payScreen, PayWay.ONESTORE);
        // ONE Store is started by the pay-way chooser, one screen later, while Google Play is
        // opened by pay() directly.
        Activity store = startedActivity(payScreen);
        assertTrue(store instanceof Pay3Activity);
        assertStatus(PayResult.Status.CANCEL, nextResult(0));

        PurchaseClient.approveNextPurchase();
        payScreen = pay();
        choose(payScreen, PayWay.ONESTORE);
        startedActivity(payScreen);
        PayResult result = nextResult(1);
        assertTrue(result.toString(), result.isSeccuss());
        PurchaseData bought = new PurchaseClient(sdk.game).queryPurchases().get(0);
        // The ONE Store purchase carries the SDK order id in the developerPayload of its original
        // JSON.
        assertTrue(sdk.server.isPaid(new JSONObject(bought.getOriginalJson()).getString("developerPayload")));
    }

    @Test
    public void payAppResult() throws Exception {
        // The pay app's service, as Android would bind it in its own package.
        Intent bind = new Intent("com.qqy.pay.google.PayService").setClassName("com.qqy.pay", "com.qqy.pay.google.PayService");
        // Robolectric answers this bind with the binder of a real PayService, so the bridge talks
        // to it as it would across packages.
        shadowOf(sdk.game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.qqy.pay", PayService.class.getName()), Robolectric.buildService(PayService.class).create().get().onBind(bind));
        Intent start = new Intent(sdk.game, GooglePayBdRActivity.class)
                .putExtra(GooglePayBdRActivity.KEY_URI, "qqypay://pay?productId=item_499&developerPayload=SDK1&itemType=inapp&ext=ext-1");
        // The pay app starts it from its own package.
        assertTrue(sdk.game.getPackageManager().getActivityInfo(start.getComponent(), 0).exported);

        pay();
        // Started with the pay app's qqypay URI and no approval queued, the bridge reports CANCEL
        // and finishes.
        Activity bridge = Robolectric.buildActivity(GooglePayBdRActivity.class, start).setup().get();
        PayResult result = nextResult(0);
        assertStatus(PayResult.Status.CANCEL, result);
        assertTrue(bridge.isFinishing());

        PayService.approveNextPurchase();
        pay();
        Robolectric.buildActivity(GooglePayBdRActivity.class, start).setup();
        result = nextResult(1);
        assertTrue(result.toString(), result.isSeccuss());
        assertEquals("ext-1", result.getExtra());

        // The pay app's other way back: its result broadcast.
        pay();
        // A code of -1 with a message arrives as FAIL, with that message as the error text.
        sdk.game.sendBroadcast(new Intent("com.qqy.pay_action_google_pay_result").putExtra("code", -1).putExtra("msg", "declined").putExtra("ext", "ext-1"));
        result = nextResult(2);
        assertStatus(PayResult.Status.FAIL, result);
        assertEquals("declined", result.getErrorMsg());

        // A value with a plus sign, sent encoded, comes back as it was.
        pay();
        Robolectric.buildActivity(GooglePayBdRActivity.class, new Intent(start).putExtra(GooglePayBdRActivity.KEY_URI,
                "qqypay://pay?productId=item_499&developerPayload=SDK1&itemType=inapp&ext=1%2B1%3D2")).setup();
        // %2B and %3D decode to + and =, so the ext value must be decoded exactly once; a second
        // form decode would turn the + into a space.
        assertEquals("1+1=2", nextResult(3).getExtra());

        // Without the pay app nothing can be bound: the pay fails and the screen closes.
        shadowOf(sdk.game.getApplication()).declareComponentUnbindable(bind.getComponent());
        pay();
        bridge = Robolectric.buildActivity(GooglePayBdRActivity.class, start).setup().get();
        assertStatus(PayResult.Status.FAIL, nextResult(4));
        assertTrue(bridge.isFinishing());
    }

    /** An owned purchase that was never uploaded is consumed and uploaded when the next one is bought. */
    @Test
    public void anOwnedPurchaseIsUploadedBeforeTheNextIsBought() throws Exception {
        // Leaves one purchase owned and saved but unpaid; the next approved buy has to upload it
        // first.
        String oldOrder = payOffline();
        BillingClient.approveNextPurchase();
        pay();
        assertTrue(nextResult(1).isSeccuss());
        List<Purchase> owned = ownedPurchases();
        assertEquals(1, owned.size());
        String newOrder = owned.get(0).getAccountIdentifiers().getObfuscatedAccountId();
        // The old order's upload can still be running when the new pay reports, so this waits for
        // both its paid flag and the emptied table.
        waitFor(() -> sdk.server.isPaid(oldOrder) && DataStoreFactory.getDataStore(sdk.game).getGoogleResults().isEmpty());
        assertTrue(sdk.server.isPaid(newOrder));
    }

    /** An upload the server refuses is tried six more times, 5 s to 30 s apart, then left in SQLite for the next restore. */
    @Test
    public void aRefusedUploadIsRetriedThenKept() throws Exception {
        // The server knows no order with this id, so every upload attempt is refused.
        PayResultGoogleEntity unknown = new PayResultGoogleEntity("{\"productId\":\"item_499\"}", "sig", "no-such-order");
        DataStoreFactory.getDataStore(sdk.game).insertGoogleResult(unknown);
        List<String> finished = new ArrayList<>();
        PayOrderUploader uploader = new PayOrderUploader(sdk.game).setGoogleOrder(unknown);
        uploader.setOnFinishListener(() -> finished.add("finished"));
        // The uploader's retries run on the main looper. The loop advances that looper one second
        // at a time until the finish listener fires, and fails after 200 s of uptime.
        uploader.run();
        long start = SystemClock.uptimeMillis();
        while (finished.isEmpty()) {
            assertTrue(SystemClock.uptimeMillis() - start < 200000);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // The lower bound fits six waits that grow from 5 s to 30 s: 5, 10, 15, 20, 25 and 30 s
        // add up to 105 s.
        assertTrue(SystemClock.uptimeMillis() - start >= 105000);
        assertEquals(1, finished.size());
        // The refused row is still in SQLite after the listener fires, left for the next restore.
        assertEquals(1, DataStoreFactory.getDataStore(sdk.game).getGoogleResults().size());
    }

    /** Closing the pay-way chooser cancels; a page that ends on status=200 with a transaction id is paid; back on the pay page cancels. */
    @Test
    public void webPayClosedPaidOrLeft() throws Exception {
        Activity payScreen = pay();
        // Passing null closes the chooser without picking a pay way.
        choose(payScreen, null);
        assertStatus(PayResult.Status.CANCEL, nextResult(0));
        assertTrue(payScreen.isFinishing());

        payScreen = pay();
        choose(payScreen, PayWay.MOL);
        WebView page = payScreen.findViewById(R.id.shunbdy_sdk_pay_webview);
        // Feeds the return URL straight to the page's WebViewClient, with no page loaded.
        // status=200 with a transactionId counts as paid.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, sdk.server.baseUrl() + "payment/mol/return?status=200&transactionId=T1");
        assertTrue(nextResult(1).isSeccuss());

        payScreen = pay();
        choose(payScreen, PayWay.PAYPAL);
        // Back pressed on the web page, before any result URL, reports CANCEL.
        payScreen.onBackPressed();
        assertStatus(PayResult.Status.CANCEL, nextResult(2));
    }
}
