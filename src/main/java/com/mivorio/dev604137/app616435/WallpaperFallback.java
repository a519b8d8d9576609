package com.mivorio.dev604137.app616435;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public final class WallpaperFallback {
	private WallpaperFallback() {
	}

	/** Devices from before WallpaperManager (API 5) can't be handed a stream to set. */
	public static boolean isLegacyDevice() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}

	/** Without SET_WALLPAPER the app can't set it itself, so the system's picker is opened. */
	public static boolean needsSettingsFallback() {
		return ContextCompat.checkSelfPermission(MivorioApplication.getInstance(),
				Manifest.permission.SET_WALLPAPER) != PackageManager.PERMISSION_GRANTED;
	}

	public static void openSettingsFallback(Activity activity) {
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
				activity.getString(R.string.set_as_chooser_title)));
	}
}
