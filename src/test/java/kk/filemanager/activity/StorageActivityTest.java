/*
 * Covers the storage hub: what it shows, which screen each control starts, how it asks for storage
 * access on old and new Android versions, when it shows the rating prompt, its toolbar menu, and
 * its use as a file picker for other apps. Started intents are read back from the shadow in start
 * order, so each tap is followed by one read. launch drains pending work after setup, and press
 * idles the main looper after a dialog button, because the hub's figures and dialog actions run
 * after the call returns. text, rows and menu are package-private and reused by the settings test.
 */
package kk.filemanager.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.files2.IapLocalHelper;
import app.files2.PreferencesKt;
import kk.filemanager.TestDevice;
import kk.filemanager.junk_clean.AdvancedCleanActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The storage hub, started as the launcher is. */
@RunWith(RobolectricTestRunner.class)
public class StorageActivityTest {

    /**
     * Action of the started intent through which the hub's runtime permission request shows up.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String RATING = "Do you like this app? Please rate it.";
    /**
     * Store link opened both by the rating prompt's positive button and by the menu's rate item.
     */
    private static final String MARKET = "market://details?id=com.sylelix.filemanager";
    private static final String PERMISSION_TEXT = "The app will not be able to work without this permission.";

    private static StorageActivity launch(Intent intent) {
        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class, intent).setup().get();
        TestDevice.idle();
        return activity;
    }

    private static StorageActivity launch() {
        return launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sylelix.filemanager"));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Lets anything the button handler posted run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's permission screen answers, delivered the way the framework hands it back. */
    private static void answer(StorageActivity hub, ShadowActivity.PermissionsRequest request, int result) {
        // Two results are sent because the hub asks for two permissions, and both get the same
        // answer.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result, result});
        // dispatchRequestPermissionsResult is a hidden Activity method reached by reflection; it
        // takes the answer back into the hub the way a real permission screen's result returns.
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, hub, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    private static Intent tap(StorageActivity hub, int id) {
        hub.findViewById(id).performClick();
        // Null when the click started nothing, which some tests assert.
        return shadowOf(hub).getNextStartedActivity();
    }

    /** The folder view's rows, each as the list shows it once scrolled to. */
    static List<View> rows(FileViewerActivity viewer) {
        RecyclerView list = viewer.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        // Each holder is created and bound by hand, outside any layout pass, so there is a row for
        // every position, not only those on screen.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** Taps an item of the hub's toolbar menu, as shown. */
    static void menu(android.app.Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.my_awesome_toolbar)).getMenu();
        // Fails if the item is hidden, so tests only tap what a user could see.
        assertTrue(menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
    }

    private static String opened(StorageActivity hub, int id) {
        return tap(hub, id).getComponent().getClassName();
    }

    @Test
    public void sdCardRowAppearsWithItsFiguresOnceACardIsThere() {
        TestDevice.storage();
        TestDevice.grantAllFilesAccess(true);
        ActivityController<StorageActivity> controller = Robolectric.buildActivity(StorageActivity.class);
        StorageActivity again = controller.setup().get();
        TestDevice.idle();
        assertEquals(View.GONE, again.findViewById(R.id.sd_memory_relative_container).getVisibility());
        // 62 agrees with 20.48 of 32.77 GB used, about 62.5 percent, with the fraction dropped.
        assertEquals(62, ((ProgressBar) again.findViewById(R.id.phone_memory_progressbar)).getProgress());

        // The user puts in a card and comes back to the hub.
        controller.pause().stop();
        TestDevice.sdCard();
        // The same controller is restarted rather than a new hub built, showing that the hub
        // rechecks for a card when brought back.
        controller.restart().start().resume();
        TestDevice.idle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.sd_memory_relative_container).getVisibility());
        assertEquals("12.29 GB / 16.38 GB", text(again.getWindow().getDecorView(), R.id.sd_memory_size));
        // 75 agrees with 12.29 of 16.38 GB used, exactly three quarters.
        assertEquals(75, ((ProgressBar) again.findViewById(R.id.sd_memory_progressbar)).getProgress());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        TestDevice.storage();
        TestDevice.sdCard();
        TestDevice.grantAllFilesAccess(true);
        StorageActivity hub = launch();

        // buttons and roots are paired by index; each button must open the folder view on the
        // matching root name.
        int[] buttons = {R.id.phone_memory_relative_container, R.id.sd_memory_relative_container,
                R.id.category_photo_but, R.id.category_music_but, R.id.category_videos_but,
                R.id.category_docs_but, R.id.but_download};
        String[] roots = {"phone_memory", "sdcard", "photos", "musics", "videos", "docs", "downloads"};
        for (int i = 0; i < buttons.length; i++) {
            Intent started = tap(hub, buttons[i]);
            assertEquals(FileViewerActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(roots[i], started.getStringExtra("rootPath"));
            // The default is true, so this passes only if the extra is present and false, meaning
            // plain browsing is not pick mode.
            assertFalse(started.getBooleanExtra("isReturnIntent", true));
        }
        assertEquals(FavoriteActivity.class.getName(), opened(hub, R.id.but_favorite));
        assertEquals(RecentlyAddedActivity.class.getName(), opened(hub, R.id.but_recently_added));
        assertEquals(AdvancedCleanActivity.class.getName(), opened(hub, R.id.but_junk_cleaner));
    }

    @Test
    public void withoutAllFilesAccessTheHubAsksForItInTheHostSettings() {
        TestDevice.storage();
        TestDevice.grantAllFilesAccess(false);
        StorageActivity hub = launch();

        // Launching without access leaves an explanation dialog as the latest alert.
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("File Manager", shadowOf(info).getTitle().toString());
        assertTrue(shadowOf(info).getMessage().toString()
                .startsWith("Please allow access to all files to lock and unlock your files"));
        press(info, AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(hub).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The settings intent names the app's package, so the host opens this app's all-files
        // page.
        assertEquals(Uri.parse("package:com.sylelix.filemanager"), settings.getData());

        // Back without granting: a toast; the tapped screen does not open.
        shadowOf(hub).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        // The hub rechecks access on return, and with none it shows this toast.
        assertEquals(PERMISSION_TEXT, ShadowToast.getTextOfLatestToast());
        // tap returns null: the category button started nothing while access is missing.
        assertNull(tap(hub, R.id.category_photo_but));
        // The explanation dialog is up again, so the user can retry.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // This time the user allows it there.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        settings = shadowOf(hub).getNextStartedActivity();
        TestDevice.grantAllFilesAccess(true);
        ShadowToast.reset();
        // The result code is still canceled, yet no toast appears, so the hub judges by the access
        // itself and not by the code.
        shadowOf(hub).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("photos", tap(hub, R.id.category_photo_but).getStringExtra("rootPath"));
    }

    @Test
    public void belowAndroid11TheHubAsksForTheStoragePermissions() {
        // The device reports Android 9 (only SDK 35's runtime runs on both Arm and x86 here).
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static final; the reflective write makes the hub take its pre-Android-11
        // branch, and the finally block restores it so later tests in the same process see the
        // real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            belowAndroid11();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private void belowAndroid11() {
        TestDevice.storage();
        StorageActivity hub = launch();

        // The runtime permission request shows up as a started activity with this action.
        assertEquals(REQUEST_PERMISSIONS, shadowOf(hub).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(hub).getLastRequestedPermission();
        // answer passes this same code back, so the hub can match the result to its request.
        assertEquals(2909, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        answer(hub, request, PackageManager.PERMISSION_DENIED);
        // A denial gives the same toast as the all-files path.
        assertEquals(PERMISSION_TEXT, ShadowToast.getTextOfLatestToast());
        // After a denial, tapping a screen asks again instead of opening it.
        assertEquals(REQUEST_PERMISSIONS, tap(hub, R.id.but_favorite).getAction());

        // Granted in the shadow application first, so the hub's own permission check agrees with
        // the granted answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        ShadowToast.reset();
        answer(hub, request, PackageManager.PERMISSION_GRANTED);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(FavoriteActivity.class.getName(), opened(hub, R.id.but_favorite));
    }

    /**
     * ShadowDialog keeps every dialog shown during the test, so this is a running total, not the
     * count for these starts alone.
     */
    private static int dialogsAfterStarts(int starts) {
        for (int i = 0; i < starts; i++) {
            launch();
        }
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void ratingPromptShowsOnTheFifthStart() {
        TestDevice.storage();
        TestDevice.grantAllFilesAccess(true);
        // Four starts show nothing; the fifth brings the running total to one.
        assertEquals(0, dialogsAfterStarts(4));
        assertEquals(1, dialogsAfterStarts(1));
        assertEquals(RATING, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // "Not now": four silent starts, then the prompt again.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // After Not now, starts six to nine add nothing, and the tenth shows the prompt again for
        // a total of 2.
        assertEquals(1, dialogsAfterStarts(4));
        assertEquals(2, dialogsAfterStarts(1));
        // While the all-files dialog is up, the prompt waits.
        TestDevice.grantAllFilesAccess(false);
        // The eleventh start shows only the all-files dialog, raising the total by one.
        assertEquals(3, dialogsAfterStarts(1));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Please"));
        // "Yes" opens the store page, and the prompt never comes back.
        TestDevice.grantAllFilesAccess(true);
        // With access back on, this start shows the held rating prompt, the fourth dialog in all.
        StorageActivity hub = launch();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse(MARKET), shadowOf(hub).getNextStartedActivity().getData());
        // The total stays at four, so none of the five further starts shows the prompt again.
        assertEquals(4, dialogsAfterStarts(5));
    }

    @Test
    public void menuOpensSearchSettingsUpgradeAndShare() {
        TestDevice.storage();
        TestDevice.grantAllFilesAccess(true);
        StorageActivity hub = launch();
        ShadowActivity shadow = shadowOf(hub);

        menu(hub, R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu(hub, R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Unpaid: the purchase flow starts, no "already purchased".
        menu(hub, R.id.action_upgrade);
        TestDevice.idle();
        // One purchase flow counted and no dialog shown: when unpaid, upgrade goes straight to
        // buying.
        assertEquals(1, IapLocalHelper.purchaseFlowsLaunched(hub));
        assertNull(ShadowDialog.getLatestDialog());

        menu(hub, R.id.action_share_us);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Manage your files with this app: "
                        + "https://play.google.com/store/apps/details?id=com.sylelix.filemanager",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Once bought (set by this test), upgrade says so instead.
        IapLocalHelper.setPurchasedForTest(hub, true);
        menu(hub, R.id.action_upgrade);
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertEquals("You have already purchased the upgrade.",
                ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        // Still one flow, so the bought state keeps a second purchase flow from starting.
        assertEquals(1, IapLocalHelper.purchaseFlowsLaunched(hub));

        menu(hub, R.id.action_rate_us);
        assertEquals(Uri.parse(MARKET), shadow.getNextStartedActivity().getData());
        // The menu's rate item also marks rating as done in the preferences.
        assertTrue(PreferencesKt.isRatingDone(hub));
    }

    @Test
    public void pickingAFileForAnotherAppHandsItAContentUri() throws Exception {
        File storage = TestDevice.storage();
        TestDevice.grantAllFilesAccess(true);
        Files.write(new File(storage, "notes.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // setPackage limits resolution to this app, so resolveActivity shows which of its
        // activities handles GET_CONTENT.
        Intent get = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*").setPackage("com.sylelix.filemanager");
        String handler = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(get, 0).activityInfo.name;
        assertEquals(StorageActivity.class.getName(), handler);

        // The same intent, now made explicit, starts the hub in pick mode.
        StorageActivity hub = launch(get.setClassName("com.sylelix.filemanager", handler));
        // The hub's third section is hidden while picking.
        assertEquals(View.GONE, hub.findViewById(R.id.third_division_container).getVisibility());
        Intent open = tap(hub, R.id.phone_memory_relative_container);
        // Pick mode is passed on to the folder view through isReturnIntent.
        assertTrue(open.getBooleanExtra("isReturnIntent", false));

        FileViewerActivity viewer = Robolectric.buildActivity(FileViewerActivity.class, open).setup().get();
        TestDevice.idle();
        for (View row : rows(viewer)) {
            if ("notes.txt".equals(text(row, R.id.titleText))) {
                // In pick mode, tapping the file finishes the viewer with result code 1122 instead
                // of opening the file.
                row.performClick();
            }
        }
        assertTrue(viewer.isFinishing());
        assertEquals(1122, shadowOf(viewer).getResultCode());

        // Hands the viewer's result back to the hub with the same request intent and code, as the
        // framework would.
        shadowOf(hub).receiveResult(open, 1122, shadowOf(viewer).getResultIntent());
        assertTrue(hub.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(hub).getResultCode());
        Intent result = shadowOf(hub).getResultIntent();
        assertEquals("content", result.getData().getScheme());
        // The content URI carries a read grant, so the calling app can open it.
        assertTrue((result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the hub's resolver shows that the URI leads to the file's bytes.
        try (InputStream in = hub.getContentResolver().openInputStream(result.getData())) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
