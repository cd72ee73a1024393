/*
 * Hosts one WebView screen. onCreate configures the WebView (JavaScript, storage, cookies, zoom,
 * downloads), installs ChromeClient and PageClient, and loads an asset page named by the intent,
 * the saved state, or the configured start URL. PageClient runs each navigation through handleUrl,
 * which sends app-specific schemes, and in external mode other non-local links, to other apps, and
 * records lastUrl so a later about:blank navigation can replay it. currentUrl, set as each real
 * page starts, drives the refresh item and the retry dialog shown when that page fails.
 * ChromeClient parks a location prompt in geoCallback and geoOrigin until
 * onRequestPermissionsResult or its dialog answers it, while pause and resume are forwarded to the
 * WebView and to cookie sync.
 */
package com.garvalio.silver.wallpapers;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Website646029 extends AndromoActivity
{
	/**
	 * Set to null after the render process dies; onKeyDown, refresh, state saving and
	 * callWebViewMethod check for null before using it.
	 */
	WebView webView;
    /**
     * The last non-blank URL that started loading; refresh and the retry dialog reload it, and
     * only errors for this URL show that dialog.
     */
    private String currentUrl;
    /**
     * True between onResume and onPause; the retry dialog is shown only while it is set.
     */
    private boolean resumed;
    MenuItem refreshItem;
    /**
     * -1 means not yet computed; onCreate fills it.
     */
    int parentDepth = -1;

    /**
     * Requested together under request code 1, which onRequestPermissionsResult matches.
     */
    private final static String[] locationPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    /**
     * Static, so one helper serves every instance of this activity.
     */
    private static AndromoActivity.ParentHelper helper = new AndromoActivity.ParentHelper();

    /**
     * Calls a public no-argument WebView method by name through reflection; it does nothing when
     * the WebView is gone, and a missing method, an access failure or an exception thrown by the
     * method is silently dropped.
     */
    private void callWebViewMethod(String name)
    {
        if (webView != null)
        {
            try
            {
                WebView.class.getMethod(name).invoke(webView);
            }
            catch (NoSuchMethodException e)
            {
            }
            catch (IllegalAccessException e)
            {
            }
            catch (InvocationTargetException e)
            {
            }
        }
    }

    @Override
    protected boolean isDetailActivity() { return false; }

    @Override
    protected String getActivityTitleForAnalytics() { return getString(R.string.Website646029_activity_title); }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    protected String getActivityTypeForAnalytics() { return "Website"; }

    @Override
    protected boolean isParentReachable()
    {
        return helper.isParentReachable(this, "material");
    }

    final class ChromeClient extends WebChromeClient
    {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                            long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
        {
            // Request twice the estimated database size
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        /**
         * Answers a page's location request: denied at once when geolocationEnabled is false,
         * granted when both location permissions are already held, and otherwise deferred until
         * the system permission dialog or this activity's explanation dialog is answered.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
        {
            if (geolocationEnabled)
            {
                if (ContextCompat.checkSelfPermission(Website646029.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Website646029.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    // allow is true and retain is false, so the WebView does not remember the
                    // grant and asks again on later requests.
                    callback.invoke(origin, true, false);
                }
                else
                {
                    // Kept for the asynchronous answer; only one pending prompt is held, and a
                    // newer one replaces it.
                    geoCallback = callback;
                    geoOrigin = origin;
                    // When neither permission needs a rationale the system dialog is shown
                    // straight away; otherwise the explanation dialog comes first and its OK
                    // button makes the same request.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Website646029.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(Website646029.this, Manifest.permission.ACCESS_COARSE_LOCATION))
                    {
                        ActivityCompat.requestPermissions(Website646029.this, locationPermissions, 1);
                    }
                    else
                    {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Website646029.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        // Dismissing the dialog without pressing a button counts as a denial, so
                        // the page is not left waiting for an answer.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Website646029.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener);
                        builder.setOnCancelListener(cancelListener);

                        builder.create().show();
                    }
                }
            }
            else
                callback.invoke(origin, false, false);
        }

    }

    final class PageClient extends WebViewClient
    {
        /**
         * The last URL handed to another app or let through to the WebView; a later about:blank
         * navigation replays it. Starts empty.
         */
        String lastUrl = "";

        @Override
        public void onLoadResource(WebView view, String url)
        {

        }

        /**
         * Both error callbacks funnel into showRetryDialog with the failing URL.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            showRetryDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            // This callback also reports failed subresources, but showRetryDialog ignores any URL
            // other than currentUrl, so a broken image does not raise the dialog.
            showRetryDialog(view, request.getUrl().toString());
        }

        private void showRetryDialog(final WebView view, String url)
        {
            if (Website646029.this.currentUrl != null && Website646029.this.currentUrl.equals(url))
            {
                // Replaces the error page with a blank one; onPageStarted skips about:blank, so
                // currentUrl still holds the failed page for Retry.
                view.loadUrl("about:blank");

                // No dialog is built for an activity that is paused or finishing.
                if (resumed && !isFinishing())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Website646029.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (Website646029.this.currentUrl != null)
                                view.loadUrl(Website646029.this.currentUrl);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }

        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
        {
            // Returning true reports the crash as handled so the app keeps running; the dead
            // WebView is destroyed and dropped, and the screen stays without one until onCreate
            // runs again.
            if (webView != null)
            {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // about:blank is left out so the real page stays the target of refresh and retry.
            if (!url.equals("about:blank"))
                Website646029.this.currentUrl = url;
            // Swaps the refresh item for a progress spinner; onPageFinished removes it.
            Website646029.this.loading = true;
            updateRefreshIcon();
        }

        private boolean launchIntentForUri(Uri uri, String scheme)
        {
            // Recorded before the launch so an about:blank replay can reach it even when no app
            // opens it.
            lastUrl = uri.toString();
            try
            {
                Intent i = FeatureGate.createIntent(uri, scheme);
                startActivity(i);
                return true;
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Returns true when the link is dealt with here and the WebView must not load it, false to
         * let the WebView load it. Checks run in order: screen links, then tel, sms and smsto
         * (only while externalHandling is off), mailto, geo, market and vnd.youtube go to other
         * apps, and everything else follows the external-mode or blank-page rules below.
         */
        private boolean handleUrl(WebView view, Uri uri)
        {
            boolean isInternalUri = false;
            String scheme = uri.getScheme();
            String urlString = uri.toString();
            if (UriUtils.isScreenUri(uri))
            {
                // Failure only shows a toast; the link is consumed either way.
                if(!FeatureGate.openScreen(Website646029.this, uri))
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
                lastUrl = uri.toString();
                return true;
            }
            else if ("tel".equals(scheme))
            {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Uri telUri = UriConverter.convert(UriUtils.getTelUri(uri), 5432);
                startActivityForUri(Intent.ACTION_DIAL, telUri, R.string.dialer_not_available);
                return true;
            }
            else if (!externalHandling && ("sms".equals(scheme) || "smsto".equals(scheme)))
            {
                Uri smsUri = UriConverter.convert(uri, 5432);
                launchIntentForUri(smsUri, scheme);
                return true;
            }
            else if ("mailto".equals(scheme))
            {
                Uri mailUri = UriConverter.convert(uri, 5418);
                startActivityForUri(Intent.ACTION_VIEW, mailUri, R.string.no_email_clients_configured);
                return true;
            }
            else if ("geo".equals(scheme))
            {
                Uri geoUri = UriConverter.convert(uri, 5418);
                startActivityForUri(Intent.ACTION_VIEW, geoUri, R.string.no_app_found_to_open_map_location);
                return true;
            }
            else if ("market".equals(scheme))
            {
                Uri marketUri = UriConverter.convert(uri, 5432);
                startActivityForUri(Intent.ACTION_VIEW, marketUri, R.string.no_app_found_to_open_market_link);
                return true;
            }
            else if ("vnd.youtube".equals(scheme))
            {
                Uri youtubeUri = UriConverter.convert(uri, 5383);
                startActivityForUri(Intent.ACTION_VIEW, youtubeUri, R.string.no_app_found_to_open_url);
                return true;
            }
            else
            {
                // In external mode local URIs stay in the WebView and every other link is
                // converted and opened outside it; every failure path still returns true, so the
                // WebView never loads such a link itself.
                if (externalHandling)
                {
                    Uri hrefUri = null;
                    String url = null;
                    try
                    {
                        if (UriUtils.isLocalUri(uri))
                        {
                            lastUrl = urlString;
                            return false;
                        }
                        hrefUri = UriConverter.convert(uri);
                        url = hrefUri.toString();
                        try
                        {
                            FeatureGate.openUrl(view.getContext(), url);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = url;
                        return true;
                    }
                    catch (Exception ex)
                    {
                        // Picks the name for the toast: the original URI when it is local, the
                        // converted URI if conversion succeeded, or else the original; lastUrl
                        // becomes the converted URL only in the second case.
                        if (UriUtils.isLocalUri(uri))
                            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayName(uri))), Toast.LENGTH_SHORT).show();
                        else if (hrefUri != null)
                        {
                            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(hrefUri)), Toast.LENGTH_SHORT).show();
                            lastUrl = url;
                            return true;
                        }
                        else
                            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
                        lastUrl = urlString;
                        return true;
                    }
                }
                else if ("file:///android_asset/webkit/".equals(urlString))
                    isInternalUri = false;
                else if ("about:blank".equalsIgnoreCase(urlString))
                {
                    boolean customScheme = false;
                    Uri lastUri = Uri.parse(lastUrl);
                    if (lastUri != null)
                    {
                        scheme = lastUri.getScheme();
                        if ("andromo".equals(scheme) || "tel".equals(scheme) || "mailto".equals(scheme) || "geo".equals(scheme) || "market".equals(scheme) || "vnd.youtube".equals(scheme) || "sms".equals(scheme) || "smsto".equals(scheme))
                            customScheme = true;
                    }
                    if (customScheme)
                        handleUrl(view, lastUri);
                    else
                        view.loadUrl(lastUrl);
                    return true;
                }
                else
                {
                    // Ordinary web links are recorded and left to the WebView.
                    lastUrl = urlString;
                    return false;
                }
                return isInternalUri;
            }

        }

        /**
         * An errorMessageId of 0 suppresses the toast when no activity can handle the intent.
         */
        private boolean startActivityForUri(String action, Uri uri, int errorMessageId)
        {
            // Callers return true whatever this returns, so a failed launch still keeps the
            // WebView from loading the link; the URI is recorded first for the about:blank replay.
            lastUrl = uri.toString();
            try
            {
                Intent i = new Intent(action, uri);
                startActivity(i);
                return true;
            }
            catch (Exception e)
            {
                if (errorMessageId != 0)
                    Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            return handleUrl(view, request.getUrl());
        }

        /**
         * Older WebViews call this String overload and newer ones the WebResourceRequest overload
         * above; both end in handleUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // A null or empty URL is swallowed and stored as lastUrl.
            if (url == null || url.equals(""))
            {
                lastUrl = url;
                return true;
            }

            return handleUrl(view, Uri.parse(url));
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            Website646029.this.loading = false;
            if (Website646029.this.refreshItem != null)
                MenuItemCompat.setActionView(Website646029.this.refreshItem, null);
            // Pushes cookies from memory to storage after each page.
            CookieSyncManager.getInstance().sync();
            // Clearing history after the blank page empties the back list, so onKeyDown's
            // canGoBack is false and Back leaves the activity instead of returning to the failed
            // page.
            if (url.equals("about:blank"))
                view.clearHistory();
        }

        @Override
        @SuppressWarnings("deprecation")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            return super.shouldInterceptRequest(view, url);
        }
    }

    private int pendingCode = -1;

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * When true, handleUrl opens non-local links outside the WebView instead of loading them.
     */
    private boolean externalHandling = false;

    /**
     * Has no effect before the menu exists; onCreateOptionsMenu calls it again if a load is
     * already running.
     */
    protected final void updateRefreshIcon()
    {
        if (refreshItem != null)
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
    }

    /**
     * Decodes percent escapes and turns backslashes into slashes before splitting, so encoded or
     * backslash-separated ".." segments are caught too. Example: "/a/%2E%2E/b.html" decodes to
     * "/a/../b.html", whose ".." segment gives false, while "/help/index.html" gives true.
     */
    private static boolean staysInAssetFolder(String nav)
    {
        String path = Uri.decode(nav).replace('\\', '/');
        for (String segment : path.split("/"))
        {
            if (segment.trim().equals(".."))
                return false;
        }
        return true;
    }

    private boolean loading = false;
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back walks the WebView history before leaving the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView != null) && this.webView.canGoBack())
        {
            this.webView.goBack();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (parentDepth == -1)
            parentDepth = ParentDepthHelper.getParentDepth(this);

        setToolbarTitle(R.string.Website646029_activity_title);

        // Must run before the CookieSyncManager.getInstance calls in onPause, onResume and
        // onPageFinished, which fail without it.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);

        // Both clients are set before anything is loaded, so the first page already goes through
        // PageClient's link handling.
        webView.setWebChromeClient(new ChromeClient());
        // Geolocation is switched on only together with ChromeClient's prompt handling, which
        // checks the same flag.
        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);
        webView.setWebViewClient(new PageClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        // Enable JavaScript database and local storage
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden; zoomEnabled also
        // turns on wide viewport and overview mode.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Downloads are offered to an app that views the file's MIME type; when none exists the
        // URL is opened through FeatureGate instead.
        webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
                {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.parse(url), mimetype);
                    try
                    {
                        startActivity(i);
                    }
                    catch (ActivityNotFoundException e)
                    {
                      FeatureGate.openUrl(webView.getContext(), url);
                    }

                }
            });

        // The NAVIGATION_PAGE extra names a page inside the Website646029 asset folder and is
        // appended without a separator, so it must begin with a slash: "/page2.html" loads
        // page2.html from that folder. An empty, missing or ".."-containing value falls back to
        // the saved WebView state on recreation, or else the configured start URL; a valid value
        // ignores any saved state.
        String nav = "";
        Intent i = getIntent();
        if (i != null)
            nav = i.getStringExtra("com.garvalio.silver.wallpapers.NAVIGATION_PAGE");
        if ((nav == null) || (nav.equals("")) || !staysInAssetFolder(nav))
        {
            if (savedInstanceState != null)
                webView.restoreState(savedInstanceState);
            else
                webView.loadUrl(getString(R.string.Website646029_webview_content));
        }
        else
            webView.loadUrl("file:///android_asset/Website646029" + nav);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.webview_main);
    }

    /**
     * Refresh loads currentUrl instead of reloading, so after a failure it returns to the failed
     * page rather than the blank one; reload is used only before any page has started.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.refresh)
        {
            if (webView != null)
                if (currentUrl != null)
                    webView.loadUrl(currentUrl);
                else
                    webView.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // The menu can appear after a load has started, so the spinner is restored from the
        // loading flag.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading)
            updateRefreshIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // This saved state is what onCreate restores when no asset page is requested.
        if (this.webView != null)
            this.webView.saveState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pauses and resumes the WebView by method name through reflection and stops or starts
        // cookie syncing; resumed gates the retry dialog.
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
    }

    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Request code 1 is the location request made from ChromeClient.
        switch (requestCode)
        {
            case 1:
            {
                if (geoCallback != null && geoOrigin != null)
                {
                    // Granted only when the results are non-empty and every one is granted: an
                    // empty array, as from an interrupted request, or {GRANTED, DENIED} both give
                    // false.
                    boolean allGranted = false;

                    if (grantResults.length > 0)
                    {
                        allGranted = true;
                        for (int i : grantResults)
                        {
                            if (i != PackageManager.PERMISSION_GRANTED)
                            {
                                allGranted = false;
                                break;
                            }
                        }
                    }

                    geoCallback.invoke(geoOrigin, allGranted, false);
                    // Cleared after answering so a later result cannot reuse a stale callback.
                    geoCallback = null;
                    geoOrigin = null;
                    return;
                }
            }
            // No pending geolocation request: let the superclass handle it
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
