/*
 * Shows account data with a tip and lets the user save the dialog's own view as a PNG in the
 * public DCIM folder, then posts a notification that opens the image. If storage write access is
 * missing, it starts a permission activity for a result and closes without reporting. The host
 * activity must forward its onActivityResult here, which saves the image only if every permission
 * was granted and then reports. Otherwise, the result listener receives the account data whenever
 * the dialog is dismissed.
 */
package com.talvavia.dysdk.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.common.entity.CRPermission;
import com.talvavia.dysdk.common.ui.activity.PermissionActivity;
import com.talvavia.dysdk.common.utils.PermissionUtils;
import com.talvavia.dysdk.data.entity.AccountEntity;
import com.talvavia.dysdk.misc.ImageSaver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@LayoutInject("shunbdysdk_dialog_onereg_screenshot")
public class ScreenshotDialog extends DysdkBaseDialog implements View.OnClickListener {
    private AccountEntity data;
    @ViewInject(value = "shunbdy_sdk_screenshot_tview_content", type = ResInjectType.VIEW)
    private TextView tipText;
    private String tip;
    private File file;

    private ResultListener listener;
    private Activity activity;
    /**
     * Matched in onActivityResult to recognise the reply from the permission activity.
     */
    private final int requestCode = 1000000;


    private void showNotification(File file) {
        // 跳转到图片
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        // From M on, the image is shared through a content URI from the FileProvider with
        // authority package name plus ".fileprovider", which the app manifest must declare, and
        // the viewer is granted read access. Older releases use a plain file URI.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(getContext().getApplicationContext(),
                    getContext().getPackageName() + ".fileprovider", file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        }

        intent.setDataAndType(uri, "image/*");

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, updated with the
        // newest image. From 12 on a PendingIntent must say whether it is mutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        String title = getStringByName("shunbdy_sdk_reg_phone_title");

        Notification.Builder builder = new Notification.Builder(getContext());
        builder.setSmallIcon(android.R.drawable.ic_dialog_info);
        builder.setTicker(title);
        builder.setWhen(System.currentTimeMillis());

        builder.setContentTitle(title);
        builder.setContentText(tip);
        builder.setContentIntent(pendingIntent);

        // 设置默认的提示音、震动方式。
        builder.setDefaults(Notification.DEFAULT_ALL);

        Notification notification;
        // Builder.build exists only from Jelly Bean on; earlier releases use getNotification.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.getNotification();
        } else {
            notification = builder.build();
        }
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The fixed id 0 means each new screenshot notification replaces the previous one, and
        // FLAG_AUTO_CANCEL removes it once tapped.
        manager.notify(0, notification);
    }

    public ScreenshotDialog(Activity context) {
        super(context);
        activity = context;
    }

    private void notifyResult() {
        if (listener != null) {
            listener.onResult(data);
        }
    }

    public ScreenshotDialog setData(AccountEntity data) {
        this.data = data;
        return this;
    }

    public ScreenshotDialog setListener(ResultListener listener) {
        this.listener = listener;
        return this;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replies with any other request code are ignored entirely.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing result data shows a toast, and the result is still reported so the
                // caller always hears back.
                if (data == null || data.getExtras() == null) {
                    showToast("data is null");
                    dismiss();
                    notifyResult();
                    return;
                }
                Parcelable[] list = data.getParcelableArrayExtra("KEY_REQUEST_RESULT");
                if (list == null || list.length == 0) {
                    dismiss();
                    notifyResult();
                    return;
                }
                boolean granted = false;
                // Every permission must be granted. The loop stops at the first denial, so a list
                // of granted then denied leaves granted false. An empty list was handled above.
                for (Parcelable parcelable : list) {
                    CRPermission p = (CRPermission) parcelable;
                    granted = (p.getCode() == PackageManager.PERMISSION_GRANTED);
                    if (!granted) {
                        break;
                    }
                }
                // The dismiss and report below run for every outcome, including a denied
                // permission or a result code other than RESULT_OK.
                if (granted) {
                    saveScreenshot();
                }
            }
            dismiss();
            notifyResult();
        }

    }

    public AccountEntity getData() {
        return data;
    }

    public void saveScreenshot() {
        // The cache is copied with createBitmap before caching is turned off, since turning it off
        // frees the cached bitmap. A null cache ends in the failure toast.
        rootView.setDrawingCacheEnabled(true);
        Bitmap cache = rootView.getDrawingCache();
        Bitmap bmp = cache == null ? null : Bitmap.createBitmap(cache);
        rootView.setDrawingCacheEnabled(false);
        if (bmp == null) {
            showToastByName("shunbdy_sdk_msg_screenshot_fail");
            dismiss();
            return;
        }
        // The name holds the current time to the second, with underscores instead of colons
        // between the time fields. Saves within the same second get the same name.
        String fileName = "screenshot_" + new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date(System.currentTimeMillis())) + ".png";
        File saved = new File(file, fileName);
        // The toast and notification appear only if the save succeeds; the dialog dismisses in
        // either case.
        if (ImageSaver.saveBitmap(getContext(), saved, bmp)) {
            showToastByName("shunbdy_sdk_tips_save_image_ok");
            showNotification(saved);
        }
        dismiss();
    }

    public void setTipText(String tip) {
        this.tip = tip;
        // Before onCreate the view is absent, so only the tip is stored; onCreate applies it.
        if (tipText != null) {
            tipText.setText(tip);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getResId("shunbdy_sdk_screenshot_btn_screenshot")) {
            // If write access is already granted, the image is saved at once. Otherwise, the
            // permission activity asks for read and write storage access and shows a description.
            if (PermissionUtils.isGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveScreenshot();
            } else {
                Intent intent = new Intent(activity, PermissionActivity.class);
                intent.putExtra("KEY_REQUEST_PERMISSIONS", new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                });
                intent.putExtra("KEY_REQUEST_PERMISSION_DESC", getStringByName("shunbdy_sdk_msg_request_permission_desc_external_storage"));
                activity.startActivityForResult(intent, requestCode);
                // The dismiss listener is cleared first so that closing here does not report a
                // result. onActivityResult reports it once permission handling ends.
                setOnDismissListener(null);
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewByName("shunbdy_sdk_screenshot_btn_screenshot").setOnClickListener(this);

        // Each dismissal reports the account data to the listener, whether it comes from the back
        // press or follows a save.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyResult();
            }
        });
        // The root width is 80% of the shorter display side: a 1080 by 2340 screen gives 864 px.
        int width = Math.min(getContext()
                .getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels);
        rootView.getLayoutParams().width = (int) (width * 0.8);
        rootView.requestLayout();
        tipText.setText(tip);

        // The DCIM folder is created if absent. show repeats this check on every display, so a
        // folder removed in the meantime is created again.
        file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public void show() {
        super.show();
        if (file == null) {
            file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public interface ResultListener {
        void onResult(AccountEntity accountEntity);
    }
}
