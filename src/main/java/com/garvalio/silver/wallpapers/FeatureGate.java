/*
 * Hands links to other apps or to this app's own screens, and checks the device. isSupported
 * answers true only when WallpaperManager reports that wallpapers can't be set, and it needs
 * AndromoApplication's instance to exist already.
 */
package com.garvalio.silver.wallpapers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens what a link names outside the page: web pages, messages and the app's own screens. It
 * also tells a device that gates features off, where wallpapers can't be set.
 */
final class FeatureGate
{
    static boolean isSupported()
    {
        return !WallpaperManager.getInstance(AndromoApplication.getInstance()).isWallpaperSupported();
    }

    /** Throws ActivityNotFoundException when no app opens the URL. */
    static void openUrl(Context context, String url)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The intent that writes a message to the sms or smsto URI's recipient. */
    static Intent createIntent(Uri uri, String scheme)
    {
        return new Intent(Intent.ACTION_SENDTO, uri);
    }

    /**
     * Starts the app screen that a screen URI names by its class, as in andromo://Gallery94984.
     * Returns false when the app has no such screen.
     */
    static boolean openScreen(Activity activity, Uri uri)
    {
        try
        {
            Class<?> screen = Class.forName(activity.getPackageName() + "." + uri.getHost());
            if (!Activity.class.isAssignableFrom(screen))
                return false;
            activity.startActivity(new Intent(activity, screen));
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }
}
