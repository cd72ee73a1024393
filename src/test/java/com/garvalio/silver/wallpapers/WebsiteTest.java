/*
 * Robolectric tests that drive the Website646029 activity through the hooks its WebView exposes:
 * the WebViewClient, the WebChromeClient, the download listener, the options menu, the Back key
 * and the permission callbacks. Each test first calls start, which builds a fresh activity and
 * caches its WebView and client in the fields. route then feeds one URL to the client and returns
 * whatever activity that URL launched. The tests check link routing, the retry dialog after a load
 * error, refresh progress, history kept across a restart, downloads and location prompts.
 */
package com.garvalio.silver.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest
{
    /**
     * The asset page expected whenever the navigation page is absent or points outside the
     * Website646029 asset folder.
     */
    private static final String HOME = "file:///android_asset/Website646029/index.html";
    private Website646029 activity;
    private WebView webView;
    private WebViewClient client;

    /**
     * Each call replaces all three fields, so a second call in one test leaves the earlier
     * activity unused. A non-null savedState goes through setup(Bundle), which hands the bundle to
     * the new activity's create and restore steps.
     */
    private void start(String nav, Bundle savedState)
    {
        Intent intent = new Intent().putExtra("com.garvalio.silver.wallpapers.NAVIGATION_PAGE", nav);
        ActivityController<Website646029> controller = Robolectric.buildActivity(Website646029.class, intent);
        activity = (savedState == null ? controller.setup() : controller.setup(savedState)).get();
        // Runs the work the activity posted to the main looper during setup, so its first page
        // load is recorded before any test reads getLastLoadedUrl.
        shadowOf(Looper.getMainLooper()).idle();
        webView = (WebView) activity.findViewById(R.id.webView1);
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Fails unless the client claims the URL. getNextStartedActivity removes the intent it returns
     * from the queue, and it gives null when the URL launched nothing.
     */
    private Intent route(String url)
    {
        assertTrue(url, client.shouldOverrideUrlLoading(webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void navigationPageLoadsInTheFolderAndClimbingOutFallsBackHome()
    {
        // A nav value with a leading slash is joined onto the asset folder, and its query string
        // is kept. A parent-directory step written as %2E%2E still falls back to HOME, so the
        // escape is rejected even in percent-encoded form.
        start("/index.html?tab=2", null);
        assertEquals("file:///android_asset/Website646029/index.html?tab=2", shadowOf(webView).getLastLoadedUrl());
        start("%2E%2E/secret.html", null);
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void screenLinksOpenAppScreens()
    {
        start(null, null);
        assertEquals(Gallery94984.class.getName(), route("andromo://Gallery94984").getComponent().getClassName());
        assertNull(route("andromo://Nowhere"));
        assertEquals("Failed to open Nowhere", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksGoToOtherAppsAndWebLinksLoadInPlace()
    {
        start(null, null);
        Intent dial = route("tel:5550100");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
        assertEquals(Intent.ACTION_SENDTO, route("smsto:5550100").getAction());
        // Each of these schemes is sent out unchanged as ACTION_VIEW with the URL as data.
        for (String url : new String[] {"mailto:a@example.com", "geo:0,0?q=Oslo", "market://details?id=x", "vnd.youtube:abc"})
        {
            Intent view = route(url);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
        // about:blank replays the last link.
        assertEquals("vnd.youtube:abc", route("about:blank").getDataString());
        // The https link is not claimed, so it is left to the WebView. When about:blank follows,
        // the WebView's last loaded URL is that https page, not about:blank.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/page"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linkWithNoAppShowsItsOwnToast()
    {
        start(null, null);
        // Makes startActivity throw when no activity resolves the intent, so every link below
        // takes its no-app path.
        shadowOf(activity.getApplication()).checkActivities(true);
        String[][] cases = {
            {"tel:5550100", "No dialer is available."},
            {"sms:5550100", "No app found to open this link."},
            {"mailto:a@example.com", "No email clients are configured."},
            {"geo:0,0", "No app found to open this map location."},
            {"market://details?id=x", "No app found to open this market link."},
        };
        // The toast is read after each route call, so each case must replace the previous case's
        // toast.
        for (String[] c : cases)
        {
            assertNull(route(c[0]));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void refreshShowsProgressWhileLoadingAndReloadsTheCurrentPage()
    {
        start(null, null);
        // Between onPageStarted and onPageFinished the refresh item holds an action view, which
        // the test takes as the progress indicator.
        client.onPageStarted(webView, "https://example.com/a", null);
        assertNotNull(activity.refreshItem.getActionView());
        client.onPageFinished(webView, "https://example.com/a");
        assertNull(activity.refreshItem.getActionView());
        webView.loadUrl("about:blank");
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void failedMainPageOffersRetryAndFailedSubResourceDoesNot()
    {
        start(null, null);
        client.onPageStarted(webView, "https://example.com/a", null);
        // This error is for a URL other than the page that started, so it is treated as a
        // sub-resource and no dialog appears.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", "https://example.com/style.css");
        assertNull(ShadowDialog.getLatestDialog());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", "https://example.com/a");
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The reload may be posted rather than run at once, so the looper is idled before the
        // check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void savedHistoryIsRestoredAndBackKeyWalksIt()
    {
        start(null, null);
        // Pushes two history entries so that a current item and a step back both exist.
        shadowOf(webView).pushEntryToHistory(HOME);
        shadowOf(webView).pushEntryToHistory("https://example.com/b");
        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);

        start(null, state);
        assertEquals("https://example.com/b", webView.copyBackForwardList().getCurrentItem().getUrl());
        // With history behind the current page, Back is consumed and calls goBack exactly once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // After the renderer dies the WebView is dropped, and Back leaves the screen.
        client.onRenderProcessGone(webView, null);
        // Nothing is asserted here: the test only needs Back not to throw once the WebView has
        // been dropped.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void downloadsGoToAViewerApp()
    {
        start(null, null);
        // The content disposition is passed as an empty string. The viewer intent carries the URL
        // and the mime type.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/f.pdf", "agent", "", "application/pdf", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.parse("https://example.com/f.pdf"), view.getData());
    }

    @Test
    public void locationPromptsAreAnswered() throws Exception
    {
        start(null, null);
        // A one-slot array so the anonymous callback can write to it. Null means the prompt has
        // not been answered yet.
        final Boolean[] answer = new Boolean[1];
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback()
        {
            @Override
            public void invoke(String origin, boolean allow, boolean retain)
            {
                answer[0] = allow;
            }
        };
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", callback);
        // The field is left at its default here, and the prompt is denied at once.
        assertEquals(Boolean.FALSE, answer[0]);

        // With location turned on, the answer waits for the permission result.
        Field enabled = Website646029.class.getDeclaredField("geolocationEnabled");
        enabled.setAccessible(true);
        enabled.setBoolean(activity, true);
        // Reset to null so that a missing answer can be told apart from the earlier FALSE.
        answer[0] = null;
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertNull(answer[0]);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The request code 1 must equal the code the activity requested with, checked just above.
        // Granting both location permissions answers the waiting callback with allow true.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Boolean.TRUE, answer[0]);
    }
}
