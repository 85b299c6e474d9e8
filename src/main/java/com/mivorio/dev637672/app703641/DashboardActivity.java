/*
 * Abstract dashboard screen that, on creation, either hides the action bar or records its own
 * position in the list returned by getActivityClasses(). It then attaches an ad banner when the
 * subclass allows it, and refreshes ads. Its options menu always gets a share action, and other
 * menu choices go to OptionsMenuHandler before the default handling.
 */
package com.mivorio.dev637672.app703641;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Base for the dashboard activities.  Adds the share item to the appbar menu and passes
 *  other menu selections to OptionsMenuHandler.
 */
public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView headerImage;
    /**
     * -1 means not yet computed, or this class is not in getActivityClasses().
     */
    int activityIndex = -1;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        } else if (activityIndex == -1) {
            // Entries are class names relative to the application package: for package name p and
            // entry X, this activity matches only if its class is p.X.
            final String[] classNames = getActivityClasses();
            String className = getClass().getName();
            String activityPackage = getPackageName() + ".";
            int index = -1;
            for (int i = 0, n = classNames.length; i < n; i++) {
                if (className.equals(activityPackage + classNames[i])) {
                    index = i;
                    break;
                }
            }
            // Stays -1 when no entry matches. The field belongs to this instance, so each new
            // activity object starts again at -1 and repeats the search.
            activityIndex = index;      // Cache the index
        }

        if (shouldShowAd()) {
            LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
            AdBanner.attach(this, contentAdLayout);
        }

        // Called whether or not a banner was attached in this activity.
        AdBanner.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clean up resources
        if (headerImage != null) {
            // Detaches both drawables so the view no longer holds them after the activity ends.
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAd();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Add a share button
        MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (share != null) {
            // Forces the share action into the app bar rather than the overflow menu.
            share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            share.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                startActivity(DeviceCheck.createShareIntent(this));
                return true;
            default:
                // Returns true when OptionsMenuHandler consumes the item; only otherwise does the
                // superclass get the selection.
                return OptionsMenuHandler.handle(this, item) || super.onOptionsItemSelected(item);
        }
    }
}
