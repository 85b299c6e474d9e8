/*
 * A launch run rather than an assertion test. It looks up the manifest's launcher activity, builds
 * it through the full lifecycle, prints every visible non-empty text in its window, and saves a
 * PNG screenshot. The native graphics mode makes drawing into the bitmap produce real pixels.
 */
package com.mivorio.dev637672.app703641;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would: the launcher from the manifest, the texts its window shows,
 * and a screenshot in target/app-start.png. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is resolved by name from the launch intent's component, so the run follows
        // whichever activity the manifest marks as launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling runs posted work, such as layout passes, before the window is read.
        shadowOf(activity.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getName() + "; its window shows:");
        printTexts(decor);

        // createBitmap throws for a zero width or height, so the decor must already have been laid
        // out at this point.
        Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(screenshot));
        // The path is relative to the working directory, so the target folder has to exist there;
        // try-with-resources closes the file even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/app-start.png");
    }

    private static void printTexts(View view) {
        // isShown also checks the visibility of every ancestor, so texts inside hidden containers
        // are skipped, as are empty texts.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The walk is depth first in child order, so the output follows the view tree rather than
        // the positions on screen.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
