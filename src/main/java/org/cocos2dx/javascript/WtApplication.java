/*
 * Initialises ShunbSdkBridge with the Application as soon as it is created.
 */
package org.cocos2dx.javascript;

import android.app.Application;

public class WtApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ShunbSdkBridge.initGame(this);
    }
}
