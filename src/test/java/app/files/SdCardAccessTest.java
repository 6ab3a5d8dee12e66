/*
 * Drives the folder view opened from the storage hub's SD card or phone memory row, and checks how
 * it obtains, stores and uses a document-tree grant for the SD card. The setup mounts both
 * volumes, puts a.txt and a dest folder on the card, and points SdCardTreeProvider at the card so
 * that every tree call works on real files and is logged in its calls list. Helpers open the
 * viewer, find list rows, answer the tree picker and confirm the "only the SD card" dialog. Each
 * test then asserts on files on disk, on the exact provider calls and on the grant the viewer
 * kept.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.filemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import app.ads.FileOperations;
import app.storage.StorageTestUtilsKt;
import kk.filemanager.TestDevice;
import kk.filemanager.activity.FileViewerActivity;
import kk.filemanager.activity.StorageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SD card's tree grant and the file jobs under it, from the storage hub's SD card row. */
@RunWith(RobolectricTestRunner.class)
public class SdCardAccessTest {
    /**
     * Same authority as the SD card's tree but the "primary:" volume, so the app must refuse this
     * tree as not being the SD card.
     */
    private static final Uri PRIMARY_TREE = DocumentsContract.buildTreeDocumentUri(SdCardTreeProvider.AUTHORITY, "primary:");
    private File phone;
    private File sd;

    @Before
    public void mountPhoneAndSdCard() throws Exception {
        phone = TestDevice.storage();
        sd = TestDevice.sdCard();
        TestDevice.grantAllFilesAccess(true);
        // The card starts with one file and one empty folder, which the copy test uses as source
        // and target.
        Files.write(new File(sd, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        assertTrue(new File(sd, "dest").mkdir());
        // root and calls are static in the provider, so each test has to reset them; otherwise
        // calls from an earlier test would break the exact-list assertions.
        SdCardTreeProvider.root = sd;
        SdCardTreeProvider.calls.clear();
        // Registers the provider under the documents authority, so content resolver calls on TREE
        // and its documents reach it.
        Robolectric.setupContentProvider(SdCardTreeProvider.class, SdCardTreeProvider.AUTHORITY);
    }

    /** Opens the folder view from the hub's row, as the user's tap does. */
    private FileViewerActivity open(int row) {
        // A fresh hub for each call; getNextStartedActivityForResult consumes the intent the row's
        // click started, and the viewer is built from that intent so it gets the same extras.
        StorageActivity hub = Robolectric.buildActivity(StorageActivity.class).setup().get();
        hub.findViewById(row).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivityForResult().intent;
        FileViewerActivity viewer = Robolectric.buildActivity(FileViewerActivity.class, intent).setup().get();
        // Waits for the folder listing, which loads in the background.
        TestDevice.idle();
        return viewer;
    }

    /** The listed row of name, once the folder's listing (on a background thread) shows it. */
    private static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Up to five passes over the visible rows; the update clause idles after each pass that
        // fails, giving the background listing time to arrive.
        for (int tries = 0; tries < 5; tries++, TestDevice.idle()) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // contentEquals compares the CharSequence directly, so styled or spanned title
                // text also matches.
                if (name.contentEquals(((TextView) child.findViewById(R.id.titleText)).getText())) {
                    return child;
                }
            }
        }
        // Reached only after five passes without a match.
        throw new AssertionError(name + " is not listed");
    }

    /** Answers the document-tree picker that the activity has just opened. */
    private static void pick(Activity activity, int resultCode, Uri tree) {
        // Checks that the activity just started is the tree picker, so the test fails if the
        // viewer started anything else.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // A null tree gives a result with no data intent, as a cancelled picker returns.
        shadowOf(activity).receiveResult(picker, resultCode, tree == null ? null : new Intent().setData(tree));
    }

    private void clickPositiveOfSdCardOnlyDialog() {
        // The latest dialog must carry this exact message; its positive button leads back to the
        // picker, which the tests answer next.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please select only the SD card.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.idle();
    }

    @Test
    public void newFolderOnTheSdCardAsksForItsTreeUntilTheSdCardIsPicked() {
        // Tapping the SD card row gives a viewer whose storage test root is the card's folder.
        FileViewerActivity viewer = open(R.id.sd_memory_relative_container);
        assertEquals(sd.getAbsolutePath(), StorageTestUtilsKt.getStorageTestRoot(viewer));

        // Without a grant, adding a folder first opens the tree picker instead of the name dialog.
        shadowOf(viewer).clickMenuItem(R.id.action_add_folder);
        // The phone's primary tree is picked first; the app refuses it and shows the SD-card-only
        // dialog.
        pick(viewer, Activity.RESULT_OK, PRIMARY_TREE);
        clickPositiveOfSdCardOnlyDialog();
        // The second pick, the card's own tree, is accepted.
        pick(viewer, Activity.RESULT_OK, SdCardTreeProvider.TREE);

        // The accepted tree is stored as its URI string and persisted with the content resolver.
        assertEquals(SdCardTreeProvider.TREE.toString(), StorageTestUtilsKt.getStorageTestExternalUri(viewer));
        assertTrue(StorageTestUtilsKt.hasExternalStoragePermission(viewer));
        assertEquals(SdCardTreeProvider.TREE,
                viewer.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        // With the grant held, the next tap asks for the folder's name.
        shadowOf(viewer).clickMenuItem(R.id.action_add_folder);
        // No picker this time: the grant is reused.
        assertNull(shadowOf(viewer).getNextStartedActivityForResult());
        android.app.AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New folder", shadowOf(name).getTitle().toString());
        ((EditText) shadowOf(name).getView()).setText("Photos");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.idle();
        assertTrue(new File(sd, "Photos").isDirectory());
        // calls holds exactly one createDocument for Photos, so the folder was made through the
        // document tree.
        assertEquals(Arrays.asList("android:createDocument Photos"), SdCardTreeProvider.calls);
    }

    @Test
    public void copyAndDeleteOnTheSdCardGoThroughItsDocumentTree() throws Exception {
        FileViewerActivity viewer = open(R.id.sd_memory_relative_container);
        // A long click selects a.txt and shows the action buttons.
        row(viewer, "a.txt").performLongClick();
        TestDevice.idle();
        viewer.findViewById(R.id.copy_button).performClick();
        // Taps into dest, so the paste target is that folder.
        row(viewer, "dest").performClick();
        TestDevice.idle();
        // The first paste has no grant and opens the picker; the paste is pressed again once the
        // tree is granted.
        viewer.findViewById(R.id.paste_button).performClick();
        pick(viewer, Activity.RESULT_OK, SdCardTreeProvider.TREE);
        viewer.findViewById(R.id.paste_button).performClick();
        TestDevice.idle();

        File copy = new File(sd, "dest/a.txt");
        assertEquals("hello", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        // A copy creates the document in dest, then opens it to write the bytes, in that order.
        assertEquals(Arrays.asList("android:createDocument a.txt", "openFile a.txt"), SdCardTreeProvider.calls);

        // The view is still in dest, so this a.txt row is the copy, not the original.
        row(viewer, "a.txt").performLongClick();
        TestDevice.idle();
        viewer.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.idle();

        assertFalse(copy.exists());
        // Only the copy is gone, which shows the delete acted on dest/a.txt.
        assertTrue(new File(sd, "a.txt").exists());
        // The delete is the third call, after the copy's two.
        assertEquals("android:deleteDocument a.txt", SdCardTreeProvider.calls.get(2));
    }

    @Test
    public void onlyTheSdCardRootTreeCountsAndPathsOutsideItNeedNoGrant() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only the card's root tree under the external storage authority counts: a subfolder of
        // the card or another authority with the same volume id is rejected.
        assertTrue(StorageTestUtilsKt.isSdCardUri(app, SdCardTreeProvider.TREE));
        assertFalse(StorageTestUtilsKt.isSdCardUri(app, PRIMARY_TREE));
        assertFalse(StorageTestUtilsKt.isSdCardUri(app,
                DocumentsContract.buildTreeDocumentUri(SdCardTreeProvider.AUTHORITY, "1234-ABCD:Music")));
        assertFalse(StorageTestUtilsKt.isSdCardUri(app,
                DocumentsContract.buildTreeDocumentUri("com.android.providers.downloads.documents", "1234-ABCD:")));

        // The phone memory row is opened; the card is still mounted, so a storage test root is
        // recorded.
        FileViewerActivity viewer = open(R.id.phone_memory_relative_container);
        assertTrue(StorageTestUtilsKt.hasStorageTestRoot(viewer));
        // A path in phone memory needs no grant: false and no picker.
        assertFalse(viewer.tryRequestSdcardAccess(phone.getAbsolutePath()));
        assertNull(shadowOf(viewer).getNextStartedActivityForResult());

        // A cancelled pick gets the same dialog and the picker again.
        assertTrue(viewer.tryRequestSdcardAccess(new File(sd, "a.txt").getAbsolutePath()));
        pick(viewer, Activity.RESULT_CANCELED, null);
        clickPositiveOfSdCardOnlyDialog();
        pick(viewer, Activity.RESULT_OK, SdCardTreeProvider.TREE);
        // Once granted, the same path no longer asks.
        assertFalse(viewer.tryRequestSdcardAccess(new File(sd, "a.txt").getAbsolutePath()));

        // Phone memory files go through java.io even while the SD card's tree is granted.
        File own = new File(phone, "b.txt");
        Files.write(own.toPath(), "phone".getBytes(StandardCharsets.UTF_8));
        assertTrue(new File(phone, "dest").mkdir());
        assertTrue(FileOperations.INSTANCE.copyPath(own.getAbsolutePath(), new File(phone, "dest").getAbsolutePath(), null));
        assertTrue(FileOperations.INSTANCE.deletePath(own.getAbsolutePath(), null));
        assertEquals("phone", new String(Files.readAllBytes(new File(phone, "dest/b.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(own.exists());
        // No provider call was logged, so copy and delete in phone memory did not go through the
        // card's tree.
        assertTrue(SdCardTreeProvider.calls.isEmpty());

        // A grant the user has revoked is forgotten, and the SD card asks again.
        viewer.getContentResolver().releasePersistableUriPermission(SdCardTreeProvider.TREE, 3);
        assertTrue(viewer.tryRequestSdcardAccess(sd.getAbsolutePath()));
        // The app notices the lost grant and clears its stored tree URI.
        assertEquals("", StorageTestUtilsKt.getStorageTestExternalUri(viewer));
    }

    @Test
    public void withoutAnSdCardNothingAsksForATree() {
        // Only the phone memory: no storage test root is recorded.
        ShadowEnvironment.setExternalStorageState(sd, Environment.MEDIA_UNMOUNTED);
        FileViewerActivity viewer = open(R.id.phone_memory_relative_container);
        // No root is recorded and a path on the unmounted card asks for nothing.
        assertFalse(StorageTestUtilsKt.hasStorageTestRoot(viewer));
        assertFalse(viewer.tryRequestSdcardAccess(sd.getAbsolutePath()));
        assertNull(shadowOf(viewer).getNextStartedActivityForResult());
    }
}
