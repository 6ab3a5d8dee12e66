/*
 * Drives the search screen opened from the hub's menu. Files are created under the storage root
 * and an SD card, and a query is submitted through the toolbar's SearchView. The test then checks
 * the listed names and what tapping each one starts. Each search call waits for the walk to end
 * and its progress dialog to close, so results are read only after a search returns. One test
 * switches to the grid layout, which is why it reads names from folderNameDisplay instead of
 * titleText.
 */
package kk.filemanager.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.sylelix.filemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import app.common.ActivityUtils;
import app.files2.PreferencesKt;
import kk.filemanager.TestDevice;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static kk.filemanager.activity.CategoryViewsTest.file;
import static kk.filemanager.activity.CategoryViewsTest.row;
import static kk.filemanager.activity.CategoryViewsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hub's search: a whole name, any case, under every storage root; results open as they are. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private File storage;

    @Before
    public void setUp() {
        storage = TestDevice.storage();
        TestDevice.grantAllFilesAccess(true);
    }

    @Test
    public void searchListsMatchesUnderEveryRootAndOpensThem() throws IOException {
        File sdCard = TestDevice.sdCard();
        file(storage, "Work/Report.TXT");
        file(sdCard, "Old/report.txt");
        // This and the next name hold the query only as part of a longer name, so neither may
        // appear.
        file(storage, "Work/myreport.txt");
        file(storage, "report.txt.bak");
        file(storage, "Trips/day1.txt");
        File beach = file(storage, "Pictures/Beach.jpg");
        SearchActivity screen = openSearch();

        search(screen, "REPORT.txt");
        // Only the two exact names match, with case ignored on both sides; the storage root's file
        // comes before the SD card's.
        assertEquals(asList("Report.TXT", "report.txt"), rows(screen, R.id.titleText));
        row(screen, "Report.TXT").performClick();
        // The tap starts an intent carrying a VIEW intent in EXTRA_INTENT, typed text/plain for
        // this file.
        Intent viewer = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        assertTrue(viewer.getData().getPath().endsWith("/Work/Report.TXT"));
        // The row's multiselect icon opens a details dialog naming the file instead of opening the
        // file.
        row(screen, "Report.TXT").findViewById(R.id.multiselect_icon).performClick();
        assertEquals(": Report.TXT", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.fpd_name)).getText().toString());

        search(screen, "trips");
        // A matching folder is listed as well; tapping it opens the folder view on that folder.
        row(screen, "Trips").performClick();
        FileViewerActivity folder = Robolectric.buildActivity(FileViewerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        TestDevice.idle();
        assertEquals(asList("day1.txt"), rows(folder, R.id.titleText));

        search(screen, "beach.jpg");
        row(screen, "Beach.jpg").performClick();
        Intent image = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), image.getComponent().getClassName());
        // Images go to the app's own viewer, which receives the absolute path under file_id.
        assertEquals(beach.getAbsolutePath(), image.getStringExtra("file_id"));
    }

    @Test
    public void matchedFoldersAreNotEnteredAndHiddenMatchesFollowTheSetting() throws IOException {
        // Both the folder Trips and the file trips inside it match, yet only the folder is
        // expected, so the walk does not go into a matched folder.
        file(storage, "Trips/Sub/trips");
        // This one lies under Android/data and is expected nowhere in the results.
        file(storage, "Android/data/some.app/trips");
        file(storage, "Old/.trips");
        // The grid view changes the row layout, so rows below are read by folderNameDisplay.
        PreferencesKt.setDisplayView(RuntimeEnvironment.getApplication(), "grid");
        SearchActivity screen = openSearch();

        search(screen, "TRIPS");
        assertEquals(asList("Trips"), rows(screen, R.id.folderNameDisplay));

        // The setting is written after the screen opened, and the next search still follows it, so
        // the setting is read for each search.
        ActivityUtils.getPreferences(screen).edit().putBoolean("showHiddenFiles", false).commit();
        search(screen, ".trips");
        assertEquals(emptyList(), rows(screen, R.id.folderNameDisplay));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_items).getVisibility());

        ActivityUtils.getPreferences(screen).edit().putBoolean("showHiddenFiles", true).commit();
        search(screen, ".trips");
        assertEquals(asList(".trips"), rows(screen, R.id.folderNameDisplay));
        assertEquals(View.GONE, screen.findViewById(R.id.no_items).getVisibility());
    }

    private SearchActivity openSearch() {
        StorageActivity hub = Robolectric.buildActivity(StorageActivity.class).setup().get();
        shadowOf(hub).clickMenuItem(R.id.action_search);
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    /** Types the query in the bar's search field and submits it; the walk runs behind the progress dialog. */
    private static void search(SearchActivity screen, String query) {
        // findItem(0) looks up the menu item whose id is 0, whose action view is the SearchView.
        Toolbar bar = screen.findViewById(R.id.my_awesome_toolbar);
        ((SearchView) bar.getMenu().findItem(0).getActionView()).setQuery(query, true);
        TestDevice.idle();
        // The latest dialog must be the AppCompat progress dialog and already dismissed, which
        // shows the walk ended before rows are read.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof androidx.appcompat.app.AlertDialog);
        assertFalse(progress.isShowing());
    }
}
