/*
 * Builds its three children in code and exposes each through a getter, so the screen that hosts it
 * can wire them up; nothing here talks to the camera or handles clicks itself.
 */
package com.talvavia.dysdk.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.talvavia.dysdk.common.resource.ResourceHelper;

/**
 * The scan area of the capture screen, built in code: the camera preview, the viewfinder drawn
 * over it, and in the middle the button that asks for the camera permission.
 */
public final class ScanLayout extends FrameLayout {
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final Button btnCameraPermission;

    public ScanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // Children draw in the order they are added: the preview sits at the bottom, the
        // viewfinder over it, and the button on top.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewfinderView = new ViewfinderView(context);
        addView(viewfinderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        btnCameraPermission = new Button(context);
        // The label is looked up by resource name through ResourceHelper rather than through a
        // generated R constant.
        btnCameraPermission.setText(new ResourceHelper(context).getResourceId("shunbdy_sdk_capture_btn_camera_permission"));
        // Wrap-content size with center gravity places the button in the middle of the preview
        // area.
        addView(btnCameraPermission, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Button getBtnCameraPermission() {
        return btnCameraPermission;
    }
}
