/*
 * Robolectric tests that press the hub's category buttons and check what the folder view then
 * lists. Before each test, setUp takes the device storage root, grants all-files access and
 * registers a test MediaStore. The MediaStore tests seed rows through add, and openCategory builds
 * the hub, clicks a button, replays the intent it started into a FileViewerActivity and idles
 * until the list is filled. rows lays the RecyclerView out very tall, so the test can read each
 * row's text from its child views. One test instead drives the embedded-cover request handler
 * directly, with the media retriever shadowed by CoverRetriever.
 */
package kk.filemanager.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.filemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import com.squareup.picasso.Request;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import app.files2.EmbeddedPictureRequestHandler;
import kk.filemanager.TestDevice;
import kk.filemanager.TestMediaStore;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hub's category buttons open the folder view on MediaStore's media or on the Download folders. */
@RunWith(RobolectricTestRunner.class)
public class CategoryViewsTest {
    /** 14 Nov 2023, midday UTC, in seconds as MediaStore keeps dates. */
    private static final long NOV_14_2023 = 1_699_964_000L;

    private File storage;
    private TestMediaStore media;

    @Before
    public void setUp() {
        storage = TestDevice.storage();
        TestDevice.grantAllFilesAccess(true);
        // Registered here, before any activity is built, so the category screens query the rows
        // that add inserts.
        media = TestMediaStore.register();
    }

    @Test
    public void photosVideosMusicsAndDocsComeFromMediaStore() throws IOException {
        Uri files = MediaStore.Files.getContentUri("external");
        // The images are added as b then a, so the expected a.png, b.jpg order below shows the
        // view sorts them rather than keeping insertion order.
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(storage, "DCIM/b.jpg"), MEDIA_TYPE_IMAGE);
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(storage, "DCIM/a.png"), MEDIA_TYPE_IMAGE);
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file(storage, "Movies/v.mp4"), MEDIA_TYPE_VIDEO);
        add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file(storage, "Music/s.mp3"), MEDIA_TYPE_AUDIO);
        // These rows go only into the Files table with no media type, and the docs category is
        // expected to keep d.pdf and drop notes.bin.
        add(files, file(storage, "Documents/d.pdf"), MEDIA_TYPE_NONE);
        add(files, file(storage, "Documents/notes.bin"), MEDIA_TYPE_NONE);
        // The same image and song are also put in the Files table, yet photos still counts 2 and
        // music lists one row. new File is enough here because these files already exist.
        add(files, new File(storage, "DCIM/b.jpg"), MEDIA_TYPE_IMAGE);
        add(files, new File(storage, "Music/s.mp3"), MEDIA_TYPE_AUDIO);

        FileViewerActivity photos = openCategory(R.id.category_photo_but);
        // The title is the category name followed by the row count in parentheses, 2 here for
        // a.png and b.jpg.
        assertEquals(photos.getString(R.string.photos) + "(2)", photos.getSupportActionBar().getTitle().toString());
        assertEquals(asList("a.png", "b.jpg"), rows(photos, R.id.titleText));
        // The row's date is the file's date in MediaStore.
        assertTrue(rows(photos, R.id.fileInfoText).get(0).endsWith("14 Nov 2023"));

        assertEquals(asList("v.mp4"), rows(openCategory(R.id.category_videos_but), R.id.titleText));
        assertEquals(asList("s.mp3"), rows(openCategory(R.id.category_music_but), R.id.titleText));
        // Docs: rows of no media type whose names are documents.
        assertEquals(asList("d.pdf"), rows(openCategory(R.id.category_docs_but), R.id.titleText));
    }

    @Test
    public void downloadsListEveryFileUnderEachStorageDownloadFolder() throws IOException {
        File sdCard = TestDevice.sdCard();
        // Two downloads on primary storage, one nested in a subfolder, and one on the SD card.
        // x.txt sits outside Download and must not be listed.
        file(storage, "Download/a.txt");
        file(storage, "Download/sub/b.mp3");
        file(sdCard, "Download/c.zip");
        file(storage, "Documents/x.txt");
        new File(storage, "Download/empty").mkdirs();

        FileViewerActivity downloads = openCategory(R.id.but_download);

        // Compared as sets because the order across the two storages isn't checked. The empty
        // folder adds no row, so the count stays 3.
        assertEquals(new HashSet<>(asList("a.txt", "b.mp3", "c.zip")), new HashSet<>(rows(downloads, R.id.titleText)));
        assertEquals(downloads.getString(R.string.downloads) + "(3)", downloads.getSupportActionBar().getTitle().toString());
        // with no folder open to extract into, a zip goes to the user's choice of app
        row(downloads, "c.zip").performClick();
        // The started intent carries the viewing intent under EXTRA_INTENT, the way a chooser
        // intent does.
        Intent view = shadowOf(downloads).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
    }

    @Test
    @Config(shadows = CoverRetriever.class)
    public void aSongCoverIsDecodedNearTheRowsSizeAndItsRetrieverReleased() throws IOException {
        // Encodes a blank 1000 by 1000 PNG for the shadow retriever to return as the song's cover.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB), "png", png);
        CoverRetriever.picture = png.toByteArray();
        // The counter is static and outlives a test, so it is reset before this load.
        CoverRetriever.released = 0;
        // As the music list asks for a cover (FileUtilsKt.loadByteIcon).
        Request request = new Request.Builder(Uri.parse("byte:" + file(storage, "Music/s.mp3"))).resize(250, 250).build();
        // The request asks for 250 by 250, so the decoded width must be 250 rather than the
        // picture's 1000.
        assertEquals(250, new EmbeddedPictureRequestHandler().load(request, 0).getBitmap().getWidth());
        // Exactly one release means the handler frees its retriever once for this single load.
        assertEquals(1, CoverRetriever.released);
    }

    /** The device's media retriever, finding one cover picture in any file. */
    @Implements(MediaMetadataRetriever.class)
    public static class CoverRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Static because Robolectric creates the shadow instances itself, so the test can only
         * reach them through shared fields.
         */
        static byte[] picture;
        static int released;

        @Implementation
        protected byte[] getEmbeddedPicture() {
            return picture;
        }

        @Implementation
        protected void release() {
            released++;
        }
    }

    /**
     * Every row gets the same NOV_14_2023 date, which the photo row's date text is checked
     * against.
     */
    private void add(Uri table, File file, int mediaType) {
        media.add(table, file, NOV_14_2023, mediaType);
    }

    private FileViewerActivity openCategory(int button) {
        StorageActivity hub = Robolectric.buildActivity(StorageActivity.class).setup().get();
        hub.findViewById(button).performClick();
        // Robolectric records the intent but doesn't launch it, so it is replayed into a
        // FileViewerActivity built here.
        Intent started = shadowOf(hub).getNextStartedActivity();
        FileViewerActivity screen = Robolectric.buildActivity(FileViewerActivity.class, started).setup().get();
        // Idles so the rows loaded in the background are posted before the caller reads the list.
        TestDevice.idle();
        return screen;
    }

    static File file(File root, String path) throws IOException {
        File file = new File(root, path);
        // Parent folders are made first. createNewFile leaves an existing file alone, so creating
        // the same path twice is harmless.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /** The text of view textId in each row the list shows. */
    static List<String> rows(android.app.Activity screen, int textId) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A RecyclerView only has child views for rows that fit on screen, so a 480 by 20000
        // layout makes room for every row of these short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<String> texts = new ArrayList<>();
        // A hidden list, such as one replaced by an empty view, reads as no rows.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The list row (list mode) named name. */
    static View row(android.app.Activity screen, String name) {
        int index = rows(screen, R.id.titleText).indexOf(name);
        assertTrue(name + " not listed", index >= 0);
        // The index from rows also picks the child here, since both read the same laid-out
        // children in the same order.
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(index);
    }
}
