/*
 * Starts the dashboard, the gallery and the detail screen under Robolectric. It checks that none
 * of them finishes itself and that each shows its main container: a recycler on the first two and
 * a pager on the detail screen.
 */
package com.mivorio.dev637672.app703641;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    @Test
    public void eachScreenOpensWithItsContent() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        Gallery113813 index = Robolectric.buildActivity(Gallery113813.class).setup().get();
        // The detail screen is started without an index extra, so this also covers the default
        // index.
        Gallery113813_Content detail = Robolectric.buildActivity(Gallery113813_Content.class).setup().get();

        // isFinishing would be true if a screen's onCreate had called finish(), which
        // MivorioActivity does when checkLicense() fails.
        assertFalse(dashboard.isFinishing() || index.isFinishing() || detail.isFinishing());
        assertNotNull(dashboard.findViewById(R.id.recycler));
        assertNotNull(index.findViewById(R.id.recycler));
        assertNotNull(detail.findViewById(R.id.pager));
    }
}
