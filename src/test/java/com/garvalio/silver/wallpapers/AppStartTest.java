/*
 * Robolectric test that finds the launcher activity through the package manager, as a home screen
 * would, builds it, and checks its title and the page its WebView loaded. No class is named here,
 * so the test always follows whatever the manifest marks as launcher.
 */
package com.garvalio.silver.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way the launcher does: the MAIN/LAUNCHER activity that the manifest names,
 * and prints what its screen shows. The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void launcherOpensTheHomePage() throws Exception
    {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; a manifest with no MAIN/LAUNCHER activity fails here with an
        // index error.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() drives the screen through create, start and resume, so its page load has been
        // issued before the WebView is read.
        Activity activity = Robolectric.buildActivity(screen, main).setup().get();

        String page = shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
        System.out.println("Started " + screen.getSimpleName() + ": title \"" + activity.getTitle() + "\", page " + page);
        assertEquals("Home", activity.getTitle().toString());
        assertEquals("file:///android_asset/Website646029/index.html", page);
    }
}
