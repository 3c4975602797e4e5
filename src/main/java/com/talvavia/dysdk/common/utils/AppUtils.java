/*
 * Static helpers about the device and installed packages: a manufacturer check, install and
 * version lookups through PackageManager, and a check of billing type strings. These lookups turn
 * a missing package into false or 0 instead of throwing.
 */
package com.talvavia.dysdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talvavia.dysdk.common.resource.ResourceHelper;

public final class AppUtils {

    public static boolean isHuaweiDevice() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 检查是否安装应用
     *
     * @param context     App上下文
     * @param packageName 包名
     * @return true: 已经安装; false：未安装
     */
    public static boolean isPackageInstalled(Context context,
                                             String packageName) {
        // A null context is an error, unlike a blank package name, which just means the package is
        // not installed.
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        if (packageName == null || packageName.isEmpty()) {
            return false;
        }

        PackageInfo packageInfo = null;

        try {
            PackageManager packageManager = context.getPackageManager();

            // Flags 0 asks for the basic package info only. A missing package throws
            // NameNotFoundException, which is caught below.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        return packageInfo != null;
    }

    /**
     * 检测是否为应用内计费类型
     *
     * @param billingType 计费类型
     * @return 是否为应用内计费类型
     */
    public static boolean isBillingType(String billingType) {
        // Only these two exact strings match. Case and surrounding spaces are not ignored, and
        // null gives false.
        return "inapp".equals(billingType)
                || "subs".equals(billingType);
    }

    /**
     * 获取版本号
     *
     * @param context     App上下文
     * @param packageName 包名
     * @return 包版本值
     */
    public static long getVersionCode(Context context, String packageName) {
        String pkgName;

        // Null, empty and all-space names all become empty and give 0, the same result as a
        // package that isn't installed.
        pkgName = packageName == null ? "" : packageName.trim();
        if (pkgName.isEmpty()) {
            return 0;
        }

        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }

        // From API 28 the long form is used, which also carries the major version in its upper 32
        // bits. Older systems only have the int field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return packageInfo.getLongVersionCode();
        }

        return packageInfo.versionCode;
    }

    private static void showToast(Context context, String msg) {
        ToastUtils.showToast(context, msg);
    }

    private static void showResToast(Context context, String idName) {
        ResourceHelper rh = new ResourceHelper(context);
        int resId = rh.getResourceId(idName);
        showToast(context, context.getString(resId));
    }
}
