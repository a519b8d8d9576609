/*
 * Shows bundled or configured web content in a WebView, with a toolbar refresh item that is
 * expanded while a page loads. onCreate configures the WebView, installs the two client classes,
 * and picks the start page from an intent extra, saved state or a string resource.
 * CustomWebViewClient sends each navigation through handleUrl. handleUrl hands app links and the
 * tel, sms, mailto, geo, market and vnd.youtube schemes to other activities, and records the last
 * URL in lastUrl so an about:blank load can replay or reload it. CustomWebChromeClient answers
 * geolocation prompts, parking the callback until onRequestPermissionsResult delivers the
 * permission outcome.
 */
package com.mivorio.dev604137.app616435;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.MenuInflater;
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

public class Custompage672422 extends MivorioActivity {
	WebView webView;
	MenuItem refreshItem;
	
	/**
	 * -1 marks the parent index as not yet looked up.
	 */
	int parentIndex = -1;
	
	private class CustomWebViewClient extends WebViewClient {
		/**
		 * Starts empty; the about:blank branch reads it to decide between relaunching a scheme and
		 * reloading the page.
		 */
		String lastUrl = "";
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// pageLoading lets onCreateOptionsMenu expand the refresh item when the menu is built
			// after loading has started.
			pageLoading = true;
			setRefreshLoading();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoading = false;
			if (refreshItem != null)
				MenuItemCompat.collapseActionView(refreshItem);
			
			// Pushes the cookies gathered during the page to storage once it finishes.
			CookieSyncManager.getInstance().sync();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}

		/**
		 * Tries to launch the intents built from the URI
		 * @param uri URI that contains the intent details
		 * @param scheme the scheme of the URI
		 * @return true or false based on whether the intent was successfully started
		 */
		private boolean tryStartIntent(Uri uri, String scheme) {
			// Recorded before the attempt, so the about:blank branch can replay this URI even when
			// launching fails.
			lastUrl = uri.toString();
			
			try {
				// Any exception, whether from building the intent or from starting it, shows a
				// toast and returns false; handleUrl ignores the result.
				Intent intent = IntentUtils.createIntent(uri, scheme);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
		/**
		 * Tries to start an activity with the specified action and uri
		 * @param action the action of the new activity
		 * @param errorMessage a message to show if the activity cannot open the specified URI
		 * @param uri the URI to open
		 * @return true if there were no errors
		 */
		private boolean tryStartActivity(String action, Uri uri, int errorMessage) {
			lastUrl = uri.toString();
			
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				// An errorMessage of 0 means fail silently.
				if (errorMessage != 0)
					Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
		/**
		 * Centralized handling of URI processing
		 */
		private boolean handleUrl(WebView view, Uri uri) {	
			// Follows WebViewClient semantics: it returns true when the URL is consumed here and
			// false when the WebView should load it itself.
			String scheme = uri.getScheme();
			String url = uri.toString();

			// Handle URLs within the application that start with a specific scheme
			if (UriChecker.isInAppLink(uri)) {
				// In-app links are always consumed, and a failure only shows a toast.
				if (!IntentUtils.handleAppUri(Custompage672422.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
				}
				
				lastUrl = uri.toString();
				
				return true;
			} else if ("tel".equals(scheme)) {
				// Telephone
				
				tryStartActivity("android.intent.action.DIAL", UriIntentBuilder.buildUri(UriChecker.toDialUri(uri), 0X1538), R.string.dialer_not_available);
				return true;
			} else if (!externalLinksMode && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				// Send SMS
				
				tryStartIntent(UriIntentBuilder.buildUri(uri, 0X1538), scheme);
				// SMS is handled here only outside external-links mode; in that mode, sms and
				// smsto fall through to the external branch below.
				return true;
			} else if ("mailto".equals(scheme)) {
				// Send E-Mail
				
				tryStartActivity(Intent.ACTION_VIEW, UriIntentBuilder.buildUri(uri, 0X152A), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				// Geo Location
				
				tryStartActivity(Intent.ACTION_VIEW, UriIntentBuilder.buildUri(uri, 0X152A), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				// Market URL
				
				tryStartActivity(Intent.ACTION_VIEW, UriIntentBuilder.buildUri(uri, 0X1538), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				tryStartActivity(Intent.ACTION_VIEW, UriIntentBuilder.buildUri(uri, 0X1507), R.string.no_app_found_to_open_url);
				return true;
			} else if (externalLinksMode) {
				// intentURI stays null if the conversion throws, and the catch block uses that to
				// choose its message.
				Uri intentURI = null;
				
				try {
					// Handle URI's marked as web pages
					if (UriChecker.isLocal(uri)) {
						// Attempt to load content using loadUrl()
						lastUrl = url;
						// Local URIs are loaded in place by the WebView.
						return false;
					}
					
					intentURI = UriIntentBuilder.toExternalUri(uri);
					
					try {
						// A missing handler is only reported with a toast; the link still counts
						// as consumed.
						IntentUtils.openUrl(view.getContext(), intentURI.toString());
					}
					catch (ActivityNotFoundException ex)
					{
						// Toast error message
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
						
					lastUrl = intentURI.toString();
					return true;
				}
				catch (Exception ex)
				{
					// Toast error message
					if (UriChecker.isLocal(uri))
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.formatWebAddress(UriChecker.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
					else if (intentURI != null)
					{
						// The conversion succeeded but opening failed, so the converted form is
						// both shown and recorded.
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.toDisplayString(intentURI)), Toast.LENGTH_SHORT).show();
						lastUrl = intentURI.toString();
						return true;
					}
					else
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
					lastUrl = url;
					return true;
				}
			} else if ("file:///android_asset/webkit/".equals(url)) {
				// This exact asset URL is always left to the WebView.
				return false;
			} else if ("about:blank".equalsIgnoreCase(url)) {
			    // about:blank is treated as a retry of the previous target. Example: if lastUrl is
			    // a tel URI, it goes through handleUrl again and the dialer opens anew instead of
			    // a blank page; otherwise the WebView reloads lastUrl.
			    Uri lastUri = Uri.parse(lastUrl);
			    
			    boolean launch = false;
			    if (lastUri != null) {
			        String lastScheme = lastUri.getScheme();
			        
			        launch = "mivorio".equals(lastScheme) || "tel".equals(lastScheme)
			        		|| "mailto".equals(lastScheme) || "geo".equals(lastScheme)
			        		|| "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme)
			        		|| "sms".equals(lastScheme) || "smsto".equals(lastScheme);
			    }
			    
			    if (launch) {    	
			    	// lastUri has one of the listed schemes, so the nested call never reaches this
			    	// branch again and the recursion stops after one level.
			    	handleUrl(view, lastUri);
			        return true;
			    }
	
			    // Reload the content using the last good URL
			    view.loadUrl(lastUrl);
			    return true;				

			} else {
				// Ordinary URLs are recorded as the last good page and loaded by the WebView.
				lastUrl = url;
				return false;
			}

		}
		
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {				
			// API 24 and later deliver a request object; older releases use the String overload
			// below, and both share handleUrl.
			return handleUrl(view, request.getUrl());
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// A null or empty URL is recorded and consumed, so nothing is loaded.
			if (url == null || url.equals(""))
				lastUrl = url;
			else {
				Uri uri = Uri.parse(url);
				return handleUrl(view, uri);
			}
			
			return true;
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}		

		@Override
		public void onLoadResource(WebView view, String url) {
		}
	}
	
	private class CustomWebChromeClient extends WebChromeClient {

		@Override
	    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
	            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

	        // Each overflow grants twice the estimate; for example, an estimate of 5 MB raises the
	        // quota to 10 MB.
	        quotaUpdater.updateQuota(estimatedSize * 2);
	    }

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// When geolocation is off for this page, every prompt is denied at once.
			if (geolocationEnabled) {
				// Access is granted immediately only when both fine and coarse location are held;
				// the final false means the grant is not retained.
				if (ContextCompat.checkSelfPermission(Custompage672422.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(Custompage672422.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					callback.invoke(origin, true, false);				
				else
				{
					// Stored before any request, so the dialog or onRequestPermissionsResult can
					// answer later; a newer prompt replaces an older pending one.
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;
					
					// When either permission warrants a rationale, a dialog explains first: OK
					// requests the permissions, while Cancel or dismissing denies the prompt.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage672422.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
							ActivityCompat.shouldShowRequestPermissionRationale(Custompage672422.this, Manifest.permission.ACCESS_COARSE_LOCATION))
					{
						String location = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									// Request code 1 is the one onRequestPermissionsResult checks
									// for.
									ActivityCompat.requestPermissions(Custompage672422.this, locationPermissions, 1);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
									break;
								}
							}
						};
						
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}							
						};
						
						
						
						new AlertDialog.Builder(Custompage672422.this)
							.setMessage(location)
							.setPositiveButton(android.R.string.ok, clickListener)
							.setNegativeButton(android.R.string.cancel, clickListener)
							.setOnCancelListener(cancelListener)
							.create().show();
					}
					else
						ActivityCompat.requestPermissions(Custompage672422.this, locationPermissions, 1);
				}
			}
			else
				callback.invoke(origin, false, false);
		}
		
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Custom Page";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Custompage672422_activity_title);
	}

	/**
	 * Calls a public no-argument WebView method by name through reflection; lookup and invocation
	 * failures are swallowed so the lifecycle call continues.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try	
			{ 
				Method m = WebView.class.getMethod(methodName); 
				m.invoke(webView); 
			} catch (NoSuchMethodException e) { 
			} catch (IllegalAccessException e) { 
			} catch (InvocationTargetException e) { 
			} 
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Pauses the WebView, then stops cookie syncing; onResume reverses both steps.
		invokeWebViewMethod("onPause");
		
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		invokeWebViewMethod("onResume");
		
		CookieSyncManager.getInstance().startSync();
	}
	
	private int pendingRequestCode = -1;
	/**
	 * When true, non-local links are opened outside the WebView; when false, only the fixed
	 * schemes in handleUrl leave it.
	 */
	private boolean externalLinksMode = false;
	private boolean pageLoading = false;
	private boolean geolocationEnabled = false;
	/**
	 * Drives the zoom support, built-in controls, overview mode and wide viewport settings in
	 * onCreate.
	 */
	private boolean zoomEnabled = true;
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	
	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The parent index is only looked up once per instance.
        if (parentIndex == -1)
        	parentIndex = ParentIndexProvider.getParentIndex(this);	
        
        setToolbarTitle(R.string.Custompage672422_activity_title);
        
        // The sync manager instance has to exist before onResume, onPause and onPageFinished call
        // getInstance.
        CookieSyncManager.createInstance(this);
        
        webView = (WebView)findViewById(R.id.webView1);

        webView.setWebChromeClient(new CustomWebChromeClient());
        
        if (geolocationEnabled)
        	webView.getSettings().setGeolocationEnabled(true);
        
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

        // Set up database parameters
        webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");

        // Enable local storage for WebKit
        webView.getSettings().setDomStorageEnabled(true);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	// Mixed content in compatibility mode and third-party cookies are set only on Lollipop
        	// and later, where these calls exist.
        	webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        	
        	CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
        	// Plugin state is set only above ECLAIR_MR1.
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
         }

        // Built-in zoom controls
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        
        // Hide zoom controls
        webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);

		// Load content in overview mode with a wide viewport
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// A download first tries a VIEW intent with the URL and MIME type; if nothing can handle
		// it, IntentUtils.openUrl is used.
		webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
        		Intent intent = new Intent(Intent.ACTION_VIEW);
        		intent.setDataAndType(Uri.parse(url), mimetype);
        		try {
        			startActivity(intent);
        		} catch (ActivityNotFoundException ex) {
        			IntentUtils.openUrl(webView.getContext(), url);
        		}
            }

        });
		

        String url = "";
        
        Intent intent = this.getIntent();
        if (intent != null) {
        	// Yields null when the extra is absent, and the null checks below cover that case.
        	url = intent.getStringExtra("com.mivorio.dev604137.app616435.NAVIGATION_PAGE");
        }
        
        if (url != null && !url.equals(""))
        	url = "file:///android_asset/Custompage672422" + url;
        
        if (url != null && !url.equals(""))
        	webView.loadUrl(url);
        else {
	        // On recreation without an extra, the WebView history is restored from the state
	        // written in onSaveInstanceState.
	        if (savedInstanceState != null)
	        	webView.restoreState(savedInstanceState);
	        else {
	        	// Default to loading the initial content of the WebView
	            webView.loadUrl(getString(R.string.Custompage672422_webview_content));	            
	        }
        }
		
		// Load an ad
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		// onDelayedAdLoad repeats this same load later.
		AdBanner.load(this, adLayout, AdConfig.CONTENT);
	}  
	
	private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Only request code 1 with a pending geolocation callback is handled here; every other
		// result goes to the superclass.
		if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
			// Check to see whether all of the requested permissions have been granted
			boolean granted = false;
			// An empty result array, as from a cancelled request, counts as denied, and any single
			// denial denies the whole request.
			if (grantResults.length > 0) {
				granted = true;
				for (int grantResult : grantResults)
					if (grantResult != PackageManager.PERMISSION_GRANTED) {
						granted = false;
						break;
					}
			}
			
			pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
			// Cleared so that a later result cannot invoke the same callback twice.
			pendingGeoCallback = null;
			pendingGeoOrigin = null;
		} else
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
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
		return navigationHelper.isParentReachable(this, "material");
	}
	
	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
	
	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The WebView state goes into the same Bundle after the superclass, and onCreate restores
		// it from there.
		webView.saveState(savedInstanceState);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		// Load an ad
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdBanner.load(this, adLayout, AdConfig.CONTENT);
	}

	@Override 
	public void onBackPressed() {
        super.onBackPressed();
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Back steps through the WebView history first; the activity handles the key only when
	    // there is no history left.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	        webView.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Expands the refresh item's action view while a page loads; onPageFinished collapses it
	 * again.
	 */
	protected final void setRefreshLoading() {
		if (refreshItem != null)
			MenuItemCompat.expandActionView(refreshItem);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.webview_options_menu, menu);
		
		refreshItem = menu.findItem(R.id.refresh);
		// The menu can be built after onPageStarted has fired, so the loading state is applied
		// again here.
		if (pageLoading) 
			setRefreshLoading();

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			// The refresh selection is consumed even when there is no WebView.
			if (webView != null)
				webView.reload();
	        return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
