/*
 * Streams the zip entry by entry with one shared buffer, so memory use does not grow with entry
 * size. For each entry it trims a trailing slash, and takes the last path part for the ignore and
 * mapping lookups. It then resolves the destination, checks it against its base directory, and
 * either creates a directory or copies the entry's bytes.
 */
package sdk.update.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips zipPath into destDir when constructed. Entries whose last name is in ignoreNames are
 * skipped; entries whose last name is a key of nameToDir go, by that name alone, into the mapped
 * directory. An entry that would land outside its directory stops the unzip with an IOException.
 */
public class Unzipper {
    public Unzipper(String zipPath, String destDir, List<String> ignoreNames, Map<String, String> nameToDir) throws IOException {
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                String path = name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
                String lastName = path.substring(path.lastIndexOf('/') + 1);
                if (ignoreNames != null && ignoreNames.contains(lastName)) {
                    continue;
                }
                // Directory entries are never mapped, so a folder named after a key of nameToDir
                // is still created under destDir. Example: entry "web/res/a.js", with a.js mapped
                // to /m, lands at /m/a.js.
                String mappedDir = entry.isDirectory() || nameToDir == null ? null : nameToDir.get(lastName);
                String dir = mappedDir != null ? mappedDir : destDir;
                File target = new File(dir, mappedDir != null ? lastName : name);
                // Canonical paths resolve ".." and symbolic links. The separator appended to the
                // base keeps a sibling such as destDir2 from passing the prefix test. An entry
                // that resolves to dir itself, such as "./", also fails, because its path lacks
                // the trailing separator.
                if (!target.getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator)) {
                    throw new IOException("zip entry outside " + dir + ": " + name);
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int count;
                    // zip.read returns -1 at the end of the current entry, not the whole archive,
                    // so this loop copies exactly one entry.
                    while ((count = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
    }
}
