/*
 * Robolectric tests of favorites. favoriteInFolderView opens phone storage in the folder view and
 * marks each named row as a favorite through that row's popup. openFavorites then builds a new hub
 * and opens the favorites screen, whose list is read with the rows and row helpers from
 * CategoryViewsTest. Because these are separate activity instances, favorites must persist between
 * them. popup opens a row's popup window, finds the menu item with the given id and clicks it,
 * idling after each tap so the screen settles.
 */
package kk.filemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.sylelix.filemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import kk.filemanager.TestDevice;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static kk.filemanager.activity.CategoryViewsTest.file;
import static kk.filemanager.activity.CategoryViewsTest.row;
import static kk.filemanager.activity.CategoryViewsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Favorites are saved from the folder view's item popup and listed on the hub's favorites screen. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    private File storage;

    @Before
    public void setUp() {
        storage = TestDevice.storage();
        // Access is granted before any activity is built in the tests.
        TestDevice.grantAllFilesAccess(true);
    }

    @Test
    public void favoritesSavedInTheFolderViewAreListedAndOpen() throws IOException {
        // A folder, a text file and an image, so the clicks below cover the three ways an item
        // opens.
        File docs = new File(storage, "Docs");
        docs.mkdirs();
        file(storage, "plan.txt");
        File cat = file(storage, "cat.jpg");
        // They are favorited in this order, and the favorites screen is expected to list them in
        // the same order.
        favoriteInFolderView("Docs", "plan.txt", "cat.jpg");

        FavoriteActivity favorites = openFavorites();
        assertEquals(asList("Docs", "plan.txt", "cat.jpg"), rows(favorites, R.id.titleText));

        row(favorites, "Docs").performClick();
        Intent next = shadowOf(favorites).getNextStartedActivity();
        assertEquals(FileViewerActivity.class.getName(), next.getComponent().getClassName());
        // A folder opens the folder view, with its absolute path in the root extra.
        assertEquals(docs.getAbsolutePath(), next.getStringExtra("root"));
        row(favorites, "cat.jpg").performClick();
        next = shadowOf(favorites).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), next.getComponent().getClassName());
        // An image opens the image viewer, with its path in file_id.
        assertEquals(cat.getAbsolutePath(), next.getStringExtra("file_id"));
        row(favorites, "plan.txt").performClick();
        // Any other file is sent out as an ACTION_VIEW intent wrapped in EXTRA_INTENT.
        next = shadowOf(favorites).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
    }

    @Test
    public void popupShowsDetailsAndRemovesFavoritesUntilTheEmptyViewShows() throws IOException {
        file(storage, "plan.txt");
        File gone = file(storage, "gone.txt");
        favoriteInFolderView("gone.txt", "plan.txt");
        // The file is deleted after it is saved, so gone.txt checks that a favorite whose file no
        // longer exists isn't listed.
        gone.delete();

        FavoriteActivity favorites = openFavorites();
        assertEquals(asList("plan.txt"), rows(favorites, R.id.titleText));
        popup(favorites, "plan.txt", R.id.popup_m_details);
        // The details dialog shows the name after a colon prefix.
        assertEquals(": plan.txt", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.fpd_name)).getText().toString());

        // Since plan.txt is already a favorite, the same popup item now removes it.
        popup(favorites, "plan.txt", R.id.popup_m_favorite);
        assertEquals(favorites.getString(R.string.removed_from_favorite), ShadowToast.getTextOfLatestToast());
        assertEquals(emptyList(), rows(favorites, R.id.titleText));
        // Once the last favorite is gone, the list shows no rows and the no_items view is visible.
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.no_items).getVisibility());
        // A freshly opened favorites screen is empty too, so the removal was saved.
        assertEquals(emptyList(), rows(openFavorites(), R.id.titleText));
    }

    private void favoriteInFolderView(String... names) {
        StorageActivity hub = Robolectric.buildActivity(StorageActivity.class).setup().get();
        // The phone-storage button opens the storage root, so every name passed in must sit
        // directly under it.
        hub.findViewById(R.id.phone_memory_relative_container).performClick();
        FileViewerActivity folder = Robolectric.buildActivity(FileViewerActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        TestDevice.idle();
        for (String name : names) {
            popup(folder, name, R.id.popup_m_favorite);
            // Each addition is confirmed by the added toast.
            assertEquals(folder.getString(R.string.added_to_favorite), ShadowToast.getTextOfLatestToast());
        }
    }

    private static FavoriteActivity openFavorites() {
        StorageActivity hub = Robolectric.buildActivity(StorageActivity.class).setup().get();
        hub.findViewById(R.id.but_favorite).performClick();
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        TestDevice.idle();
        return favorites;
    }

    /** Taps the more button of the row named name, then the popup's item itemId. */
    static void popup(Activity screen, String name, int itemId) {
        row(screen, name).findViewById(R.id.multiselect_icon).performClick();
        TestDevice.idle();
        // The popup lives in its own window rather than in the activity's views, so it is fetched
        // from the application's shadow.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The content is either the ListView itself or a container whose first child is that
        // ListView.
        ListView list = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItemImpl) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // performItemClick gets the position as both position and id, and no row view.
                list.performItemClick(null, i, i);
                TestDevice.idle();
                return;
            }
        }
        // Reached only when no menu item in the popup has itemId.
        fail("no such popup item");
    }
}
