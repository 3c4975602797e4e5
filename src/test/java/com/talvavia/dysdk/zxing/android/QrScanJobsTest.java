/*
 * Drives CaptureActivity, the QR scanner, as the user centre starts it. It covers decoding a
 * picture from the album, decoding a camera preview frame, the round trip through the permission
 * screen, and a device without a camera. Permission requests go to PermissionActivity, started for
 * result. permissionScreen builds that screen from the captured intent, and answer passes its
 * result code and intent back to the scanner, doing by hand what the framework would do. Scan
 * results arrive asynchronously, so tests use waitFor until the scanner finishes or a toast
 * appears. setUp registers one camera, which every test but the last keeps.
 */
package com.talvavia.dysdk.zxing.android;

import static com.talvavia.dysdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sgyn.and.R;
import com.talvavia.dysdk.common.ui.activity.PermissionActivity;
import com.talvavia.dysdk.zxing.camera.CameraManager;
import com.talvavia.dysdk.zxing.encode.QrCodeEncoder;
import com.talvavia.dysdk.zxing.view.ScanLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/** The QR scanner as the user centre starts it, its album and camera paths and its permission screen. */
@RunWith(RobolectricTestRunner.class)
public class QrScanJobsTest {
    /**
     * Set fresh in setUp for each test; the tests grant permissions on it and use its cache
     * directory for picture files.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric reports no cameras unless camera info is added, so this registers camera 0
        // with the default CameraInfo.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** The scanner as UserActivity starts it: a plain intent, no extras. */
    private CaptureActivity startScanner() {
        // setup() runs create, start and resume, so the scanner's startup permission check has
        // already run when this returns.
        return Robolectric.buildActivity(CaptureActivity.class, new Intent(app, CaptureActivity.class)).setup().get();
    }

    /** The permission screen the scanner started, with the permissions it asks for. */
    private ActivityController<PermissionActivity> permissionScreen(ShadowActivity.IntentForResult ask, String permission) {
        assertEquals(PermissionActivity.class.getName(), ask.intent.getComponent().getClassName());
        // The screen must be asked for exactly one permission, the one given.
        assertArrayEquals(new String[] {permission}, ask.intent.getStringArrayExtra(PermissionActivity.EXTRA_REQUEST_PERMISSIONS));
        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class, ask.intent).setup();
        String why = ask.intent.getStringExtra(PermissionActivity.EXTRA_REQUEST_PERMISSION_DESC);
        // The explanation passed in the intent must be non-empty and must appear in the screen's
        // message text.
        assertTrue(why.length() > 0 && ((TextView) screen.get().findViewById(R.id.shunbdy_sdk_permission_tview_msg)).getText().toString().contains(why));
        return screen;
    }

    /** The permission screen's answer goes back to the scanner. */
    private void answer(CaptureActivity scanner, ShadowActivity.IntentForResult ask, PermissionActivity screen) {
        // The screen must have finished before its result is handed back. The original request
        // intent is passed so the scanner can match the result to its request.
        assertTrue(screen.isFinishing());
        shadowOf(scanner).receiveResult(ask.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void albumPictureWithAQrCodeIsTheScanAfterTheStoragePermissionIsAllowed() throws Exception {
        // Granting the camera first keeps the scanner from opening the camera permission screen,
        // so the album button's storage request is the first one started.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity scanner = startScanner();

        scanner.findViewById(R.id.shunbdy_sdk_capture_btn_album0).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(scanner).getNextStartedActivityForResult();
        ActivityController<PermissionActivity> screen = permissionScreen(ask, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Never asked before: allow leads to the app's settings, where the user allows it.
        screen.get().findViewById(R.id.shunbdy_sdk_permission_btn_toshow).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen.get()).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Pausing and resuming stands in for returning from settings; on resume the screen sees
        // the grant and finishes.
        screen.pause().resume();
        answer(scanner, ask, screen.get());

        // Once storage is allowed, the scanner asks the system picker for content.
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(app.getCacheDir(), "qr.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // The encoder's bitmap is saved as a PNG in the cache, and its file Uri is returned as
            // the pick result.
            QrCodeEncoder.createQrCodeBitmap("witgame:desk-42").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        waitFor(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("witgame:desk-42", shadowOf(scanner).getResultIntent().getStringExtra(CaptureActivity.EXTRA_CODED_CONTENT));
    }

    @Test
    public void cameraPermissionAllowedOpensTheCameraWhosePreviewIsScanned() throws Exception {
        // Asked once before, so allow shows the system's question.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        CaptureActivity scanner = startScanner();
        // The scanner shows its own grant button while the camera is not allowed.
        View grantButton = cameraPermissionButton(scanner);
        assertEquals(View.VISIBLE, grantButton.getVisibility());

        ShadowActivity.IntentForResult ask = shadowOf(scanner).getNextStartedActivityForResult();
        PermissionActivity screen = permissionScreen(ask, Manifest.permission.CAMERA).get();
        screen.findViewById(R.id.shunbdy_sdk_permission_btn_toshow).performClick();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests on its own, so the test grants the
        // permission and calls the result callback itself.
        screen.onRequestPermissionsResult(1000, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        answer(scanner, ask, screen);

        assertEquals(View.GONE, grantButton.getVisibility());
        // CameraManager keeps the open Camera in a private field named camera; reflection reads it
        // so its shadow can be inspected and fed frames.
        Camera camera = openCamera(scanner.getCameraManager());
        assertTrue(shadowOf(camera).isPreviewing());
        Point size = scanner.getCameraManager().getPreviewSize();
        // The frame is built at the preview size, so the scanner reads it with the width and
        // height it expects.
        shadowOf(camera).invokePreviewCallback(previewFrame("witgame:desk-7", size.x, size.y));

        waitFor(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("witgame:desk-7", shadowOf(scanner).getResultIntent().getStringExtra(CaptureActivity.EXTRA_CODED_CONTENT));
    }

    @Test
    public void deniedOrCancelledCameraPermissionLeavesTheScannerOpenForTheAlbumUntilBack() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        CaptureActivity scanner = startScanner();

        ShadowActivity.IntentForResult ask = shadowOf(scanner).getNextStartedActivityForResult();
        PermissionActivity screen = permissionScreen(ask, Manifest.permission.CAMERA).get();
        screen.findViewById(R.id.shunbdy_sdk_permission_btn_toshow).performClick();
        screen.onRequestPermissionsResult(1000, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        answer(scanner, ask, screen);
        // A denial shows the failure message filled in with the camera description, and the
        // scanner stays open.
        assertEquals(String.format(app.getString(R.string.shunbdy_sdk_msg_request_permission_fail), app.getString(R.string.shunbdy_sdk_msg_request_permission_desc_camera)),
                ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());

        // The scanner's own button asks again; this time the user cancels.
        cameraPermissionButton(scanner).performClick();
        ask = shadowOf(scanner).getNextStartedActivityForResult();
        screen = permissionScreen(ask, Manifest.permission.CAMERA).get();
        screen.findViewById(R.id.shunbdy_sdk_permission_btn_cancel).performClick();
        // Cancel finishes the screen with RESULT_CANCELED, and the camera stays closed.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        answer(scanner, ask, screen);
        assertFalse(scanner.isFinishing());
        assertFalse(scanner.getCameraManager().isOpen());

        scanner.findViewById(R.id.shunbdy_sdk_capture_iview_back).performClick();
        // The back icon finishes the scanner with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void albumPictureWithoutACodeIsReportedAndScanningGoesOn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        CaptureActivity scanner = startScanner();
        scanner.findViewById(R.id.shunbdy_sdk_capture_btn_album0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        File picture = new File(app.getCacheDir(), "blank.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // An empty 200 by 200 bitmap holds no code, so decoding fails.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        waitFor(() -> app.getString(R.string.shunbdy_sdk_decode_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void withoutACameraTheScannerEndsWithItsMessage() {
        // Removing the camera added in setUp leaves the scanner with none to open.
        ShadowCamera.clearCameraInfo();
        CaptureActivity scanner = startScanner();
        assertTrue(scanner.isFinishing());
        // -2 is neither RESULT_OK (-1) nor RESULT_CANCELED (0); the reason travels in the message
        // extra.
        assertEquals(-2, shadowOf(scanner).getResultCode());
        assertEquals("No camera", shadowOf(scanner).getResultIntent().getStringExtra(CaptureActivity.EXTRA_CODED_MESSAGE));
    }

    /** The scan layout's camera permission button. */
    private View cameraPermissionButton(CaptureActivity scanner) {
        return ((ScanLayout) scanner.findViewById(R.id.shunbdy_sdk_capture_layout_scan)).getBtnCameraPermission();
    }

    private static Camera openCamera(CameraManager cameraManager) throws Exception {
        Field camera = CameraManager.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(cameraManager);
    }

    /** An NV21 preview frame showing a QR code of the text (zxing's writer draws it). */
    private static byte[] previewFrame(String text, int width, int height) throws Exception {
        // Encoding at the full frame size maps each matrix cell onto one pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 stores a full-size Y plane followed by interleaved chroma at half the size. For
        // example, 640 by 480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the Y plane is filled: dark modules get luminance 0 and light ones 255. The
                // chroma bytes stay 0.
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }
}
