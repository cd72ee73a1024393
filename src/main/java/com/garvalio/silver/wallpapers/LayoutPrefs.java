/*
 * Reads the int theme_index from the private preferences file named layout, falling back to 0.
 */
package com.garvalio.silver.wallpapers;

import android.content.Context;

/**
 * The stored layout theme of the app's screens; 0 until one is saved.
 */
final class LayoutPrefs
{
    static int load(Context context)
    {
        return context.getSharedPreferences("layout", Context.MODE_PRIVATE).getInt("theme_index", 0);
    }
}
