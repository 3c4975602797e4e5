/*
 * Manages one camera from open to release. openDriver picks and configures the camera and binds it
 * to a surface, and startPreview and stopPreview switch the preview. requestPreviewFrame arms a
 * one-shot callback that sends at most one frame per request to a handler. The scanning flag and
 * resumeScanning pause delivery without losing a pending request. updateConfiguration computes the
 * orientation that getDisplayOrientation exposes next to getPreviewSize. Calls go open, start,
 * request frames repeatedly, then stop and close.
 */
package com.talvavia.dysdk.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Opens the device camera (android.hardware.Camera), runs its preview and hands single preview
 * frames to the decode thread: a frame arrives as Message(what, width, height, byte[] NV21).
 */
public final class CameraManager {
    private final Context context;
    private Camera camera;
    private int cameraId;
    private int displayOrientation;
    private Point previewSize;
    private boolean previewing;
    /** While false, frames are dropped and the pending request waits for resumeScanning. */
    private boolean scanning = true;
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            // A frame dropped here leaves previewHandler set, so resumeScanning can ask for it
            // again.
            if (handler == null || !scanning || previewSize == null) {
                return;
            }
            // Clearing the handler before sending makes each request deliver at most one message.
            previewHandler = null;
            handler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    public boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the first back-facing camera (else camera 0) and shows its preview on the holder.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Counting down from the highest index keeps overwriting cameraId, so the lowest-index
            // back camera wins. With 0 front, 1 back and 2 back, i=2 sets 2 and then i=1 sets 1,
            // giving 1. With no back camera, cameraId stays 0.
            for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                }
            }
            camera = Camera.open(cameraId);
            // A null camera is turned into an IOException, so callers handle a single failure
            // type.
            if (camera == null) {
                throw new IOException("Camera " + cameraId + " cannot be opened");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the camera lists it; otherwise the
            // camera's default focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // previewSize holds the camera's current preview size, which the frame messages and
            // the viewfinder both rely on.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Point(size.width, size.height);
            updateConfiguration();
        }
        try {
            // Runs on every call, including when the camera was already open, so a new surface can
            // be bound. On failure the camera is released, so the next openDriver starts from
            // scratch.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            closeDriver();
            throw e;
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // The one-shot callback is cleared before stopping, so no frame is handed over after
            // the preview ends.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        // Cleared even when no preview ran, so resumeScanning finds no pending request to re-arm.
        previewHandler = null;
    }

    /** Asks for one preview frame, delivered to handler as message what. */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        // Ignored unless the preview is running, so a request made before startPreview never sends
        // a frame.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /** Turns scanning back on and asks again for the frame that is still pending, if any. */
    public synchronized void resumeScanning() {
        scanning = true;
        if (camera != null && previewing && previewHandler != null) {
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** Turns the preview to match the screen's current rotation. */
    public synchronized void updateConfiguration() {
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Display rotation 0 to 3 becomes 0, 90, 180 or 270 degrees.
        int degrees = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's preview is mirrored, so its angle is flipped: orientation 270 at
            // rotation 0 gives (360 - 270) % 360 = 90.
            displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // For the back camera, orientation 90 with the screen turned 90 degrees gives (90 - 90
            // + 360) % 360 = 0. Adding 360 keeps the value non-negative before the modulo.
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);
    }

    /** Size of the preview frames (camera coordinates), or null before the camera opens. */
    public synchronized Point getPreviewSize() {
        return previewSize;
    }

    /** Clockwise degrees by which a preview frame is turned on screen. */
    public synchronized int getDisplayOrientation() {
        return displayOrientation;
    }
}
