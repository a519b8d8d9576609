/*
 * Drives the app inside one Robolectric test. run() moves between screens by building each started
 * intent with follow(), lets queued work finish with settle(), draws the window's decor view into
 * a bitmap and saves it, then print() walks the visible view tree.
 */
package com.mivorio.dev604137.app616435;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The app's host here: starts the launcher in Robolectric, opens the screen named by -Dscreen
 * from it, taps grid entry -Dtap if given, then writes target/<screen>.png and prints the texts
 * that show. Not part of the test run: mvn -q test -Dtest=AppHost -Dscreen=Gallery161737
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		String screen = System.getProperty("screen", "");
		if (!screen.isEmpty()) {
			String[] names = activity.getResources().getStringArray(R.array.activity_000_classes);
			ListView list = ((MainActivity) activity).getListView();
			// The launcher array holds fully qualified names, so the screen's simple name is
			// prefixed with the package name before it is looked up.
			shadowOf(list).performItemClick(Arrays.asList(names).indexOf(activity.getPackageName() + "." + screen));
			activity = follow(activity);
		}
		String tap = System.getProperty("tap", "");
		if (!tap.isEmpty()) {
			RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
			// -Dtap is an adapter position; findViewHolderForAdapterPosition returns a holder only
			// for a position that is laid out, so the entry must be on screen.
			grid.findViewHolderForAdapterPosition(Integer.parseInt(tap)).itemView.performClick();
			activity = follow(activity);
			// The output file is then named after the screen that the tap opened, not the one
			// named by -Dscreen.
			screen = activity.getClass().getSimpleName();
		}
		settle();
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because createBitmap throws on a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = "target/" + (screen.isEmpty() ? "MainActivity" : screen) + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file);
		print(root);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Activity follow(Activity from) throws Exception {
		// Robolectric records startActivity calls instead of running them; the next recorded
		// intent is built into its target activity, set up and made visible.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class type = Class.forName(intent.getComponent().getClassName());
		return (Activity) Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** Lets background decodes finish and post back to the main thread. */
	private static void settle() throws InterruptedException {
		// Sixty rounds of idling and 25 ms sleeps, about 1.5 s, give background threads time to
		// post results; nothing checks that they did.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	private static void print(View view) {
		// Hidden views are skipped along with their whole subtree.
		if (!view.isShown()) {
			return;
		}
		// A non-empty TextView prints its text and a WebView its last loaded URL; any other group
		// recurses into its children in order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("Text: " + ((TextView) view).getText());
		} else if (view instanceof WebView) {
			System.out.println("Page: " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
