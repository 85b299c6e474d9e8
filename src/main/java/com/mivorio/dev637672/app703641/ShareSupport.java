/*
 * Helpers for wallpaper and image actions: a version check for the attach-data action, and a way
 * to hand wallpaper setting to whichever app handles ACTION_SET_WALLPAPER.
 */
package com.mivorio.dev637672.app703641;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class ShareSupport {
    private ShareSupport() {
    }

    /**
     * "Set as" (ACTION_ATTACH_DATA) exists from Gingerbread on.
     */
    public static boolean supportsAttachData() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * @return whether the system's wallpaper picker is there to take over
     */
    public static boolean hasAlternativeHandler() {
        // resolveActivity returns null when no installed activity takes the intent. It uses the
        // application's package manager, so MivorioApplication.onCreate must already have run.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void openAlternativeHandler(Activity activity) {
        // Meant for after hasAlternativeHandler() returns true, because startActivity throws
        // ActivityNotFoundException when nothing handles the action.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
