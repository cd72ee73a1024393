/*
 * A Glide Target that never displays anything: each load, lifecycle and resource callback is
 * empty, and its only state, the current request, lives in the RequestHolder given to the
 * constructor, so getRequest and setRequest read and write that shared holder.
 */
package com.garvalio.silver.wallpapers;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ClearingTarget<Z> implements Target<Z>
{
    /**
     * Shared with whoever created this target; all request bookkeeping goes through it.
     */
    private RequestHolder requestHolder;

    public ClearingTarget(RequestHolder requestHolder)
    {
        this.requestHolder = requestHolder;
    }

    @Override
    public final void onResourceReady(Z resource, GlideAnimation<? super Z> animation) {}

    @Override
    public final void getSize(SizeReadyCallback callback)
    {
        // The callback runs before the throw and asks for the original size, which Glide marks
        // with Integer.MIN_VALUE.
        callback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable drawable) {}

    @Override
    public final void onDestroy()
    {
    }

    @Override
    public final void onStop()
    {
    }

    @Override
    public final void onStart()
    {
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {}

    @Override
    public final void onLoadCleared(Drawable errorDrawable) {}

    @Override
    public final Request getRequest()
    {
        return requestHolder.getRequest();
    }

    @Override
    public final void setRequest(Request request)
    {
        requestHolder.setRequest(request);
    }
}
