/*
 * Creates dated files on the test storage, and on an SD card in one test, then opens the
 * recently-added screen through the hub's button and reads the titles it lists. dated sets
 * modification times, so the expected order follows directly from the minutes passed in.
 * openRecentlyAdded drains pending work, so the list is complete before it is read.
 */
package kk.filemanager.activity;

import android.view.View;

import com.sylelix.filemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

import kk.filemanager.TestDevice;

import static java.util.Arrays.asList;
import static kk.filemanager.activity.CategoryViewsTest.file;
import static kk.filemanager.activity.CategoryViewsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The hub's "recently added": the newest files of the known kinds on every storage, newest first. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyAddedActivityTest {
    /**
     * Base time in epoch milliseconds; dated adds whole minutes on top of it.
     */
    private static final long NOW = 1_700_000_000_000L;
    private File storage;

    @Before
    public void setUp() {
        storage = TestDevice.storage();
        TestDevice.grantAllFilesAccess(true);
    }

    @Test
    public void newestKnownFilesOfBothStoragesComeFirst() throws IOException {
        File sdCard = TestDevice.sdCard();
        dated(file(storage, "a.pdf"), 1);
        dated(file(storage, "b.jpg"), 5);
        dated(file(storage, "Music/c.mp3"), 3);
        dated(file(storage, "Old/e.zip"), 2);
        dated(file(sdCard, "f.apk"), 4);
        // Newest of all at 9 minutes, yet absent from the expected list, so an unknown extension
        // keeps a file out.
        dated(file(storage, "g.xyz"), 9);

        RecentlyAddedActivity recent = openRecentlyAdded();

        // The other five sorted by minutes, descending: b 5, f 4, c 3, e 2, a 1, with the SD
        // card's f.apk placed among the phone's files.
        assertEquals(asList("b.jpg", "f.apk", "c.mp3", "e.zip", "a.pdf"), rows(recent, R.id.titleText));
        assertEquals(View.GONE, recent.findViewById(R.id.loading_bar).getVisibility());
    }

    @Test
    public void onlyTheHundredNewestAreShownAndHiddenOrAppDataFoldersAreSkipped() throws IOException {
        for (int i = 0; i < 105; i++) {
            dated(file(storage, "Notes/n" + i + ".txt"), i);
        }
        dated(file(storage, ".cache/hidden.txt"), 200);
        dated(file(storage, "Android/data/some.app/data.txt"), 201);
        // A hidden file inside a visible folder still counts, unlike the hidden and app-data
        // folders above.
        dated(file(storage, "Notes/.draft.txt"), 199);

        List<String> shown = rows(openRecentlyAdded(), R.id.titleText);

        assertEquals(100, shown.size());
        // The newest kept is .draft.txt at 199; the files at 200 and 201 are skipped.
        assertEquals(asList(".draft.txt", "n104.txt"), shown.subList(0, 2));
        // The hundred rows are .draft.txt plus n104 down to n6, which is 99 files, so n5 and older
        // drop out.
        assertEquals("n6.txt", shown.get(99));
    }

    private static void dated(File file, int minutes) {
        // The 60_000L factor widens minutes to long, so the product cannot overflow int.
        file.setLastModified(NOW + minutes * 60_000L);
    }

    private static RecentlyAddedActivity openRecentlyAdded() {
        StorageActivity hub = Robolectric.buildActivity(StorageActivity.class).setup().get();
        hub.findViewById(R.id.but_recently_added).performClick();
        RecentlyAddedActivity recent = Robolectric.buildActivity(RecentlyAddedActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        TestDevice.idle();
        return recent;
    }
}
