/*
 * Wraps one shared ACTION_SET_WALLPAPER intent: isAvailable asks the package manager, reached
 * through AndromoApplication's instance, whether any activity resolves it, and show starts it.
 */
package com.garvalio.silver.wallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, offered when no app takes a photo through "Set picture as".
 */
final class WallpaperFallback
{
    private static final Intent PICKER = new Intent(Intent.ACTION_SET_WALLPAPER);

    /** The direct stream needs no fallback on the platforms that this app runs on. */
    static boolean isRequired()
    {
        return false;
    }

    static boolean isAvailable()
    {
        // Null from resolveActivity means no app handles the picker, so show would not find an
        // activity to start.
        return PICKER.resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    static void show(Activity activity)
    {
        activity.startActivity(PICKER);
    }
}
