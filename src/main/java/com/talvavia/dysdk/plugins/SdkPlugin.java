/*
 * Resolves a class named by getRealClassName at runtime and builds realObject from it, so
 * subclasses can reach that object only by reflection. Either step may fail and leave realClass or
 * realObject null, which isRealClassNull and isRealObjNull report.
 */
package com.talvavia.dysdk.plugins;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.talvavia.dysdk.common.utils.LogHelper;

import java.lang.reflect.Constructor;

public abstract class SdkPlugin {
    protected Object realObject;
    protected Class realClass;
    protected Context context;

    public SdkPlugin() {
        realClass = loadClass(getRealClassName());
        createRealObj();
    }

    /**
     * When the first argument is a Context, only its application Context is kept, and an
     * Application is stored as is. The whole array is still passed on to createRealObj.
     */
    public SdkPlugin(Object... params) {
        if (params != null && params.length > 0 && params[0] != null && params[0] instanceof Context) {
            if (params[0] instanceof Application) {
                context = (Application) params[0];
            } else {
                context = ((Context) params[0]).getApplicationContext();
            }
        }
        realClass = loadClass(getRealClassName());
        createRealObj(params);
    }

    /**
     * Returns null rather than throwing when the class is absent, so a missing module only logs.
     */
    private Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            LogHelper.e(SdkPlugin.class.getSimpleName(), "NotFound " + name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected abstract String getRealClassName();

    protected void logCreateError(Exception e) {
        LogHelper.e("", "createRealObj for " + getRealClassName() + " Exception " + (e == null ? "e is null" : e.toString()));
    }

    /**
     * The default ignores params and needs a no-argument constructor; setAccessible lets a
     * non-public one be used. Subclasses whose target takes arguments override this.
     */
    protected void createRealObj(Object... params) {
        if (realClass != null) {
            try {
                Constructor constructor = realClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                realObject = constructor.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                logCreateError(e);
            }
        }
    }

    protected boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Logs on both branches, so each call leaves a log line.
     */
    public boolean isRealObjNull() {
        if (realObject == null) {
            LogHelper.e("", getRealClassName() + " isNullOfRealObj is null ");
            return true;
        }
        LogHelper.e("", getRealClassName() + " isNullOfRealObj is not null ");
        return false;
    }

    public boolean isRealClassNull() {
        return realClass == null;
    }

    protected void checkMainThread() {
        if (!isMainThread()) {
            throw new RuntimeException("该方法只能在主线程调用");
        }
    }
}
