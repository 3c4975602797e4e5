/*
 * Bridges the zxing decoder to the overlay: each candidate point found while decoding goes to
 * ViewfinderView.addPossibleResultPoint, which queues it and asks for a redraw.
 */
package com.talvavia.dysdk.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Passes the points the decoder finds on a preview frame to the viewfinder, which draws them.
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {
    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }
}
