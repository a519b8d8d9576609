package com.mivorio.dev604137.app616435;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev604137.app616435.ads.AdConfig;

/**
 * Stand-in for the ad service: it shows no ad and leaves the layout empty.
 */
public final class AdBanner {
	private AdBanner() {
	}

	public static void load(Activity activity, LinearLayout layout, AdConfig config) {
	}
}
