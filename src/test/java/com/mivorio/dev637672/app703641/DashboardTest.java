/*
 * Robolectric tests of the launcher screen. They cover the tile grid and the screen it opens, the
 * column count in both orientations, adapter detaching on destroy, the options menu, the action
 * bar hook, and the ad banner.
 */
package com.mivorio.dev637672.app703641;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import adnetwork.BannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Idling the main looper first lets layout and binding finish, so child views exist when a
     * test reads them.
     */
    private static RecyclerView recycler(Dashboard dashboard) {
        shadowOf(dashboard.getMainLooper()).idle();
        return (RecyclerView) dashboard.findViewById(R.id.recycler);
    }

    @Test
    public void galleryTileIsLabelledFromTheManifestAndOpensTheGallery() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        RecyclerView recycler = recycler(dashboard);

        // The later checks cast to these classes, so the dashboard layout has to use them.
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        // A count of 1 means only the gallery remains once the dashboard's own class, if the array
        // lists it, has been filtered out.
        assertEquals(1, recycler.getAdapter().getItemCount());
        TextView tile = (TextView) recycler.getChildAt(0).findViewById(android.R.id.text1);
        // "Gallery" is the manifest label, not the short-class-name fallback
        // MivorioRecyclerActivity uses when the lookup fails.
        assertEquals("Gallery", tile.getText().toString());

        recycler.getChildAt(0).performClick();
        // getNextStartedActivity returns the intent that Navigator passed to startActivity;
        // nothing is actually launched.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery113813.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void columnCountFollowsTheOrientation() {
        RecyclerView portrait = recycler(Robolectric.buildActivity(Dashboard.class).setup().get());
        assertEquals(2, ((ColumnGridLayoutManager) portrait.getLayoutManager()).getSpanCount());

        // The new qualifiers apply only to activities built afterwards, which is why a second
        // dashboard is created.
        RuntimeEnvironment.setQualifiers("land");
        RecyclerView landscape = recycler(Robolectric.buildActivity(Dashboard.class).setup().get());
        // Pins the landscape recycler width at 470 px, the input for which a span count of 3 is
        // expected.
        assertEquals(470, landscape.getWidth());
        assertEquals(3, ((ColumnGridLayoutManager) landscape.getLayoutManager()).getSpanCount());
    }

    @Test
    public void destroyingTheDashboardDetachesTheAdapter() {
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        RecyclerView recycler = recycler(controller.get());
        assertNotNull(recycler.getAdapter());

        // The full pause, stop and destroy sequence runs as it would on a device; afterwards the
        // same recycler must report no adapter.
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }

    @Test
    public void optionsMenuSharesTheAppShowsAboutAndPassesOtherItemsOn() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        MenuBuilder menu = new MenuBuilder(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.about));
        // The share item must carry an icon, while the about item only has to exist.
        assertNotNull(menu.findItem(R.id.share).getIcon());

        assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.share)));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        // The chooser wraps the real share intent in EXTRA_INTENT, so the type and text are read
        // from that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", share.getType());
        // The expected text is the app name followed by a store address ending in the package
        // name, which is how DeviceCheck fills share_app_text.
        assertEquals("Black and White Wallpaper: https://play.google.com/store/apps/details?id="
                + dashboard.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.about)));
        // getLatestDialog returns the most recently created dialog, which here is the one
        // OptionsMenuHandler built.
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The message is about_version filled with the versionName read from the package info.
        assertEquals("Version 1.0",
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());

        // captions belongs to the detail screen's menu; the dashboard must return false for it so
        // the item can go on to other handlers.
        MenuItem other = new RoboMenuItem(R.id.captions);
        assertFalse(dashboard.onOptionsItemSelected(other));
    }

    /** A dashboard that hides its action bar. */
    public static class HiddenBarDashboard extends Dashboard {
        @Override
        protected boolean shouldHideActionBar() {
            return true;
        }
    }

    @Test
    public void actionBarShowsWithTheDashboardIndexOrIsHidden() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertTrue(dashboard.getSupportActionBar().isShowing());
        // The two dashboards differ only in shouldHideActionBar, so the difference between index 0
        // and -1 is tied to that hook alone.
        assertEquals(0, dashboard.activityIndex);

        Dashboard hidden = Robolectric.buildActivity(HiddenBarDashboard.class).setup().get();
        assertFalse(hidden.getSupportActionBar().isShowing());
        assertEquals(-1, hidden.activityIndex);
    }

    @Test
    public void bannerIsAttachedAndRefreshed() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        LinearLayout adLayout = (LinearLayout) dashboard.findViewById(R.id.contentAdLayout);
        // One child means the ad row was shown and AdBanner.attach added exactly one banner to it.
        assertEquals(1, adLayout.getChildCount());
        BannerView banner = (BannerView) adLayout.getChildAt(0);
        // The count is read rather than assumed, because attach() has already loaded once.
        // refresh() reloads every live banner in the static list, yet this banner's count still
        // rises by exactly one.
        int loads = banner.getLoadCount();

        AdBanner.refresh();
        assertEquals(loads + 1, banner.getLoadCount());
    }
}
