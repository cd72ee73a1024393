package android.app.wallpaper;

/**
 * Test host gap: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which
 * the SDK 35 jar lacks, so no WallpaperManager call runs without it. Nothing here uses it.
 */
public final class WallpaperDescription
{
}
