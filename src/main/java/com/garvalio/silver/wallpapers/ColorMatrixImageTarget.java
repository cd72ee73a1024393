/*
 * Shows Glide drawables in an ImageView through a ColorMatrixColorFilter built from the current
 * matrix. Loaded resources arrive in onResourceReady, which hands them to showResource: it may
 * wrap a near-square static image in SquaringDrawable, filters it, passes it to the superclass,
 * keeps it in the resource field and starts it looping. That kept drawable is started and stopped
 * by onStart and onStop and filtered again whenever setColorMatrix supplies a new matrix, while
 * setDrawable filters any other drawable it is asked to show.
 */
package com.garvalio.silver.wallpapers;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorMatrixImageTarget extends ImageViewTarget
{
    private ColorMatrix colorMatrix;
    private GlideDrawable resource;
    /**
     * Stays LOOP_FOREVER, since nothing here changes it, so animated drawables loop without end.
     */
    private int repeatCount = GlideDrawable.LOOP_FOREVER;

    public ColorMatrixImageTarget(ImageView view, ColorMatrix colorMatrix)
    {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    private void showDrawable(GlideDrawable drawable)
    {
        ((ImageView) this.view).setImageDrawable(drawable);
    }

    /**
     * A null matrix is stored but leaves the last filter on the kept drawable; with no kept
     * resource the new matrix only affects later loads.
     */
    public final void setColorMatrix(ColorMatrix colorMatrix)
    {
        this.colorMatrix = colorMatrix;
        if (resource != null && colorMatrix != null)
        {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            // mutate gives this drawable its own state, so the filter does not spread to other
            // drawables sharing that state.
            resource.mutate();
            resource.setColorFilter(filter);
            resource.setLoopCount(repeatCount);

            showDrawable(resource);
        }
    }

    @Override
    public final void onLoadStarted(Drawable placeholder)
    {
        super.onLoadStarted(placeholder);
    }

    public void showResource(GlideDrawable resource,
            GlideAnimation<? super GlideDrawable> transition)
    {
        if (!resource.isAnimated())
        {
            // Example: a 500x490 view gives 1.02 and a 300x300 image 1.0; both are within 0.05 of
            // square, so the image is wrapped to the view width. A zero view height gives infinity
            // or NaN, which fails the test and leaves the image unwrapped.
            float targetAspect = (float)((ImageView) this.view).getWidth() / ((ImageView) this.view).getHeight();
            float drawableAspect = (float)resource.getIntrinsicWidth() / resource.getIntrinsicHeight();

            if (Math.abs(targetAspect - 1f) <= 0.05f && Math.abs(drawableAspect - 1f) <= 0.05f)
            {
                resource = new SquaringDrawable(resource, ((ImageView) this.view).getWidth());
            }
        }

        if (resource != null && colorMatrix != null)
        {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            resource.mutate();
            resource.setColorFilter(filter);
        }

        super.onResourceReady(resource, transition);
        this.resource = resource;
        resource.setLoopCount(repeatCount);
        resource.start();
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable errorDrawable)
    {
        super.onLoadFailed(exception, errorDrawable);
    }

    @Override
    public final void onStart()
    {
        if (resource != null)
            resource.start();
    }

    @Override
    public void onLoadCleared(Drawable placeholder)
    {
        super.onLoadCleared(placeholder);
    }

    @Override
    public final void onStop()
    {
        if (resource != null)
            resource.stop();
    }

    @Override
    public final void setDrawable(Drawable placeholder)
    {
        if (placeholder != null && colorMatrix != null)
        {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            placeholder.mutate();
            placeholder.setColorFilter(filter);
        }

        ((ImageView) this.view).setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation animation)
    {
        showResource((GlideDrawable) resource, animation);
    }

    @Override
    public final void setResource(Object resource)
    {
        showDrawable((GlideDrawable) resource);
    }
}
