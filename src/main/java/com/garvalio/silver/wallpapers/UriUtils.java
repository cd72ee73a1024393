/*
 * Static checks and helpers on android.net.Uri, working from its parsed scheme, scheme-specific
 * part, path and host.
 */
package com.garvalio.silver.wallpapers;

import android.net.Uri;

/**
 * Tells the kinds of link apart and names them in messages.
 */
final class UriUtils
{
    /** A link to one of the app's own screens. */
    static boolean isScreenUri(Uri uri)
    {
        // The comparison is exact and case-sensitive, so a null scheme gives false.
        return "andromo".equals(uri.getScheme());
    }

    /** A page that the app ships, such as file:///android_asset/Website646029/index.html. */
    static boolean isLocalUri(Uri uri)
    {
        return "file".equals(uri.getScheme());
    }

    /** tel:NUMBER, also from the tel://NUMBER form. */
    static Uri getTelUri(Uri uri)
    {
        String number = uri.getSchemeSpecificPart();
        if (number.startsWith("//"))
            number = number.substring(2);
        return Uri.fromParts("tel", number, null);
    }

    /** The last path segment, or the host of a link with no path, or the whole link. */
    static String getDisplayName(Uri uri)
    {
        if (uri.getLastPathSegment() != null)
            return uri.getLastPathSegment();
        return uri.getHost() != null ? uri.getHost() : uri.toString();
    }

    /** Undoes the link's %-escapes, so a name reads as it does in the page. */
    static String formatForDisplay(String name)
    {
        return Uri.decode(name);
    }
}
