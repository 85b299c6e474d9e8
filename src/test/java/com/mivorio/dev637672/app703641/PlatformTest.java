/*
 * Robolectric tests of behaviour that spans screens: the licence check during startup, the banner
 * ad on both gallery screens, Glide's decode format and the AudioItem Parcelable. The two nested
 * subclasses override one hook each to reach the failing licence path and the ad-free layout.
 */
package com.mivorio.dev637672.app703641;

import android.os.Parcel;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import adnetwork.BannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    /** A screen that needs a product which no store here can sell. */
    public static class PaidDashboard extends Dashboard {
        @Override
        protected boolean checkLicense() {
            // The test expects this check to fail for "full_version", so the screen finishes
            // during setup.
            return new MivorioActivity.AppState().check(this, "full_version");
        }
    }

    /** A gallery whose ads have been removed. */
    public static class AdFreeGallery extends Gallery113813 {
        @Override
        protected boolean isAdEnabled() {
            // Turning this hook off is expected to hide the ad layout and leave it empty.
            return false;
        }
    }

    @Test
    public void licenceCheckPassesOnlyWithoutAProduct() {
        // isFinishing right after setup() shows whether creation rejected the licence.
        assertFalse(Robolectric.buildActivity(Gallery113813.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(PaidDashboard.class).setup().get().isFinishing());
    }

    /**
     * Asserts that the ad layout is visible and holds exactly one child before casting that child
     * to the banner.
     */
    private static BannerView onlyBanner(MivorioActivity activity) {
        LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        assertEquals(1, adLayout.getChildCount());
        return (BannerView) adLayout.getChildAt(0);
    }

    @Test
    public void bothGalleryScreensShowOneFreshBannerUnlessAdsAreRemoved() {
        MivorioActivity[] screens = {
                Robolectric.buildActivity(Gallery113813.class).setup().get(),
                GalleryDetailTest.detail(0).get() };
        for (MivorioActivity screen : screens) {
            BannerView banner = onlyBanner(screen);
            // refreshAds is expected to put a new BannerView in place, which assertNotSame checks
            // by identity.
            screen.refreshAds();
            assertNotSame(banner, onlyBanner(screen));
        }

        AdFreeGallery adFree = Robolectric.buildActivity(AdFreeGallery.class).setup().get();
        LinearLayout adLayout = (LinearLayout) adFree.findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, adLayout.getVisibility());
        assertEquals(0, adLayout.getChildCount());
    }

    @Test
    public void glideTakesTheManifestsModuleAndDecodesAtArgb8888() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // getDecodeFormat is private in Glide, so the test reaches it by reflection and depends on
        // that method name.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }

    @Test
    public void audioItemParcelsAsANewEmptyItem() {
        Parcel parcel = Parcel.obtain();
        // Reading from an empty parcel still yields an item, and writing it adds nothing, which
        // dataSize 0 confirms.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        item.writeToParcel(parcel, 0);
        assertEquals(0, parcel.dataSize());
        // The parcel is rewound before it is read again, even though it is still empty.
        parcel.setDataPosition(0);
        AudioItem copy = AudioItem.CREATOR.createFromParcel(parcel);
        assertNotNull(copy);
        // Each call to createFromParcel gives a distinct instance.
        assertNotSame(item, copy);
        assertEquals(3, AudioItem.CREATOR.newArray(3).length);
        parcel.recycle();
    }
}
