/*
 * Two device helpers: a share chooser built entirely from string resources, and a manufacturer
 * test that reports whether this device refuses wallpaper changes.
 */
package com.mivorio.dev637672.app703641;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class DeviceCheck {
    private DeviceCheck() {
    }

    /**
     * @return a chooser over a text that names the app and its store address
     */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // share_app_text is formatted with the app name as its first argument and the package name
        // as its second, so the address in the text always follows the running package.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text,
                activity.getString(R.string.app_name), activity.getPackageName()));
        // The chooser wraps the send intent, so a receiver reads the type and text from the
        // wrapped intent in EXTRA_INTENT.
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }

    /**
     * Amazon devices refuse wallpaper changes.
     */
    public static boolean isWallpaperBlocked() {
        // equalsIgnoreCase makes the match ignore case, and a null MANUFACTURER simply yields
        // false.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
