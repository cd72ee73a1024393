/*
 * Decodes thumbnails in the background. BitmapCache.getOrLoad starts a task on a miss.
 * doInBackground reads the asset twice, once for its bounds and once scaled, and stores the result
 * in the cache. onPostExecute then fills the view on the main thread, but only while the view's
 * tag still holds this task's path.
 */
package com.garvalio.silver.wallpapers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset photo in the background, scaled down to about the cell's size, caches it and
 * shows it on the ImageView if that view still waits for this path (its tag).
 */
public final class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
    private final ImageView imageView;
    private final String path;
    private final Resources resources;
    private final int size;

    public ThumbnailLoadTask(ImageView imageView, String path)
    {
        this.imageView = imageView;
        this.path = path;
        this.resources = imageView.getResources();
        // The target is the layout width in pixels; with no layout params, or with a negative
        // MATCH_PARENT or WRAP_CONTENT width, size is at most 0 and the photo decodes at full
        // size.
        this.size = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; decode
            // opens a fresh stream each time because the first pass consumes it.
            decode(options);
            options.inJustDecodeBounds = false;
            // The largest power of two that keeps the shorter side at or above the cell size.
            int shorter = Math.min(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            // For a 1000 px shorter side and an 80 px cell, 500, 250 and 125 stay at or above 80
            // but 62 does not, so inSampleSize ends at 8.
            while (size > 0 && shorter / (options.inSampleSize * 2) >= size)
                options.inSampleSize *= 2;
            BitmapDrawable drawable = new BitmapDrawable(resources, decode(options));
            BitmapCache.getInstance(imageView.getContext()).put(path, drawable);
            return drawable;
        }
        catch (IOException e)
        {
            // An unreadable asset gives null, which onPostExecute ignores, so the view is left
            // unchanged and nothing is cached.
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException
    {
        InputStream in = resources.getAssets().open(path);
        try
        {
            return BitmapFactory.decodeStream(in, null, options);
        }
        finally
        {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable)
    {
        // A recycled cell that now waits for another path is left alone.
        if (drawable != null && path.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting for any path.
            imageView.setTag(null);
        }
    }
}
