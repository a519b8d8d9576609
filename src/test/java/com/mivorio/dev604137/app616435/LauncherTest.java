/*
 * Checks the launcher's three rows against their titles and target classes, and that the photo
 * viewer offers Up to the gallery. Opening each screen from the launcher's own intent also
 * confirms the screen's title and that it finds itself at its row's position among its parent
 * class names.
 */
package com.mivorio.dev604137.app616435;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Test
	public void launcherListsAndOpensEachScreen() {
		MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
		ListView list = launcher.getListView();
		String[] titles = {"Gallery", "About", "Contact"};
		Class<?>[] screens = {Gallery161737.class, Custompage672422.class, Custompage672424.class};
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			assertEquals(titles[i], list.getAdapter().getItem(i).toString());
			shadowOf(list).performItemClick(i);
			Intent intent = shadowOf(launcher).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// The raw Class cast lets buildActivity take the array element; the screen is set up
			// but not made visible.
			MivorioActivity screen = (MivorioActivity) Robolectric.buildActivity((Class) screens[i], intent).setup().get();
			assertEquals(titles[i], screen.getTitle().toString());
			// Rows 0, 1 and 2 must match each screen's position in its parent class name array.
			assertEquals(i, ParentIndexProvider.getParentIndex(screen));
		}
	}

	@Test
	public void upLeadsToTheParentScreen() {
		Gallery161737_Content viewer = PhotoViewerTest.openViewer(0);
		assertTrue((viewer.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals(Gallery161737.class.getName(), NavUtils.getParentActivityName(viewer));
		// The home item's selection must be reported as handled.
		assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
	}
}
