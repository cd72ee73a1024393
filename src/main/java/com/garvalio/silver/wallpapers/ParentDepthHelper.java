/*
 * Maps ParentHelper's reachability answer to 1 or 0, so the depth never exceeds 1; the null style
 * is ignored there.
 */
package com.garvalio.silver.wallpapers;

/**
 * How many screens lie above an activity: 0 for the home page, which is its own parent, and 1
 * for a screen whose parent is the home page.
 */
final class ParentDepthHelper
{
    static int getParentDepth(AndromoActivity activity)
    {
        return new AndromoActivity.ParentHelper().isParentReachable(activity, null) ? 1 : 0;
    }
}
