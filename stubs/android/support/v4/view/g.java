package android.support.v4.view;

import android.view.MenuItem;

/**
 * Stand-in for a library class under a name that no registry serves: shows on a menu item that
 * a page is loading by expanding the item's action layout, and ends that by collapsing it.
 */
public final class g {
	private g() {
	}

	public static boolean b(MenuItem item) {
		return item.expandActionView();
	}

	public static boolean a(MenuItem item) {
		return item.collapseActionView();
	}
}
