/*
 * Runs the live-scan loop between the camera preview and a decode thread. The constructor starts
 * its own DecodeThread with a viewfinder point callback, starts the preview and requests the first
 * frame. Each failure code then requests another frame, while the success code hands the result to
 * the activity. State moves from SUCCESS to PREVIEW on a frame request and to DONE in
 * quitSynchronously, which CaptureActivity calls from onPause.
 */
package com.talvavia.dysdk.zxing.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.zxing.camera.CameraManager;
import com.talvavia.dysdk.zxing.decode.DecodeThread;
import com.talvavia.dysdk.zxing.view.ViewfinderResultPointCallback;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureActivityHandler extends Handler {
    private final String TAG = CaptureActivityHandler.class.getSimpleName();

    private final CaptureActivity activity;

    private final DecodeThread decodeThread;

    private final CameraManager cameraManager;

    private State state;

    private ResourceHelper resourceHelper;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        this.activity = activity;
        this.resourceHelper = new ResourceHelper(activity);
        this.decodeThread = new DecodeThread(activity, new ViewfinderResultPointCallback(activity.getViewfinderView()));
        this.decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard and
        // request the first frame.
        this.state = State.SUCCESS;

        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        this.restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 3203: { // 解码成功
            this.cameraManager.resumeScanning();
            state = State.SUCCESS;
            this.activity.dismissProgress(); // 关闭进度条

            Bundle bundle = message.getData();
            Bitmap barcode = null;
            if (null != bundle) {
                // Compressed image bytes under barcode_bitmap, when present, are decoded and
                // copied into a mutable ARGB_8888 bitmap.
                byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
                if (null != compressedBitmap) {
                    barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length,
                        null);
                    // Mutable copy:
                    barcode = barcode.copy(Bitmap.Config.ARGB_8888, true);
                }
            }

            this.activity.handleDecodeResult((Result)message.obj, barcode);
            break;
        }
        case 3204: { // 解码失败
            // We're decoding as fast as possible, so when one decode fails,
            // start another.
            this.activity.dismissProgress(); // 关闭进度条
            this.state = State.PREVIEW;
            // Each failed frame at once requests the next one, so decoding repeats until success
            // or quit.
            this.cameraManager.requestPreviewFrame(this.decodeThread.getHandler(), 3200);
            break;
        }
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        this.cameraManager.stopPreview();
        // 退出解码线程
        Message.obtain(decodeThread.getHandler(), 3202).sendToTarget();
        // Waits up to 500 ms for the decode thread to end; an interrupt or other exception is
        // ignored and shutdown continues.
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (Exception ie) {

        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(3203);
        // Removing both codes drops results already queued, so nothing reaches the paused activity
        // after shutdown.
        removeMessages(3204);
    }

    public void restartPreviewAndDecode() {
        // Acts only in SUCCESS, so a call while a frame request is pending does not queue a second
        // one.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), 3200);
        }
    }

}
