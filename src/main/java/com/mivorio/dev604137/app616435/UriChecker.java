package com.mivorio.dev604137.app616435;

import android.net.Uri;

public final class UriChecker {
	private UriChecker() {
	}

	/** Links to the app's own screens. */
	public static boolean isInAppLink(Uri uri) {
		return "mivorio".equals(uri.getScheme());
	}

	/** Content of the app's own, which stays in the WebView. */
	public static boolean isLocal(Uri uri) {
		return "file".equals(uri.getScheme());
	}

	/** The link as a person reads it. */
	public static String toDisplayString(Uri uri) {
		return Uri.decode(uri.toString());
	}

	/** A web address without its scheme, e.g. example.com/page for http://example.com/page. */
	public static String formatWebAddress(String address) {
		return address.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*:/*", "");
	}

	/** The number of a tel: link as the dialer takes it, with no "//" before it. */
	public static Uri toDialUri(Uri uri) {
		return Uri.parse("tel:" + uri.getEncodedSchemeSpecificPart().replaceFirst("^//", ""));
	}
}
