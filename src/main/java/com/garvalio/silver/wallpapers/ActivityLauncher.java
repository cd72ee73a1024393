/*
 * Starts the given intent from the given activity, adding no flags and no checks.
 */
package com.garvalio.silver.wallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that an index opens.
 */
final class ActivityLauncher
{
    static void launch(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
