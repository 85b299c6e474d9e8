/*
 * Configures the launcher through DashboardActivity's hooks. The tile targets are class names read
 * from a string array, the title is the app name, and both the action bar and the ad stay on.
 */
package com.mivorio.dev637672.app703641;

/**
 * The launcher: one tile for each section of activity_000_classes.
 */
public class Dashboard extends DashboardActivity {

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAd() {
        return true;
    }
}
