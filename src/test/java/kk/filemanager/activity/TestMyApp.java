package kk.filemanager.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The Application Robolectric starts in place of the manifest's MyApp (it picks "Test" + that
 * class's name when such a class is on the test class path). A device creates MyApp once per
 * process; Robolectric creates it once per test in one process, where Picasso's singleton from the
 * previous test is still set and Picasso.setSingletonInstance would refuse a second one, and the
 * ImageLoader would keep the previous test's configuration (its context, resources and cache
 * folder). So both are cleared first (Picasso's is left idle, not shut down: its shutdown would
 * unregister a receiver from the previous test's Application); the rest is MyApp's own set-up.
 */
public class TestMyApp extends MyApp {

    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("Picasso's singleton field", e);
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        super.onCreate();
    }
}
