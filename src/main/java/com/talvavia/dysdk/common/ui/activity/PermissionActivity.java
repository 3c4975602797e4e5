/*
 * Dialog-styled activity that asks for a set of runtime permissions and returns each one's final
 * status to its caller. The caller passes permission names and a description in intent extras.
 * onCreate keeps only the names that PermissionUtils recognises, as CRPermission objects in the
 * permissions array, which every later step reads and updates in place. The activity finishes with
 * RESULT_OK once isAllPermissionsGranted is true, checked in onCreate, onResume and the permission
 * callback. The cancel button finishes it with RESULT_CANCELED. Both paths go through
 * finishWithResult, which returns the array. Denials that need user action open the app's settings
 * screen, and onResume picks up any changes made there.
 */
package com.talvavia.dysdk.common.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.common.entity.CRPermission;
import com.talvavia.dysdk.common.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(name = "shunbdysdk_activity_permission")
public class PermissionActivity extends InjectActivity {

    /**
     * Keys shared with the caller: the permission names and the description come in, and the
     * CRPermission array goes back under EXTRA_REQUEST_RESULT.
     */
    public static final String EXTRA_REQUEST_RESULT = "KEY_REQUEST_RESULT";
    public static final String EXTRA_REQUEST_PERMISSIONS = "KEY_REQUEST_PERMISSIONS";
    public static final String EXTRA_REQUEST_PERMISSION_DESC = "KEY_REQUEST_PERMISSION_DESC";

    @ViewInject(name = "shunbdy_sdk_permission_tview_msg", type = ResInjectType.VIEW)
    private TextView messageView;
    @ViewInject(name = "shunbdy_sdk_permission_btn_toshow", type = ResInjectType.VIEW)
    private Button allowButton;
    @ViewInject(name = "shunbdy_sdk_permission_btn_cancel", type = ResInjectType.VIEW)
    private Button cancelButton;

    @ViewInject(name = "shunbdy_sdk_msg_request_permission_desc", type = ResInjectType.STRING)
    private String descFormat;
    @ViewInject(name = "shunbdy_sdk_msg_request_permission_fail", type = ResInjectType.STRING)
    private String failMessage;
    private String desc;
    /**
     * Tags this activity's runtime request; onRequestPermissionsResult ignores results that carry
     * any other code.
     */
    private final int requestCode = 1000;
    private CRPermission[] permissions;

    @SuppressLint("NewApi") @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content view is set, which is why both
        // window calls come before super.onCreate and its view injection.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // Clears the decor padding and sizes the window to its content so it shows as a compact
        // dialog.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);


        Intent intent = getIntent();
        String[] requested = intent.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS);
        this.desc = intent.getStringExtra(EXTRA_REQUEST_PERMISSION_DESC);
        // descFormat is only usable here because super.onCreate has already injected it.
        String text = String.format(descFormat, desc);
        messageView.setText(text);

        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAllPermissions();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });

        // Unknown names are dropped with a toast, so permissions may be shorter than requested or
        // even empty.
        List<CRPermission> temp = new ArrayList<CRPermission>();
        if (requested != null) {
            for (int i = 0; i < requested.length; i++) {
                if (PermissionUtils.isKnownPermission(requested[i])) {
                    temp.add(new CRPermission(requested[i]));
                } else {
                    showToast("该权限不存在 " + requested[i]);

                    try {
                        throw new IllegalArgumentException("该权限不存在 " + requested[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // This fixed array is what finishWithResult returns, so an unknown name never appears in
        // the result.
        permissions = new CRPermission[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            permissions[i] = temp.get(i);
        }

        temp.clear();

        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAllPermissions();
            }
        });

        // Below API 23 permissions are granted at install, so each entry gets code 0 and the
        // activity finishes at once.
        if (Build.VERSION.SDK_INT < 23) {
            for (CRPermission p : permissions) {
                p.setCode(0).setDescribe("系统(" + Build.VERSION.SDK_INT + ")低于6.0不需要授权");
            }
            finishOk();
            return;
        }

        // Tests requested, not permissions. If every name was unknown, permissions is empty,
        // isAllPermissionsGranted returns false, and the dialog stays shown.
        if (requested == null || requested.length == 0) {
            finishOk();
            return;
        }

        // If nothing is granted yet, the dialog stays up until a button is tapped or onResume
        // finds everything granted.
        if (isAllPermissionsGranted()) {
            finishOk();
            return;
        }
    }

    @SuppressLint("NewApi") @Override
    public void onBackPressed() {
        //不处理
    }

    /**
     * Refreshes every entry's code and description from PermissionUtils, then returns true only
     * when each code is 0. An empty array returns false. The loop never stops early, so every
     * status is refreshed; for example, codes 0, 4, 0 give false with all three entries updated.
     */
    private boolean isAllPermissionsGranted() {
        if (permissions.length == 0) {
            return false;
        }
        boolean allow = false;
        int index = -1;
        for (CRPermission p : permissions) {
            CRPermission status = PermissionUtils.getPermissionStatus(this, p.getPermission());
            p.setCode(status.getCode()).setDescribe(status.getDescribe());
            if (index == -1) {
                allow = p.getCode() == 0;
                index++;
            } else {
                allow = allow && p.getCode() == 0;
            }
        }
        return allow;
    }

    @SuppressLint("NewApi") @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode) {
            if (isAllPermissionsGranted()) {
                finishOk();
                return;
            }

            if (grantResults == null || grantResults.length == 0) {
                handleDenied(null);
                return;
            }

            List<String> denied = new ArrayList<String>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }

            handleDenied(denied);
        }
    }

    @SuppressLint("NewApi") @Override
    protected void onResume() {
        super.onResume();
        if (isAllPermissionsGranted()) {
            finishOk();
        }
    }

    /**
     * Refreshes the statuses, then gives each entry that is not granted a cancellation description
     * but keeps its code, so the caller can still tell granted entries apart. The result is
     * RESULT_CANCELED even when everything turns out to be granted.
     */
    private void onCancelClicked() {
        if (!isAllPermissionsGranted()) {
            for (CRPermission p : permissions) {
                if (p.getCode() != 0) {
                    p.setDescribe("您已取消权限申请");
                }
            }
        }

        finishWithResult(Activity.RESULT_CANCELED);
    }

    private void finishWithResult(int result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The array is empty when no names, or only unknown names, were passed in.
        bundle.putParcelableArray(EXTRA_REQUEST_RESULT, permissions);
        intent.putExtras(bundle);
        setResult(result, intent);
        finish();
    }

    /**
     * Picks entries with code 1 or 2 whose name is not in denied; a null or empty list counts
     * every such entry. If any are picked, the app's details screen in settings opens and the
     * activity stays, waiting for onResume; otherwise it finishes with RESULT_OK. Example: codes 1
     * and 4 with denied holding the first name pick nothing, so the result is RESULT_OK.
     */
    private void handleDenied(List<String> denied) {
        List<CRPermission> temp = new ArrayList<CRPermission>();
        for (CRPermission p : permissions) {
            if ((p.getCode() == 1 || p.getCode() == 2) &&
                    (denied == null || denied.size() == 0 || !denied.contains(p.getPermission()))) {
                temp.add(p);
            }
        }
        if (temp.size() > 0) {
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            startActivity(intent);
        } else {
            finishOk();
        }
    }

    private void finishOk() {
        finishWithResult(Activity.RESULT_OK);
    }

    /**
     * Run by the allow button. After a refresh, only entries with code 4 are asked for; when none
     * has code 4, handleDenied(null) chooses between the settings screen and finishing.
     */
    private void requestAllPermissions() {
        if (Build.VERSION.SDK_INT < 23) {
            for (CRPermission p : permissions) {
                p.setCode(0).setDescribe("系统版本(" + Build.VERSION.SDK_INT + ")低于6.0不需要授权");
            }
        } else if (!isAllPermissionsGranted()) {
            List<CRPermission> temp = new ArrayList<CRPermission>();
            for (CRPermission p : permissions) {
                CRPermission status = PermissionUtils.getPermissionStatus(this, p.getPermission());
                p.setCode(status.getCode()).setDescribe(status.getDescribe());
                if (p.getCode() == 4) {
                    temp.add(p);
                }
            }
            if (temp.size() == 0) {
                handleDenied(null);
                return;
            } else {
                // Apps targeting API 23 or later use the runtime dialog and wait for
                // onRequestPermissionsResult. For older targets, each permission's app-op is noted
                // through AppOpsManager instead, and its result becomes the code.
                if (getApplicationInfo().targetSdkVersion >= 23) {
                    String[] names = new String[temp.size()];
                    for (int i = 0; i < temp.size(); i++) {
                        names[i] = temp.get(i).getPermission();
                    }
                    ActivityCompat.requestPermissions(this, names, requestCode);
                    return;
                } else {
                    // Names with op result 1 go into denied, so handleDenied leaves them out. It
                    // opens settings only if some other entry has code 1 or 2, such as one whose
                    // op check gave -1 or 2.
                    List<String> denied = new ArrayList<String>();
                    for (int i = 0; i < temp.size(); i++) {
                        AppOpsManager aom = getSystemService(AppOpsManager.class);
                        CRPermission p = temp.get(i);
                        String opName = PermissionUtils.toOpName(aom, p.getPermission());
                        int code = aom.noteProxyOpNoThrow(opName, getPackageName());
                        if (code == -1){
                            logError(p.getPermission() + " setMode");
                        }
                        // -1 is stored as 2, the descriptions below still follow the raw result
                        p.setCode(code == -1 ? 2 : code);
                        if (code == 0) {
                            p.setDescribe("应用已被授权");
                        } else if (code == 1) {
                            p.setDescribe("应用已被禁止授权");
                            denied.add(p.getPermission());
                        } else if (code == 2) {
                            p.setDescribe("授权出错");
                        } else if (code == 4) {
                            p.setDescribe("权限需要询问");
                        }
                    }
                    handleDenied(denied);
                    return;
                }
            }
        }

        // Reached below API 23, or when every permission was already granted.
        finishOk();
    }
}
