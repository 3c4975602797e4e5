/*
 * Overlay view that the decode thread feeds and the UI thread draws. addPossibleResultPoint queues
 * a point under a lock and posts an invalidate. onDraw paints the mask and frame, maps each queued
 * point from preview coordinates to view coordinates using the CameraManager's preview size and
 * orientation, then empties the queue. Without setCameraManager, points are discarded unseen.
 */
package com.talvavia.dysdk.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.talvavia.dysdk.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: a square scan frame in the middle with the rest dimmed, and the
 * points the decoder last found, placed where they show on the preview.
 */
public final class ViewfinderView extends View {
    private static final int MASK_COLOR = 0x99000000;
    private static final int FRAME_COLOR = 0xFF00C853;
    private static final int POINT_COLOR = 0xFFFFEB3B;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared with the decode thread, so every access locks on the list itself.
     */
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();
    private CameraManager cameraManager;

    public ViewfinderView(Context context) {
        super(context);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /** Called from the decode thread with a point in preview-frame coordinates. */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
        // postInvalidate is used rather than invalidate because this runs off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The frame is a centered square of 3/5 of the shorter side: a 1080×1920 view gives side
        // 648, left 216 and top 636.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Four rectangles cover the top band, the strips left and right of the frame, and the
        // bottom band, leaving the frame itself undimmed.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, width, top + side, paint);
        canvas.drawRect(0, top + side, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(left, top, left + side, top + side, paint);

        Point previewSize = cameraManager == null ? null : cameraManager.getPreviewSize();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(POINT_COLOR);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                if (previewSize == null) {
                    break;
                }
                // Points are scaled to 0..1 of the preview frame, then turned by the display
                // orientation. At 90 degrees, a preview point at (0.25, 0.5) is drawn at ((1 -
                // 0.5) × width, 0.25 × height).
                float x = point.getX() / previewSize.x;
                float y = point.getY() / previewSize.y;
                switch (cameraManager.getDisplayOrientation()) {
                    case 90:
                        canvas.drawCircle((1 - y) * width, x * height, 6, paint);
                        break;
                    case 180:
                        canvas.drawCircle((1 - x) * width, (1 - y) * height, 6, paint);
                        break;
                    case 270:
                        canvas.drawCircle(y * width, (1 - x) * height, 6, paint);
                        break;
                    default:
                        canvas.drawCircle(x * width, y * height, 6, paint);
                        break;
                }
            }
            // The list is emptied on every draw, including when no preview size was known, so each
            // draw shows only the points found since the last one.
            possibleResultPoints.clear();
        }
    }
}
