/*
 * Robolectric tests that drive the folder view the way a user would. The tests open the storage
 * hub, click one of its rows, and build FileViewerActivity from the intent the hub started. They
 * then tap rows, menus, popups and dialogs, and check the visible names, titles, breadcrumbs,
 * toasts and files on disk. device() builds a fixed tree with set modification times so that every
 * sort order is predictable. The helpers at the bottom perform each gesture and then call
 * settle(), so an assertion only runs once both main-thread and background work have finished.
 */
package kk.filemanager.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.filemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import app.files2.FileListHolder;
import app.files2.PreferencesKt;
import kk.filemanager.TestDevice;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The folder view as a user meets it: the storage hub's phone-memory row opens it on a storage
 * folder holding folders, files, a .zip and a .rar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FileViewerActivityTest {
    /**
     * Default listing of the storage root: the three folders first, then the five files, each
     * group in name order, with ".hidden" ahead of the letters.
     */
    private static final List<String> ROOT =
            asList("Android", "Docs", "Empty", ".hidden", "arch.rar", "b.txt", "pack.zip", "pic.png");
    /**
     * Storage folder from TestDevice that all relative paths below resolve against.
     */
    private File root;
    /**
     * Latest hub built by phoneMemory() or a test; getContent reads its result after the viewer
     * finishes.
     */
    private StorageActivity hub;
    /**
     * Intent that started the latest viewer, kept so returnResult can hand the viewer's result
     * back to the hub with the matching request.
     */
    private Intent started;

    /**
     * Each write sets a modification time of a fixed base plus the given seconds. Docs is stamped
     * with 10 after its children are written, because creating them would otherwise leave the
     * folder's own time in place. Android is never stamped, so it keeps the current time and is
     * newest; Empty at 0 is the oldest folder.
     */
    @Before
    public void device() throws IOException {
        root = TestDevice.storage();
        TestDevice.grantAllFilesAccess(true);
        // Docs ends up holding 8 bytes of file data (4 + 4) in one subfolder, which is what the
        // details dialog test expects.
        write("Docs/Inner/deep.txt", "deep".getBytes(), 1);
        write("Docs/a.txt", "aaaa".getBytes(), 1);
        write("Docs", null, 10);
        write("Empty", null, 0);
        new File(root, "Android/media").mkdirs();    // the system's folder, newest of all
        write(".hidden", new byte[0], 1);
        write("pic.png", new byte[3000], 2);
        write("arch.rar", resource("arch.rar"), 3);             // r.txt, rdir/s.txt
        // Each zip entry holds its own name as text, so extracted files can be checked by reading
        // them back.
        write("pack.zip", zip("inner.txt", "sub/deep.txt"), 4);
        write("b.txt", "hello".getBytes(), 5);
    }

    // ---- jobs ----

    @Test
    public void listsTheFolderObeysHiddenFilesAndRefreshes() throws IOException {
        // With the default preferences the hidden file is listed, so the first listing equals
        // ROOT.
        FileViewerActivity a = phoneMemory();
        assertEquals("Phone memory", title(a));
        assertEquals(ROOT, shown(a));

        // The preference is committed synchronously before the refresh, so the refresh sees hidden
        // files turned off: .hidden drops out and the new.txt written after opening appears.
        app.common.ActivityUtils.getPreferences(a).edit().putBoolean("showHiddenFiles", false).commit();
        write("new.txt", new byte[1], 6);
        menu(a, R.id.action_refresh);
        assertEquals("Folder refreshed", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Android", "Docs", "Empty", "arch.rar", "b.txt", "new.txt", "pack.zip", "pic.png"), shown(a));
    }

    @Test
    public void filterDialogShowsOnlyTheCheckedKinds() {
        // Each filter call toggles one dialog row: 0 folders, 1 empty folders, 2 files. The third
        // call clears the last box and the list shows everything; the fourth call is read as
        // turning empty folders off, so a choice with nothing checked acts as all kinds checked.
        FileViewerActivity a = phoneMemory();
        filter(a, 2);                                // files off
        assertEquals(asList("Android", "Docs", "Empty"), shown(a));
        filter(a, 0);                                // folders off: only empty folders stay
        assertEquals(asList("Empty"), shown(a));
        filter(a, 1);                                // nothing checked: everything again
        assertEquals(ROOT, shown(a));
        filter(a, 1);                                // empty folders off
        assertFalse(shown(a).contains("Empty"));
    }

    @Test
    public void displayViewSwitchesBetweenListAndGrid() {
        // The first switch turns on the grid, whose span count comes from the preference for this
        // screen. The menu title then offers the way back to "List view".
        FileViewerActivity a = phoneMemory();
        menu(a, R.id.action_display_view);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(PreferencesKt.getGridSpanCount(a, false), ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(ROOT, shown(a));
        assertEquals("List view", item(a, R.id.action_display_view).getTitle().toString());
        // In the grid a folder is opened through its cell's image, not the row itself.
        row(a, "Docs").findViewById(R.id.imageview1).performClick();
        settle();
        assertEquals(asList("Inner", "a.txt"), shown(a));

        // Switching back to the list keeps the folder that was open, Docs.
        menu(a, R.id.action_display_view);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(asList("Inner", "a.txt"), shown(a));
    }

    @Test
    public void breadcrumbsBackAndCloseNavigate() {
        FileViewerActivity a = phoneMemory();
        tap(a, "Docs");
        tap(a, "Inner");
        assertEquals(asList("Phone memory", "Docs", "Inner"), crumbs(a));
        // Tapping crumb 1 (Docs) drops the crumbs after it and shows that folder's content.
        crumb(a, 1);
        assertEquals(asList("Phone memory", "Docs"), crumbs(a));
        assertEquals(asList("Inner", "a.txt"), shown(a));
        back(a);
        assertEquals(ROOT, shown(a));
        tap(a, "Empty");
        assertEquals(asList("Phone memory", "Empty"), crumbs(a));
        // Empty has no rows, so the empty view shows and rows() returns nothing.
        assertTrue(a.findViewById(R.id.empty_view).isShown());
        // Back climbs to the root first, and only a second back at the root finishes the activity.
        back(a);
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());

        a = phoneMemory();
        // Edit mode shows the close button, and closing it finishes the viewer.
        menu(a, R.id.action_edit);
        click(a, R.id.close_button);
        assertTrue(a.isFinishing());
    }

    @Test
    public void sortDialogOrdersTheListAsChosen() {
        FileViewerActivity a = phoneMemory();
        menu(a, R.id.action_sort);
        // Item 2 is "by size" and the negative button picks descending; together they store order
        // 6, matching the last row of eachSortOrderKeepsFoldersFirst. subList(3, 8) skips the
        // three folders.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // by size
        press(Dialog.BUTTON_NEGATIVE);                                       // descending
        assertEquals(6, PreferencesKt.getSortOrder(a));
        assertEquals(asList("pic.png", "pack.zip", "arch.rar", "b.txt", ".hidden"), shown(a).subList(3, 8));
        menu(a, R.id.action_sort);
        // Reopening the dialog checks the stored choice, at position 2.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void createFolderAndRenameChangeTheDisk() {
        FileViewerActivity a = phoneMemory();
        // The new folder "New" is then listed among the folders, after Empty.
        menu(a, R.id.action_add_folder);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("New");
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(new File(root, "New").isDirectory());
        assertEquals("Folder New created", ShadowToast.getTextOfLatestToast());

        popup(a, "b.txt", R.id.popup_m_rename);
        // The rename dialog starts with the current name filled in.
        EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("b.txt", name.getText().toString());
        name.setText("c.txt");
        press(Dialog.BUTTON_POSITIVE);
        assertFalse(new File(root, "b.txt").exists());
        assertEquals(asList("Android", "Docs", "Empty", "New", ".hidden", "arch.rar", "c.txt", "pack.zip", "pic.png"), shown(a));
    }

    @Test
    public void selectionModeSelectsAllAndNone() {
        FileViewerActivity a = phoneMemory();
        // A long tap starts selection and the next tap adds a second file, so the title counts 2.
        longTap(a, "b.txt");
        tap(a, "pic.png");
        assertEquals("2 selected", title(a));
        assertTrue(a.findViewById(R.id.bottom_bar).isShown());
        menu(a, R.id.action_selectall);
        // Select all covers every listed row, 8 of them, and relabels the item "Unselect all".
        assertEquals("8 selected", title(a));
        assertEquals("Unselect all", item(a, R.id.action_selectall).getTitle().toString());
        menu(a, R.id.action_selectall);
        assertEquals("0 selected", title(a));
        // Cancelling hides the bottom bar and restores the storage title.
        menu(a, R.id.action_cancel);
        assertFalse(a.findViewById(R.id.bottom_bar).isShown());
        assertEquals("Phone memory", title(a));
    }

    @Test
    public void popupShowsDetailsSendsTogglesFavoriteAndOpens() {
        FileViewerActivity a = phoneMemory();
        popup(a, "Docs", R.id.popup_m_details);
        // Folder details add up the bytes under Docs (4 + 4) and show one item, for its subfolder
        // Inner.
        assertEquals(": Docs", dialogText(R.id.fpd_name));
        assertEquals(": 8 bytes", dialogText(R.id.fpd_size));
        assertEquals(": 1 items", dialogText(R.id.fpd_folders));

        popup(a, "b.txt", R.id.popup_m_send);
        // Send goes through a chooser; chosen() unwraps the intent inside, which carries the
        // provider's content URI, not a file path.
        Intent send = chosen(a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(contentUri("b.txt"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        popup(a, "b.txt", R.id.popup_m_favorite);
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        // After adding, the popup offers the opposite action; itemId 0 only reads the labels.
        assertTrue(popup(a, "b.txt", 0).contains("Remove from favorites"));
        popup(a, "b.txt", R.id.popup_m_favorite);
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());

        popup(a, "Docs", R.id.popup_m_open);
        assertEquals(asList("Inner", "a.txt"), shown(a));
    }

    @Test
    public void popupCopiesMovesAndDeletes() {
        FileViewerActivity a = phoneMemory();
        // Copy puts the viewer into paste mode, titled "Paste here". Pasting into Docs copies
        // b.txt and keeps the source, then leaves paste mode with the title back to the storage
        // name.
        popup(a, "b.txt", R.id.popup_m_copy);
        assertEquals("Paste here", title(a));
        tap(a, "Docs");
        paste(a);
        assertTrue(new File(root, "Docs/b.txt").isFile());
        assertTrue(new File(root, "b.txt").isFile());
        assertEquals("Phone memory", title(a));
        assertFalse(a.findViewById(R.id.bottom_bar).isShown());

        // a.txt is in Docs at this point, and move mode is titled "Move here". Pasting at the root
        // after back moves it out of Docs.
        popup(a, "a.txt", R.id.popup_m_move);
        assertEquals("Move here", title(a));
        back(a);
        paste(a);
        assertTrue(new File(root, "a.txt").isFile());
        assertFalse(new File(root, "Docs/a.txt").exists());

        popup(a, "arch.rar", R.id.popup_m_delete);
        // Delete asks for confirmation with the item count, and only the positive button removes
        // the file and its row.
        assertEquals("Delete 1 item(s)?", dialogText(android.R.id.message));
        press(Dialog.BUTTON_POSITIVE);
        assertFalse(new File(root, "arch.rar").exists());
        assertFalse(shown(a).contains("arch.rar"));
    }

    @Test
    public void aMoveWhoseCopyFailsKeepsItsSource() throws IOException {
        // Folders already sit at the target paths of b.txt and Docs/a.txt, so copying those files
        // cannot succeed.
        write("Empty/b.txt/x", new byte[1], 1);          // folders there hold the names of b.txt
        write("Empty/Docs/a.txt/x", new byte[1], 1);     // and of Docs/a.txt
        FileViewerActivity a = phoneMemory();
        popup(a, "b.txt", R.id.popup_m_move);
        tap(a, "Empty");
        paste(a);
        back(a);
        popup(a, "Docs", R.id.popup_m_move);
        tap(a, "Empty");
        paste(a);
        // Both moves failed, so every source file must still hold its original bytes, including
        // Inner/deep.txt, which could have been copied.
        assertEquals("hello", read("b.txt"));
        assertEquals("aaaa", read("Docs/a.txt"));
        assertEquals("deep", read("Docs/Inner/deep.txt"));
    }

    @Test
    public void popupZipsUnzipsAndUnrars() throws IOException {
        FileViewerActivity a = phoneMemory();
        // Zipping a file writes <name without extension>.zip beside it, with the file as a
        // top-level entry.
        popup(a, "b.txt", R.id.popup_m_zip);
        try (ZipFile z = new ZipFile(new File(root, "b.zip"))) {
            assertEquals("hello", new String(z.getInputStream(z.getEntry("b.txt")).readAllBytes()));
        }
        popup(a, "Docs", R.id.popup_m_zip);
        try (ZipFile z = new ZipFile(new File(root, "Docs.zip"))) {
            assertEquals("deep", new String(z.getInputStream(z.getEntry("Inner/deep.txt")).readAllBytes()));
            // A folder zip stores paths relative to the folder: Inner/deep.txt and a.txt, so two
            // entries.
            assertEquals(2, z.size());
        }
        // Archives get one extra popup item after Send: Unzip for .zip and Unrar for .rar, at
        // index 8.
        assertEquals(asList("Open", "Details", "Copy", "Move", "Rename", "Delete", "Add to favorites", "Send", "Unzip"),
                popup(a, "pack.zip", 0));
        popup(a, "pack.zip", R.id.popup_m_unzip);
        assertEquals("sub/deep.txt", read("pack/sub/deep.txt"));
        assertEquals("Unrar", popup(a, "arch.rar", 0).get(8));
        popup(a, "arch.rar", R.id.popup_m_unrar);
        assertEquals("rar", read("r.txt"));
        assertEquals("sub", read("rdir/s.txt"));
        // Every file and folder made by these actions appears after the list refreshes.
        assertTrue(shown(a).containsAll(asList("pack", "rdir", "r.txt", "b.zip", "Docs.zip")));
    }

    @Test
    public void bottomBarSharesShowsDetailsCopiesMovesAndDeletes() {
        FileViewerActivity a = phoneMemory();
        longTap(a, "b.txt");
        tap(a, "pic.png");
        click(a, R.id.share_button);
        Intent send = chosen(a);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Several selected files go out as ACTION_SEND_MULTIPLE with one content URI per file, in
        // selection order.
        assertEquals(asList(contentUri("b.txt"), contentUri("pic.png")), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        click(a, R.id.details_button);
        // Multi-item details list the names in one field, each followed by " ,".
        assertEquals(": b.txt ,pic.png ,", dialogText(R.id.fpd_name));

        click(a, R.id.copy_button);
        // Once copy is pressed the bar switches to paste mode, so the copy button is hidden.
        assertFalse(a.findViewById(R.id.copy_button).isShown());
        tap(a, "Empty");
        paste(a);
        // Both files were copied into Empty, which the viewer now shows.
        assertEquals(asList("b.txt", "pic.png"), shown(a));

        // This selects the copy of b.txt in Empty; moving it to Docs removes it from Empty.
        longTap(a, "b.txt");
        click(a, R.id.move_button);
        back(a);
        tap(a, "Docs");
        paste(a);
        assertFalse(new File(root, "Empty/b.txt").exists());

        longTap(a, "a.txt");
        click(a, R.id.delete_button);
        press(Dialog.BUTTON_POSITIVE);
        assertFalse(new File(root, "Docs/a.txt").exists());
        // Docs now holds Inner and the moved b.txt, and a.txt is gone.
        assertEquals(asList("Inner", "b.txt"), shown(a));
    }

    @Test
    public void pasteFromACategoryGoesThroughTheStorageChoice() throws IOException {
        write("Download/d.txt", "dl".getBytes(), 1);
        hub = Robolectric.buildActivity(StorageActivity.class).setup().get();
        // The Download category opens the same viewer on a category list, so pasting first needs a
        // storage choice.
        FileViewerActivity a = next(hub, R.id.but_download);
        longTap(a, "d.txt");
        click(a, R.id.copy_button);
        // Choosing phone memory reopens the viewer at the storage root, which has a single crumb.
        pickStorage(a, R.id.primary_button);         // 1502 phone memory
        assertEquals(asList("Phone memory"), crumbs(a));
        paste(a);
        assertEquals("dl", read("d.txt"));
    }

    @Test
    public void tapExtractsArchivesAndOpensImagesAndOtherFiles() throws IOException {
        FileViewerActivity a = phoneMemory();
        // Tapping an archive asks before extracting. The zip goes into pack/ and the rar into the
        // current folder, as with the popup.
        tap(a, "pack.zip");
        assertEquals("Do you want to extract here?", dialogText(android.R.id.message));
        press(Dialog.BUTTON_POSITIVE);
        assertEquals("inner.txt", read("pack/inner.txt"));
        tap(a, "arch.rar");
        press(Dialog.BUTTON_POSITIVE);
        assertEquals("rar", read("r.txt"));

        tap(a, "pic.png");
        // Images open in ImageViewerActivity by path. FileListHolder receives the viewer's own
        // item list instance, so the image viewer pages over the same items.
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(new File(root, "pic.png").getPath(), image.getStringExtra("file_id"));
        assertSame(a.getFileItems(), FileListHolder.getCleanItems());
        tap(a, "b.txt");
        // Other files go to a chooser with ACTION_VIEW, the content URI and a MIME type taken from
        // the extension.
        Intent view = chosen(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(contentUri("b.txt"), view.getData());
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void getContentReturnsThePickedFileAsAContentUri() {
        // A GET_CONTENT hub passes the pick mode on to the viewer it starts.
        hub = Robolectric.buildActivity(StorageActivity.class, new Intent(Intent.ACTION_GET_CONTENT)).setup().get();
        FileViewerActivity a = next(hub, R.id.phone_memory_relative_container);
        tap(a, "Docs");                              // folders are opened, not picked
        tap(a, "a.txt");
        // The viewer answers its hub with code 1122 and the picked file's path under "file".
        assertEquals(1122, shadowOf(a).getResultCode());
        assertEquals(new File(root, "Docs/a.txt").getPath(), shadowOf(a).getResultIntent().getStringExtra("file"));
        // The hub turns that path into a content URI, returns RESULT_OK and finishes.
        returnResult(hub, started, a);
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        assertEquals(contentUri("Docs/a.txt"), shadowOf(hub).getResultIntent().getData());
        assertTrue(hub.isFinishing());
    }

    // ---- rules ----

    @Test
    public void eachSortOrderKeepsFoldersFirst() {
        // Expected listings for orders 1 to 6: name up, name down, oldest first, newest first,
        // smallest first, largest first. Each matches the sizes and times set in device(); for
        // example, order 3 puts Empty(0), Docs(10), Android(now), then .hidden(1) up to b.txt(5).
        List<List<String>> expected = asList(ROOT,
                asList("Empty", "Docs", "Android", "pic.png", "pack.zip", "b.txt", "arch.rar", ".hidden"),
                asList("Empty", "Docs", "Android", ".hidden", "pic.png", "arch.rar", "pack.zip", "b.txt"),
                asList("Android", "Docs", "Empty", "b.txt", "pack.zip", "arch.rar", "pic.png", ".hidden"),
                asList("Android", "Docs", "Empty", ".hidden", "b.txt", "arch.rar", "pack.zip", "pic.png"),
                asList("Android", "Docs", "Empty", "pic.png", "pack.zip", "arch.rar", "b.txt", ".hidden"));
        FileViewerActivity a = phoneMemory();
        // Orders are written straight to the preference, and a refresh makes the viewer read them
        // again.
        for (int order = 1; order <= 6; order++) {
            PreferencesKt.setSortOrder(a, order);
            menu(a, R.id.action_refresh);
            List<String> shown = shown(a);
            if (order >= 5) {                        // folders have no size: they keep the listing's order
                // Sorting the first three names makes the folder order irrelevant, so only the
                // file order is compared for size sorting.
                shown.subList(0, 3).sort(null);
            }
            assertEquals("sort_order " + order, expected.get(order - 1), shown);
        }
    }

    @Test
    public void backLeavesSelectionFirstAndClimbsOneFolderAtATime() {
        FileViewerActivity a = phoneMemory();
        tap(a, "Docs");
        tap(a, "Inner");
        longTap(a, "deep.txt");
        // The first back only ends the selection and stays in Inner; each later back climbs one
        // folder.
        back(a);
        assertFalse(a.findViewById(R.id.bottom_bar).isShown());
        assertEquals(asList("deep.txt"), shown(a));
        back(a);
        assertEquals(asList("Phone memory", "Docs"), crumbs(a));
        back(a);
        assertEquals(ROOT, shown(a));

        longTap(a, "b.txt");
        click(a, R.id.copy_button);
        // With a paste pending at the root, back starts the storage choice for a result instead of
        // finishing.
        back(a);                                     // a paste waits: back offers the storage choice
        assertFalse(a.isFinishing());
        assertEquals(StoragePasteSelectionActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void pasteChoiceCodesCancelOrRestartAtTheChosenStorage() {
        File sd = TestDevice.sdCard();
        new File(sd, "x").mkdir();
        FileViewerActivity a = phoneMemory();
        // The cancel menu item and a plain back in the storage choice both end paste mode and
        // return to phone memory; 0 stands for back in pickStorage.
        for (int button : new int[] {R.id.action_cancel, 0}) {   // 1501 cancel item, 1504 back
            longTap(a, "b.txt");
            click(a, R.id.copy_button);
            click(a, R.id.close_button);
            pickStorage(a, button);
            assertFalse(a.findViewById(R.id.bottom_bar).isShown());
            assertEquals("Phone memory", title(a));
        }
        longTap(a, "b.txt");
        click(a, R.id.move_button);
        click(a, R.id.close_button);
        // Choosing the SD card restarts the viewer at its root, which holds the Android folder and
        // x.
        pickStorage(a, R.id.secondary_button);       // 1503 SD card
        assertEquals(asList("SD card"), crumbs(a));
        assertEquals(asList("Android", "x"), shown(a));
        paste(a);                                    // the SD card's tree is asked for first
        // Pasting onto the SD card first asks for a document tree, so nothing has been moved yet.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        assertTrue(new File(root, "b.txt").exists());
    }

    @Test
    public void noArchiveEntryLandsOutsideItsTarget() throws IOException {
        // Two zip entries climb out with "..". The rar holds similar names, per the comment after
        // it.
        write("evil.zip", zip("ok.txt", "../up.txt", "../../top.txt"), 1);
        write("evil.rar", resource("evil.rar"), 1);   // fine.txt; up.txt, top.txt, far.txt behind ".." steps
        FileViewerActivity a = phoneMemory();
        tap(a, "evil.zip");
        press(Dialog.BUTTON_POSITIVE);
        tap(a, "evil.rar");
        press(Dialog.BUTTON_POSITIVE);
        // A tapped zip extracts into evil/ and a rar into the root, so these are the only allowed
        // places.
        assertEquals("ok.txt", read("evil/ok.txt"));
        assertEquals("ok", read("fine.txt"));
        for (String name : asList("up.txt", "top.txt", "far.txt")) {
            // No climbing entry may appear in root or in the folder above it.
            assertFalse(name, new File(root, name).exists());
            assertFalse(name, new File(root.getParentFile(), name).exists());
        }
    }

    // ---- the user's hands ----

    private FileViewerActivity phoneMemory() {
        // Builds a new hub each time, so hub always refers to the most recent one.
        hub = Robolectric.buildActivity(StorageActivity.class).setup().get();
        return next(hub, R.id.phone_memory_relative_container);
    }

    /**
     * Takes the intent from startActivityForResult, so results can be returned later, and settles
     * so the first listing has loaded before the caller reads rows.
     */
    private FileViewerActivity next(Activity from, int button) {
        click(from, button);
        started = shadowOf(from).getNextStartedActivityForResult().intent;
        FileViewerActivity a = Robolectric.buildActivity(FileViewerActivity.class, started).setup().get();
        settle();
        return a;
    }

    /** Opens the storage choice the viewer started, taps button there (0: back) and returns. */
    private static void pickStorage(FileViewerActivity a, int button) {
        settle();
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        StoragePasteSelectionActivity pick = Robolectric.buildActivity(StoragePasteSelectionActivity.class, intent).setup().get();
        if (button == R.id.action_cancel) {
            shadowOf(pick).clickMenuItem(button);
        } else if (button == 0) {
            pick.getOnBackPressedDispatcher().onBackPressed();
        } else {
            click(pick, button);
        }
        returnResult(a, intent, pick);
    }

    /**
     * Asserts that from is finishing, which means it has set its result, then feeds that result to
     * the requester and lets it act.
     */
    private static void returnResult(Activity to, Intent request, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** Runs the screen's work (main-thread tasks on the device's clock, background work in real time) until quiet. */
    private static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0, quiet = 0; i < 150 && quiet < 25; i++) {
            main.idleFor(Duration.ofMillis(40));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // A zero next-task time means the main looper has nothing scheduled.
            quiet = main.getNextScheduledTaskTime().isZero() ? quiet + 1 : 0;
        }
    }

    private static MenuItem item(FileViewerActivity a, int id) {
        return a.getBinding().toolbar.getMenu().findItem(id);
    }

    /**
     * Asserting visibility first makes a hidden item fail the test instead of being invoked
     * through the menu.
     */
    private static void menu(FileViewerActivity a, int id) {
        assertTrue(item(a, id).isVisible());
        a.getBinding().toolbar.getMenu().performIdentifierAction(id, 0);
        settle();
    }

    private static String title(FileViewerActivity a) {
        return a.getSupportActionBar().getTitle().toString();
    }

    private static void back(FileViewerActivity a) {
        a.getOnBackPressedDispatcher().onBackPressed();
        settle();
    }

    /**
     * Pasting is only possible while the paste button is shown, so a missing paste mode fails
     * here.
     */
    private static void paste(FileViewerActivity a) {
        assertTrue(a.findViewById(R.id.paste_button).isShown());
        click(a, R.id.paste_button);
        settle();
    }

    /**
     * Does not settle; callers settle through the next helper, as pickStorage and paste do.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * The viewer uses both platform and AndroidX alert dialogs, and this helper presses the button
     * on whichever was shown last.
     */
    private static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        View button = d instanceof AlertDialog ? ((AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        button.performClick();
        settle();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The intent the user's choice of app receives. */
    private static Intent chosen(Activity a) {
        return shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void filter(FileViewerActivity a, int row) {
        menu(a, R.id.action_filter);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        press(Dialog.BUTTON_POSITIVE);
    }

    /**
     * Reads only the attached children. The screen's 1400dp height lets every row lay out, and a
     * hidden list, such as an empty folder's, yields no rows.
     */
    private static List<View> rows(FileViewerActivity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String name(View row) {
        TextView t = row.findViewById(R.id.titleText);
        // Rows without titleText, as in the other layout, show their name in folderNameDisplay.
        return (t != null ? t : (TextView) row.findViewById(R.id.folderNameDisplay)).getText().toString();
    }

    private static List<String> shown(FileViewerActivity a) {
        List<String> names = new ArrayList<>();
        rows(a).forEach(row -> names.add(name(row)));
        return names;
    }

    /**
     * A missing row fails with the names that were shown, so the message explains what went wrong.
     */
    private static View row(FileViewerActivity a, String name) {
        return rows(a).stream().filter(row -> name(row).equals(name)).findFirst()
                .orElseThrow(() -> new AssertionError(name + " not shown in " + shown(a)));
    }

    private static void tap(FileViewerActivity a, String name) {
        row(a, name).performClick();
        settle();
    }

    private static void longTap(FileViewerActivity a, String name) {
        row(a, name).performLongClick();
        settle();
    }

    private static ViewGroup crumbBar(FileViewerActivity a) {
        // The crumbs are the children of the scroll view's single child.
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.path_scroll_view)).getChildAt(0);
    }

    private static List<String> crumbs(FileViewerActivity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < crumbBar(a).getChildCount(); i++) {
            names.add(((TextView) crumbBar(a).getChildAt(i).findViewById(R.id.tfh_title)).getText().toString());
        }
        return names;
    }

    private static void crumb(FileViewerActivity a, int index) {
        crumbBar(a).getChildAt(index).performClick();
        settle();
    }

    /** Taps the row's menu button and the popup's item itemId; 0 closes it and returns the items shown. */
    private static List<String> popup(FileViewerActivity a, String name, int itemId) {
        // The row's menu button opens a PopupWindow whose content is either the ListView itself or
        // a group holding it first.
        row(a, name).findViewById(R.id.multiselect_icon).performClick();
        settle();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = window.getContentView();
        ListView list = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            titles.add(item.getTitle().toString());
            if (item.getItemId() == itemId) {
                // The id is compared for every item but is never 0, so itemId 0 clicks nothing and
                // the window is dismissed below.
                list.performItemClick(null, i, i);
            }
        }
        if (itemId == 0) {
            window.dismiss();
        }
        settle();
        return titles;
    }

    // ---- the device's files ----

    private static Uri contentUri(String name) {
        // Shape of the app's provider URIs for a file under root: "external/" plus the relative
        // path.
        return Uri.parse("content://com.sylelix.filemanager/external/" + name);
    }

    /** Writes the file (or makes the folder, for null bytes), dated minute seconds after a fixed time. */
    private void write(String path, byte[] bytes, int second) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        if (bytes == null) {
            file.mkdir();
        } else {
            Files.write(file.toPath(), bytes);
        }
        file.setLastModified(1_600_000_000_000L + second * 1000L);
    }

    private byte[] resource(String name) throws IOException {   // made by a RAR 4 writer of stored entries
        // Loads from the test class's package, where arch.rar and evil.rar sit.
        return getClass().getResourceAsStream(name).readAllBytes();
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(root, path).toPath()), UTF_8);
    }

    /** A zip whose entries hold their own names as text. */
    private static byte[] zip(String... names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(UTF_8));
            }
        }
        return bytes.toByteArray();
    }
}
