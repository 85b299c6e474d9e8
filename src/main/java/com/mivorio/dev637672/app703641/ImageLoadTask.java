/*
 * Loads an image in two phases. doInBackground opens and decodes the asset on a worker thread and
 * stores the result in the shared cache. onPostExecute then puts the result into the view on the
 * main thread. Resources and the cache are captured in the constructor, so the background phase
 * never touches the view.
 */
package com.mivorio.dev637672.app703641;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread into ImageCache, then shows it in the view while the
 * view's tag still holds the asset path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * Held weakly so that a pending decode does not keep a closed screen's view alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final Resources resources;
    private final ImageCache cache;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        viewRef = new WeakReference<>(view);
        resources = view.getResources();
        cache = ImageCache.getInstance(view.getContext());
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // No try-with-resources: it needs API 19, and the app runs from API 14.
        InputStream in = null;
        try {
            in = resources.getAssets().open(assetPath);
            BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
            // Caching happens on the worker thread, before the view check, so the image is kept
            // even if the view is gone when decoding ends.
            cache.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset yields null, which onPostExecute treats as nothing to
            // show.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // The tag check drops a result whose view has since been given another path, so a late
        // decode cannot overwrite a newer image.
        if (drawable != null && view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
