/*
 * Passes a Uri through unchanged: both overloads return the very instance they receive.
 */
package com.garvalio.silver.wallpapers;

import android.net.Uri;

/**
 * The Uri that an outgoing intent carries. The int that callers pass has no meaning in this app's
 * code, so it changes nothing.
 */
final class UriConverter
{
    static Uri convert(Uri uri)
    {
        return uri;
    }

    static Uri convert(Uri uri, int code)
    {
        return convert(uri);
    }
}
