/*
 * This is the call a screen makes to place its ad row. The decision comes from the activity's
 * isAdEnabled() hook, and AdBanner does the banner work.
 */
package com.mivorio.dev637672.app703641;

import android.view.View;
import android.widget.LinearLayout;

public final class AdManager {
    private AdManager() {
    }

    /**
     * Puts a banner into the layout when the activity allows ads, else hides the layout.
     */
    public static void loadAd(MivorioActivity activity, LinearLayout layout, AdConfig.AdSize size) {
        if (activity.isAdEnabled()) {
            layout.setVisibility(View.VISIBLE);
            AdBanner.attach(activity, layout);
        } else {
            // GONE rather than INVISIBLE, so a screen without ads gives the ad row no space.
            layout.setVisibility(View.GONE);
        }
    }
}
