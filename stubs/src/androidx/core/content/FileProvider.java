/*
 * Stand-in for androidx.core.content.FileProvider (androidx.core ships as an AAR on Google's Maven,
 * which this build cannot reach): the one member the SDK calls. It names a file as
 * content://AUTHORITY/ABSOLUTE_PATH; no provider serves that link, as nothing in the app opens the
 * screenshot dialog that asks for it.
 */
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // Unlike AndroidX, no configured path is mapped, and no check is made that the file lies
        // under one.
        return new Uri.Builder().scheme("content").authority(authority).encodedPath(Uri.encode(file.getAbsolutePath(), "/")).build();
    }
}
