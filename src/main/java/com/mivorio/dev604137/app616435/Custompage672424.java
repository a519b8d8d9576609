/*
 * Shows one custom web page in a WebView, loaded from a bundled asset named by an intent extra,
 * from saved instance state, or from a URL string resource. onCreate configures the WebView and
 * attaches two clients. PageViewClient routes each link by scheme to in-app handling, the dialer,
 * messaging, mail, maps, market or video intents, an external app, or the WebView itself.
 * PageChromeClient answers geolocation prompts and database quota requests. When runtime location
 * permission is needed, the chrome client stores the pending callback and origin in geoCallback
 * and geoOrigin, and onRequestPermissionsResult answers them under request code 1. The refresh
 * menu item is expanded while a page loads and collapsed when it finishes, with pageLoading
 * covering a load that starts before the menu exists.
 */
package com.mivorio.dev604137.app616435;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev604137.app616435.ads.AdConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage672424 extends MivorioActivity {
    WebView webView;
    /**
     * A value of -1 means not yet resolved; onCreate fills it from ParentIndexProvider only while
     * it is still -1.
     */
    int parentIndex = -1;
    MenuItem refreshItem;
    private int savedIndex = -1;
    /**
     * When true, handleUrl skips its own sms/smsto handling and sends every non-local link that no
     * earlier scheme branch took to an external app, instead of loading it in the WebView.
     */
    private boolean openExternally = false;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so onCreateOptionsMenu can show the
     * loading state when the menu is built mid-load.
     */
    private boolean pageLoading = false;
    /**
     * Gates both the WebView geolocation setting in onCreate and PageChromeClient's prompt
     * handling; while false, every prompt is answered with a denial.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives five WebView settings at once: built-in zoom, zoom support, overview mode and wide
     * viewport, while the on-screen zoom buttons stay hidden.
     */
    private boolean zoomEnabled = true;
    /**
     * Both location permissions are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[]locationPermissions = new String[] {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Pending geolocation prompt, stored only while a runtime permission request or rationale
     * dialog is outstanding; cleared after the permission result is delivered.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    private static MivorioActivity.NavigationHelper activityHelper = new MivorioActivity.NavigationHelper();

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
	
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Looks up a public no-argument WebView method by name and invokes it on webView. Nothing
     * happens if webView is null or the lookup or call throws one of the three caught reflective
     * exceptions.
     */
    private void callWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * Shows the loading state by expanding the refresh item's action view; does nothing until
     * onCreateOptionsMenu has stored the item.
     */
    protected final void updateRefreshIcon() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage672424_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (parentIndex == -1) {
            parentIndex = ParentIndexProvider.getParentIndex(this);
        }

        setToolbarTitle(R.string.Custompage672424_activity_title);

        // The CookieSyncManager instance must exist before onPause, onResume and onPageFinished
        // call getInstance on it.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);
        WebChromeClient chromeClient = new PageChromeClient();
        webView.setWebChromeClient(chromeClient);

        // The WebView's own geolocation setting is switched on only if the flag is already true
        // when onCreate runs.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        WebViewClient client = new PageViewClient();
        webView.setWebViewClient(client);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database path built from the package name, e.g. package "a.b" gives
        // "/data/data/a.b/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // On Lollipop and later, allows mixed HTTP/HTTPS content in compatibility mode and accepts
        // third-party cookies for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // A download is handed to any app that can view the URL with its MIME type; if none
        // exists, the URL is opened through IntentUtils.openUrl.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    IntentUtils.openUrl(webView.getContext(), url);
                }
            }
        });

        // Stays empty when there is no intent, and becomes null when the intent lacks the extra;
        // both cases skip the asset branch below.
        String pageName = "";
        Intent intent = getIntent();

        if (intent != null) {
            pageName = intent.getStringExtra("com.mivorio.dev604137.app616435.NAVIGATION_PAGE");
        }

        if (pageName != null && !pageName.equals("")) {
            String contentUrl = "file:///android_asset/Custompage672424" + pageName;
            webView.loadUrl(contentUrl);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Custompage672424_webview_content));
        }

        // Loads the content banner into contentAdLayout; onDelayedAdLoad repeats the same call
        // later.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Stored so updateRefreshIcon and onPageFinished can toggle it; if a page is already
        // loading, it is expanded at once.
        refreshItem = menu.findItem(R.id.refresh);

        if (pageLoading) {
            updateRefreshIcon();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks the WebView's history and reaches the activity only when there
        // is no page to go back to. Relies on webView having been set in onCreate.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // Reloading fires onPageStarted, which expands the refresh item again.
                    webView.reload();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView through reflection and stops cookie syncing; onResume reverses both
        // steps in the same order.
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1 with a pending prompt is handled here; any other case falls through
        // to super.
        switch (requestCode) {
            case 1: {
                if(geoCallback != null && geoOrigin != null) {
                    // Access is granted only if at least one result arrived and every result is
                    // granted, e.g. {GRANTED, DENIED} gives false, and an empty array, as for a
                    // cancelled request, gives false.
                    boolean granted = true;
                    if (grantResults.length > 0) {
                        for (int result : grantResults) {
                            if (result != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                break;
                            }
                        }
                    } else {
                        granted = false;
                    }
                    // The last argument false means WebView does not retain the decision; the
                    // pending prompt is then cleared so a later result cannot reuse it.
                    geoCallback.invoke(geoOrigin, granted, false);
                    geoCallback = null;
                    geoOrigin = null;
                    return;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Written after super; onCreate reads it back through restoreState only when no page extra
        // is supplied.
        webView.saveState(outState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }


    /**
     * Decides for each navigation whether the app handles the URI or the WebView loads it, and
     * tracks the last attempted URL in lastUrl so an about:blank load can replay it.
     */
    private final class PageViewClient extends WebViewClient {
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // API 24+ overload passes the request URI straight to handleUrl; the older overload
            // parses the string first.
            return handleUrl(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed by returning true, so the WebView loads nothing.
            if(url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }

            Uri uri = Uri.parse(url);
            return handleUrl(view,uri);
        }

        /**
         * Returns true when the app has dealt with the URI and the WebView must not load it, false
         * to let the WebView load it. The order of checks matters: in-app links first, then the
         * fixed schemes, then the openExternally branch, then default loading.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String uriString = uri.toString();

            if (UriChecker.isInAppLink(uri)) {
                boolean handled = IntentUtils.handleAppUri(Custompage672424.this, uri);

                if (!handled) {
                     Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }

                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // tel links are converted by UriChecker.toDialUri and opened with ACTION_DIAL,
                // which opens the dialer without placing the call.
                startIntent(Intent.ACTION_DIAL, UriIntentBuilder.buildUri(UriChecker.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchIntentForUri(UriIntentBuilder.buildUri(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, UriIntentBuilder.buildUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, UriIntentBuilder.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, UriIntentBuilder.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, UriIntentBuilder.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (openExternally) {
                Uri externalUri = null;
                String uriStr = null;

                try {
                    if (UriChecker.isLocal(uri)) {
                        lastUrl = uriString;
                        return false;
                    } else {
                        externalUri = UriIntentBuilder.toExternalUri(uri);
                        uriStr = externalUri.toString();
                    }

                    try {
                        IntentUtils.openUrl(view.getContext(), uriStr);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = uriStr;
                    return true;
                } catch (Exception ex) {
                    if (UriChecker.isLocal(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.formatWebAddress(UriChecker.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                    } else if (externalUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.toDisplayString(externalUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = uriStr;
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = uriString;
                    return true;
                }
            } else {
                // This exact webkit asset URL is left for the WebView to load, without updating
                // lastUrl.
                if ("file:///android_asset/webkit/".equals(uriString)) {
                    return false;
                } else if("about:blank".equalsIgnoreCase(uriString)) {
                    boolean handled = false;
                    Uri lastAttemptedUri = Uri.parse(lastUrl);

                    if(lastAttemptedUri != null) {
                        String lastScheme = lastAttemptedUri.getScheme();
                        handled =   "mivorio".equals(lastScheme) ||
                                    "tel".equals(lastScheme) ||
                                    "mailto".equals(lastScheme) ||
                                    "geo".equals(lastScheme) ||
                                    "market".equals(lastScheme) ||
                                    "vnd.youtube".equals(lastScheme) ||
                                    "sms".equals(lastScheme) ||
                                    "smsto".equals(lastScheme);
                    }

                    if (handled) {
                        handleUrl(view, lastAttemptedUri);
                    } else {
                        view.loadUrl(lastUrl);
                    }

                    return true;
                } else {
                    // Ordinary links are remembered in lastUrl and loaded by the WebView.
                    lastUrl = uriString;
                    return false;
                }
            }
        }

        /**
         * Builds the intent through IntentUtils.createIntent with the scheme; the boolean result
         * reports success, but handleUrl returns true whatever it is.
         */
        private boolean launchIntentForUri(Uri uri, String scheme) {
            lastUrl = uri.toString();

            try {
                Intent intent = IntentUtils.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * A toastStringId of 0 suppresses the failure toast; lastUrl is updated before the
         * attempt, so it holds the URI even when no activity starts.
         */
        private boolean startIntent(String intentAction, Uri uri, int toastStringId) {
            lastUrl = uri.toString();

            try {
                Intent intent = new Intent(intentAction, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if(toastStringId != 0) {
                    Toast.makeText(getApplicationContext(), toastStringId, Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageLoading = true;
            updateRefreshIcon();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        /**
         * Starts empty and is rewritten by most handleUrl branches, launchIntentForUri and
         * startIntent.
         */
        String lastUrl = "";

        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoading = false;
            // Collapses the loading indicator if the menu exists and flushes cookies to storage.
            if (refreshItem != null) MenuItemCompat.collapseActionView(refreshItem);
            CookieSyncManager.getInstance().sync();
        }
    }

    private final class PageChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if(geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Custompage672424.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(Custompage672424.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    geoCallback = callback;
                    geoOrigin = origin;

                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage672424.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Custompage672424.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        // Show a dialog explaining why we need location
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK proceeds to the permission request, while Cancel, like
                                // dismissing the dialog, denies the origin without retaining the
                                // choice.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Custompage672424.this, locationPermissions, 1);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };

                        new AlertDialog.Builder(Custompage672424.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(dialogCancelListener)
                                .create()
                                .show();
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(Custompage672424.this, locationPermissions, 1);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated database size, e.g. an estimate of 5 MB yields a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
        }
    }
}
