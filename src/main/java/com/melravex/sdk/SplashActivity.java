/*
 * Shows nothing itself: on creation it waits delaySeconds, or not at all when that is zero, then
 * opens WthuActivity with no transition animation and finishes, so back navigation skips it.
 */
package com.melravex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ixlalia.hotupdate.WthuActivity;

public class SplashActivity extends Activity {
    // 延时时长(秒)，不延时就传0
    long delaySeconds = 0;

    void startWithDelay() {
        if (delaySeconds > 0) {
            // The no-argument Handler binds to the creating thread's looper, which is the main
            // thread here because onCreate runs there; seconds become milliseconds, e.g. 2 gives
            // 2000.
            new Handler().postDelayed(this::startHotUpdateActivity, delaySeconds * 1000L);
        } else {
            startHotUpdateActivity();
        }
    }

    void startHotUpdateActivity() {
        Intent intent = new Intent(this, WthuActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startWithDelay();
    }
}
