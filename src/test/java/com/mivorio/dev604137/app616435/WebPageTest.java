/*
 * Robolectric tests for the two web-page activities. They check which asset page each activity
 * loads, and that the NAVIGATION_PAGE extra can choose another one. They check how the
 * WebViewClient sorts followed URLs into intents for other apps, in-app screens or normal loading,
 * and the toasts shown when no app can take a link. Refresh, back-key and geolocation handling are
 * covered too. follow calls the client's shouldOverrideUrlLoading directly, and handOn adds checks
 * that the page consumed the URL and started an intent carrying it.
 */
package com.mivorio.dev604137.app616435;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	/**
	 * Intent extra holding a page path, relative to the activity's asset folder, that the activity
	 * loads.
	 */
	private static final String NAVIGATION_PAGE = "com.mivorio.dev604137.app616435.NAVIGATION_PAGE";

	private static WebView webView(Activity page) {
		return (WebView) page.findViewById(R.id.webView1);
	}

	/**
	 * Returns true when the page handled the URL itself and false when the WebView should load it.
	 */
	private static boolean follow(Activity page, String url) {
		WebViewClient client = shadowOf(webView(page)).getWebViewClient();
		return client.shouldOverrideUrlLoading(webView(page), url);
	}

	/** Follows the link and returns the intent it started, after checking that the page kept it. */
	private static Intent handOn(Activity page, String url) {
		assertTrue(url, follow(page, url));
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(url, intent.getDataString());
		return intent;
	}

	@Test
	public void pagesLoadTheirContentOrTheNavigationPage() {
		Custompage672422 about = Robolectric.setupActivity(Custompage672422.class);
		// With no extra, the activity loads index.html from its own asset folder.
		assertEquals("file:///android_asset/Custompage672422/index.html", shadowOf(webView(about)).getLastLoadedUrl());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Custompage672424.class)
				.putExtra(NAVIGATION_PAGE, "/other.html");
		Custompage672424 contact = Robolectric.buildActivity(Custompage672424.class, intent).setup().get();
		assertEquals("file:///android_asset/Custompage672424/other.html", shadowOf(webView(contact)).getLastLoadedUrl());
	}

	@Test
	public void specialLinksGoToOtherAppsAndWebLinksLoad() {
		Custompage672422 about = Robolectric.setupActivity(Custompage672422.class);
		Custompage672424 contact = Robolectric.setupActivity(Custompage672424.class);
		// Each special scheme maps to a fixed action: tel dials, smsto sends to, and the other
		// schemes view.
		assertEquals(Intent.ACTION_DIAL, handOn(about, "tel:5551234").getAction());
		assertEquals(Intent.ACTION_VIEW, handOn(contact, "sms:5551234").getAction());
		assertEquals(Intent.ACTION_SENDTO, handOn(about, "smsto:5551234").getAction());
		assertEquals(Intent.ACTION_VIEW, handOn(contact, "mailto:someone@example.org").getAction());
		assertEquals(Intent.ACTION_VIEW, handOn(about, "geo:40.4,-3.7").getAction());
		assertEquals(Intent.ACTION_VIEW, handOn(contact, "market://details?id=com.example").getAction());
		assertEquals(Intent.ACTION_VIEW, handOn(about, "vnd.youtube:abc123").getAction());
		// Handing links to other apps must leave the WebView's loaded page unchanged.
		assertEquals("file:///android_asset/Custompage672422/index.html", shadowOf(webView(about)).getLastLoadedUrl());

		// about:blank right after a handed-on link hands it on again.
		assertTrue(follow(contact, "about:blank"));
		// The last link contact handed on was the market URL, so about:blank starts an intent for
		// that URL again.
		assertEquals("market://details?id=com.example", shadowOf(contact).getNextStartedActivity().getDataString());

		// A web link returns false, which leaves the loading to the WebView.
		assertFalse(follow(contact, "https://example.org/page.html"));
		// After a web link, about:blank is consumed, and the WebView ends on that web page without
		// starting an activity.
		assertTrue(follow(contact, "about:blank"));
		assertEquals("https://example.org/page.html", shadowOf(webView(contact)).getLastLoadedUrl());

		// A download start must become an intent that carries the URL as data and the given MIME
		// type.
		shadowOf(webView(about)).getDownloadListener().onDownloadStart("https://example.org/a.pdf", "", "", "application/pdf", 10);
		Intent download = shadowOf(about).getNextStartedActivity();
		assertEquals("https://example.org/a.pdf", download.getDataString());
		assertEquals("application/pdf", download.getType());
	}

	@Test
	public void linksWithNoAppToTakeThemToast() {
		Custompage672424 contact = Robolectric.setupActivity(Custompage672424.class);
		// checkActivities(true) makes starting an activity that nothing can resolve fail, and the
		// page reports that failure as a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(follow(contact, "tel:5551234"));
		assertEquals("No dialer is available", ShadowToast.getTextOfLatestToast());
		assertTrue(follow(contact, "geo:40.4,-3.7"));
		assertEquals("No app found to open this map location", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appLinksOpenTheNamedScreen() {
		Custompage672422 about = Robolectric.setupActivity(Custompage672422.class);
		// The URL's host names the activity class to open, and its path becomes the
		// NAVIGATION_PAGE extra.
		assertTrue(follow(about, "mivorio://Custompage672424/index.html"));
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(Custompage672424.class.getName(), intent.getComponent().getClassName());
		assertEquals("/index.html", intent.getStringExtra(NAVIGATION_PAGE));

		// An unknown host still consumes the URL, starts nothing, and shows a failure toast that
		// quotes the URL.
		assertTrue(follow(about, "mivorio://Nowhere/page.html"));
		assertNull(shadowOf(about).getNextStartedActivity());
		assertEquals("Failed to open mivorio://Nowhere/page.html", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshReloadsAndShowsLoadingWhileAPageLoads() {
		Custompage672422 about = Robolectric.buildActivity(Custompage672422.class).setup().visible().get();
		MenuItem refresh = shadowOf(about).getOptionsMenu().findItem(R.id.refresh);
		WebViewClient client = shadowOf(webView(about)).getWebViewClient();
		// The refresh item's action view is expanded while a page loads and collapsed once loading
		// finishes.
		client.onPageStarted(webView(about), "https://example.org/", null);
		assertTrue(refresh.isActionViewExpanded());
		client.onPageFinished(webView(about), "https://example.org/");
		assertFalse(refresh.isActionViewExpanded());

		shadowOf(about).clickMenuItem(R.id.refresh);
		// Clicking refresh must reload the WebView exactly once.
		assertEquals(1, shadowOf(webView(about)).getReloadInvocations());
	}

	@Test
	public void backWalksTheHistoryFirst() {
		Custompage672424 contact = Robolectric.setupActivity(Custompage672424.class);
		shadowOf(webView(contact)).setCanGoBack(true);
		// When the WebView has history, back goes back in the WebView and the key is reported
		// handled.
		assertTrue(contact.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView(contact)).getGoBackInvocations());
		shadowOf(webView(contact)).setCanGoBack(false);
		contact.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Without history the go-back count stays at 1, so the back key is not spent on the
		// WebView.
		assertEquals(1, shadowOf(webView(contact)).getGoBackInvocations());
	}

	@Test
	public void locationPromptsAreDeniedWhileGeolocationIsOff() {
		Custompage672422 about = Robolectric.setupActivity(Custompage672422.class);
		// The flag starts true, so the test passes only if the callback was invoked with allow set
		// to false.
		final boolean[] allowed = {true};
		shadowOf(webView(about)).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org",
				new GeolocationPermissions.Callback() {
					@Override
					public void invoke(String origin, boolean allow, boolean retain) {
						allowed[0] = allow;
					}
				});
		assertFalse(allowed[0]);
	}
}
