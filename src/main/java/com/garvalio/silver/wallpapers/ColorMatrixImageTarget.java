package com.garvalio.silver.wallpapers;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView target that tints placeholders and loaded drawables with colorMatrix. It keeps the
 * last resource so it can re-tint, start and stop it.
 */
public class ColorMatrixImageTarget extends com.bumptech.glide.f.b.c
{
    private ColorMatrix colorMatrix;
    private com.bumptech.glide.load.resource.a.b resource;
    private int repeatCount = -1;

    public ColorMatrixImageTarget(ImageView view, ColorMatrix colorMatrix)
    {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    private void showDrawable(com.bumptech.glide.load.resource.a.b drawable)
    {
        ((ImageView) this.a).setImageDrawable(drawable);
    }

    /**
     * Re-tints and redisplays the current resource. A null matrix leaves the existing filter on
     * the drawable rather than removing it.
     */
    public final void setColorMatrix(ColorMatrix colorMatrix)
    {
        this.colorMatrix = colorMatrix;
        if (resource != null && colorMatrix != null)
        {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            // mutate() comes before setColorFilter so the filter does not spread to other
            // drawables sharing the same constant state.
            resource.mutate();
            resource.setColorFilter(filter);
            resource.a(repeatCount);

            showDrawable(resource);
        }
    }

    @Override
    public final void a(Drawable placeholder)
    {
        super.a(placeholder);
    }

    public void showResource(com.bumptech.glide.load.resource.a.b resource,
            com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> transition)
    {
        if (!resource.a())
        {
            // Near-square means both ratios are within 0.05 of 1; for example, a 100x104 view
            // gives 0.96. A zero height yields Infinity or NaN, which never passes the check.
            float targetAspect = (float)((ImageView) this.a).getWidth() / (float)((ImageView) this.a).getHeight();
            float drawableAspect = (float)resource.getIntrinsicWidth() / (float)resource.getIntrinsicHeight();

            if (Math.abs(targetAspect - 1f) <= 0.05f && Math.abs(drawableAspect - 1f) <= 0.05f)
            {
                com.bumptech.glide.f.b.h squareDrawable = new com.bumptech.glide.f.b.h(resource, ((ImageView) this.a).getWidth());
                resource = squareDrawable;
            }
        }

        if (resource != null && colorMatrix != null)
        {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            resource.mutate();
            resource.setColorFilter(filter);
        }

        // The base target displays first. Only then is the resource stored, configured and
        // started.
        super.a(resource, transition);
        this.resource = resource;
        resource.a(repeatCount);
        resource.start();
    }

    @Override
    public void a(Exception exception, Drawable errorDrawable)
    {
        super.a(exception, errorDrawable);
    }

    /**
     * Restarts the held resource; this does nothing before the first resource arrives.
     */
    @Override
    public final void b()
    {
        if (resource != null)
            resource.start();
    }

    @Override
    public void b(Drawable placeholder)
    {
        super.b(placeholder);
    }

    /**
     * Stops the held resource; this does nothing before the first resource arrives.
     */
    @Override
    public final void c()
    {
        if (resource != null)
            resource.stop();
    }

    /**
     * Placeholders get the same tint as loaded images, so the tint stays consistent while loading.
     */
    @Override
    public final void c(Drawable placeholder)
    {
        if (placeholder != null && colorMatrix != null)
        {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            placeholder.mutate();
            placeholder.setColorFilter(filter);
        }

        ((ImageView) this.a).setImageDrawable(placeholder);
    }

    @Override
    public void a(Object resource, com.bumptech.glide.f.a.c animation)
    {
        showResource((com.bumptech.glide.load.resource.a.b) resource, animation);
    }

    /**
     * This path shows the resource as it is, without applying the color filter.
     */
    @Override
    public final void a(Object resource)
    {
        showDrawable((com.bumptech.glide.load.resource.a.b) resource);
    }
}
