package app.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.LoadAdError;
import com.sylelix.filemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.files2.IapLocalHelper;
import kk.filemanager.TestDevice;
import kk.filemanager.activity.FileViewerActivity;
import kk.filemanager.activity.StorageActivity;

import static app.files2.PreferencesKt.getFullAdCount;
import static app.files2.PreferencesKt.setFullAdCount;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Ads on the stand-in of the ads SDK: no ad network, so every load reports a load error. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private StorageActivity hub;

    @Before
    public void mountStorage() {
        TestDevice.storage();
        TestDevice.grantAllFilesAccess(true);
    }

    private StorageActivity hub() {
        hub = Robolectric.buildActivity(StorageActivity.class).setup().get();
        TestDevice.idle();
        return hub;
    }

    /** Taps the hub's phone memory row and opens the folder view it asks for. */
    private FileViewerActivity openPhoneMemory() {
        hub.findViewById(R.id.phone_memory_relative_container).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FileViewerActivity.class, intent).setup().get();
    }

    private static long logged(String message) {
        return ShadowLog.getLogsForTag("FileManager").stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void tenFolderOpeningsCountAndAskForAdsThatNeverLoad() {
        hub();
        List<Integer> counts = new ArrayList<>();
        List<Long> loads = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            openPhoneMemory();
            counts.add(getFullAdCount(hub));
            loads.add(logged("loadFullAd processing"));
        }
        TestDevice.idle();

        // No ad is ever held, so the tenth opening shows none and the counter runs on.
        assertEquals(Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9, 10, 11), counts);
        // From the count of 9 each opening asks again, the previous load having reported its error.
        assertEquals(Arrays.asList(0L, 0L, 0L, 0L, 0L, 0L, 0L, 1L, 2L, 3L), loads);
    }

    @Test
    public void nativeAdSlotStaysEmptyWhenTheLoadFails() {
        RelativeLayout slot = hub().findViewById(R.id.adContainer);

        assertEquals(0, slot.getChildCount());
        assertEquals(1, logged("Error : " + LoadAdError.NO_AD_NETWORK));
    }

    @Test
    public void adFreeUsersGetNoAdsAndLoadsDoNotOverlap() {
        Context app = RuntimeEnvironment.getApplication();
        IapLocalHelper.setPurchasedForTest(app, true);
        setFullAdCount(app, 9);
        hub();
        FileViewerActivity viewer = openPhoneMemory();
        TestDevice.idle();
        // Paid: the counter stays, and no interstitial or native ad is asked for.
        assertEquals(9, getFullAdCount(app));
        assertEquals(0, logged("loadFullAd called"));
        assertEquals(0, logged("Error : " + LoadAdError.NO_AD_NETWORK));

        // Unpaid: a second call while the first load is under way asks for no second one.
        IapLocalHelper.setPurchasedForTest(app, false);
        InterstitialAdManager.INSTANCE.showAdIfDue(viewer);
        InterstitialAdManager.INSTANCE.showAdIfDue(viewer);
        assertEquals(2, logged("loadFullAd called"));
        assertEquals(1, logged("loadFullAd processing"));
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAdManager.INSTANCE.showAdIfDue(viewer);
        assertEquals(2, logged("loadFullAd processing"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
