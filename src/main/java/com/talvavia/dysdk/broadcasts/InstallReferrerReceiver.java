/*
 * Declares a broadcast receiver whose onReceive leaves the context and intent unused.
 */
package com.talvavia.dysdk.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
