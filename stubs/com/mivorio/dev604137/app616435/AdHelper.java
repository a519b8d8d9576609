package com.mivorio.dev604137.app616435;

import android.app.Activity;

/**
 * Stand-in for the ad service's helper: it holds nothing and shows no ad.
 */
public final class AdHelper {
	private static final AdHelper INSTANCE = new AdHelper();

	private AdHelper() {
	}

	public static AdHelper getInstance(Activity activity) {
		return INSTANCE;
	}
}
