/*
 * Drives the junk cleaner end to end the way a user reaches it: StorageActivity's button starts
 * AdvancedCleanActivity, which scans the fake storage laid out by TestDevice and the file helper.
 * The cleaner lists seven groups at fixed indexes in an expandable list and totals their bytes on
 * a dial. Helpers find rows by packed position, scrolling when needed, and settle() pumps the
 * device and the main looper after each step so background scans and posted updates land. The
 * clean test follows the started intent into FreeMemoryDisplayActivity and checks the space it
 * shows and which files are gone.
 */
package kk.filemanager.junk_clean;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.files2.FileListHolder;
import app.files2.ListviewItemsChild;
import kk.filemanager.TestDevice;
import kk.filemanager.activity.StorageActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** StorageActivity → junk cleaner: the scan, the selection, the clean and the space released. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class JunkCleanerTest {
    /**
     * A binary megabyte, so 12 * MB is 12,582,912 bytes, which the screen shows in decimal units
     * as 12.58 MB.
     */
    private static final long MB = 1024 * 1024;

    /**
     * Creates a file of exactly size bytes by setting its length instead of writing data, making
     * parent folders first; it is package-private so JunkFileScannerTest reuses it.
     */
    static File file(File root, String path, long size) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        return f;
    }

    /** One of each junk kind, and files that must be kept. */
    private static File junkStorage() throws IOException {
        File root = TestDevice.storage();
        // Bytes per kind: caches 3000 + 2000 + 1000, thumbnails 4000, temp 700, apk 6000, media 12
        // MB and other 11 MB; keep.db, photo.jpg and notes.txt are files that must survive.
        file(root, "Android/data/com.example.notes/cache/pages.bin", 3000);
        file(root, "Android/data/com.example.notes/cache/img/p1.bin", 2000);
        file(root, "Android/data/com.example.notes/files/keep.db", 800);
        file(root, "Android/data/com.other.game/cache/level.bin", 1000);
        file(root, "DCIM/.thumbnails/t1.jpg", 4000);
        file(root, "DCIM/Camera/photo.jpg", 500);
        // Old is the only empty folder the test itself creates.
        new File(root, "Old").mkdirs();
        file(root, "Download/report.tmp", 700);
        file(root, "Download/setup.apk", 6000);
        file(root, "Movies/trip.mp4", 12 * MB);
        file(root, "Download/backup.zip", 11 * MB);
        file(root, "Documents/notes.txt", 100);
        return root;
    }

    /**
     * TestDevice.idle runs pending work, then the main looper is advanced two seconds so that
     * posts delayed by up to that long run as well.
     */
    private static void settle() {
        TestDevice.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Reads which drawable resource the check image was set from, so tic, untic and arrow_down
        // can be told apart.
        return shadowOf(((ImageView) row.findViewById(R.id.check_img)).getDrawable()).getCreatedFromResId();
    }

    /** As the app does: StorageActivity's junk cleaner button starts the cleaner, which scans. */
    private static AdvancedCleanActivity openCleaner() {
        TestDevice.grantAllFilesAccess(true);
        StorageActivity storage = Robolectric.buildActivity(StorageActivity.class).setup().get();
        // The button's intent is captured rather than run, so it can be checked and then used to
        // build the cleaner as the system would.
        storage.findViewById(R.id.but_junk_cleaner).performClick();
        Intent started = shadowOf(storage).getNextStartedActivity();
        assertEquals(AdvancedCleanActivity.class.getName(), started.getComponent().getClassName());
        AdvancedCleanActivity cleaner = Robolectric.buildActivity(AdvancedCleanActivity.class, started).setup().get();
        View screen = cleaner.getWindow().getDecorView();
        // The scan runs in the background, so up to 30 settles are allowed until the status reads
        // Freeable memory; one more settle then lets the list and dial finish updating.
        for (int i = 0; i < 30 && !text(screen, R.id.status_text).equals("Freeable memory"); i++) {
            settle();
        }
        settle();
        return cleaner;
    }

    private static ExpandableListView list(AdvancedCleanActivity cleaner) {
        return cleaner.findViewById(R.id.expandable_list);
    }

    /** The row the list shows for a packed position, scrolled to if it is off screen. */
    private static View row(ExpandableListView list, long packed) {
        // A packed position is a group/child pair, while the flat position counts expanded rows
        // from the top. The list has child views only for rows on screen, so an off-screen row is
        // scrolled to with setSelection first, and getChildAt takes an index relative to the first
        // visible row.
        int flat = list.getFlatListPosition(packed);
        if (flat < list.getFirstVisiblePosition() || flat > list.getLastVisiblePosition()) {
            list.setSelection(flat);
            settle();
        }
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private static View groupRow(ExpandableListView list, int group) {
        return row(list, ExpandableListView.getPackedPositionForGroup(group));
    }

    private static View expand(ExpandableListView list, int group) {
        list.expandGroup(group);
        settle();
        return groupRow(list, group);
    }

    /**
     * Goes through performItemClick with the row view, its flat position and its id, so the list's
     * own click handling treats it as a child tap, as a real tap would.
     */
    private static void clickChild(ExpandableListView list, int group, int child) {
        long packed = ExpandableListView.getPackedPositionForChild(group, child);
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(row(list, packed), flat, list.getItemIdAtPosition(flat));
        settle();
    }

    /** "name|size" of each row of the group, sorted. */
    private static List<String> children(ExpandableListView list, int group) {
        List<String> rows = new ArrayList<>();
        for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(group); c++) {
            View row = row(list, ExpandableListView.getPackedPositionForChild(group, c));
            rows.add(text(row, R.id.name_text) + "|" + text(row, R.id.size_text));
        }
        // Sorting makes the comparison independent of the order in which the scan found the files.
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void scanListsEachGroupWithItsItemsAndSizesAndTheTotalOnTheDial() throws Exception {
        junkStorage();
        // Installing a package labelled Notes makes the cache group show that label for
        // com.example.notes, while the uninstalled com.other.game keeps its package name.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);

        AdvancedCleanActivity cleaner = openCleaner();
        View screen = cleaner.getWindow().getDecorView();
        ExpandableListView list = list(cleaner);

        assertEquals(View.VISIBLE, list.getVisibility());
        // The dial sums every item in decimal megabytes: 6000 + 4000 + 700 + 6000 + 12,582,912 +
        // 11,534,336 = 24,133,948 bytes, shown as 24.13 MB.
        assertEquals("24.13", text(screen, R.id.circle_progress));
        assertEquals("MB", text(screen, R.id.size_unit));
        // Nine items: two app caches, one thumbnail folder, two empty folders, and one each of
        // temp, apk, media and other.
        assertEquals("9 item(s)", text(screen, R.id.item_count));
        String[] groups = new String[7];
        // Groups are read by index 0 to 6, in the fixed order the assertion lists.
        for (int g = 0; g < 7; g++) {
            groups[g] = text(groupRow(list, g), R.id.name_text) + "|" + text(groupRow(list, g), R.id.size_text);
        }
        assertArrayEquals(new String[]{"Unknown caches|6.00 kB", "Thumbnail caches|4.00 kB",
                "Empty folders|2 item(s)", "Temporary files|700 B", "Apk files|6.00 kB",
                "Media Files > 10mb|12.58 MB", "Other Files > 10mb|11.53 MB"}, groups);

        for (int g = 0; g < 7; g++) {
            // All groups are expanded first; children() then scrolls to each child row it reads.
            expand(list, g);
        }
        assertEquals(Arrays.asList("Notes cache|5.00 kB", "com.other.game cache|1.00 kB"), children(list, 0));
        assertEquals(Arrays.asList(".thumbnails|4.00 kB"), children(list, 1));
        // the app's own media folder (Android/media/<package>) is empty too
        assertEquals(Arrays.asList("Old|0 B", "com.sylelix.filemanager|0 B"), children(list, 2));
        assertEquals(Arrays.asList("report.tmp|700 B"), children(list, 3));
        assertEquals(Arrays.asList("setup.apk|6.00 kB"), children(list, 4));
        assertEquals(Arrays.asList("trip.mp4|12.58 MB"), children(list, 5));
        assertEquals(Arrays.asList("backup.zip|11.53 MB"), children(list, 6));
    }

    @Test
    public void selectingChildrenAndWholeGroupsDecidesWhatTheCleanTakes() throws Exception {
        // Only caches, a temp file and an empty folder exist here, yet temporary files are still
        // group 3 below, so groups keep their indexes even when empty.
        File root = TestDevice.storage();
        file(root, "Android/data/com.a/cache/x.bin", 100);
        file(root, "Android/data/com.b/cache/y.bin", 200);
        file(root, "Download/old.tmp", 50);
        new File(root, "Old").mkdirs();
        AdvancedCleanActivity cleaner = openCleaner();
        View screen = cleaner.getWindow().getDecorView();
        ExpandableListView list = list(cleaner);
        View clean = cleaner.findViewById(R.id.clean_button);
        // the dial counts bytes: the empty folders (Old, the app's media folder) add none
        assertEquals("350.00", text(screen, R.id.circle_progress));
        // 350 bytes is under one kB, so the unit shown is bytes, with a leading space.
        assertEquals(" B", text(screen, R.id.size_unit));

        // Clean with nothing ticked only shows a toast and starts nothing.
        clean.performClick();
        assertEquals("You must select some items", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cleaner).getNextStartedActivity());

        // a child, then its whole group, then each child unticked by hand: nothing is selected
        assertEquals(R.drawable.untic, icon(expand(list, 0)));
        clickChild(list, 0, 0);
        assertEquals(R.drawable.tic, icon(row(list, ExpandableListView.getPackedPositionForChild(0, 0))));
        // The group row's own check image selects the whole group, which also ticks children not
        // yet ticked by hand, as child 1 confirms below.
        groupRow(list, 0).findViewById(R.id.check_img).performClick();
        settle();
        assertEquals(R.drawable.tic, icon(groupRow(list, 0)));
        list.collapseGroup(0);
        settle();
        assertEquals(R.drawable.tic, icon(expand(list, 0)));   // the box follows the group, not its view
        assertEquals(R.drawable.tic, icon(row(list, ExpandableListView.getPackedPositionForChild(0, 1))));
        // Unticking each child by hand leaves nothing selected, so clean falls back to the toast
        // again.
        clickChild(list, 0, 0);
        clickChild(list, 0, 1);
        assertEquals(R.drawable.untic, icon(row(list, ExpandableListView.getPackedPositionForChild(0, 1))));
        // Clearing the toast record keeps the next check from passing on the earlier toast.
        ShadowToast.reset();
        clean.performClick();
        assertEquals("You must select some items", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cleaner).getNextStartedActivity());

        // temporary files have no whole-group box; one child selected goes on to the clean
        assertEquals(R.drawable.arrow_down, icon(expand(list, 3)));
        clickChild(list, 3, 0);
        clean.performClick();
        // The next screen is FreeMemoryDisplayActivity, flagged with advance_clean_data, and the
        // cleaner finishes itself.
        Intent next = shadowOf(cleaner).getNextStartedActivity();
        assertEquals(FreeMemoryDisplayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("advance_clean_data", false));
        assertTrue(cleaner.isFinishing());
        List<String> selected = new ArrayList<>();
        // FileListHolder keeps the items of every group, and only those marked selected count,
        // which here is old.tmp alone.
        for (List<ListviewItemsChild> group : FileListHolder.getSelectedItems()) {
            for (ListviewItemsChild item : group) {
                if (item.isSelected()) {
                    selected.add(item.getName());
                }
            }
        }
        assertEquals(Arrays.asList("old.tmp"), selected);
    }

    @Test
    public void cleanDeletesTheSelectedItemsAndShowsTheSpaceReleased() throws Exception {
        File root = junkStorage();
        AdvancedCleanActivity cleaner = openCleaner();
        ExpandableListView list = list(cleaner);
        // The test selects all of group 0 (both app caches), the one temp file and the other file
        // over 10 MB: 6000 + 700 + 11,534,336 = 11,541,036 bytes, shown as 11.54 MB.
        expand(list, 0).findViewById(R.id.check_img).performClick();
        settle();
        expand(list, 3);
        clickChild(list, 3, 0);
        expand(list, 6);
        clickChild(list, 6, 0);
        cleaner.findViewById(R.id.clean_button).performClick();

        // Built from the intent the cleaner started, as the system would build it.
        ActivityController<FreeMemoryDisplayActivity> done = Robolectric.buildActivity(FreeMemoryDisplayActivity.class,
                shadowOf(cleaner).getNextStartedActivity()).setup();
        View screen = done.get().getWindow().getDecorView();
        // Deletion runs in the background, and the label switches to Released when it is done, so
        // up to 30 settles are allowed.
        for (int i = 0; i < 30 && !text(screen, R.id.releasedMemory).equals("Released"); i++) {
            settle();
        }
        assertEquals("11.54", text(screen, R.id.memoryDisplay));
        // Leaving and coming back replays the screen, and it still shows what the clean released.
        done.pause().stop().restart().start().resume();
        ((TextView) screen.findViewById(R.id.memoryDisplay)).setText("");
        // The figure was blanked by hand, so its coming back shows that the restarted screen
        // writes it again.
        for (int i = 0; i < 30 && text(screen, R.id.memoryDisplay).isEmpty(); i++) {
            settle();
        }

        assertEquals("11.54", text(screen, R.id.memoryDisplay));
        assertEquals("MB", text(screen, R.id.memoryStringDisplay));
        // Cleaning a cache empties the folder but leaves it in place, so list() returns an empty
        // array and not null.
        for (String cache : new String[]{"Android/data/com.example.notes/cache", "Android/data/com.other.game/cache"}) {
            assertArrayEquals(new String[0], new File(root, cache).list());
        }
        assertFalse(new File(root, "Download/report.tmp").exists());
        assertFalse(new File(root, "Download/backup.zip").exists());
        // Everything not selected stays, including the thumbnail cache, the apk, the media file
        // and the empty Old folder.
        for (String kept : new String[]{"Android/data/com.example.notes/files/keep.db", "DCIM/.thumbnails/t1.jpg",
                "DCIM/Camera/photo.jpg", "Old", "Download/setup.apk", "Movies/trip.mp4", "Documents/notes.txt"}) {
            assertTrue(kept, new File(root, kept).exists());
        }
    }
}
