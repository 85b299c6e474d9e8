/*
 * Keeps a static list of weak references to every ad banner that attach() has put on screen, so
 * refresh() can ask each surviving one to load a new ad. attach() builds the banner, adds it to
 * the layout at full width, loads it once and then registers it. refresh() walks the same list and
 * prunes entries whose banner has been collected.
 */
package com.mivorio.dev637672.app703641;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.BannerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Banners of the ad network, kept so that refresh() can reload each one that still lives.
 */
public final class AdBanner {
    /**
     * The references are weak so that a banner can be collected along with its activity. The list
     * is static, so banners from every screen share it.
     */
    private static final List<WeakReference<BannerView>> banners = new ArrayList<>();

    private AdBanner() {
    }

    public static void attach(Activity activity, LinearLayout layout) {
        BannerView banner = new BannerView(activity);
        layout.addView(banner, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        banner.loadAd();
        banners.add(new WeakReference<>(banner));
    }

    public static void refresh() {
        for (Iterator<WeakReference<BannerView>> it = banners.iterator(); it.hasNext(); ) {
            BannerView banner = it.next().get();
            if (banner == null) {
                // Removing through the iterator prunes a dead entry during the same pass without a
                // ConcurrentModificationException.
                it.remove();
            } else {
                banner.loadAd();
            }
        }
    }
}
