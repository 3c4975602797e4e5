/*
 * Tests the hot update's rules against its real helpers: AppUtils.compareVersion's ordering, a
 * launch of WthuActivity over a cache left by an older app, Unzipper's name filtering, remapping
 * and path check, and a Downloader aimed at a file the game server does not serve. The activity
 * test runs the whole update until the game screen starts, using gameServer and waitFor from
 * ShellTestSupport. The other tests call the helpers directly in a fresh TemporaryFolder. Their
 * asserts come right after the Unzipper and Downloader constructors, so those constructors must
 * finish their work before they return.
 */
package com.ixlalia.hotupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.javascript.ShellTestSupport;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.update.download.DownloadConfig;
import sdk.update.download.DownloadListener;
import sdk.update.download.Downloader;
import sdk.update.util.AppUtils;
import sdk.update.util.FileHelper;
import sdk.update.util.Unzipper;

/** The rules the hot update rests on: version order, unzipping, and a download that fails. */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateRulesTest extends ShellTestSupport {
    /**
     * A new folder for every test, deleted after it, so zips and unpacked files never carry over
     * from one test to the next.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void versionsCompareByNumberPartByPart() {
        // Parts compare as numbers, not as text: in the third part 10 > 9, so "1.0.10" is newer,
        // though as a string it sorts before "1.0.9".
        assertEquals(1, AppUtils.compareVersion("1.0.10", "1.0.9"));
        assertEquals(-1, AppUtils.compareVersion("1.0.5", "1.0.6"));
        // The second parts decide, 9 < 10, before the missing third part of "1.9" matters.
        assertEquals(-1, AppUtils.compareVersion("1.9", "1.10.0"));
        // A missing part counts as 0, so "1.0" and "1.0.0" are equal.
        assertEquals(0, AppUtils.compareVersion("1.0", "1.0.0"));
    }

    @Test
    public void updateDropsFilesCachedByAnOlderApp() throws Exception {
        String remote = FileHelper.getDirPath(RuntimeEnvironment.getApplication(), "remote");
        // The cached ver.json names app 1.0.5, older than the 1.0.6 the update leaves there at the
        // end, so the whole remote cache is expected to go.
        FileHelper.writeText("{\"app\":{\"ver\":\"1.0.5\"},\"client\":{\"ver\":\"1.0.1\",\"size\":\"1\"},\"config\":{\"ver\":\"1.0.1\",\"size\":\"1\"}}", remote + "/ver.json");
        // A file that only the old cache holds; its absence afterwards shows the folder was
        // cleared, not just patched.
        FileHelper.writeText("// left by 1.0.5", remote + "/web/res/old.js");

        WthuActivity update = Robolectric.buildActivity(WthuActivity.class).setup().get();
        // The update is done once the activity starts its next screen, the game.
        waitFor("the game started", () -> shadowOf(update).peekNextStartedActivity() != null);

        assertFalse(new File(remote, "web/res/old.js").exists());
        // app.js must be there again by download, so clearing did not leave the folder empty.
        assertTrue("downloaded again", new File(remote, "web/res/app.js").exists());
        assertEquals("1.0.6", FileHelper.readJson(remote + "/ver.json").getJSONObject("app").getString("ver"));
    }

    @Test
    public void unzipSkipsIgnoredNamesMovesMappedNamesAndRefusesEscapes() throws Exception {
        // Each entry holds its own name as content.
        File zip = zip("web/index.html", "web/res/a.js", "import.tif", "web/main.js");
        File dest = temp.newFolder("remote");
        File resDir = temp.newFolder("res");

        // The constructor does the unzip. The ignore list matches entries by file name, not by
        // full path, so web/index.html and web/main.js are dropped though the list says only
        // index.html and main.js. The map sends import.tif into resDir instead of dest.
        new Unzipper(zip.getPath(), dest.getPath(), Arrays.asList("index.html", "main.js"), Collections.singletonMap("import.tif", resDir.getPath()));

        assertTrue(new File(dest, "web/res/a.js").isFile());
        assertFalse(new File(dest, "web/index.html").exists());
        assertFalse(new File(dest, "web/main.js").exists());
        assertTrue(new File(resDir, "import.tif").isFile());
        assertFalse(new File(dest, "import.tif").exists());
        try {
            // An entry named with ../ would land beside dest; with null ignore and move lists,
            // Unzipper must throw IOException instead.
            new Unzipper(zip("../outside.txt").getPath(), dest.getPath(), null, null);
            fail("an entry outside the folder was written");
        } catch (IOException expected) {
            // The refusal must come before any write: nothing may appear in the temp root next to
            // dest.
            assertFalse(new File(temp.getRoot(), "outside.txt").exists());
        }
    }

    @Test
    public void failedDownloadCallsOnFailAndLeavesNoFile() throws Exception {
        File target = new File(temp.getRoot(), "remote/res/GameRes/missing.txt");
        DownloadConfig config = new DownloadConfig();
        // A path the game server has no file for, so the download must end in onFail.
        config.url = gameServer.baseUrl() + "jx_res/HANGUP_SANGUOVIET/missing.txt";
        config.path = target.getPath();
        config.tempName = "abc";
        config.timeout = 5000;
        // An array, so the anonymous listener can write to it; "none" stays if neither callback
        // runs.
        String[] outcome = {"none"};

        // The Downloader constructor runs the download and calls the listener before it returns,
        // so outcome is read right after.
        new Downloader(config, new DownloadListener() {
            @Override public boolean isCancelled() {
                return false;
            }

            @Override public void onSuccess() {
                outcome[0] = "success";
            }

            @Override public void onFail() {
                outcome[0] = "fail";
            }

            @Override public void onProgress(int bytesInc, int currentBytes, int allBytes) {
            }
        });

        assertEquals("fail", outcome[0]);
        assertFalse(target.exists());
        // The temp file made from tempName "abc" must be gone as well as the target, so a failure
        // leaves no partial download.
        assertFalse(new File(target.getParentFile(), "abc.txt.wttemp").exists());
    }

    /**
     * Builds a zip in the temp folder with one entry per name, in the given order, each holding
     * its name as UTF-8 bytes. Names are written as given, so "../" entries are possible.
     * Try-with-resources closes the stream, which finishes the archive before anyone reads it.
     */
    File zip(String... names) throws IOException {
        File zip = temp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip;
    }
}
