/*
 * Hosts a portrait barcode scanner that returns the decoded text to its caller through the
 * launching intent. onCreate wires the injected views. With no camera it finishes at once with
 * result code -2; otherwise it asks for camera permission through PermissionActivity. The surface
 * callback added in onStart calls initCamera, which opens the camera and creates a
 * CaptureActivityHandler to run live preview decoding. onPause tears that handler and the camera
 * down, and onResume reopens them while the surface survives. The album button instead picks an
 * image and decodes it on a separate DecodeThread, and resultHandler stops that thread when a
 * success or failure code arrives.
 */
package com.talvavia.dysdk.zxing.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.Result;
import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.common.entity.CRPermission;
import com.talvavia.dysdk.common.ui.activity.PermissionActivity;
import com.talvavia.dysdk.common.utils.PermissionUtils;
import com.talvavia.dysdk.ui.activity.BaseActivity;
import com.talvavia.dysdk.zxing.camera.CameraManager;
import com.talvavia.dysdk.zxing.decode.DecodeThread;
import com.talvavia.dysdk.zxing.encode.QrCodeEncoder;
import com.talvavia.dysdk.zxing.view.ScanLayout;
import com.talvavia.dysdk.zxing.view.ViewfinderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 二维码扫码页
 */
@LayoutInject(value = "shunbdysdk_activity_capture")
public final class CaptureActivity extends BaseActivity {
    private final String TAG = CaptureActivity.class.getSimpleName();

    /** ZXING消息 */
    public static final String EXTRA_CODED_CONTENT = "codedContent";
    /** ZXING错误信息 */
    public static final String EXTRA_CODED_MESSAGE = "codedMessage";

    /** 返回 */
    @ViewInject(value = "shunbdy_sdk_capture_iview_back", type = ResInjectType.VIEW)
    private View viewBack;
    /** 相册 */
    @ViewInject(value = "shunbdy_sdk_capture_btn_album0", type = ResInjectType.VIEW)
    private Button btnAlbum;
    /** 扫描层的状态区域 */
    @ViewInject(value = "shunbdy_sdk_capture_layout_scan", type = ResInjectType.VIEW)
    private ScanLayout scanLayout;
    /** 扫描框 */
    private ViewfinderView viewfinderView;
    /** SurfaceView */
    private SurfaceView surfaceView;
    /** 授权相机按钮 */
    private Button btnCameraPermission;
    /** 生成测试二维码按钮 */
    private Button btnMakeQrCode;

    /** 获取相册内图片请求码 */
    private final int REQUEST_IMAGE_PICK = 1000;

    /** SD卡权限请求码 */
    private final int REQUEST_STORAGE_PERMISSION = 1001;

    /** 相机权限请求码 */
    private final int REQUEST_CAMERA_PERMISSION = 1002;

    /**
     * Decode thread used only for an album image. decodeImage starts it, and resultHandler clears
     * it on a result code; live preview uses the handler's own thread instead.
     */
    private DecodeThread decodeThread;

    /** 相机管理 */
    private CameraManager cameraManager;

    /** CaptureActivity的handler */
    private CaptureActivityHandler captureHandler;

    /** True while the preview surface exists, so onResume can reopen the camera on it. */
    private boolean hasSurface;

    /** SurfaceHolder回调，监听SurfaceHolder的生命周期 */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            log("surfaceChanged");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            log("surfaceCreated");
            // Set before initCamera so onResume knows the surface exists. initCamera may still
            // return early without camera permission, and then the permission result path opens
            // the camera later.
            hasSurface = true;
            initCamera(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            log("surfaceDestroyed");
            // Only the flag changes here; the camera itself is closed in onPause.
            hasSurface = false;

        }

    };

    /** 以对话框显示图片 */
    private void showBitmapDialog(Bitmap bitmap) {
        // A null bitmap, as BitmapFactory returns for bytes it cannot decode, shows nothing.
        if (bitmap != null) {
            LinearLayout container = new LinearLayout(CaptureActivity.this);
            container.setOrientation(LinearLayout.VERTICAL);

            ImageView iview = new ImageView(CaptureActivity.this);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The image view is sized to the full screen in pixels, for example 1080 by 1920,
            // inside the dialog's own frame.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
            iview.setLayoutParams(params);

            container.addView(iview);
            iview.setImageBitmap(bitmap);
            Dialog dialog = new AlertDialog.Builder(CaptureActivity.this).setView(container).create();
            dialog.show();
        }
    }

    /** 扫码结果处理 */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each result branch first sends the quit code to the album DecodeThread and drops the
            // reference, so a later album pick starts a fresh thread.
            switch (msg.what) {
                // Carries image bytes in msg.obj and shows them in a dialog; null or empty arrays
                // are ignored.
                case 666: {
                    byte[] data = (byte[])msg.obj;
                    if (data != null && data.length > 0) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        showBitmapDialog(bitmap);
                    }
                }
                break;
                case 3203: { // 成功
                    if (decodeThread != null) {
                        // 退出解码线程
                        Message.obtain(decodeThread.getHandler(), 3202).sendToTarget();
                        decodeThread = null;
                    }
                    // Live scanning, paused by the album button, is re-enabled before the result
                    // is handled.
                    cameraManager.resumeScanning();
                    dismissProgress();
                    // No barcode bitmap is passed here; the decoded text is returned and the
                    // activity finishes.
                    handleDecodeResult((Result)msg.obj, null);
                }
                break;
                case 3205: { // 失败
                    if (decodeThread != null) {
                        // 退出解码线程
                        Message.obtain(decodeThread.getHandler(), 3202).sendToTarget();
                        decodeThread = null;
                    }
                    cameraManager.resumeScanning();
                    dismissProgress();
                    // Unlike success, the activity stays open, so live scanning carries on after
                    // the toast.
                    showToastByName("shunbdy_sdk_decode_fail");
                }
                break;
            }
        }
    };

    /** 解析相册图片中的二维码 */
    private void decodeImage(Uri data) {
        // A null Uri leaves nothing to decode, so live scanning, paused when the album button was
        // pressed, resumes at once.
        if (data == null) {
            cameraManager.resumeScanning();
            return;
        }

        // The progress dialog is made non-cancelable so it stays up until resultHandler dismisses
        // it on success or failure.
        getProgressDialog().setCancelable(false);
        showProgress(getStringByName("shunbdy_sdk_decodeing"));
        // Live scanning stays off while the album image is decoded.
        cameraManager.setScanning(false);

        // The null second argument means this thread gets no result point callback, unlike the one
        // CaptureActivityHandler creates.
        decodeThread = new DecodeThread(CaptureActivity.this, null);
        decodeThread.start();
        // 解析图片Uri
        Message.obtain(decodeThread.getHandler(), 3201, data).sendToTarget();
    }

    /** 初始化相机 */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Guards run in order. A missing holder throws, while no camera, no permission or an
        // already open camera just return. Repeated calls from surfaceCreated, onResume and the
        // permission result therefore open the camera only once.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        } else if (!cameraManager.hasCamera()) {
            log("No camera");
            return;
        } else if (!hasCameraPermission()) {
            log("No camera permission");
            return;
        } else if (cameraManager.isOpen()) {
            return;
        }

        try {
            cameraManager.openDriver(surfaceHolder);
            // Creating the handler starts the preview, which can also throw a
            // RuntimeException.
            if (captureHandler == null) {
                // The handler is created only when none exists; onPause nulls it, so each resume
                // builds a new one that restarts preview and decoding.
                captureHandler = new CaptureActivityHandler(this, cameraManager);
            }
        } catch (IOException ioe) {
            // Either failure shows a dialog whose OK button returns result code -2 with the error
            // text and finishes.
            Log.w(TAG, ioe);
            showErrorAndFinish(ioe.toString());
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showErrorAndFinish(e.toString());
        }
    }

    /** 返回扫码结果 */
    public void handleDecodeResult(Result result, Bitmap barcode) {
        // The launching intent is reused as the result intent, so the caller gets its own extras
        // back plus the decoded text under EXTRA_CODED_CONTENT.
        Intent intent = getIntent();
        intent.putExtra(EXTRA_CODED_CONTENT, result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    /** 取消扫码返回 */
    private void finishCancelled() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    /** 权限判断 */
    private boolean hasCameraPermission() {
        return PermissionUtils.isGranted(CaptureActivity.this, Manifest.permission.CAMERA);
    }

    /** 调用系统组件选择图片 */
    private void startImagePicker() {
        // ACTION_GET_CONTENT with an image type and CATEGORY_OPENABLE asks the system for an image
        // that can be opened as a stream; the chosen Uri comes back in onActivityResult under
        // REQUEST_IMAGE_PICK.
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.setType("image/*");
        getImage.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(getImage, REQUEST_IMAGE_PICK);
    }

    /** 授权相机 */
    private void requestCameraPermission() {
        // When the permission is already granted no request is made, and the surface callback
        // alone opens the camera.
        if (!hasCameraPermission()) {
            Intent intent = new Intent(CaptureActivity.this, PermissionActivity.class);
            intent.putExtra("KEY_REQUEST_PERMISSIONS", new String[] { Manifest.permission.CAMERA });
            intent.putExtra("KEY_REQUEST_PERMISSION_DESC",
                getStringByName("shunbdy_sdk_msg_request_permission_desc_camera"));
            startActivityForResult(intent, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Storage and image-pick outcomes that start no follow-up step break out of the switch,
        // and scanning resumes at the end. Camera-permission outcomes always return, because only
        // the album path paused scanning.
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        Parcelable[] requestResults =
                            data.getParcelableArrayExtra("KEY_REQUEST_RESULT");
                        if (requestResults == null || requestResults.length == 0) {
                            break;
                        }

                        // Every returned CRPermission must carry PERMISSION_GRANTED. For results
                        // [GRANTED, DENIED], result turns false on the second entry, the loop
                        // stops, and control falls through to resumeScanning.
                        boolean result = true;
                        for (Parcelable parcelable : requestResults) {
                            result = ((CRPermission)parcelable).getCode() == PackageManager.PERMISSION_GRANTED;
                            if (!result) {
                                break;
                            }
                        }

                        if (result) {
                            startImagePicker();
                            return;
                        }

                    } else {
                        // After the toast the break still resumes live scanning.
                        showToast("data is null");
                    }
                }
            }
            break;

            case REQUEST_IMAGE_PICK: {
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // decodeImage takes over resuming: it resumes scanning itself for a null Uri,
                    // and resultHandler does so after decoding.
                    decodeImage(uri);
                    return;
                }
            }
            break;

            case REQUEST_CAMERA_PERMISSION: {
                // The permission button's visibility is refreshed first, whatever the result code.
                btnCameraPermission.setVisibility(hasCameraPermission() ? View.GONE : View.VISIBLE);
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        Parcelable[] requestResults =
                            data.getParcelableArrayExtra("KEY_REQUEST_RESULT");
                        if (requestResults == null || requestResults.length == 0) {
                            return;
                        }

                        boolean result = true;
                        for (Parcelable parcelable : requestResults) {
                            result = ((CRPermission)parcelable).getCode() == PackageManager.PERMISSION_GRANTED;
                            if (!result) {
                                break;
                            }
                        }

                        if (result) {
                            // Opens the camera on the existing surface now, because surfaceCreated
                            // may already have run and returned early without permission.
                            if (this.surfaceView.getHolder() != null) {
                                initCamera(this.surfaceView.getHolder());
                            }
                            return;
                        }

                        showToast(String.format(getStringByName("shunbdy_sdk_msg_request_permission_fail"),
                            getStringByName("shunbdy_sdk_msg_request_permission_desc_camera")));
                        return;

                    } else {
                        showToast("data is null");
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Cancelling the permission screen closes the scanner only when the album
                    // button is not visible, so no other way to scan is left.
                    if (btnAlbum.getVisibility() != View.VISIBLE) {
                        finishCancelled();
                    }
                } else {
                    showToast(String.format(getStringByName("shunbdy_sdk_msg_request_permission_fail"),
                        getStringByName("shunbdy_sdk_msg_request_permission_desc_camera")));
                }
            }
            return;

            default:
                return;
        }

        // Reached only from storage-permission and image-pick outcomes that broke out of the
        // switch.
        cameraManager.resumeScanning();
    }

    @Override
    public void onBackPressed() {
        finishCancelled();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.cameraManager != null) // 屏幕旋转后更新相机配置
        {
            this.cameraManager.updateConfiguration();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags and orientation are set before super.onCreate; the fields marked ViewInject
        // are read only after it.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持Activity处于唤醒状态
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏显示
        super.onCreate(savedInstanceState);

        // The viewfinder, preview surface and permission button come from the ScanLayout instead
        // of being injected directly.
        viewfinderView = scanLayout.getViewfinderView();
        surfaceView = scanLayout.getSurfaceView();
        btnCameraPermission = scanLayout.getBtnCameraPermission();
        btnCameraPermission.setVisibility(hasCameraPermission() ? View.GONE : View.VISIBLE);

        // The viewfinder shares this CameraManager with the handler that initCamera later creates.
        cameraManager = new CameraManager(this);
        viewfinderView.setCameraManager(cameraManager);

        // 关闭
        viewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishCancelled();
            }
        });

        // 打开相册
        btnAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Live scanning pauses before the permission or picker screen opens;
                // onActivityResult, decodeImage or resultHandler resumes it.
                cameraManager.setScanning(false);
                if (PermissionUtils.isGranted(CaptureActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    startImagePicker();
                } else {
                    Intent intent = new Intent(CaptureActivity.this, PermissionActivity.class);
                    intent.putExtra("KEY_REQUEST_PERMISSIONS",
                        new String[] { Manifest.permission.READ_EXTERNAL_STORAGE });
                    intent.putExtra("KEY_REQUEST_PERMISSION_DESC",
                        getStringByName("shunbdy_sdk_msg_request_permission_desc_external_storage"));
                    startActivityForResult(intent, REQUEST_STORAGE_PERMISSION);
                }
            }
        });

        btnCameraPermission.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                requestCameraPermission();
            }
        });

        // Without a camera the activity finishes at once with result code -2, which is distinct
        // from RESULT_OK (-1) and RESULT_CANCELED (0). The message goes under EXTRA_CODED_MESSAGE.
        boolean hasCamera = cameraManager.hasCamera();
        if (!hasCamera) {// 无相机
            Intent intent = getIntent();
            intent.putExtra(EXTRA_CODED_MESSAGE, "No camera");
            setResult(-2, intent);
            finish();
            return;
        }

        setupMakeQrCodeButton();
        // Asks for camera permission at start; the permission button shown while it is missing
        // lets the user ask again.
        requestCameraPermission();
    }

    /** 二维码测试 */
    private void setupMakeQrCodeButton() {
        // The button is looked up by resource name at runtime and then hidden, so its test QR
        // generator runs only if the button is made visible.
        btnMakeQrCode = findViewById(getResources().getIdentifier("shunbdy_sdk_capture_btn_makeqrcode", "id",
            getPackageName()));
        btnMakeQrCode.setVisibility(View.GONE);

        btnMakeQrCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The file is deleted and recreated on each click, so it always holds a QR
                    // code of the current time in yyyy-MM-dd HH:mm:ss form.
                    File file = new File(Environment.getExternalStorageDirectory(), "qrcode_test.png");
                    file.delete();
                    file.createNewFile();
                    FileOutputStream fosOutputStream = new FileOutputStream(file);

                    Date date = new Date();
                    SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStr = sFormat.format(date);
                    Bitmap bitmap = QrCodeEncoder.createQrCodeBitmap(dateStr);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fosOutputStream);
                    fosOutputStream.flush();
                    fosOutputStream.close();

                    showBitmapDialog(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** 错误提示 */
    private void showErrorAndFinish(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(message);
        // Without cancel the dialog closes only through OK, so the activity ends with the -2
        // result carrying the message.
        builder.setCancelable(false);
        builder.setPositiveButton(getStringByName("shunbdy_sdk_tips_ok"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = getIntent();
                intent.putExtra(EXTRA_CODED_MESSAGE, message);
                setResult(-2, intent);
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The handler is stopped before the camera closes, so the decode thread is told to quit
        // while the preview still exists. Nulling it makes initCamera build a new one on resume.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        cameraManager.closeDriver();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause closed the camera; a surface that outlived the pause gets it back here.
        if (hasSurface) {
            initCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The callback is attached on each start; a surface created after this triggers
        // surfaceCreated, which opens the camera.
        surfaceView.getHolder().addCallback(surfaceCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        surfaceView.getHolder().removeCallback(surfaceCallback);
        // Cleared so that onResume after a restart waits for surfaceCreated instead of opening the
        // camera on a surface that may be gone.
        hasSurface = false;
    }

    /**
     * CaptureActivityHandler reads this to give its decode thread a viewfinder point callback.
     */
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * This is the album-decode handler, not the live-preview CaptureActivityHandler that
     * getCaptureHandler returns.
     */
    public Handler getResultHandler() {
        return resultHandler;
    }
}
