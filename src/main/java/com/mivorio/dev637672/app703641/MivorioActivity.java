/*
 * The common base for the app's screens. onCreate applies an optional theme before the super call,
 * then ends the screen if checkLicense() fails. Subclasses supply their class list, title and
 * content view, and call prepareActivity() to set the content and then the title. The two nested
 * policies decide purchases and ads from product names, and both rest on isOwned().
 */
package com.mivorio.dev637672.app703641;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

/**
 * Base of every screen: theme, licence check, content view, title and ad hooks.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Purchase state of the app's products. No store is connected, so only the product "none",
     * which needs no purchase, passes.
     */
    public static class AppState {
        public boolean check(Activity activity, String product) {
            return "none".equals(product) || isOwned(product);
        }
    }

    /**
     * "none" means no ad-removing product exists. Another product removes the ads once bought.
     */
    public static class AdPolicy {
        public boolean allowsAds(Activity activity, String product) {
            // Ads go away only when a real product is owned. Because isOwned always returns false
            // here, allowsAds returns true for every product.
            return "none".equals(product) || !isOwned(product);
        }
    }

    private static boolean isOwned(String product) {
        return false;   // No store is connected, so nothing is bought
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int style = getThemeStyle();
        // setTheme has to run before super.onCreate so the window and action bar that AppCompat
        // builds use the chosen theme.
        if (style != 0) {
            setTheme(style);
        }
        super.onCreate(savedInstanceState);
        if (!checkLicense()) {
            // finish() only schedules the end of the screen; the subclass onCreate that called
            // super keeps running afterwards.
            finish();
        }
    }

    protected boolean checkLicense() {
        return true;
    }

    /**
     * The entries are class names relative to the app package, because MivorioRecyclerActivity
     * prefixes each one with the package name.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void applyContentView();

    protected boolean isTitleVisible() {
        return true;
    }

    protected boolean isAdEnabled() {
        return true;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * @return the theme applied before the content view, or 0 to keep the manifest's theme
     */
    protected int getThemeStyle() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : 0;
    }

    protected void prepareActivity() {
        applyContentView();
        // The content view is set first, then the title; a null title clears whatever title the
        // manifest or theme supplied.
        setTitle(isTitleVisible() ? getActivityTitle() : null);
    }

    public void refreshAds() {
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        if (contentAdLayout != null) {
            // Removing the views detaches the current banners. A null lookup means this screen's
            // layout has no ad row.
            contentAdLayout.removeAllViews();
        }
    }
}
