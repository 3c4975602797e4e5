/*
 * Static helpers that read the host app's manifest meta-data and package versions, and build the
 * user-agent string the SDK sends. The meta-data readers look up keys on the app's own package. On
 * any exception they show a toast, loaded by resource name through ResourceHelper, and return a
 * fallback of false or "". buildUserAgent gathers SDK version, gat type, language, cp and app ids,
 * Android id and region into a slash-terminated builder. These come from the ShunbDySdk and
 * ShunbDySdkImpl singletons, such as the init result. buildSignedUserAgent extends that builder
 * with a timestamp and a short hash over the whole text.
 */
package com.talvavia.dysdk.misc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talvavia.dysdk.SdkBuildConfig;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.common.crypto.HashAlgorithm;
import com.talvavia.dysdk.common.crypto.Hasher;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.common.utils.ToastUtils;

import java.util.Locale;

public final class AppInfoHelper {

    /**
     * A missing SHUNBDY_SDK_ONLINE key defaults to 1 and counts as online; any other value, such
     * as 0 or 2, gives false. When the manifest has no meta-data, metaData is null and the
     * resulting exception is caught, giving false plus a toast.
     */
    public static boolean isOnline(Context context) {
        if (context == null) {
            showToast(context, "context is null");
            return false;
        }

        try {
            ApplicationInfo appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            int isOnline = appInfo.metaData.getInt("SHUNBDY_SDK_ONLINE", 1);
            return  isOnline == 1;
        } catch (Exception e) {
            e.printStackTrace();
            showResourceToast(context, "shunbdy_sdk_msg_fail_read_config_exception");
            return false;
        }
    }

    public static String getAppId(Context context) {
        if (context == null) {
            showToast(context, "context is null");
            return "";
        }

        try {
            ApplicationInfo appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing or non-integer key, so the result is then "0",
            // not "".
            return appInfo.metaData.getInt("SHUNBDY_SDK_APP_ID") + "";
        } catch (Exception e) {
            e.printStackTrace();
            showResourceToast(context, "shunbdy_sdk_msg_fail_read_config_exception");
            return "";
        }
    }

    public static String getCpId(Context context) {
        if (context == null) {
            showToast(context, "context is null");
            return "";
        }

        try {
            ApplicationInfo appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getInt("SHUNBDY_SDK_CP_ID") + "";
        } catch (Exception e) {
            e.printStackTrace();
            showResourceToast(context, "shunbdy_sdk_msg_fail_read_config_exception");
            return "";
        }
    }


    private static void showToast(final Context context, final String msg) {
        ToastUtils.showToast(context, msg);
    }

    /**
     * Resolves the message text by resource name through ResourceHelper before showing it. This
     * needs a non-null context.
     */
    private static void showResourceToast(final Context context, String msgResourceName) {
        showToast(context, context.getString((new ResourceHelper(context)).getResourceId(msgResourceName)));
    }

    /**
     * Takes the unsigned builder, which ends in "/", and appends seconds since the epoch plus "/".
     * For builder text "x/y/T/", plainText drops the final slash and turns every "/" into "_",
     * giving "x_y_T". The first 8 characters of its hash then follow the last slash, so the result
     * ends "/T/" plus those 8 characters.
     */
    public static String buildSignedUserAgent() {
        StringBuilder userAgent = AppInfoHelper.buildUserAgent();
        long time = System.currentTimeMillis() / 1000;
        userAgent.append(time + "/");
        String plainText = userAgent.toString().substring(0, userAgent.length() - 1).replaceAll("/", "_");

        Hasher hasher = new Hasher(new HashAlgorithm());
        String token = hasher.hash(plainText);
        userAgent.append(token.substring(0, 8));

        return userAgent.toString();
    }

    /**
     * Fields are appended in a fixed order, each followed by "/". The trailing slash is what
     * buildSignedUserAgent builds on.
     */
    public static StringBuilder buildUserAgent() {
        StringBuilder userAgent = new StringBuilder();
        userAgent.append("qqy/gdk/");
        userAgent.append("android/");
        userAgent.append(SdkBuildConfig.SDK_VERSION + "/");
        userAgent.append(ShunbDySdkImpl.getInstance().getGatType() + "/");
        userAgent.append(Locale.getDefault().getLanguage() + "/");
        userAgent.append(ShunbDySdk.getInstance().getInitResult().getCpId() + "/");
        userAgent.append(ShunbDySdk.getInstance().getInitResult().getAppId() + "/");
        userAgent.append(ShunbDySdkImpl.getInstance().getAndroidId() + "/");
        LogHelper.e("getUserAgentHeader1 ", Locale.getDefault().toLanguageTag() + " " + Locale.getDefault().getCountry());
        // A language tag containing "hk", "tw" or "hant" in any case is appended whole, for
        // example "zh-Hant-TW". Otherwise only the country is appended: "US" for "en-US", or an
        // empty segment for a tag such as "en". The test is a substring match anywhere in the tag.
        if (Locale.getDefault().toLanguageTag() != null) {
            if (Locale.getDefault().toLanguageTag().toLowerCase().contains("hk") || Locale.getDefault().toLanguageTag().toLowerCase().contains("tw") || Locale.getDefault().toLanguageTag().toLowerCase().contains("hant")) {
                userAgent.append(Locale.getDefault().toLanguageTag() + "/");
            } else {
                userAgent.append(Locale.getDefault().getCountry() + "/");
            }
        } else {
            userAgent.append(Locale.getDefault().getCountry() + "/");
        }
        return userAgent;
    }

    /**
     * Returns 0 for a blank name or a package that is not installed. API 28 and later read
     * getLongVersionCode(); older releases read the int versionCode field.
     */
    public static long getPackageVersionCode(Context context, String packageName) {
        if (packageName == null || packageName.trim().isEmpty()) {
            return 0;
        }
        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            showToast(context, "context is null");
            return "";
        }

        // "1.0.0" is returned only when the lookup throws NameNotFoundException; otherwise the
        // manifest's versionName is returned as it is.
        String versionName = "1.0.0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Unlike the other helpers, a null context throws instead of showing a toast. A null or empty
     * name, or an uninstalled package, gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName){
        if (context == null){
            throw new NullPointerException("context is null");
        }
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }
}
