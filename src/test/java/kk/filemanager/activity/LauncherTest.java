/*
 * Starts the hub from the intent the package manager builds for the app's launcher, then checks
 * its first screen. That screen should show the phone memory figures and a visible photo category,
 * with the SD card row hidden.
 */
package kk.filemanager.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sylelix.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kk.filemanager.TestDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The host starts the manifest's launcher, as a user's tap on the app icon does. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsTheStorageHub() {
        TestDevice.storage();
        TestDevice.grantAllFilesAccess(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sylelix.filemanager");
        // The launch intent names the activity the manifest marks as launcher, so this pins that
        // entry to the hub.
        assertEquals(StorageActivity.class.getName(), launch.getComponent().getClassName());

        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class, launch).setup().get();
        // The storage figures are filled in after setup, so pending work must run before they are
        // read.
        TestDevice.idle();

        assertEquals("20.48 GB / 32.77 GB",
                ((TextView) activity.findViewById(R.id.phone_memory_size)).getText().toString());
        assertTrue(activity.findViewById(R.id.category_photo_but).isShown());
        // No SD card was set up here, so its row stays GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.sd_memory_relative_container).getVisibility());
    }
}
