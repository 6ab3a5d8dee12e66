/*
 * Starts the paste-target choice with a bare intent, as the folder view does, and reads its screen
 * and its answer. Each test sets up the fake storage through TestDevice before start(), because
 * the screen reads the storage figures when it is laid out. The tests then check the used/total
 * text and bar for each storage, and the result code left by each way out. The pinned codes are
 * 1503 for the SD card button, 1502 for the phone button, 1501 for the Cancel menu item, and 1504
 * for both back and the toolbar's home arrow.
 */
package kk.filemanager.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sylelix.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kk.filemanager.TestDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paste-target choice, started as the folder view starts it (a plain intent, answer by result code). */
@RunWith(RobolectricTestRunner.class)
public class StoragePasteSelectionActivityTest {

    /**
     * Builds and sets up the activity, then idles the device so that work the screen posts has run
     * before any view is read.
     */
    private static StoragePasteSelectionActivity start() {
        StoragePasteSelectionActivity activity = Robolectric.buildActivity(StoragePasteSelectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoragePasteSelectionActivity.class)).setup().get();
        TestDevice.idle();
        return activity;
    }

    private static String text(StoragePasteSelectionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int progress(StoragePasteSelectionActivity activity, int id) {
        return ((ProgressBar) activity.findViewById(id)).getProgress();
    }

    /**
     * An answer needs both conditions: the activity is finishing and it carries the expected code,
     * so a click that only set a result, or only finished, fails.
     */
    private static void assertAnswered(StoragePasteSelectionActivity activity, int code) {
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
    }

    @Test
    public void showsBothStoragesWithFiguresAndAnswersTheSdCard() {
        TestDevice.storage();
        TestDevice.sdCard();
        TestDevice.grantAllFilesAccess(true);
        StoragePasteSelectionActivity choice = start();

        assertEquals("Select storage", choice.getSupportActionBar().getTitle().toString());
        assertEquals("20.48 GB / 32.77 GB", text(choice, R.id.data_used_text));
        // The bar holds the used share as a whole percent: 20.48 of 32.77 GB is just under 62.5
        // and shows as 62, while the card's 12.29 of 16.38 GB gives 75.
        assertEquals(62, progress(choice, R.id.data_progress));
        assertEquals(View.VISIBLE, choice.findViewById(R.id.secondary_button).getVisibility());
        assertEquals("12.29 GB / 16.38 GB", text(choice, R.id.storage_used_text));
        assertEquals(75, progress(choice, R.id.storage_progress));

        choice.findViewById(R.id.secondary_button).performClick();
        assertAnswered(choice, 1503);
    }

    @Test
    public void withoutSdCardOnlyThePhoneAndEachExitHasItsCode() {
        TestDevice.storage();
        TestDevice.grantAllFilesAccess(true);
        StoragePasteSelectionActivity choice = start();
        // With no SD card the card's button is GONE rather than invisible, so it takes no room on
        // the screen.
        assertEquals(View.GONE, choice.findViewById(R.id.secondary_button).getVisibility());
        assertEquals("20.48 GB / 32.77 GB", text(choice, R.id.data_used_text));
        choice.findViewById(R.id.primary_button).performClick();
        assertAnswered(choice, 1502);

        // Each exit needs a fresh activity, since the previous one is already finishing.
        choice = start();
        Menu menu = ((Toolbar) choice.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Cancel", menu.findItem(R.id.action_cancel).getTitle().toString());
        menu.performIdentifierAction(R.id.action_cancel, 0);
        assertAnswered(choice, 1501);

        choice = start();
        choice.onBackPressed();
        assertAnswered(choice, 1504);

        choice = start();
        shadowOf(choice).clickMenuItem(android.R.id.home);
        assertAnswered(choice, 1504);
    }
}
