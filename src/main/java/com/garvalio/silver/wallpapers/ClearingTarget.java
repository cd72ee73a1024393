package com.garvalio.silver.wallpapers;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * A Glide target that ignores every resource and lifecycle callback. It only stores its request in
 * the shared RequestHolder.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z>
{
    private RequestHolder request;

    public ClearingTarget(RequestHolder request)
    {
        this.request = request;
    }

    @Override
    public final void a(Z resource, com.bumptech.glide.f.a.c<? super Z> item) {}

    @Override
    public final void a(com.bumptech.glide.f.b.g item)
    {
        // This method always throws after passing Integer.MIN_VALUE for both dimensions, so it
        // never returns normally.
        item.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final void a(Exception exception, Drawable drawable) {}

    @Override
    public final void d_()
    {
    }

    @Override
    public final void c()
    {
    }

    @Override
    public final void b()
    {
    }

    @Override
    public final void a(Drawable placeholder) {}

    @Override
    public final void b(Drawable errorDrawable) {}

    @Override
    public final b_2 e()
    {
        // The request lives in the RequestHolder, so anything sharing that holder sees the same
        // request.
        return request.getRequest();
    }

    @Override
    public final void a(b_2 request)
    {
        this.request.setRequest(request);
    }
}
