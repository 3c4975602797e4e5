/*
 * Builds an absolute path for the database file in a folder under shared external storage. It
 * returns an empty name when storage is not mounted or write permission is missing, and then the
 * base class builds no helper and hands out null handles.
 */
package com.talvavia.dysdk.data.database;

import android.content.Context;
import android.os.Environment;

import com.talvavia.dysdk.common.utils.PermissionUtils;

import java.io.File;

public final class ExternalDBManager extends BaseDBManager {

    public ExternalDBManager(Context context) {
        super(context);
    }

    @Override
    String getDbName() {
        String dbName = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            boolean granted = PermissionUtils.isGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (granted) {
                File exDirs = new File(Environment.getExternalStorageDirectory(), "shunbdy_sdk/sdk_v2.20.0812");
                if (!exDirs.exists()) {
                    exDirs.mkdirs();
                }
                File exFile = new File(exDirs, "database.db");
                dbName = exFile.getAbsolutePath();
            }
        }
        return dbName;
    }

}
