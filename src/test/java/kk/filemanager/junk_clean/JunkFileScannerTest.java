/*
 * Runs JunkFileScanner directly against fake storage holding cases for each junk rule plus near
 * misses that must not match. It records the listener calls in order and compares each kind's
 * results as sorted "path|size|kind" strings. It pins the boundaries: what counts as a cache or
 * thumbnail folder, which folders are empty, which extensions count, and that exactly 10 MB is not
 * over 10 MB.
 */
package kk.filemanager.junk_clean;

import androidx.activity.ComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.files2.ListviewItemsChild;
import kk.filemanager.TestDevice;

import static kk.filemanager.junk_clean.JunkCleanerTest.file;
import static org.junit.Assert.assertEquals;

/** What JunkFileScanner counts as each junk kind, and what it leaves alone. */
@RunWith(RobolectricTestRunner.class)
public class JunkFileScannerTest {
    private static final long MB = 1024 * 1024;

    /** "path below root|size|kind" of each item, sorted. */
    private static List<String> items(File root, List<ListviewItemsChild> found) {
        List<String> rows = new ArrayList<>();
        for (ListviewItemsChild item : found) {
            // Each item's name must be the last segment of its path; the root prefix and its
            // separator are then cut off to give a relative path.
            assertEquals(new File(item.getPath()).getName(), item.getName());
            rows.add(item.getPath().substring(root.getPath().length() + 1) + "|" + item.getSize() + "|" + item.getCleanType());
        }
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void eachKindTakesWhatItsRuleNamesAndNothingElse() throws Exception {
        File root = TestDevice.storage();
        // unknown caches: a folder named cache with something in it, taken whole
        file(root, "Android/data/com.a/cache/x.bin", 100);
        file(root, "Android/data/com.a/cache/sub/old.tmp", 50);
        new File(root, "Android/data/com.b/cache").mkdirs();
        file(root, "Android/data/com.c/caches/y.bin", 100);
        // thumbnail caches: .thumbnails with something in it
        file(root, "DCIM/.thumbnails/t.jpg", 200);
        // Only .thumbnails counts, so the undotted thumbnails folder and its file appear in no
        // list.
        file(root, "Pictures/thumbnails/u.jpg", 200);
        // empty folders: at any depth, not their non-empty parents
        new File(root, "Empty").mkdirs();
        // Docs holds a.txt, so only its Inner folder counts as empty.
        new File(root, "Docs/Inner").mkdirs();
        file(root, "Docs/a.txt", 10);
        // temporary files and apks, whatever their size
        file(root, "Download/a.tmp", 10);
        // b.TEMP counts despite its upper case, while names that merely contain tmp or apk, such
        // as tmp.txt and apk.txt, do not.
        file(root, "Download/b.TEMP", 20);
        file(root, "Download/tmp.txt", 30);
        file(root, "Download/small.apk", 40);
        // An apk stays an apk even above 10 MB and is not also counted as an other file.
        file(root, "Download/big.apk", 11 * MB);
        file(root, "Download/apk.txt", 50);
        // over 10 MB: media or other; exactly 10 MB is not over
        file(root, "Movies/v.mp4", 10 * MB + 1);
        file(root, "Pictures/p.jpg", 11 * MB);
        file(root, "Music/s.mp3", 10 * MB);
        file(root, "Download/d.bin", 11 * MB);
        file(root, "Download/e.zip", 10 * MB);

        // Synchronized, so calls from whatever thread the scanner reports on are recorded intact.
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        // The scanner takes an activity as its owner, so a plain one is built for it.
        ComponentActivity owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        JunkFileScanner scanner = new JunkFileScanner(owner, new JunkFileScanner.ScanListener() {
            @Override
            public void onScanStart() {
                calls.add("start");
            }

            @Override
            public void onProgress(int progress, int max, String currentFile) {
                calls.add(progress + "/" + max);
            }

            @Override
            public void onScanFinish() {
                calls.add("finish");
            }
        });
        // The scan completes asynchronously, so up to 20 idles are allowed until finish is
        // recorded.
        for (int i = 0; i < 20 && !calls.contains("finish"); i++) {
            TestDevice.idle();
        }

        // Exactly one start, eight progress steps from 1/8 to 8/8, and one finish, in that order.
        assertEquals("[start, 1/8, 2/8, 3/8, 4/8, 5/8, 6/8, 7/8, 8/8, finish]", calls.toString());
        assertEquals("[Android/data/com.a/cache|150|UNKNOWN_CACHE]", items(root, scanner.getCacheFolders()).toString());
        assertEquals("[DCIM/.thumbnails|200|THUMBNAIL_CACHE]", items(root, scanner.getThumbnailCaches()).toString());
        assertEquals("[Android/data/com.b/cache|0|EMPTY_FOLDER, Docs/Inner|0|EMPTY_FOLDER, Empty|0|EMPTY_FOLDER]",
                items(root, scanner.getEmptyFolders()).toString());
        assertEquals("[Download/a.tmp|10|TEMPORARY_FILES, Download/b.TEMP|20|TEMPORARY_FILES]",
                items(root, scanner.getTempFiles()).toString());
        assertEquals("[Download/big.apk|11534336|APK_FILES, Download/small.apk|40|APK_FILES]",
                items(root, scanner.getApkFiles()).toString());
        assertEquals("[Movies/v.mp4|10485761|MEDIA_FILES_MORE_10MB, Pictures/p.jpg|11534336|MEDIA_FILES_MORE_10MB]",
                items(root, scanner.getMediaFilesOver10mb()).toString());
        assertEquals("[Download/d.bin|11534336|OTHER_FILES_MORE_10MB]", items(root, scanner.getOtherFilesOver10mb()).toString());
    }
}
