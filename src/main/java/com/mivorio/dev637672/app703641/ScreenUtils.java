/*
 * Grid helpers: whether the grid is enabled, read from a boolean resource that can vary by
 * configuration, and the width from which to size columns.
 */
package com.mivorio.dev637672.app703641;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static boolean isGridEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.grid_enabled);
    }

    /**
     * @return the screen's shorter side in pixels, so portrait gets the minimum columns
     */
    public static int getGridWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1080 by 1920 in portrait and 1920 by 1080 in landscape both give 1080.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
