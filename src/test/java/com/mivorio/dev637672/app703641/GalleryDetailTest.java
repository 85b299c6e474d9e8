/*
 * Robolectric tests of the photo detail screen. They cover opening at the intent's index, the
 * theme, the captions toggle across pages, caption state across recreation, the pager's touch hook
 * and page selection, and the photo's context menu. The shared helpers start the screen and reach
 * a page's views through the adapter's stored fragment references, and BlockedDeviceTest reuses
 * them.
 */
package com.mivorio.dev637672.app703641;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryDetailTest {

    /**
     * An index of -1 means no extra at all, so the default position is what gets tested; any other
     * value is passed as index_position.
     */
    static ActivityController<Gallery113813_Content> detail(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery113813_Content.class);
        if (index != -1) {
            intent.putExtra("index_position", index);
        }
        ActivityController<Gallery113813_Content> controller =
                Robolectric.buildActivity(Gallery113813_Content.class, intent).setup();
        // Idling lets the pager create its fragments and their views before any test reads them.
        shadowOf(controller.get().getMainLooper()).idle();
        return controller;
    }

    static View page(Gallery113813_Content activity, int position) {
        // Reads a page through the fragment that the adapter keeps for that position, so only
        // pages the pager has already created can be read; the tests read only the current page
        // and its neighbours.
        return activity.adapter.fragmentRefs.get(position).get().getView();
    }

    private static int captions(Gallery113813_Content activity, int position) {
        return page(activity, position).findViewById(R.id.captions).getVisibility();
    }

    /**
     * A fresh menu is built on each call, so the item reflects the activity's current menu logic
     * and onOptionsItemSelected receives a real item.
     */
    static MenuItem optionsItem(Gallery113813_Content activity, int id) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(id);
    }

    @Test
    public void pagesShowEachPhotoWithTitleAndCaptionFromTheIntentIndex() {
        Gallery113813_Content activity = detail(2).get();
        // Position 2 is the third photo: the tag ends in photo_3, so asset names count from 1
        // while pager positions count from 0.
        View page = page(activity, 2);

        assertTrue(activity.findViewById(R.id.pager) instanceof PhotoViewPager);
        assertEquals(3, activity.adapter.getCount());
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(16, activity.pager.getPageMargin());
        // The action bar shows the gallery's name; the photo's own title appears on the page.
        assertEquals("Gallery", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Dark grey", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A placeholder in dark grey", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals("Gallery113813/gallery_703641_637672_113813/photo_3.jpg", page.findViewById(R.id.photo).getTag());

        // Without the extra, the pager opens at the first page.
        assertEquals(0, detail(-1).get().pager.getCurrentItem());
    }

    @Test
    public void detailScreenUsesThePinnedTheme() {
        Gallery113813_Content activity = detail(0).get();
        // callGetThemeResId reports the theme that was actually applied to this activity.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, (int) shadowOf(activity).callGetThemeResId());
        // Pinned: the content starts below the action bar.
        int[] pagerOnScreen = new int[2];
        activity.pager.getLocationInWindow(pagerOnScreen);
        // The check uses the pager's position in the window, so a pinned bar pushes the content
        // down by at least the bar's height.
        assertTrue(pagerOnScreen[1] >= activity.getSupportActionBar().getHeight());
    }

    @Test
    public void captionsToggleFadesTheCurrentPageAndSwitchesTheOthers() {
        Gallery113813_Content activity = detail(0).get();
        assertNotNull(optionsItem(activity, R.id.set_as_wallpaper));
        assertNotNull(optionsItem(activity, R.id.share).getIcon());

        // The first toggle hides the captions, because pages start with them shown.
        assertTrue(activity.onOptionsItemSelected(optionsItem(activity, R.id.captions)));
        assertEquals(View.INVISIBLE, captions(activity, 0));
        // Only the current page animates. Its neighbour switches without animation, so its
        // getAnimation() is null.
        assertNotNull(page(activity, 0).findViewById(R.id.captions).getAnimation());
        assertEquals(View.INVISIBLE, captions(activity, 1));
        assertNull(page(activity, 1).findViewById(R.id.captions).getAnimation());

        // Jumping without smooth scrolling brings up page 2, which must appear hidden, taking the
        // activity's state rather than its own default.
        activity.pager.setCurrentItem(2, false);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, captions(activity, 2));

        activity.onOptionsItemSelected(optionsItem(activity, R.id.captions));
        // The second toggle shows the captions again, both on the new current page and on its
        // neighbour.
        assertEquals(View.VISIBLE, captions(activity, 2));
        assertEquals(View.VISIBLE, captions(activity, 1));

        // A page told before it has views shows the state once they come.
        PhotoViewerFragment early = PhotoViewerFragment.newInstance(
                "Gallery113813/gallery_703641_637672_113813/photo_1.jpg", "t", "c", true,
                ImageCache.getInstance(activity));
        // animate is true, but with no captions view the call can only write the arguments.
        early.setCaptionsVisible(false, true);
        // commitNow runs the transaction synchronously, so the fragment's view exists on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(early, null).commitNow();
        assertEquals(View.INVISIBLE, early.getView().findViewById(R.id.captions).getVisibility());
    }

    @Test
    public void captionStateSurvivesRecreation() {
        ActivityController<Gallery113813_Content> controller = detail(1);
        controller.get().onOptionsItemSelected(optionsItem(controller.get(), R.id.captions));

        // recreate() runs a full configuration-change cycle, rebuilding the activity and its
        // fragments from saved state, so the hidden state has to come through the arguments.
        controller.recreate();
        shadowOf(controller.get().getMainLooper()).idle();
        // controller.get() now returns the rebuilt activity, not the one that was toggled.
        assertEquals(View.INVISIBLE, captions(controller.get(), 1));
    }

    @Test
    public void scrollingKeepsCaptionStateAndSelectingClearsTheInterceptListener() {
        Gallery113813_Content activity = detail(0).get();
        activity.onOptionsItemSelected(optionsItem(activity, R.id.captions));
        // Page 1 is set back to visible directly, so the scroll below is what has to restore the
        // hidden state.
        Fragment next = activity.adapter.fragmentRefs.get(1).get();
        ((PhotoViewerFragment) next).setCaptionsVisible(true, false);

        // This is halfway from page 0 to page 1, with a 160 px offset. The neighbour coming into
        // view must be brought back to the activity's hidden state.
        activity.onPageScrolled(0, 0.5f, 160);
        assertEquals(View.INVISIBLE, captions(activity, 1));

        final int[] seen = new int[1];
        // The listener counts its calls and claims every touch, so interception must return false
        // while still calling it exactly once.
        activity.pager.interceptListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                seen[0]++;
                return true;
            }
        };
        long now = SystemClock.uptimeMillis();
        assertFalse(activity.pager.onInterceptTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0)));
        assertEquals(1, seen[0]);

        // Selecting a page must reset the hook to null, so a listener set for one page does not
        // carry over to the next.
        activity.pager.setCurrentItem(1);
        assertNull(activity.pager.interceptListener);
    }

    @Test
    public void longPressOnThePhotoOpensTheActivityContextMenu() {
        Gallery113813_Content activity = detail(0).get();
        ImageView photo = (ImageView) page(activity, 0).findViewById(R.id.photo);
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Creating the context menu directly follows the long-press path. It reaches the
        // activity's menu because the fragment registered the photo.
        photo.createContextMenu(menu);

        assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        // With an ordinary manufacturer both entries exist, in this order: wallpaper in group 1,
        // then share in group 3.
        assertEquals(2, menu.size());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle().toString());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals(activity.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle().toString());
    }
}
