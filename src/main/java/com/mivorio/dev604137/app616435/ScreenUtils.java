package com.mivorio.dev604137.app616435;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class ScreenUtils {
	private ScreenUtils() {
	}

	/** The screen's width in pixels as it is held now. */
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/** In landscape a grid's columns are recounted against the screen width. */
	public static boolean shouldAdjustColumns(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
