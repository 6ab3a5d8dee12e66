/*
 * Runs as a JUnit test but acts as a command driven by system properties: start.files chooses a
 * folder copied into mounted storage, start.activity and start.action choose what is built, and
 * start.out where the picture goes. start() seeds storage, grants all-files access, builds the
 * activity from an intent, waits for background work, prints the title and visible texts, then
 * lays the window out at a fixed size and writes it as a PNG.
 */
package kk.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;


/**
 * The start command (README): the host starts a declared activity (the launcher by default) on a
 * device whose storage holds the files of -Dstart.files and that has granted all-files access, then
 * prints the texts the screen shows and saves a PNG picture of it to -Dstart.out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Empty by default, in which case no files are copied.
        String files = System.getProperty("start.files", "");
        File storage = TestDevice.storage();
        if (!files.isEmpty()) {
            Path from = new File(files).toPath();
            // Files.walk yields the start folder first and each folder before its contents, so
            // createDirectories runs before the copies into it; try-with-resources closes the
            // stream.
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    // Maps a path under from onto storage: from/x/y.txt becomes storage/x/y.txt,
                    // and from itself becomes the storage root.
                    Path to = storage.toPath().resolve(from.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(to);
                    } else {
                        // Existing files on the storage are overwritten.
                        Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        TestDevice.grantAllFilesAccess(true);
        String action = System.getProperty("start.action", "");
        // An empty action falls back to ACTION_MAIN.
        Intent intent = new Intent(action.isEmpty() ? Intent.ACTION_MAIN : action);
        intent.setClassName("com.sylelix.filemanager", System.getProperty("start.activity"));
        // start.activity must be a fully qualified class name; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> type =
                Class.forName(System.getProperty("start.activity")).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestDevice.idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getName() + " title: " + activity.getTitle());
        printTexts(root);
        // 720 by 1280 pixels is the w360dp-h640dp configuration at xhdpi's factor of 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw produce real pixels in the bitmap.
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("start.out", "screen.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture saved to " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, indented two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
