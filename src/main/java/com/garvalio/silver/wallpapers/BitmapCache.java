/*
 * Process-wide LruCache of decoded thumbnails keyed by asset path and created lazily by
 * getInstance. ThumbnailLoadTask fills it from its background thread through put, and getOrLoad
 * starts such a task on a miss.
 */
package com.garvalio.silver.wallpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's cache of decoded thumbnails, by asset path, sized to an eighth of the heap.
 */
public final class BitmapCache
{
    private static BitmapCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private BitmapCache()
    {
        // sizeOf counts bitmap bytes, so the limit is in bytes: a 256 MB heap gives a 32 MB cache,
        // and the least recently used entries are evicted past it.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
        {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable)
            {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context)
    {
        if (instance == null)
            instance = new BitmapCache();
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting the task that decodes and caches it.
     */
    public BitmapDrawable getOrLoad(String path, ThumbnailLoadTask task)
    {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null)
            task.executeOnExecutor(ThumbnailLoadTask.THREAD_POOL_EXECUTOR);
        return drawable;
    }

    void put(String path, BitmapDrawable drawable)
    {
        cache.put(path, drawable);
    }
}
