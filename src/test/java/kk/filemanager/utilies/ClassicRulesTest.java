/*
 * Checks the helpers behind the classic file screen against a temporary folder. It covers
 * KKFileUtils' copy, move, rename, delete and size results, SortUtils' six orders,
 * ChooseResource's icons and OpenFilesInDefaultView's type numbers by file name, and zip and rar
 * packing and unpacking. Each test builds its files with write() and reads them back, so only the
 * returned codes and what lands on disk are pinned.
 */
package kk.filemanager.utilies;

import com.sylelix.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import kk.filemanager.activities.FileManagerMainTest;
import kk.filemanager.datasources.ChooseResource;
import kk.filemanager.datasources.FileManagerMainBean;
import kk.filemanager.datasources.OpenFilesInDefaultView;
import kk.filemanager.datasources.SortUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the classic screen's jobs: file results, orders, types and archives. */
@RunWith(RobolectricTestRunner.class)
public class ClassicRulesTest {

    /**
     * Gives each test a fresh folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileUtilsReportWhatHappened() throws IOException {
        File src = write("src/a.txt", "hello").getParentFile();
        write("src/sub/b.txt", "bb");
        String dest = tmp.newFolder("dest").getPath();

        // Copying a folder into dest makes dest/src with its whole tree; 0 means done and -1 means
        // failed.
        assertEquals(0, KKFileUtils.copyFile(src.getPath(), dest));
        assertEquals("bb", read(new File(dest, "src/sub/b.txt")));
        assertEquals(-1, KKFileUtils.copyFile(src.getPath(), dest)); // the folder is there already
        assertEquals(-1, KKFileUtils.copyFile(src + "/a.txt", dest + "/missing"));
        assertEquals(0, KKFileUtils.moveToDirectory(src + "/a.txt", dest));
        assertFalse(new File(src, "a.txt").exists());
        // The new name is trimmed, so " c.txt " becomes c.txt, and a blank name returns -1.
        assertEquals(0, KKFileUtils.renameFile(dest + "/a.txt", " c.txt "));
        assertEquals("hello", read(new File(dest, "c.txt")));
        assertEquals(-1, KKFileUtils.renameFile(dest + "/c.txt", "  "));
        // The size adds up the folder tree: src/a.txt 5 + src/sub/b.txt 2 + c.txt 5 = 12 bytes.
        assertEquals(12, KKFileUtils.getFileSize(new File(dest)));
        assertEquals("12 bytes", KKFileUtils.getFileSize(dest));
        assertEquals("1.5 kb", KKFileUtils.getHumanReadableSizeValue(1536, false));
        // 1,234,567 / 1,048,576 is about 1.177, shown to two places as 1.18 MB.
        assertEquals("1.18 MB", KKFileUtils.getHumanReadableSizeValue(1_234_567, true));
        assertEquals(0, KKFileUtils.moveToDirectory(src + "/sub", dest));
        assertEquals("bb", read(new File(dest, "sub/b.txt")));
        assertFalse(new File(src, "sub").exists());   // the emptied folder goes too
        // Deleting a folder removes its tree, and deleting it again returns -1 because it is gone.
        assertEquals(0, KKFileUtils.deleteFile(dest + "/src"));
        assertFalse(new File(dest, "src").exists());
        assertEquals(-1, KKFileUtils.deleteFile(dest + "/src"));
    }

    @Test
    public void sortOrdersByPathDateAndSize() {
        ArrayList<FileManagerMainBean> list = new ArrayList<>(Arrays.asList(
                bean("/s/b", 2, 30), bean("/s/A", 3, 10), bean("/s/c", 1, 20)));
        // Expected orders for sort_order 1 to 6, with names b, A, c, sizes 2, 3, 1 and dates 30,
        // 10, 20: name up and down ignoring case, then date up and down, then size up and down.
        String[] expected = {"A b c", "c b A", "A c b", "b c A", "c b A", "A b c"};
        for (int order = 1; order <= 6; order++) {
            SortUtils.sortList(list, order);
            assertEquals("sort_order " + order, expected[order - 1], names(list));
        }
        // Order 5 first sets a known order, so it can be seen that the unknown order 0 leaves the
        // list unchanged.
        SortUtils.sortList(list, 5);
        SortUtils.sortList(list, 0); // no such order: left as it is
        assertEquals("c b A", names(list));
    }

    @Test
    public void iconsAndViewersFollowTheFileType() throws IOException {
        String[] names = {"Song.MP3", "b.pdf", "c.docx", "d.apk", "e.rar", "f.gz", "noext"};
        int[] icons = {R.drawable.placeholder_music, R.drawable.placeholder_pdf, R.drawable.placeholder_ms_word,
                R.drawable.ic_launcher, R.drawable.placeholder_rar, R.drawable.placeholder_zip, R.drawable.placeholder_unknown_file};
        for (int i = 0; i < names.length; i++) {
            // Song.MP3 gets the music icon despite its upper case, gz shares the zip placeholder,
            // apk gets the launcher icon, and a name with no extension gets the unknown one.
            assertEquals(names[i], icons[i], ChooseResource.getApsoluteIcon(write(names[i], "x").getPath()));
        }
        // Folders are told apart by content: an empty one gets the empty-folder icon and the
        // non-empty root the plain one, while a path that does not exist gets the unknown-file
        // icon.
        assertEquals(R.drawable.placeholder_empty_folder, ChooseResource.getApsoluteIcon(tmp.newFolder("empty").getPath()));
        assertEquals(R.drawable.placeholder_folder, ChooseResource.getApsoluteIcon(tmp.getRoot().getPath()));
        assertEquals(R.drawable.placeholder_unknown_file, ChooseResource.getApsoluteIcon(tmp.getRoot() + "/gone.pdf"));

        String[] files = {"a.JPG", "b.webm", "c.mp3", "d.json", "e.pdf", "f.apk", "g.htm", "h.ZIP", "i.rar", "page.xhtml", "j.Jpg"};
        // a.JPG and j.Jpg get different numbers, so not every spelling of an extension is matched
        // alike; page.xhtml gets the same number as json.
        int[] types = {1, 2, 3, 4, 5, 6, 7, 8, 9, 4, 4};
        for (int i = 0; i < files.length; i++) {
            assertEquals(files[i], types[i], OpenFilesInDefaultView.getFileType(files[i]));
        }
    }

    @Test
    public void archivesZipUnzipAndUnrarInPlace() throws IOException {
        write("docs/d.txt", "ddd");
        write("notes.txt", "nnn");
        // Zipping a folder writes docs.zip beside it with entries under docs/, while zipping a
        // single file writes notes.zip holding just notes.txt.
        KKCompressUtils.compressZip(tmp.getRoot() + "/docs", tmp.getRoot().getPath());
        KKCompressUtils.compressZip(tmp.getRoot() + "/notes.txt", tmp.getRoot().getPath());
        assertEquals(Arrays.asList("notes.txt"), entries(new File(tmp.getRoot(), "notes.zip")));

        File out = tmp.newFolder("out");
        KKCompressUtils.deCompressZip(tmp.getRoot() + "/docs.zip", out.getPath());
        assertEquals("ddd", read(new File(out, "docs/d.txt")));

        // A hand-made archive with an entry naming a parent folder: extraction still writes
        // kept.txt into out, but nothing lands outside it.
        File evil = new File(tmp.getRoot(), "evil.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(evil))) {
            z.putNextEntry(new ZipEntry("../escaped.txt"));
            z.putNextEntry(new ZipEntry("kept.txt"));
        }
        KKCompressUtils.deCompressZip(evil.getPath(), out.getPath());
        assertTrue(new File(out, "kept.txt").exists());
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());

        // The rar holds a folder entry, a nested file and an entry climbing out with ../, and only
        // the nested file lands, under out.
        Files.write(new File(tmp.getRoot(), "a.rar").toPath(), FileManagerMainTest.rar("r/", "r/s/t.txt=deep", "../up.txt=x"));
        RarUnComressUtils.extractArchive(tmp.getRoot() + "/a.rar", out.getPath());
        assertEquals("deep", read(new File(out, "r/s/t.txt")));
        assertFalse(new File(tmp.getRoot(), "up.txt").exists());
        // The file has a rar-like start but no valid body, so extraction returns without throwing
        // and leaves its target empty.
        write("bad.rar", "Rar! but broken");
        RarUnComressUtils.extractArchive(tmp.getRoot() + "/bad.rar", tmp.newFolder("bad").getPath());
        assertEquals(0, new File(tmp.getRoot(), "bad").list().length);
    }

    /**
     * Writes UTF-8 text under the temp root, making parent folders first, and returns the file.
     */
    private File write(String path, String content) throws IOException {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static List<String> entries(File zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            z.stream().forEach(e -> names.add(e.getName()));
        }
        return names;
    }

    private static FileManagerMainBean bean(String path, long size, long date) {
        FileManagerMainBean b = new FileManagerMainBean();
        b.setFullPath(path);
        b.setName(new File(path).getName());
        b.setFilesize(size);
        b.setModifiedDate(date);
        return b;
    }

    private static String names(List<FileManagerMainBean> list) {
        StringBuilder s = new StringBuilder();
        for (FileManagerMainBean b : list) s.append(s.length() == 0 ? "" : " ").append(b.getName());
        return s.toString();
    }
}
