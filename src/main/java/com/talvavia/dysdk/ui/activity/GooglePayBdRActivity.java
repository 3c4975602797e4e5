/*
 * Runs one purchase through an external payment service. onCreate reads the purchase fields from a
 * URI in the intent and binds the service through the application context. On connect, the binder
 * is wrapped as IPayService and purchase is called with a callback. The callback's result code
 * becomes a PayResult on the UI thread; it is handed to the SDK singleton and the activity
 * finishes. A failed bind or a disconnect reports a failure and finishes. onDestroy unbinds.
 */
package com.talvavia.dysdk.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.entity.PayResult;

import remote.pay.service.aidl.IPayCallback;
import remote.pay.service.aidl.IPayService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GooglePayBdRActivity extends BaseActivity {

    /**
     * Intent extra holding a URI string whose query parameters carry productId, developerPayload,
     * itemType and ext.
     */
    public static final String KEY_URI = "keyUri";

    /**
     * These empty defaults are overwritten in onCreate by map lookups, which give null for any
     * parameter the URI lacks.
     */
    private String productId = "";
    private String developerPayload = "";
    private String extra = "";
    private String itemType = "";

    /**
     * Service connections call back on the main thread, so finish can be called here directly.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logError("onServiceConnected");
            startPayService(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logError("onServiceDisconnected");
            // A dropped connection is reported as a failed purchase, carrying the ext value read
            // from the URI.
            PayResult result = new PayResult()
                    .setFail()
                    .setErrorMsg("onServiceDisconnected")
                    .setExtra(extra);
            ShunbDySdkImpl.getInstance().notifyPayResult(result);
            finish();
        }
    };

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            logError("mDeathRecipient-->binderDied-->");
        }
    };

    private void startPayService(IBinder service) {
        IPayService payService = IPayService.Stub.asInterface(service);
        // An exception from the remote call is only printed. No PayResult is sent from here, so
        // the screen waits for the callback or a disconnect.
        try {
            payService.purchase(productId,
                    developerPayload, itemType, extra, payCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls from another process arrive on a binder thread, which is why the result handling is
     * posted to the UI thread before finish.
     */
    private IPayCallback payCallback = new IPayCallback.Stub() {
        @Override
        public void onPayResult(final int resultCode, final String errorMsg, final String extra) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    PayResult result = null;
                    // Code mapping: -1 is fail, 0 is success, -2 is cancel. Any other code, for
                    // example 1, returns without notifying or finishing, so the screen stays until
                    // a later callback.
                    switch (resultCode) {
                        case -1:
                            result = new PayResult().setFail();
                            break;
                        case 0:
                            result = new PayResult().setSeccuss();
                            break;
                        case -2:
                            result = new PayResult().setCancel();
                            break;
                        default:
                            return;
                    }
                    // The callback's own extra parameter shadows the field, so the result carries
                    // the value sent back by the service.
                    result.setErrorMsg(errorMsg).setExtra(extra);
                    ShunbDySdkImpl.getInstance().notifyPayResult(result);
                    finish();
                }
            });
        }
    };

    private void bindPayService() {
        Intent serverIntent = new Intent("com.qqy.pay.google.PayService");
        // Setting the package and class makes the intent explicit, so only that one service can be
        // bound.
        serverIntent.setClassName("com.qqy.pay", "com.qqy.pay.google.PayService");
        // Bound through the application context, so onDestroy must unbind through the application
        // context too.
        // A pay app that is not installed cannot be bound and would never answer.
        if (!getApplication().bindService(serverIntent, serviceConnection,
                Context.BIND_AUTO_CREATE)) {
            PayResult result = new PayResult()
                    .setFail()
                    .setErrorMsg("bindService fail")
                    .setExtra(extra);
            ShunbDySdkImpl.getInstance().notifyPayResult(result);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before content is added, so it runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        // getResIdByName needs the resourceHelper created in super.onCreate, so this line must
        // follow it.
        setContentView(getResIdByName("shunbdysdk_activity_pay3"));
        Window window = getWindow();
        // 无边框模式
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        Uri uri = Uri.parse(getIntent().getStringExtra(KEY_URI));
        Set<String> keySet = uri.getQueryParameterNames();
        Map<String, String> values = new HashMap<>();
        for (String key : keySet) {
            // Blank keys are skipped. getQueryParameter already decodes each value, which is
            // then trimmed.
            if (key == null || key.trim().isEmpty()) continue;
            String value = uri.getQueryParameter(key);
            value = value == null ? "" : value.trim();
            values.put(key, value);
        }
        productId = values.get("productId");
        developerPayload = values.get("developerPayload");
        extra = values.get("ext");
        itemType = values.get("itemType");
        // Binding comes last because onServiceConnected immediately sends the fields filled in
        // above.
        bindPayService();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds through the same application context used to bind.
        getApplication().unbindService(serviceConnection);
    }

    /**
     * Back is ignored, so the screen closes only after a pay result, a failed bind or a
     * disconnect.
     */
    @Override
    public void onBackPressed() {
    }
}
