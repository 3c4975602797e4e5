package com.talvavia.dysdk.model;

import static com.talvavia.dysdk.ThirdPartyTestSupport.followPage;
import static com.talvavia.dysdk.ThirdPartyTestSupport.startedActivity;
import static com.talvavia.dysdk.ThirdPartyTestSupport.waitFor;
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
import android.widget.GridView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;
import com.qqy.pay.google.PayService;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ThirdPartyTestSupport;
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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * S6: the game's pay() through the pay-mode check to web pay, Google Play, ONE Store and the
 * external pay app, each ending in the PayListener's result; unpaid stand-ins end in cancel or
 * fail, the test's own approval in success with the order paid on the SDK server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private ThirdPartyTestSupport sdk;
    private final List<PayResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        sdk = new ThirdPartyTestSupport();
        sdk.loginWithFacebook("payer");
        sdk.uploadRole();
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    /** The game pays 4.99 USD; returns the pay screen the SDK opened. */
    private Activity pay() throws Exception {
        PayParams params = new PayParams().setCpOrder("cp-" + results.size()).setGoodsName("Gems").setCurrency(Currency.USD).setFee(4.99f).setExt("ext-1");
        ShunbDySdk.getInstance().pay(sdk.game, params, results::add);
        waitFor(() -> shadowOf(sdk.game).peekNextStartedActivity() != null);
        return startedActivity(sdk.game);
    }

    /** What the Play store stand-in holds as owned by the device's account. */
    private List<Purchase> ownedPurchases() {
        return BillingClient.newBuilder(sdk.game).setListener((result, purchases) -> { }).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    private PayResult nextResult(int before) throws Exception {
        waitFor(() -> results.size() > before);
        assertEquals(before + 1, results.size());
        return results.get(before);
    }

    /** PayResult shows its status only in its text. */
    private static void assertStatus(PayResult.Status expected, PayResult result) {
        assertTrue(result.toString(), result.toString().startsWith("{status=" + expected + ","));
    }

    /** Picks the pay way on the chooser that the web pay screen opened, or closes it (null). */
    private static void choose(Activity payScreen, PayWay way) throws Exception {
        ShadowActivity.IntentForResult request = ThirdPartyTestSupport.nextStartedForResult(payScreen);
        Activity chooser = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class), request.intent).setup().get();
        GridView grid = chooser.findViewById(chooser.getResources().getIdentifier("shunbdy_sdk_payway_gridview", "id", chooser.getPackageName()));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) == way) {
                grid.performItemClick(null, i, i);
            }
        }
        if (way == null) {
            chooser.findViewById(chooser.getResources().getIdentifier("shunbdy_sdk_payway_iview_close", "id", chooser.getPackageName())).performClick();
        }
        assertTrue(chooser.isFinishing());
        shadowOf(payScreen).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** A Google Play purchase made while the device is offline, so it is not uploaded; returns its order id. */
    private String payOffline() throws Exception {
        sdk.server.setForceAppPay(true);
        ConnectivityManager network = (ConnectivityManager) sdk.game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        BillingClient.approveNextPurchase();
        int before = results.size();
        pay();
        assertTrue(nextResult(before).isSeccuss());
        shadowOf(network).setActiveNetworkInfo(online);
        return ownedPurchases().get(0).getAccountIdentifiers().getObfuscatedAccountId();
    }

    @Test
    public void webPay() throws Exception {
        Activity payScreen = pay();
        assertTrue(payScreen instanceof PayActivity);
        choose(payScreen, PayWay.PAYPAL);
        WebView page = payScreen.findViewById(payScreen.getResources().getIdentifier("shunbdy_sdk_pay_webview", "id", payScreen.getPackageName()));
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
        assertStatus(PayResult.Status.CANCEL, nextResult(0));
        assertTrue(store.isFinishing());

        BillingClient.approveNextPurchase();
        store = pay();
        PayResult result = nextResult(1);
        assertTrue(result.toString(), result.isSeccuss());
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

        new ThirdPartyTestSupport(sdk.server);
        assertTrue(sdk.server.isPaid(orderId));
        assertTrue(ownedPurchases().isEmpty());
        assertTrue(DataStoreFactory.getDataStore(sdk.game).getGoogleResults().isEmpty());
    }

    @Test
    public void oneStorePay() throws Exception {
        Activity payScreen = pay();
        choose(payScreen, PayWay.ONESTORE);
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
        assertTrue(sdk.server.isPaid(new JSONObject(bought.getOriginalJson()).getString("developerPayload")));
    }

    @Test
    public void payAppResult() throws Exception {
        // The pay app's service, as Android would bind it in its own package.
        Intent bind = new Intent("com.qqy.pay.google.PayService").setClassName("com.qqy.pay", "com.qqy.pay.google.PayService");
        shadowOf(sdk.game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.qqy.pay", PayService.class.getName()), Robolectric.buildService(PayService.class).create().get().onBind(bind));
        Intent start = new Intent(sdk.game, GooglePayBdRActivity.class)
                .putExtra(GooglePayBdRActivity.KEY_URI, "qqypay://pay?productId=item_499&developerPayload=SDK1&itemType=inapp&ext=ext-1");

        pay();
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
        sdk.game.sendBroadcast(new Intent("com.qqy.pay_action_google_pay_result").putExtra("code", -1).putExtra("msg", "declined").putExtra("ext", "ext-1"));
        result = nextResult(2);
        assertStatus(PayResult.Status.FAIL, result);
        assertEquals("declined", result.getErrorMsg());
    }

    /** An owned purchase that was never uploaded is consumed and uploaded when the next one is bought. */
    @Test
    public void anOwnedPurchaseIsUploadedBeforeTheNextIsBought() throws Exception {
        String oldOrder = payOffline();
        BillingClient.approveNextPurchase();
        pay();
        assertTrue(nextResult(1).isSeccuss());
        List<Purchase> owned = ownedPurchases();
        assertEquals(1, owned.size());
        String newOrder = owned.get(0).getAccountIdentifiers().getObfuscatedAccountId();
        waitFor(() -> sdk.server.isPaid(oldOrder) && DataStoreFactory.getDataStore(sdk.game).getGoogleResults().isEmpty());
        assertTrue(sdk.server.isPaid(newOrder));
    }

    /** An upload the server refuses is tried six more times, 5 s to 30 s apart, then left in SQLite for the next restore. */
    @Test
    public void aRefusedUploadIsRetriedThenKept() throws Exception {
        PayResultGoogleEntity unknown = new PayResultGoogleEntity("{\"productId\":\"item_499\"}", "sig", "no-such-order");
        DataStoreFactory.getDataStore(sdk.game).insertGoogleResult(unknown);
        List<String> finished = new ArrayList<>();
        PayOrderUploader uploader = new PayOrderUploader(sdk.game).setGoogleOrder(unknown);
        uploader.setOnFinishListener(() -> finished.add("finished"));
        uploader.run();
        long start = SystemClock.uptimeMillis();
        while (finished.isEmpty()) {
            assertTrue(SystemClock.uptimeMillis() - start < 200000);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(SystemClock.uptimeMillis() - start >= 105000);
        assertEquals(1, finished.size());
        assertEquals(1, DataStoreFactory.getDataStore(sdk.game).getGoogleResults().size());
    }

    /** Closing the pay-way chooser cancels; a page that ends on status=200 with a transaction id is paid; back on the pay page cancels. */
    @Test
    public void webPayClosedPaidOrLeft() throws Exception {
        Activity payScreen = pay();
        choose(payScreen, null);
        assertStatus(PayResult.Status.CANCEL, nextResult(0));
        assertTrue(payScreen.isFinishing());

        payScreen = pay();
        choose(payScreen, PayWay.MOL);
        WebView page = payScreen.findViewById(payScreen.getResources().getIdentifier("shunbdy_sdk_pay_webview", "id", payScreen.getPackageName()));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, sdk.server.baseUrl() + "payment/mol/return?status=200&transactionId=T1");
        assertTrue(nextResult(1).isSeccuss());

        payScreen = pay();
        choose(payScreen, PayWay.PAYPAL);
        payScreen.onBackPressed();
        assertStatus(PayResult.Status.CANCEL, nextResult(2));
    }
}
