package kk.filemanager;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** The device's state that tests and the start command set: storage volumes, access, waiting. */
public final class TestDevice {

    private TestDevice() {
    }

    /** Mounts the phone's shared storage (32 GB, 12 GB free on its data partition) and returns its root. */
    public static File storage() {
        File root = empty(ShadowEnvironment.addExternalDir("emulated"));
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8_000_000, 3_000_000, 3_000_000);
        return root;
    }

    /** Mounts a second volume, an SD card of 16 GB with 4 GB free, and returns its root. */
    public static File sdCard() {
        File root = empty(ShadowEnvironment.addExternalDir("sdcard"));
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(root, 4_000_000, 1_000_000, 1_000_000);
        return root;
    }

    /** Robolectric gives every test of a run the same volume folders: each test starts them empty. */
    private static File empty(File root) {
        File[] children = root.listFiles();
        if (children != null) {
            for (File child : children) {
                empty(child);
                child.delete();
            }
        }
        return root;
    }

    /** The user has granted all-files access (Android 11+) and the storage permissions. */
    public static void grantAllFilesAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), app.getPackageName());
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /** Runs the main looper until background work (coroutines on real threads) has settled. */
    public static void idle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
