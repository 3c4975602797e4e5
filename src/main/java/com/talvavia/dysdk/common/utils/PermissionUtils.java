/*
 * Reports the grant state of Android permissions as CRPermission entries, each holding a numeric
 * code and a Chinese description. Every public query ends in queryPermissions, which drops names
 * not found in Manifest.permission or Manifest.permission_group. It then reports all permissions
 * granted below Android 6.0, uses AppOps for apps targeting below 6.0, and uses
 * checkSelfPermission plus a rationale check otherwise. Codes mix PackageManager and AppOpsManager
 * constants; granted is 0 in both, so callers can compare against PERMISSION_GRANTED. The op
 * tables read by reflection are cached in static fields the first time they are needed.
 */
package com.talvavia.dysdk.common.utils;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.talvavia.dysdk.common.entity.CRPermission;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
  /**
   * 已知权限及权限组列表
   */
  private static final List<String> knownPermissions = new ArrayList<>();

  static {
    Field[] permissionFields = Manifest.permission.class.getFields();
    for (Field field : permissionFields) {
      field.setAccessible(true);
      try {
        // The fields are static, so the object passed to get is ignored and the constant's value
        // is read.
        knownPermissions.add(field.get(field.getName()).toString());
      } catch (IllegalAccessException | IllegalArgumentException e) {
        e.printStackTrace();
      }
    }

    Field[] permissionGroupFields = Manifest.permission_group.class.getFields();
    for (Field field : permissionGroupFields) {
      field.setAccessible(true);
      try {
        knownPermissions.add(field.get(field.getName()).toString());
      } catch (IllegalAccessException | IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 获取op的权限
   *
   * @param context    App上下文
   * @param appOpsManager AppOps管理器
   * @param permission 需要获取的权限
   * @param op         操作
   * @return op的权限
   */
  @Deprecated
  public static int getOpStatus(Context context, AppOpsManager appOpsManager, String permission,
                                int op) {
    // Unknown permissions and missing managers give MODE_ERRORED without any lookup.
    if (context == null || appOpsManager == null
        || !knownPermissions.contains(permission)) {
      return AppOpsManager.MODE_ERRORED;
    }

    String opString;

    opString = toOpName(appOpsManager, permission);
    try {
      // If reflecting on or calling the hidden strOpToOp method fails, MODE_ERRORED is returned.
      // On success the code comes from getPermissionStatus instead.
      Method strOpToOpMethod = appOpsManager.getClass().getDeclaredMethod("strOpToOp",
          String.class);
      strOpToOpMethod.setAccessible(true);

      ((Integer) strOpToOpMethod.invoke(appOpsManager, opString)).intValue();
    } catch (Exception e) {
      e.printStackTrace();
      return AppOpsManager.MODE_ERRORED;
    }

    return getPermissionStatus(context, permission).getCode();
  }

  /**
   * 权限字符串转op字符串
   *
   * @param permission 权限
   * @return op字符串
   */
  public static String toOpName(AppOpsManager appOpsManager, String permission) {
    if (appOpsManager == null || !knownPermissions.contains(permission)) {
      return null;
    }
    // permissionToOp exists only from API 23, so older systems get null.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return null;
    }
    // The public mapping is tried first. The reflective tables below are read only when it has no
    // op for the permission.
    String opName = AppOpsManager.permissionToOp(permission);
    if (opName != null) {
      return opName;
    }

    // Each table is read once and then cached. If a read fails the table stays null, and the read
    // is tried again on the next call.
    if (opPermissions == null || opPermissions.length == 0) {
      try {
        //获取op与权限映射数组
        Field field = appOpsManager.getClass().getDeclaredField("sOpPerms");
        field.setAccessible(true);
        opPermissions = (String[]) field.get(appOpsManager);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (opToStrings == null || opToStrings.length == 0) {
      try {
        //获取op数组
        Field field = appOpsManager.getClass().getDeclaredField("sOpToString");
        field.setAccessible(true);
        opToStrings = (String[]) field.get(appOpsManager);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // The two arrays run in parallel: the index of the permission in sOpPerms selects its op name
    // in sOpToString. With no match, opName stays null.
    if (opPermissions != null && opPermissions.length != 0
        && opToStrings != null && opToStrings.length != 0) {
      //根据权限转为对应op下标
      int opIndex = -1;
      for (int i = 0; i < opPermissions.length; i++) {
        if (permission.equals(opPermissions[i])) {
          opIndex = i;
          break;
        }
      }
      //根据op下标获取对应op字符串
      if (opIndex > -1) {
        // This picks opToStrings[opIndex] only when the index lies within that array. An index
        // past its end leaves the result null.
        for (int i = 0; i < opToStrings.length; i++) {
          if (opIndex == i) {
            opName = opToStrings[i];
            break;
          }
        }
      }
    }
    return opName;
  }

  /**
   * These caches of the hidden op-name and op-permission arrays are shared by all callers and
   * filled lazily by toOpName.
   */
  private static String[] opToStrings = null;
  private static String[] opPermissions = null;

  /**
   * 权限是否已授权
   *
   * @param context    App上下文
   * @param permission 需要判断的权限
   * @return 是否已授权
   */
  public static boolean isGranted(Context context, String permission) {
    List<CRPermission> permissions;

    // An unknown permission is dropped by queryPermissions, so an empty list means the name is
    // unknown and the answer is false.
    permissions = getPermissionStatuses(context, new String[]{permission});
    if (permissions.size() == 0) {
      return false;
    }

    // On the AppOps path a MODE_ALLOWED code also passes, since it equals PERMISSION_GRANTED (both
    // are 0).
    return permissions.get(0).getCode() == PackageManager.PERMISSION_GRANTED;
  }


  /**
   * 所有权限是否已授权
   *
   * @param context 上下文
   * @param permissions 需要判断的权限数组
   * @return true, 已经全部授权，否则false
   */
  public static boolean areAllGranted(Context context, String[] permissions) {
    // The flag starts false, so an empty or all-unknown input gives false. The first status sets
    // the flag, later ones can only clear it, and the loop ends at the first one that is not
    // granted. Unknown names are dropped before this loop, so they don't make the result false
    // when all the known ones are granted.
    boolean granted = false;

    int firstEnter = -1;
    for (CRPermission item : getPermissionStatuses(context, permissions)) {
      if (firstEnter == -1) {
        granted = item.getCode() == PackageManager.PERMISSION_GRANTED;
        firstEnter = 0;
      } else {
        granted = granted && (item.getCode() == PackageManager.PERMISSION_GRANTED);
      }

      if (!granted) {
        break;
      }
    }

    return granted;
  }

  /**
   * 是否已知权限或权限组
   *
   * @param permission 权限
   * @return 是否已知权限或权限组
   */
  public static boolean isKnownPermission(String permission) {
    return knownPermissions.contains(permission);
  }

  /**
   * 返回权限申请状态
   *
   * @param context    App上下文
   * @param permission 查询权限
   * @return 权限状态
   */
  public static CRPermission getPermissionStatus(Context context, String permission) {
    List<CRPermission> permissions;

    permissions = getPermissionStatuses(context, new String[]{permission});
    if (permissions.size() == 0) {
      // An unknown name gets a fresh entry with MODE_ERRORED and a description saying the
      // permission does not exist, instead of null.
      return new CRPermission(permission).setCode(AppOpsManager.MODE_ERRORED)
          .setDescribe("不存在权限");
    }

    return permissions.get(0);
  }

  /**
   * 返回权限申请状态
   *
   * @return 权限状态
   */
  public static List<CRPermission> getPermissionStatuses(Context context, String[] permissions) {
    // A null context throws at once. A null or empty array gives an empty list.
    if (context == null) {
      throw new NullPointerException("Context is null");
    }

    return queryPermissions(context, permissions);
  }

  private static void logError(String msg) {
    LogHelper.e(PermissionUtils.class.getSimpleName(), msg);
  }

  /**
   * 返回权限申请状态
   *
   * @param context     App上下文
   * @param permissions 查询权限数组
   * @return 权限状态
   */
  private static List<CRPermission> queryPermissions(Context context, String[] permissions) {
    List<CRPermission> permissionList = new ArrayList<>();

    if (context == null) {
      throw new NullPointerException("context is null");
    }

    if (permissions == null || permissions.length == 0) {
      return permissionList;
    }

    // Each unknown name raises a toast and a printed stack trace and is left out. The result can
    // therefore be shorter than the input, and its indices need not match the input's.
    for (String permission : permissions) {
      if (isKnownPermission(permission)) {
        permissionList.add(new CRPermission(permission));
        continue;
      }

      ToastUtils.showToast(context, "该权限不存在 " + permission);
      try {
        throw new IllegalArgumentException("该权限不存在 " + permission);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if (permissionList.size() == 0) {
      return permissionList;
    }

    // Below Android 6.0 permissions are granted at install time, so every entry is reported
    // granted without any check.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      for (CRPermission item : permissionList) {
        item.setCode(PackageManager.PERMISSION_GRANTED)
                .setDescribe("系统版本(" + Build.VERSION.SDK_INT + ")低于6.0的不用检测权限");
      }
      return permissionList;
    }

    // Apps targeting below 6.0 get PERMISSION_GRANTED from checkSelfPermission, so the AppOps mode
    // is queried instead.
    if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
      AppOpsManager appOpsManager;
      appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

      for (CRPermission item : permissionList) {
        if (item == null) {
          continue;
        }
        String opName;

        opName = toOpName(appOpsManager, item.getPermission());
        // A permission without an op is logged and keeps the code it was created with.
        if (opName == null) {
          logError("op "+ item.getPermission() + " ");
          continue;
        }

        int status;
        status = appOpsManager.checkOpNoThrow(opName, Process.myUid(), context.getPackageName());

        item.setCode(status);
        if (status == AppOpsManager.MODE_ALLOWED) {
          item.setDescribe("应用已被授权");
        } else if (status == AppOpsManager.MODE_IGNORED) {
          item.setDescribe("应用已被禁止授权");
        } else if (status == AppOpsManager.MODE_ERRORED) {
          item.setDescribe("获取权限状态出错");
        } else if (status == 4) {
          item.setDescribe("权限需要询问");
        }

        // SEND_SMS is reported as MODE_IGNORED whenever its mode is anything other than allowed.
        if (status != AppOpsManager.MODE_ALLOWED && Manifest.permission.SEND_SMS.equals(item.getPermission())) {
          item.setCode(AppOpsManager.MODE_IGNORED)
              .setDescribe("应用已被禁止授权");
        }
      }
    } else {
      for (CRPermission item : permissionList) {
        int status = context.checkSelfPermission(item.getPermission());

        // SYSTEM_ALERT_WINDOW is decided by Settings.canDrawOverlays alone, giving either granted
        // or MODE_IGNORED.
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(item.getPermission())) {
          if (Settings.canDrawOverlays(context)) {
            item.setCode(PackageManager.PERMISSION_GRANTED)
                .setDescribe("应用已被授权");
            continue;
          }
          item.setCode(AppOpsManager.MODE_IGNORED)
              .setDescribe("应用已被禁止授权");
          continue;
        } else if (status == PackageManager.PERMISSION_GRANTED) {
          item.setCode(status)
              .setDescribe("应用已被授权");
          continue;
        }

        // For a denied permission, the rationale flag is read from PackageManager by reflection.
        // False gives MODE_IGNORED, true gives code 4 with the "needs asking" text, and any
        // reflection failure falls back to MODE_IGNORED.
        try {
          Class<PackageManager> clazz = PackageManager.class;
          Method method = clazz.getDeclaredMethod("shouldShowRequestPermissionRationale", String.class);
          boolean shouldShowRequest = (boolean) method
              .invoke(context.getPackageManager(), item.getPermission());
          if (!shouldShowRequest) {
            item.setCode(AppOpsManager.MODE_IGNORED)
                .setDescribe("权限未被允许");
          } else {
            item.setCode(4)
                .setDescribe("权限需要询问");
          }
        } catch (Exception e) {
          e.printStackTrace();
          item.setCode(AppOpsManager.MODE_IGNORED)
              .setDescribe("应用已被禁止授权");
        }

        // SEND_SMS ends as MODE_IGNORED even when the rationale check set code 4.
        if (status != PackageManager.PERMISSION_GRANTED && Manifest.permission.SEND_SMS.equals(item.getPermission())) {
          item.setCode(AppOpsManager.MODE_IGNORED)
              .setDescribe("应用已被禁止授权");
        }
      }
    }

    return permissionList;
  }
}
