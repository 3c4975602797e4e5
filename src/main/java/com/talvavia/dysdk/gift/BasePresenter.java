/*
 * Base for the presenters in this package: the constructor resolves the application context once
 * and builds the API facade, data store and resource helper that subclasses share through
 * protected fields.
 */
package com.talvavia.dysdk.gift;

import android.content.Context;

import com.talvavia.dysdk.business.SdkApi;
import com.talvavia.dysdk.business.SdkApiFacade;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.common.utils.ToastUtils;
import com.talvavia.dysdk.data.DataStoreFactory;
import com.talvavia.dysdk.data.store.DataStore;

public class BasePresenter {
    protected Context context;
    protected SdkApi businessApi;
    protected ResourceHelper resources;
    protected DataStore dataRepo;

    /**
     * Blocks the no-argument path so every subclass must supply a context.
     */
    private BasePresenter() {
        throw new UnsupportedOperationException();
    }

    protected BasePresenter(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Keeps the application context instead of the caller's, so a presenter built from an
        // Activity does not hold that Activity.
        this.context = context.getApplicationContext();
        businessApi = SdkApiFacade.getInstance(this.context);
        dataRepo = DataStoreFactory.getDataStore(this.context);
        resources = new ResourceHelper(this.context);
    }

    /**
     * Resolves a string by resource name through ResourceHelper, e.g. "shunbdy_sdk_msg_loading"
     * becomes that string's text.
     */
    protected String getString(String resName) {
        return context.getString(resources.getResourceId(resName));
    }

    protected void showToast(String msg) {
        ToastUtils.showToast(context, msg);
    }
}
