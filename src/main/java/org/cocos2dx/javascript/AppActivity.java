/*
 * The Cocos2dx game activity passes each lifecycle callback, activity result, permission answer,
 * configuration change, saved-state callback and focus change to ShunbSdkBridge, always after the
 * superclass has handled it. onCreate sets up the bridge only when checkActivity accepts this
 * activity. If it does not, onCreate returns early, but the later callbacks are still forwarded to
 * the bridge.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity, last of the launcher chain (started by WthuActivity). It sets up the SDK
 * bridge and hands every lifecycle event and the back key to it.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When checkActivity returns false, initialize is skipped for this instance, yet onStart
        // and the other forwards below still reach the bridge.
        if (!ShunbSdkBridge.checkActivity(this)) {
            return;
        }
        ShunbSdkBridge.initialize(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ShunbSdkBridge.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ShunbSdkBridge.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShunbSdkBridge.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShunbSdkBridge.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ShunbSdkBridge.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShunbSdkBridge.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShunbSdkBridge.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShunbSdkBridge.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ShunbSdkBridge.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ShunbSdkBridge.onConfigChange(this, newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ShunbSdkBridge.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The superclass writes its own state into outState before the bridge gets the bundle.
        super.onSaveInstanceState(outState);
        ShunbSdkBridge.onSaveInstanceState(this, outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ShunbSdkBridge.onWindowFocusChanged(this, hasFocus);
    }

    /**
     * The bridge shows the SDK's exit screen or the game's exit dialog instead of finishing.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never finishes the activity on its
        // own; what happens depends entirely on the bridge.
        ShunbSdkBridge.onBackPressed();
    }
}
