package com.mivorio.dev604137.app616435;

import android.app.Activity;
import android.content.Intent;

public final class NavigationUtils {
	private NavigationUtils() {
	}

	/** Opens the screen that the intent names. */
	public static void open(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
