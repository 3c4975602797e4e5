/*
 * Handles the OK button of the force-update dialog that InitResponseHandler shows. It dismisses
 * the dialog, then either opens the update URL from the init reply or, when that URL is blank,
 * fails init and notifies the game.
 */
package com.talvavia.dysdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talvavia.dysdk.business.model.response.InitResponse;
import com.talvavia.dysdk.ui.dialog.ForceUpdateDialog;

class ForceUpdateClickListener implements View.OnClickListener {

    final InitResponse response;
    final ForceUpdateDialog dialog;
    final InitResponseHandler responseHandler;

    ForceUpdateClickListener(InitResponseHandler responseHandler, ForceUpdateDialog dialog, InitResponse response) {
        this.responseHandler = responseHandler;
        this.dialog = dialog;
        this.response = response;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // A URL of only whitespace counts as missing. The branch that opens a URL leaves the init
        // listener uncalled.
        if (response.getForceUpdateUrl().trim().isEmpty()) {
            responseHandler.sdk.initResult.setFail().setErrorMsg("forceUpdateUrl is null");
            responseHandler.sdk.showToast("forceUpdateUrl is null");
            responseHandler.sdk.notifyInitListener(responseHandler.activity, responseHandler.listener);
        } else {
            String url = response.getForceUpdateUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            responseHandler.activity.startActivity(intent);
        }
    }
}
