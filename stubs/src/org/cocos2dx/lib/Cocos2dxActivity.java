/*
 * Stand-in for the cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity (the engine can't be had
 * here). It has no renderer and no script engine: the content view is an empty FrameLayout where
 * the GL view would be, and runOnGLThread runs its tasks in order on one background thread.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * One daemon thread shared by all instances for the whole process; the real GL thread belongs
     * to the activity's GL view.
     */
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The running game activity, null before its onCreate and after its onDestroy.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context == this) {
            context = null;
        }
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
