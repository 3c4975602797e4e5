/*
 * Drives PermissionActivity through one CAMERA permission that the user refuses in the system
 * dialog with "don't ask again". The rationale flag is true before the request and false after it,
 * which marks a refusal in the dialog. The screen must then finish with RESULT_OK and a
 * CRPermission result with a non-zero code, without starting the settings screen.
 */
package com.talvavia.dysdk.common.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sgyn.and.R;
import com.talvavia.dysdk.common.entity.CRPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** A permission the user refuses for good in the system dialog ends the screen; only others go to the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRefusalTest {

    @Test
    public void permissionRefusedInTheSystemDialogEndsTheScreenWithoutTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Asked before, so allow shows the system dialog.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Intent ask = new Intent(app, PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_REQUEST_PERMISSIONS, new String[] {Manifest.permission.CAMERA})
                .putExtra(PermissionActivity.EXTRA_REQUEST_PERMISSION_DESC, "camera access");
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // Tapping this button makes the screen request the permission.
        screen.findViewById(R.id.shunbdy_sdk_permission_btn_toshow).performClick();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Takes the dialog's start off the list, so the null check below sees only starts made
        // after the refusal.
        shadowOf(screen).getNextStartedActivity(); // the system dialog

        // The user refuses with "don't ask again".
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // Delivers the denial to the screen directly, as the system dialog's answer would arrive.
        screen.onRequestPermissionsResult(1000, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});

        // No settings screen is started after the refusal.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CRPermission camera = (CRPermission) shadowOf(screen).getResultIntent().getParcelableArrayExtra(PermissionActivity.EXTRA_REQUEST_RESULT)[0];
        // The code for the refused camera permission must not be 0.
        assertNotEquals(0, camera.getCode());
    }
}
