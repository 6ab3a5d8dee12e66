/*
 * Starts the classic screen with an intent action on storage seeded with folders, files, a zip and
 * a RAR built byte by byte, and checks browsing, selection, file jobs, archives, search, sorting,
 * categories, content picking, the rating prompt and the banner. The setup writes the files and
 * then sets modification times one day apart. Helpers act as the user does: tap and press rows of
 * the ListView, click buttons with enough waiting for delayed drawer actions, pick popup menu
 * entries and answer the latest dialog. Tests read back names from the adapter, texts, icon
 * resource ids and files on disk.
 */
package kk.filemanager.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sylelix.filemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import kk.filemanager.TestDevice;
import kk.filemanager.activity.SettingsActivity;
import kk.filemanager.activity.StorageActivity;
import kk.filemanager.utilies.Common;

import static android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The host starts the classic screen by name with an action, on storage holding folders, files and archives. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerMainTest {
    /**
     * Base time in milliseconds; setUp dates each top entry DAY0 plus a whole number of days.
     */
    private static final long DAY0 = 1_600_000_000_000L;
    /**
     * The default listing: capitals sort before lower case and the folder docs sits among the
     * files, so folders are not grouped first.
     */
    private static final List<String> ROOT = Arrays.asList("Download", "Movies", "Music", "a.txt", "arch.rar", "arch.zip", "docs", "pic.jpg");
    private File root;
    private FileManagerMain a;

    @Before
    public void setUp() throws IOException {
        root = TestDevice.storage();
        TestDevice.grantAllFilesAccess(true);
        // write creates parent folders, so docs and the other folders come into being here.
        write("docs/d.txt", "ddd");
        new File(root, "docs/inner").mkdirs();
        write("a.txt", "hello");
        write("pic.jpg", "not really a picture, 40 bytes long....");
        write("Download/dl.bin", "x");
        write("Music/s.mp3", "m");
        write("Movies/v.mp4", "v");
        // The zip holds only zdir/z.txt and no separate folder entry.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(root, "arch.zip")))) {
            z.putNextEntry(new ZipEntry("zdir/z.txt"));
            z.write("zzz".getBytes());
        }
        // A folder entry, a file inside it and a file at the archive's root.
        Files.write(new File(root, "arch.rar").toPath(), rar("rdir/", "rdir/r1.txt=rarone", "r2.txt=rartwo"));
        // Times are set after every write, since writing into a folder changes its time: a.txt is
        // oldest at DAY0, Movies newest at DAY0 plus 7 days.
        String[] oldestFirst = {"a.txt", "docs", "Music", "arch.zip", "Download", "pic.jpg", "arch.rar", "Movies"};
        for (int i = 0; i < oldestFirst.length; i++) {
            new File(root, oldestFirst[i]).setLastModified(DAY0 + i * 86_400_000L);
        }
    }

    @Test
    public void browseOpensFoldersShowsCrumbsGoesBackAndSwitchesStorage() {
        start(Intent.ACTION_MAIN);
        assertEquals("Location: " + root, text(R.id.path));
        assertEquals(ROOT, names());
        View docs = row("docs");
        assertEquals(R.drawable.placeholder_folder, icon(docs, R.id.iconImg));
        // "2 items" counts d.txt and the inner folder.
        assertEquals("2 items | -drw", text(docs.findViewById(R.id.fileInfoText)));
        // docs was second in oldestFirst, so its date is DAY0 plus one day, formatted in the
        // default locale.
        assertEquals(new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(DAY0 + 86_400_000L), text(docs.findViewById(R.id.fileDateText)));
        TestDevice.idle(); // the ImageLoader decodes pic.jpg on its own threads
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) row("pic.jpg").findViewById(R.id.iconImg)).getDrawable();
        // The row shows the very bitmap the image loader cached for the file URI of pic.jpg.
        assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri("file://" + root + "/pic.jpg",
                ImageLoader.getInstance().getMemoryCache()).contains(picture.getBitmap()));

        tap("docs");
        tap("inner");
        assertEquals("Location: " + root + "/docs/inner", text(R.id.path));
        // The first crumb, for the storage root, has an empty title.
        assertEquals(Arrays.asList("", "docs", "inner"), crumbs());
        // Inside a subfolder the storage spinner is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.topSpinner).getVisibility());
        // Crumb 1 is docs, so the list returns to docs' contents.
        crumb(1).performClick();
        assertEquals(Arrays.asList("d.txt", "inner"), names());
        // Back from docs goes to the storage root.
        a.onBackPressed();
        assertEquals(ROOT, names());

        click(R.id.topSpinner);
        menu("Phone memory");
        // Phone memory lists the file system root "/".
        assertEquals("Location: /", text(R.id.path));
        assertEquals("Phone memory", text(R.id.spinnerText));
        // The SD card button returns to the seeded storage root.
        click(R.id.sdcardButton);
        assertEquals("Location: " + root, text(R.id.path));
        assertEquals("SD card", text(R.id.spinnerText));
        click(R.id.internalStorageButton);
        assertEquals("Location: /", text(R.id.path));

        // At a storage root, back first shows a toast and only a second back finishes.
        a.onBackPressed();
        assertEquals("Press back again to quit.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void multiSelectSelectAllUnselectAllAndCancel() {
        start(Intent.ACTION_MAIN);
        // The edit button starts multi-select and swaps in the action bar.
        click(R.id.editButton);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomActionContainer).getVisibility());
        // In multi-select a tap toggles a row's tick instead of opening it.
        tap("a.txt");
        assertEquals(R.drawable.tic, icon(row("a.txt"), R.id.multiselect_icon));
        assertEquals(R.drawable.untic, icon(row("docs"), R.id.multiselect_icon));
        click(R.id.selectAllButton);
        for (String name : ROOT) assertEquals(name, R.drawable.tic, icon(row(name), R.id.multiselect_icon));
        click(R.id.UnSelectAllButton);
        for (String name : ROOT) assertEquals(name, R.drawable.untic, icon(row(name), R.id.multiselect_icon));
        tap("docs");
        click(R.id.cancelButton);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomNormalContainer).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottomActionContainer).getVisibility());
        assertEquals(View.INVISIBLE, row("docs").findViewById(R.id.multiselect_icon).getVisibility());
        click(R.id.moreButton); // nothing is selected any more
        assertEquals(a.getString(R.string.You_must_select_some_items), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createFolderAndRename() {
        start(Intent.ACTION_MAIN);
        click(R.id.createFolderButton);
        // The name is typed into the dialog's text field before its positive button is pressed.
        answer("made", AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(root, "made").isDirectory());
        assertTrue(names().contains("made"));

        press("a.txt");
        // Rename comes from the popup a long press opens.
        menu("Rename");
        answer("b.txt", AlertDialog.BUTTON_POSITIVE);
        assertEquals("hello", read("b.txt"));
        assertFalse(new File(root, "a.txt").exists());
        assertTrue(names().contains("b.txt"));
        assertEquals("a.txt was renamed to b.txt", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyAndMoveThenPaste() {
        start(Intent.ACTION_MAIN);
        press("a.txt");
        menu("Copy");
        // After Copy, tapping a folder still opens it, and paste puts the copy into the folder
        // shown.
        tap("docs");
        click(R.id.pasteButton);
        assertEquals("hello", read("docs/a.txt"));
        assertEquals("hello", read("a.txt"));
        // The list now shows docs with the pasted a.txt.
        assertEquals(Arrays.asList("a.txt", "d.txt", "inner"), names());

        // Back goes to the root, where two items are selected and moved together.
        a.onBackPressed();
        click(R.id.editButton);
        tap("pic.jpg");
        tap("Music");
        click(R.id.moreButton);
        menu("Move");
        // Taps into docs and then inner, so inner becomes the paste target.
        tap("docs");
        tap("inner");
        click(R.id.pasteButton);
        assertEquals("m", read("docs/inner/Music/s.mp3"));
        assertTrue(new File(root, "docs/inner/pic.jpg").isFile());
        assertFalse(new File(root, "pic.jpg").exists() || new File(root, "Music").exists());
        // The whole Music folder moved with its song, and both are gone from the root.
        assertEquals(Arrays.asList("Music", "pic.jpg"), names());
    }

    @Test
    public void aMoveThatCannotRenameKeepsItsSource() throws IOException {
        // Makes docs/a.txt a folder, so the move into docs meets a name already taken.
        write("docs/a.txt/x", "x");   // a folder in docs holds the name a.txt
        start(Intent.ACTION_MAIN);
        press("a.txt");
        menu("Move");
        tap("docs");
        click(R.id.pasteButton);
        // The source keeps its content after the move fails.
        assertEquals("hello", read("a.txt"));
    }

    @Test
    public void deleteAfterConfirmingAndSendThroughTheChooser() {
        start(Intent.ACTION_MAIN);
        press("docs");
        menu("Delete");
        // The confirmation counts the selected items.
        assertEquals("Delete 1 item(s)?", shadowOf(latest()).getMessage().toString());
        answer(null, AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(root, "docs").exists());
        assertFalse(names().contains("docs"));

        click(R.id.editButton);
        tap("a.txt");
        tap("arch.zip");
        click(R.id.moreButton);
        menu("Send");
        // Send starts a chooser whose EXTRA_INTENT holds the real SEND_MULTIPLE intent.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Each file goes as a FileProvider URI, in selection order.
        assertEquals(Arrays.asList(shared("a.txt"), shared("arch.zip")), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void propertiesOfOneItemAndOfSeveral() {
        start(Intent.ACTION_MAIN);
        press("docs");
        menu("Properties");
        assertEquals(": docs", text(latest().findViewById(R.id.fpd_name)));
        // docs' size is d.txt's three bytes; the empty inner folder adds nothing and is not
        // counted in the item number.
        assertEquals(": 3 bytes", text(latest().findViewById(R.id.fpd_size)));
        assertEquals(": 1 items", text(latest().findViewById(R.id.fpd_files)));

        click(R.id.editButton);
        tap("a.txt");
        tap("docs");
        click(R.id.moreButton);
        menu("Properties");
        // For several items the names are joined with " ," including a trailing one.
        assertEquals(": a.txt ,docs ,", text(latest().findViewById(R.id.fpd_name)));
        // 8 bytes is a.txt's 5 plus d.txt's 3; several items show no date.
        assertEquals(": 8 bytes", text(latest().findViewById(R.id.fpd_size)));
        assertEquals(": - ", text(latest().findViewById(R.id.fpd_date)));
    }

    @Test
    public void extractZipByTapUnrarByLongPressZipByMoreMenu() throws IOException {
        start(Intent.ACTION_MAIN);
        tap("arch.zip");
        // Tapping a zip asks first; the positive answer extracts into the folder shown.
        assertEquals(a.getString(R.string.Do_you_want_to_extract_here), shadowOf(latest()).getMessage().toString());
        answer(null, AlertDialog.BUTTON_POSITIVE);
        assertEquals("zzz", read("zdir/z.txt"));

        press("arch.rar");
        // RAR archives are extracted from the long-press menu, keeping the folder inside the
        // archive.
        menu("Unrar");
        assertEquals("rarone", read("rdir/r1.txt"));
        assertEquals("rartwo", read("r2.txt"));

        click(R.id.editButton);
        tap("docs");
        click(R.id.moreButton);
        // Zip from the more menu writes docs.zip next to the selection.
        menu("Zip");
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(root, "docs.zip"))) {
            zip.stream().forEach(e -> entries.add(e.getName()));
        }
        // Entries are sorted so the check does not depend on the order the app walks the folder.
        entries.sort(null);
        // The empty inner folder is kept as a folder entry.
        assertEquals(Arrays.asList("docs/", "docs/d.txt", "docs/inner/"), entries);
        assertTrue(names().containsAll(Arrays.asList("docs.zip", "rdir", "r2.txt", "zdir")));
    }

    @Test
    public void searchOpensTheFoundFileAndSortOrdersTheList() {
        start(Intent.ACTION_MAIN);
        click(R.id.searchButton);
        // Searching for "D.TXT" finds d.txt, so the match ignores case.
        answer("D.TXT", AlertDialog.BUTTON_POSITIVE);
        AlertDialog results = latest();
        ListView hits = (ListView) shadowOf(results).getView();
        assertEquals(1, hits.getAdapter().getCount());
        View hit = hits.getAdapter().getView(0, null, hits);
        // A hit shows the file's full path.
        assertEquals(root + "/docs/d.txt", text(hit.findViewById(R.id.titleText)));
        hits.performItemClick(hit, 0, 0);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals("text/*", view.getType());
        assertEquals(shared("docs/d.txt"), view.getData());
        // Opening a hit starts a text viewer with a FileProvider URI and closes the results.
        assertFalse(results.isShowing());

        // Choice 1 with the positive button orders by date, oldest first, matching oldestFirst in
        // setUp.
        sort(1, AlertDialog.BUTTON_POSITIVE); // by date
        assertEquals(Arrays.asList("a.txt", "docs", "Music", "arch.zip", "Download", "pic.jpg", "arch.rar", "Movies"), names());
        // Choice 0 with the negative button gives the default name order reversed.
        sort(0, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("pic.jpg", "docs", "arch.zip", "arch.rar", "a.txt", "Music", "Movies", "Download"), names());
        sort(2, AlertDialog.BUTTON_POSITIVE);
        // Folders are removed because only the relative order of the four files is asserted.
        List<String> files = new ArrayList<>(names());
        files.removeIf(name -> new File(root, name).isDirectory());
        assertEquals(Arrays.asList("a.txt", "pic.jpg", "arch.zip", "arch.rar"), files);
        // The choice is kept in the default preferences under sort_order.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(a).getInt("sort_order", 0));
    }

    @Test
    public void drawerCategoriesListTheirFilesWithTheCountInTheBar() {
        start(Intent.ACTION_MAIN);
        int[] buttons = {R.id.photosButton, R.id.musicsButton, R.id.videosButton, R.id.downloadsButton};
        String[][] expected = {{"Photos(1)", "pic.jpg"}, {"Musics(1)", "s.mp3"}, {"Videos(1)", "v.mp4"}, {"Downloads(1)", "dl.bin"}};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            // Each category shows the root crumb and a crumb naming it with its file count, and
            // lists the one seeded file.
            assertEquals(Arrays.asList("", expected[i][0]), crumbs());
            assertEquals(Arrays.asList(expected[i][1]), names());
        }
        tap("dl.bin");
        // A category's file opens through its FileProvider URI like any other file.
        assertEquals(shared("Download/dl.bin"), shadowOf(a).getNextStartedActivity().getData());
        // Tapping the first crumb's title goes back to the storage root.
        crumb(0).findViewById(R.id.tfh_title).performClick(); // home
        assertEquals(ROOT, names());
    }

    @Test
    public void opensFilesByTypeAndReturnsThePickUnderGetContent() throws IOException {
        start(Intent.ACTION_MAIN);
        tap("pic.jpg");
        // The view intent's type is chosen from the file extension.
        assertEquals("image/*", shadowOf(a).getNextStartedActivity().getType());
        tap("Music");
        tap("s.mp3");
        Intent audio = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, audio.getAction());
        assertEquals("audio/*", audio.getType());
        assertTrue((audio.getFlags() & FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Under GET_CONTENT, tapping a file finishes the activity with the file as its result
        // instead of opening it.
        start(Intent.ACTION_GET_CONTENT);
        tap("docs");
        tap("d.txt");
        assertTrue(a.isFinishing());
        assertEquals(FileManagerMain.RESULT_OK, shadowOf(a).getResultCode());
        Uri picked = shadowOf(a).getResultIntent().getData();
        assertEquals(shared("docs/d.txt"), picked);
        // Registers the app's FileProvider so the returned URI can be opened and read back.
        Robolectric.buildContentProvider(FileProvider.class)
                .create(a.getPackageManager().resolveContentProvider("com.sylelix.filemanager", 0));
        try (InputStream in = a.getContentResolver().openInputStream(picked)) {
            assertEquals("ddd", new String(in.readAllBytes()));
        }
        // Nothing was started for the pick: the file was returned, not viewed.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void ratingOnFifthStartInfoDrawerScreensAndBanner() throws IOException {
        // Starts one to four show no dialog; the fifth start shows the rating prompt.
        for (int i = 1; i < 5; i++) {
            start(Intent.ACTION_MAIN);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        start(Intent.ACTION_MAIN);
        assertEquals(a.getString(R.string.rate_content_string), shadowOf(latest()).getMessage().toString());
        answer(null, AlertDialog.BUTTON_POSITIVE);
        // Agreeing opens the store page for the app and stores status as true.
        assertEquals(Uri.parse("market://details?id=com.sylelix.filemanager"), shadowOf(a).getNextStartedActivity().getData());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("status", false));

        click(R.id.infoButton);
        assertEquals("Info", shadowOf(latest()).getTitle().toString());
        // The info dialog's web view loads the bundled homepage asset, which the next lines check
        // exists as HTML.
        assertEquals("file:///android_asset/homepage.html", shadowOf((WebView) shadowOf(latest()).getView()).getLastLoadedUrl());
        try (InputStream page = a.getAssets().open("homepage.html")) {
            assertTrue(new String(page.readAllBytes()).contains("<html"));
        }

        click(R.id.storageButton);
        assertEquals(StorageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(R.id.settingsButton);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings activity built from that intent stays open.
        assertFalse(Robolectric.buildActivity(SettingsActivity.class, settings).setup().get().isFinishing());

        assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
        // Once the in-app data reads Success, the next start hides the banner.
        Common.writeInAppData("Success", a);
        start(Intent.ACTION_MAIN);
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
    }

    // ---- driving the screen as a user does ----

    private void start(String action) {
        // Each call replaces a with a newly built activity for the given action.
        a = Robolectric.buildActivity(FileManagerMain.class, new Intent(action)).setup().get();
        TestDevice.idle();
    }

    /** Taps a button; the drawer's entries act 300 ms after the drawer moves. */
    private void click(int id) {
        a.findViewById(id).performClick();
        // Advances the paused main looper 300 ms so delayed drawer actions run, then waits for
        // background work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestDevice.idle();
    }

    /**
     * Builds each row from the adapter with getView, so rows off screen are read as well.
     */
    private List<String> names() {
        ListView list = a.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list).findViewById(R.id.titleText)));
        }
        return names;
    }

    private View row(String name) {
        ListView list = a.findViewById(R.id.list);
        // Fails with the current names so a wrong listing is visible in the message.
        if (!names().contains(name)) fail(name + " not in " + names());
        return list.getAdapter().getView(names().indexOf(name), null, list);
    }

    private void tap(String name) {
        ((ListView) a.findViewById(R.id.list)).performItemClick(row(name), names().indexOf(name), 0);
        TestDevice.idle();
    }

    private void press(String name) {
        ListView list = a.findViewById(R.id.list);
        // Calls the long-click listener directly; the popup it opens is read next by menu.
        list.getOnItemLongClickListener().onItemLongClick(list, row(name), names().indexOf(name), 0);
    }

    /** Taps the entry of the showing popup menu that reads title. */
    private static void menu(String title) {
        // The latest popup of the application; the first child of its content view holds one row
        // per entry.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup rows = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Entries are matched by their visible text, so titles must match exactly.
            if (text(rows.getChildAt(i).findViewById(R.id.fpc_txtView)).equals(title)) {
                rows.getChildAt(i).performClick();
                TestDevice.idle();
                return;
            }
        }
        fail("no " + title + " in the menu");
    }

    private List<String> crumbs() {
        List<String> crumbs = new ArrayList<>();
        // crumb returns null past the last child, which ends the loop.
        for (int i = 0; crumb(i) != null; i++) crumbs.add(text(crumb(i).findViewById(R.id.tfh_title)));
        return crumbs;
    }

    private View crumb(int i) {
        // Crumbs are the children of the first child of the hierarchy container.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.top_folder_heirarchy_indication)).getChildAt(0)).getChildAt(i);
    }

    private void sort(int by, int order) {
        click(R.id.sortButton);
        ListView choices = latest().getListView();
        // Selects choice by; the button pressed next sets the direction, as the sort test shows
        // for positive and negative.
        choices.performItemClick(choices.getAdapter().getView(by, null, choices), by, by);
        answer(null, order);
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types typed (if any) into the latest dialog and presses its button. */
    private static void answer(String typed, int button) {
        // With typed null, the dialog's field is left as it is.
        if (typed != null) ((EditText) shadowOf(latest()).getView()).setText(typed);
        latest().getButton(button).performClick();
        TestDevice.idle();
    }

    private String text(int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static int icon(View row, int id) {
        // Icons are compared by the drawable resource they were created from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The URI another app gets for a file: through the app's FileProvider (file:// URIs crash apps targeting 24+). */
    private Uri shared(String path) {
        // The URI through the app's FileProvider authority, which tests compare against what the
        // app hands out.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.sylelix.filemanager", new File(root, path));
    }

    private void write(String path, String content) throws IOException {
        new File(root, path).getParentFile().mkdirs();
        Files.write(new File(root, path).toPath(), content.getBytes());
    }

    private String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(root, path).toPath()));
        } catch (IOException e) {
            // Wraps the IOException so callers need no throws clause.
            throw new AssertionError(path + " unreadable", e);
        }
    }

    /** A RAR 4 archive of stored (uncompressed) entries: "dir/" or "name=content", "/" between folders. */
    public static byte[] rar(String... entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The fixed seven-byte marker block, then the archive header with a six-byte zero body.
        out.writeBytes(new byte[]{'R', 'a', 'r', '!', 0x1a, 0x07, 0x00});
        out.writeBytes(header(0x73, 0, new byte[6]));
        for (String entry : entries) {
            boolean dir = entry.endsWith("/");
            // "rdir/" becomes "rdir=" with empty data, and "rdir/r1.txt=rarone" splits into name
            // and data; the limit of 2 keeps later '=' in the content.
            String[] nameData = (dir ? entry.substring(0, entry.length() - 1) + "=" : entry).split("=", 2);
            // Folder separators are stored as backslashes in the names.
            byte[] name = nameData[0].replace('/', '\\').getBytes();
            byte[] data = nameData[1].getBytes();
            CRC32 crc = new CRC32();
            crc.update(data);
            // 25 bytes of fixed fields (four ints, two single bytes, a short, a byte and an int)
            // plus the name.
            ByteBuffer body = ByteBuffer.allocate(25 + name.length).order(ByteOrder.LITTLE_ENDIAN);
            // The data length is written twice, since stored entries are not compressed, followed
            // by the data's CRC32.
            body.putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) crc.getValue())
                    .putInt((44 << 25) | (1 << 21) | (1 << 16)).put((byte) 20).put((byte) 0x30)
                    .putShort((short) name.length).putInt(dir ? 0x10 : 0x20).put(name);
            // Folder entries use their own flags value; the data follows its header and is empty
            // for folders.
            out.writeBytes(header(0x74, dir ? 0x80e0 : 0x8000, body.array()));
            out.writeBytes(data);
        }
        // The fixed block that ends the archive.
        out.writeBytes(new byte[]{(byte) 0xc4, 0x3d, 0x7b, 0x00, 0x40, 0x07, 0x00});
        return out.toByteArray();
    }

    private static byte[] header(int type, int flags, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(7 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        // Two bytes for the CRC, the type, the flags, the header's total size (7 plus body) and
        // the body.
        b.putShort((short) 0).put((byte) type).putShort((short) flags).putShort((short) (7 + body.length)).put(body);
        CRC32 crc = new CRC32();
        // The CRC covers everything after its own field: with a 6-byte body, bytes 2 to 12; its
        // low 16 bits are written back at offset 0.
        crc.update(b.array(), 2, 5 + body.length);
        b.putShort(0, (short) crc.getValue());
        return b.array();
    }
}
