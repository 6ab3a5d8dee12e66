/*
 * Checks the info screen end to end. The package manager must resolve its component by name, and
 * the activity is then built from an explicit ACTION_MAIN intent for that component. Its title and
 * three buttons are checked in turn. getNextStartedActivity hands back started intents in start
 * order, so each click is followed by exactly one read.
 */
package kk.filemanager.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.sylelix.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The info screen: nothing in the app opens it, the host starts it by name. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * The store link that the shared text and both social URLs are built from.
     */
    private static final String STORE =
            "https://play.google.com/store/apps/details?id=com.sylelix.filemanager";

    @Test
    public void sharesTheAppAndOpensFacebookAndTwitter() throws Exception {
        ComponentName name = new ComponentName("com.sylelix.filemanager", InfoActivity.class.getName());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // getActivityInfo throws NameNotFoundException when the manifest lacks the class, which
        // fails the test through the throws clause.
        assertEquals(InfoActivity.class.getName(), pm.getActivityInfo(name, 0).name);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
                new Intent(Intent.ACTION_MAIN).setComponent(name)).setup().get();
        assertEquals("Info", ((TextView) info.findViewById(R.id.topbar_title)).getText().toString());

        info.findViewById(R.id.share_but).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent as its EXTRA_INTENT extra, so the text is checked
        // on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Try this file manager app. " + STORE, send.getStringExtra(Intent.EXTRA_TEXT));

        info.findViewById(R.id.facebook_but).performClick();
        Intent facebook = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        // Uri.encode escapes the link's ':', '/', '?' and '=', so the whole store URL travels as
        // one query value of the sharer link.
        assertEquals(Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(STORE)), facebook.getData());

        info.findViewById(R.id.twitter_but).performClick();
        Intent twitter = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals(Uri.parse("https://twitter.com/intent/tweet?url=" + Uri.encode(STORE)), twitter.getData());
    }
}
