/*
 * A static handler for options items. It returns true only for the about item, after showing a
 * dialog with the app name and installed version. For any other item it returns false, which lets
 * the caller fall back to its own handling.
 */
package com.mivorio.dev637672.app703641;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

/**
 * Handles the items of dashboard_options_menu.
 */
public final class OptionsMenuHandler {
    private OptionsMenuHandler() {
    }

    public static boolean handle(Activity activity, MenuItem item) {
        if (item.getItemId() != R.id.about) {
            return false;
        }
        String version;
        try {
            // The version name comes from the installed package info of the app's own package,
            // read with flags 0.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the message gets an empty version and the dialog still shows.
            version = "";
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.about_version, version))
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
        return true;
    }
}
