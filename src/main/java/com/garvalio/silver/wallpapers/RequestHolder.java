/*
 * Mutable box for one Glide request, null until setRequest runs; every ClearingTarget built on the
 * same holder reads and writes the request here.
 */
package com.garvalio.silver.wallpapers;

import com.bumptech.glide.request.Request;

/**
 * Holds one Glide request, so every target that shares the holder sees the same request.
 */
public final class RequestHolder
{
    private Request request;

    public Request getRequest()
    {
        return request;
    }

    public void setRequest(Request request)
    {
        this.request = request;
    }
}
