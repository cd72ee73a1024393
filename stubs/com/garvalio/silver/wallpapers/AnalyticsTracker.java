// Stand-in: the analytics service is not rebuilt here. Events are dropped.
package com.garvalio.silver.wallpapers;

final class AnalyticsTracker
{
    static void track(String category, String action)
    {
    }

    static void track(String category, String action, String label)
    {
    }
}
