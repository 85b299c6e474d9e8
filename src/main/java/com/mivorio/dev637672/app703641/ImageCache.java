/*
 * One shared LRU cache of decoded asset bitmaps, keyed by asset path and sized in bytes. A caller
 * passes getDrawable() a freshly built ImageLoadTask. On a miss the task is started and later
 * fills the cache through put(), so the next request for that path is a hit.
 */
package com.mivorio.dev637672.app703641;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Decoded asset images of the process, by asset path, bounded to an eighth of the heap.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    // Sizing by byte count turns the limit into a memory budget. For example, a
                    // 256 MB maximum heap gives 32 MB of pixels, and the least recently used
                    // entries are evicted beyond that.
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache() {
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * @return the cached image, or null after starting the task that loads it
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            // A miss never blocks: the caller gets null, and the thread pool lets several images
            // decode at once. An AsyncTask can run only once, so every call needs a new task even
            // on a hit.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
