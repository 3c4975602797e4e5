/*
 * Keeps one process-wide pending listener for a share and delivers at most one outcome to it.
 * setListener overwrites any listener still waiting, without notifying it. Each notify method
 * calls onSuccess(String), onCancel() or onError(String) on the listener by reflection, passing an
 * empty string in place of null. It then clears the slot, so later notifications are ignored until
 * a new listener is set.
 */
package com.talvavia.dysdk.twitter;

import java.lang.reflect.Method;

public final class TwitterCallbackHolder {

    private TwitterCallbackHolder() {
    }

    // 返回单例模式中的唯一实例
    public static TwitterCallbackHolder getInstance() {
        return Holder.instance;
    }

    // 内部类，用于实现安全的懒加载
    private static class Holder {
        public static TwitterCallbackHolder instance = new TwitterCallbackHolder();
    }

    private Object listener;

    public void setListener(Object listener) {
        this.listener = listener;
    }

    public void notifySuccess(String data) {
        if (listener != null) {
            try {
                Method methodOnSuccess = listener.getClass().getMethod("onSuccess", String.class);
                methodOnSuccess.setAccessible(true);
                methodOnSuccess.invoke(listener, data == null ? "" : data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The slot is cleared even when the reflective call threw, so a listener that lacks
            // the method is still dropped after one attempt.
            this.listener = null;
        }

    }

    public void notifyCancel() {
        if (listener != null) {
            try {
                Method methodOnCancel = listener.getClass().getMethod("onCancel");
                methodOnCancel.setAccessible(true);
                methodOnCancel.invoke(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.listener = null;
        }
    }

    public void notifyError(String error) {
        if (listener != null) {
            try {
                Method methodOnError = listener.getClass().getMethod("onError", String.class);
                methodOnError.setAccessible(true);
                methodOnError.invoke(listener, error == null ? "" : error);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.listener = null;
        }
    }
}
