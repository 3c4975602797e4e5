/*
 * Stand-in for androidx.core.content.FileProvider (androidx.core ships as an AAR on Google's Maven,
 * which this build cannot reach). It shares files that lie under the roots named in the provider's
 * "android.support.FILE_PROVIDER_PATHS" meta-data (root-path, files-path, cache-path, external-path)
 * as content://AUTHORITY/ROOT_NAME/RELATIVE_PATH, and serves them read through openFile.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    /**
     * Throws IllegalArgumentException when no configured root holds the file.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonicalPath(file);
        String rootName = null;
        String rootPath = null;
        for (Map.Entry<String, File> root : readRoots(context, authority).entrySet()) {
            String candidate = canonicalPath(root.getValue());
            if ((path.equals(candidate) || path.startsWith(candidate.endsWith("/") ? candidate : candidate + "/"))
                    && (rootPath == null || candidate.length() > rootPath.length())) {
                rootName = root.getKey();
                rootPath = candidate;
            }
        }
        if (rootName == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        String relative = path.substring(rootPath.length()).replaceFirst("^/", "");
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(rootName) + "/" + Uri.encode(relative, "/")).build();
    }

    private static Map<String, File> readRoots(Context context, String authority) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null || info.metaData == null || !info.metaData.containsKey(META_DATA_FILE_PROVIDER_PATHS)) {
            throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data for " + authority);
        }
        Map<String, File> roots = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(info.metaData.getInt(META_DATA_FILE_PROVIDER_PATHS))) {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                File base = null;
                switch (parser.getName()) {
                    case "root-path": base = new File("/"); break;
                    case "files-path": base = context.getFilesDir(); break;
                    case "cache-path": base = context.getCacheDir(); break;
                    case "external-path": base = Environment.getExternalStorageDirectory(); break;
                }
                String name = parser.getAttributeValue(null, "name");
                if (base != null && !TextUtils.isEmpty(name)) {
                    String subPath = parser.getAttributeValue(null, "path");
                    roots.put(name, subPath == null ? base : new File(base, subPath));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS, e);
        }
        return roots;
    }

    private static String canonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
        }
    }

    private File getFileForUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        File root = segments.isEmpty() ? null : readRoots(getContext(), uri.getAuthority()).get(segments.get(0));
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        return new File(root, TextUtils.join("/", segments.subList(1, segments.size())));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFileForUri(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = getFileForUri(uri).getName();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
