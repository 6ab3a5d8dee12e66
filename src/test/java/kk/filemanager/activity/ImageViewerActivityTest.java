/*
 * Tests the image viewer reached the way a user does: hub, phone-memory folder view, then a tap on
 * an image row. The pager holds only the folder's images, starting at the tapped one. The tests
 * cover sharing, showing and hiding the bars with a tap, and deleting, including where the pager
 * lands after a delete and closing once no image is left. CategoryViewsTest supplies file() to
 * make files and row() to find a listed row.
 */
package kk.filemanager.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.sylelix.filemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import kk.filemanager.TestDevice;

import static kk.filemanager.activity.CategoryViewsTest.file;
import static kk.filemanager.activity.CategoryViewsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tap on an image in the folder view opens the viewer: pages, share, delete, bars. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {
    private File storage;

    @Before
    public void setUp() {
        // Each test starts from TestDevice's storage with full file access granted, so the folder
        // view can list it.
        storage = TestDevice.storage();
        TestDevice.grantAllFilesAccess(true);
    }

    @Test
    public void viewerPagesSharesTogglesBarsAndDeletes() throws IOException {
        file(storage, "a.jpg");
        File b = file(storage, "b.png");
        file(storage, "c.jpg");
        file(storage, "notes.txt");
        ImageViewerActivity viewer = openViewerOn("b.png");
        ViewPager pager = viewer.findViewById(R.id.pager);
        // notes.txt is not an image, so three pages; b.png is second in a.jpg, b.png, c.jpg, hence
        // index 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        viewer.findViewById(R.id.shareBut).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream URI ends in the file's name.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/b.png"));

        PhotoView image = pager.getChildAt(0).findViewById(R.id.image);
        // A tap on the image hides both bars; a second tap brings them back. The one-second idle
        // lets the change complete before visibility is read.
        image.getOnViewTapListener().onViewTap(image, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, viewer.findViewById(R.id.my_awesome_toolbar).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.bottomLayout).getVisibility());
        image.getOnViewTapListener().onViewTap(image, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.my_awesome_toolbar).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.bottomLayout).getVisibility());

        // Deleting one of several images keeps the viewer open with one page fewer.
        deleteCurrent(viewer);
        assertFalse(b.exists());
        assertEquals(2, pager.getAdapter().getCount());
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void afterADeleteThePagerShowsThePreviousImageAndTheLastDeleteCloses() throws IOException {
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg"}) {
            file(storage, name);
        }
        ImageViewerActivity viewer = openViewerOn("d.jpg");
        ViewPager pager = viewer.findViewById(R.id.pager);
        // d.jpg is fourth of five, so index 3.
        assertEquals(3, pager.getCurrentItem());

        deleteCurrent(viewer);
        assertEquals(4, pager.getAdapter().getCount());
        // After deleting d.jpg the pager shows the image before it, c.jpg at index 2. Deleting at
        // index 0 stays at 0.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        deleteCurrent(viewer);
        assertFalse(new File(storage, "a.jpg").exists());
        assertEquals(0, pager.getCurrentItem());
        deleteCurrent(viewer);
        deleteCurrent(viewer);
        assertFalse(viewer.isFinishing());
        // The fifth delete removes the last image and finishes the viewer, leaving no .jpg in
        // storage.
        deleteCurrent(viewer);
        assertTrue(viewer.isFinishing());
        assertEquals(0, storage.list((dir, n) -> n.endsWith(".jpg")).length);
    }

    private ImageViewerActivity openViewerOn(String name) {
        StorageActivity hub = Robolectric.buildActivity(StorageActivity.class).setup().get();
        hub.findViewById(R.id.phone_memory_relative_container).performClick();
        // Each next screen is built from the intent its caller started, with TestDevice.idle()
        // letting the listing and the viewer load.
        FileViewerActivity folder = Robolectric.buildActivity(FileViewerActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        TestDevice.idle();
        row(folder, name).performClick();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                shadowOf(folder).getNextStartedActivity()).setup().get();
        TestDevice.idle();
        return viewer;
    }

    /** Delete, confirm; the work runs behind the progress dialog, which is gone afterwards. */
    private static void deleteCurrent(ImageViewerActivity viewer) {
        viewer.findViewById(R.id.delete_but).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.idle();
        // The latest dialog is now the progress dialog that replaced the confirmation, and it must
        // already be closed.
        assertNotSame(confirm, ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
