/*
 * Exercises the two checkboxes of the settings screen against two listings of the same storage
 * root: the folder view reached from the hub's phone row, and the classic FileManagerMain screen.
 * Each helper builds a fresh activity, so every read reflects the settings as they stand at that
 * moment. A click in settings therefore shows on the next listing without restarting the hub. The
 * root holds a folder with one three-byte file and a one-byte hidden file, which produce the
 * expected counts and sizes.
 */
package kk.filemanager.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelix.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kk.filemanager.TestDevice;
import kk.filemanager.activities.FileManagerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen opened from the hub's menu; its choices show in the next listing. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void hiddenFilesAndFolderSizeFollowTheSettings() throws Exception {
        File root = TestDevice.storage();
        TestDevice.grantAllFilesAccess(true);
        new File(root, "box").mkdirs();
        // Three bytes, which the folder-size setting reports as 3 B for box.
        Files.write(new File(root, "box/b.txt").toPath(), new byte[3]);
        Files.write(new File(root, ".secret").toPath(), new byte[1]);
        StorageActivity hub = Robolectric.buildActivity(StorageActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage("com.sylelix.filemanager")).setup().get();
        TestDevice.idle();

        SettingsActivity settings = openSettings(hub);
        CheckBox hidden = settings.findViewById(R.id.show_hidden_files);
        CheckBox folderSize = settings.findViewById(R.id.show_folder_size);
        assertTrue(hidden.isChecked());
        assertFalse(folderSize.isChecked());
        assertTrue(folderView(hub).contains(".secret"));
        // With folder size off, the info line holds only the item count and the permission string.
        assertEquals("1 items | -drw", classicInfo("box"));

        // A click toggles the box and stores the choice; the listings below need no separate save
        // step.
        hidden.performClick();
        folderSize.performClick();
        List<String> names = folderView(hub);
        assertTrue(names.contains("box"));
        assertFalse(names.contains(".secret"));
        // The size of box's only file now comes before the count.
        assertEquals("3 B | 1 items | -drw", classicInfo("box"));

        // Opened again, the screen shows what was chosen; switching back shows the file again.
        settings = openSettings(hub);
        assertFalse(((CheckBox) settings.findViewById(R.id.show_hidden_files)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.show_folder_size)).isChecked());
        // Turning hidden files back on brings .secret back on the next listing.
        settings.findViewById(R.id.show_hidden_files).performClick();
        assertTrue(folderView(hub).contains(".secret"));
    }

    private static SettingsActivity openSettings(StorageActivity hub) {
        // Goes through the hub's toolbar menu, which also asserts that the item is visible.
        StorageActivityTest.menu(hub, R.id.action_settings);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Confirms the started intent reached the settings screen by its action bar title.
        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());
        return settings;
    }

    /** The names the folder view lists when the hub's phone-memory row is tapped. */
    private static List<String> folderView(StorageActivity hub) {
        // Each call taps again and builds a new viewer, so the hub is reused but the listing is
        // fresh.
        hub.findViewById(R.id.phone_memory_relative_container).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        FileViewerActivity viewer = Robolectric.buildActivity(FileViewerActivity.class, open).setup().get();
        TestDevice.idle();
        List<String> names = new ArrayList<>();
        for (View row : StorageActivityTest.rows(viewer)) {
            names.add(StorageActivityTest.text(row, R.id.titleText));
        }
        return names;
    }

    /** The info line of a row of the classic screen, started by name as the host does. */
    private static String classicInfo(String name) {
        // Built from an explicit ACTION_MAIN intent that names the class inside the app package.
        FileManagerMain classic = Robolectric.buildActivity(FileManagerMain.class, new Intent(Intent.ACTION_MAIN)
                .setClassName("com.sylelix.filemanager", FileManagerMain.class.getName())).setup().get();
        TestDevice.idle();
        ListView list = classic.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a new row for each position, so every item
            // is checked, even one off screen.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.titleText)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.fileInfoText)).getText().toString();
            }
        }
        // Reached only when no row has the name; the test fails with that name.
        throw new AssertionError(name + " not listed");
    }
}
