/*
 * Runs a private looper thread that owns a MultiFormatReader limited to QR codes. Callers send it
 * messages through getHandler, and it replies to the capture handler or the result handler
 * obtained from CaptureActivity. Preview frames are read as luminance straight from the NV21
 * bytes, while album pictures are loaded from a Uri and turned into ARGB pixels; both go through
 * the same decode and reply path. getHandler blocks until run has built the handler, and message
 * 3202 ends the loop and so the thread.
 */
package com.talvavia.dysdk.zxing.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.talvavia.dysdk.zxing.android.CaptureActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Thread that decodes QR codes with the zxing reader. Its handler takes 3200 (a preview frame:
 * arg1 width, arg2 height, obj NV21 bytes; answered with 3203 + Result or 3204 to the capture
 * handler), 3201 (obj an image Uri; answered with 3203 + Result or 3205 to the result handler)
 * and 3202 (quit).
 */
public final class DecodeThread extends Thread {
    /** Longest side an album picture is scaled down to before decoding. */
    private static final int MAX_IMAGE_SIDE = 1024;

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * Counted down once in run after the handler exists; getHandler waits on it so it does not
     * return a handler that is not yet assigned.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity, ResultPointCallback resultPointCallback) {
        this.activity = activity;
        // Only QR codes are tried, and their text is read as UTF-8. The result point callback is
        // added only when given, letting the decoder report candidate points while it searches.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (resultPointCallback != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        }
    }

    /** Waits until the thread's looper runs, so the handler can be used right after start(). */
    public Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            // On interruption the flag is restored and the wait ends early, so the returned
            // handler can still be null.
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Built after Looper.prepare, so its super(Looper.myLooper()) binds it to this thread's
        // looper.
        handler = new DecodeHandler();
        handlerReady.countDown();
        Looper.loop();
    }

    private final class DecodeHandler extends Handler {
        /**
         * One reader per handler, used only from this thread, so it needs no locking; its hints
         * are set once in the constructor.
         */
        private final MultiFormatReader reader = new MultiFormatReader();

        DecodeHandler() {
            super(Looper.myLooper());
            reader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 3200: {
                    byte[] data = (byte[]) message.obj;
                    // The source covers the whole frame, from 0,0 to width,height, without
                    // mirroring. It reads the first width*height bytes, which are the Y plane at
                    // the start of NV21 data.
                    Result result = decode(new PlanarYUVLuminanceSource(data, message.arg1, message.arg2,
                            0, 0, message.arg1, message.arg2, false));
                    // Frame results go to the capture handler, and failures go there as 3204.
                    reply(activity.getCaptureHandler(), result, 3204);
                    break;
                }
                case 3201:
                    reply(activity.getResultHandler(), decodeImage((Uri) message.obj), 3205);
                    break;
                case 3202:
                    // Quitting the looper lets Looper.loop return, so run ends and the thread
                    // stops; messages sent later are not handled.
                    Looper.myLooper().quit();
                    break;
            }
        }

        private void reply(Handler target, Result result, int failure) {
            // If the target handler is gone, the result is dropped without any reply.
            if (target == null) {
                return;
            }
            if (result != null) {
                Message.obtain(target, 3203, result).sendToTarget();
            } else {
                Message.obtain(target, failure).sendToTarget();
            }
        }

        private Result decode(LuminanceSource source) {
            try {
                // decodeWithState reuses the hints set in the constructor instead of passing them
                // with each call.
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // ReaderException covers both no code found and an unreadable code. Both become
                // null, which reply turns into the failure message.
                return null;
            } finally {
                // Resetting in finally clears the reader's state after every attempt, whether it
                // succeeded or not, before the next one.
                reader.reset();
            }
        }

        /** Loads the picture, scaled down to about MAX_IMAGE_SIDE, and decodes it; null if unreadable. */
        private Result decodeImage(Uri uri) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size. The stream is opened a second time for the real
            // decode because the first one has been consumed.
            options.inJustDecodeBounds = true;
            Bitmap bitmap;
            try {
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                // A 4000×3000 picture gives 4000 / 1024 = 3, which BitmapFactory rounds down to a
                // power of two, 2, for about 2000×1500. Any picture up to 2047 px gives 1. If the
                // bounds read fails, the sizes are -1, the sample size is 1, and the second decode
                // decides the outcome.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_IMAGE_SIDE);
                options.inJustDecodeBounds = false;
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
            } catch (IOException | SecurityException e) {
                return null;
            }
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // The bitmap is recycled as soon as its pixels are copied, because only the int array
            // is needed for decoding.
            bitmap.recycle();
            return decode(new RGBLuminanceSource(width, height, pixels));
        }
    }
}
