package com.mivorio.dev604137.app616435;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
			MivorioActivity screen = (MivorioActivity) Robolectric.buildActivity((Class) screens[i], intent).setup().get();
			assertEquals(titles[i], screen.getTitle().toString());
			assertEquals(i, ParentIndexProvider.getParentIndex(screen));
		}
	}
}
