/*
 * Starts two SDK screens under Robolectric and checks that each screen got its layout, its views
 * and its strings, whichever annotation form its class uses. The permission screen is started with
 * an intent that carries the requested permission and its description, and that description shows
 * up in its message view. The login screen is started with no extras, and the test checks which of
 * its two panels is visible.
 */
package com.talvavia.dysdk.common.utils;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sgyn.and.R;
import com.talvavia.dysdk.common.ui.activity.PermissionActivity;
import com.talvavia.dysdk.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An SDK screen gets its layout, views and strings whichever annotation form its file uses. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInjectionTest {

    @Test
    public void activityGetsItsLayoutWhicheverAnnotationFormItUses() {
        // name= for the layout, the views and the strings.
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_REQUEST_PERMISSIONS, new String[] {Manifest.permission.CAMERA})
                .putExtra(PermissionActivity.EXTRA_REQUEST_PERMISSION_DESC, "camera access");
        // setup() runs create, start and resume, so any binding done in onCreate is finished
        // before the views are read.
        Activity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        TextView message = permission.findViewById(R.id.shunbdy_sdk_permission_tview_msg);
        // The description extra appears inside the message string, so this one check shows that
        // both the string resource and the extra reached the view.
        assertEquals("This feature needs camera access. Tap Allow to grant it.", message.getText().toString());

        // value= for the layout, id= for the panels (onCreate shows one and hides the other), value= inside them.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.shunbdy_sdk_user_login_root).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.shunbdy_sdk_user_exit).getVisibility());
    }
}
