// Stand-in: the ad service is not rebuilt here. This shows no ads and leaves the layout empty.
package com.garvalio.silver.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

final class AdLoader
{
    static void load(Activity activity, LinearLayout adLayout)
    {
    }
}
