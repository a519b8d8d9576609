package com.mivorio.dev604137.app616435;

import android.net.Uri;

/**
 * Builds the URIs that links hand on to other apps. The link's target is kept as it is.
 */
public final class UriIntentBuilder {
	private UriIntentBuilder() {
	}

	/** The callers' code does not change the target. */
	public static Uri buildUri(Uri uri, int code) {
		return uri;
	}

	public static Uri toExternalUri(Uri uri) {
		return uri;
	}
}
