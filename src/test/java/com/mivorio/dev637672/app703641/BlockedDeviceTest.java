/*
 * Checks that, on a device reporting the blocked manufacturer, both the gallery grid and the
 * detail screen drop their wallpaper actions. The thumbnail's and the photo's context menus each
 * keep a single item in group 3, which on the detail photo menu is the share entry. The detail
 * options menu has no set-as-wallpaper item at all.
 */
package com.mivorio.dev637672.app703641;

import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gallery113813 reads the device once, when its class loads. The graphics mode gives this class a
 * sandbox of its own, so the class loads here for the first time, on the device set below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlockedDeviceTest {

    @Test
    public void amazonDevicesOfferNoWallpaperOnEitherScreen() {
        // This must be the first statement: the manufacturer has to be set before any gallery
        // class loads and reads it.
        ShadowBuild.setManufacturer("Amazon");

        Gallery113813 gallery = Robolectric.buildActivity(Gallery113813.class).setup().get();
        // Idling lets the recycler lay out its children, so getChildAt(0) has a thumbnail to use.
        shadowOf(gallery.getMainLooper()).idle();
        ContextMenuBuilder thumbnailMenu = new ContextMenuBuilder(gallery);
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(0).createContextMenu(thumbnailMenu);
        assertEquals(1, thumbnailMenu.size());
        assertEquals(3, thumbnailMenu.getItem(0).getGroupId());

        // Reuses GalleryDetailTest's helper, which starts the detail screen at index 0 and idles
        // its looper.
        Gallery113813_Content detail = GalleryDetailTest.detail(0).get();
        MenuBuilder options = new MenuBuilder(detail);
        detail.onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.set_as_wallpaper));
        ContextMenuBuilder photoMenu = new ContextMenuBuilder(detail);
        GalleryDetailTest.page(detail, 0).findViewById(R.id.photo).createContextMenu(photoMenu);
        assertEquals(1, photoMenu.size());
        assertEquals(3, photoMenu.getItem(0).getGroupId());
    }
}
