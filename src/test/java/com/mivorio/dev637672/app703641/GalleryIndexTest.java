/*
 * Robolectric tests of the gallery index screen, each building a Gallery113813 activity and
 * reading its RecyclerView through openIndex. The @Before step gives every test an empty
 * ImageCache and sends AsyncTask work to a paused executor, so thumbnail loads stay queued until a
 * test calls loader.runAll(). The tests cover the grid's shape, thumbnail loading and caching, the
 * photo intent started by a tap, and the id each screen takes. SharingTest reuses openIndex and
 * FOLDER.
 */
package com.mivorio.dev637672.app703641;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * Asset folder prefix that file names are appended to directly, so it needs its trailing
     * slash. SharingTest builds provider URIs and reads raw asset bytes from it.
     */
    static final String FOLDER = "Gallery113813/gallery_703641_637672_113813/";

    /**
     * Work submitted here runs only when runAll() is called, so a test can check a view before and
     * after its load.
     */
    private final PausedExecutorService loader = new PausedExecutorService();

    @Before
    public void freshCacheAndPausedLoader() throws Exception {
        // The cache is one per process; each test starts as a new process would.
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The null target is allowed because the field is static.
        instance.set(null, null);
        // This has to run before any activity is built, which @Before ensures, or the first loads
        // would go to the default executor.
        ShadowPausedAsyncTask.overrideExecutor(loader);
    }

    static RecyclerView openIndex(Gallery113813 gallery) {
        // Running the queued main-looper messages completes the layout pass; before it the
        // RecyclerView may have no children yet.
        shadowOf(gallery.getMainLooper()).idle();
        return (RecyclerView) gallery.findViewById(R.id.recycler);
    }

    private static ImageView thumbnail(RecyclerView recycler, int position) {
        // getChildAt counts attached children rather than adapter positions; the two match here
        // because all three items are on screen.
        return (ImageView) recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void gridShowsASquareThumbnailPerIndexFileInFourSpacedColumns() {
        Gallery113813 gallery = Robolectric.buildActivity(Gallery113813.class).setup().get();
        RecyclerView recycler = openIndex(gallery);

        assertFalse(gallery.isFinishing());
        assertNull(gallery.getSupportActionBar().getTitle());
        assertEquals(3, recycler.getChildCount());
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(80, thumbnail(recycler, 2).getWidth());
        assertEquals(80, thumbnail(recycler, 2).getHeight());
        Rect spacing = new Rect();
        recycler.getDecoratedBoundsWithMargins(recycler.getChildAt(1), spacing);
        // The decorated width minus the view's own width is the horizontal space the decoration
        // adds around one cell, 4 px in total.
        assertEquals(4, spacing.width() - recycler.getChildAt(1).getWidth());
    }

    @Test
    public void thumbnailsLoadOffTheMainThreadIntoTheCacheAndOnlyIntoTheirOwnView() {
        RecyclerView recycler = openIndex(Robolectric.buildActivity(Gallery113813.class).setup().get());
        ImageView first = thumbnail(recycler, 0);
        ImageView moved = thumbnail(recycler, 1);
        assertNull(first.getDrawable());
        // Retagging imitates a view that was rebound to another path; the test expects the
        // finished load to leave such a view empty.
        moved.setTag("elsewhere");

        // The background work must run before idling the looper, because the result is delivered
        // to the view from the main thread.
        loader.runAll();
        shadowOf(recycler.getContext().getMainLooper()).idle();
        BitmapDrawable loaded = (BitmapDrawable) first.getDrawable();
        // The bitmap is 96 px wide while the view is 80 px, so this checks the decoded bitmap
        // itself rather than the view's size.
        assertEquals(96, loaded.getBitmap().getWidth());
        assertNull(moved.getDrawable());

        // A second screen binds the same paths from the cache at once.
        RecyclerView again = openIndex(Robolectric.buildActivity(Gallery113813.class).setup().get());
        // No runAll() happens for this screen, so the identical drawable can only have come from
        // the cache filled by the first screen.
        assertSame(loaded, thumbnail(again, 0).getDrawable());
        // A cache hit leaves the view untagged, because no load is pending for it.
        assertNull(thumbnail(again, 0).getTag());
        ImageCache cache = ImageCache.getInstance(again.getContext());
        // photo_2 was cached by the first screen's loads, and getDrawable with a null second
        // argument returns it.
        assertTrue(cache.getDrawable(FOLDER + "photo_2.jpg", null) instanceof BitmapDrawable);
    }

    @Test
    public void tappingAThumbnailOpensThatPhoto() {
        Gallery113813 gallery = Robolectric.buildActivity(Gallery113813.class).setup().get();
        openIndex(gallery).getChildAt(2).performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery113813_Content.class.getName(), started.getComponent().getClassName());
        // The adapter position, 2 here, is sent as the extra "index_position".
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void eachGalleryScreenGetsItsOwnIndex() {
        Gallery113813 one = Robolectric.buildActivity(Gallery113813.class).setup().get();
        Gallery113813 two = Robolectric.buildActivity(Gallery113813.class).setup().get();
        // Each new screen takes the next id, so if the first screen gets 5 the second gets 6.
        assertEquals(one.photoIndexId + 1, two.photoIndexId);
    }
}
