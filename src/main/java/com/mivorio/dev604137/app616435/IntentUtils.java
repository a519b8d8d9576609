package com.mivorio.dev604137.app616435;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.UserManager;

public final class IntentUtils {
	private IntentUtils() {
	}

	/** True where the user may not change the wallpaper, so the app does not offer it. */
	public static boolean isWallpaperDisabled() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((UserManager) MivorioApplication.getInstance()
				.getSystemService(Context.USER_SERVICE)).hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
	}

	/** Hands the URL to the app that views it; throws ActivityNotFoundException if none does. */
	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Opens the screen that a link such as mivorio://Custompage672424/page.html names, with its
	 * path as the page to show. Returns false when the app has no such screen.
	 */
	public static boolean handleAppUri(Activity activity, Uri uri) {
		ComponentName screen = new ComponentName(activity, activity.getPackageName() + "." + uri.getHost());
		try {
			activity.getPackageManager().getActivityInfo(screen, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		activity.startActivity(new Intent().setComponent(screen)
				.putExtra("com.mivorio.dev604137.app616435.NAVIGATION_PAGE", uri.getPath()));
		return true;
	}

	/** The messaging intent for an sms: or smsto: link. */
	public static Intent createIntent(Uri uri, String scheme) {
		return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
	}
}
