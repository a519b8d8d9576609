/*
 * Exercises the photo viewer activity and AspectRatioImageView under Robolectric with native
 * graphics. openViewer() starts the viewer at an index the way the grid does, through the
 * index_position extra, and page() reaches a page's view through the adapter's fragment
 * references. Glide decodes off the main thread, so the image checks poll with
 * GalleryTest.settle(), and resetGlide() clears Glide's singleton after each test so the next test
 * builds it against its own application.
 */
package com.mivorio.dev604137.app616435;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {
	static Gallery161737_Content openViewer(int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery161737_Content.class)
				.putExtra("index_position", index);
		return Robolectric.buildActivity(Gallery161737_Content.class, intent).setup().visible().get();
	}

	static View page(Gallery161737_Content viewer, int index) {
		// Reads the fragment held for the index in the adapter's fragmentRefs and returns its root
		// view, which is null once that fragment's view has been destroyed.
		return ((PhotoViewerFragment) viewer.photoAdapter.fragmentRefs.get(index).get()).getView();
	}

	/** Glide keeps one instance for the class loader, bound to the test's application. */
	@After
	public void resetGlide() {
		ReflectionHelpers.setStaticField(Glide.class, "glide", null);
	}

	@Test
	public void viewerOpensAtItsIndexAndSwipesToTheNextPhoto() throws Exception {
		final Gallery161737_Content viewer = openViewer(1);
		assertEquals(1, viewer.mViewPager.getCurrentItem());
		GalleryTest.settle(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = ((ImageView) page(viewer, 1).findViewById(R.id.photo)).getDrawable();
				// Glide may wrap the result in a cross-fade TransitionDrawable whose second layer
				// is the loaded photo.
				if (drawable instanceof TransitionDrawable) {
					drawable = ((TransitionDrawable) drawable).getDrawable(1);
				}
				Bitmap bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
				// Index 1 is the green photo, so green must be the strongest channel at the
				// bitmap's center.
				assertEquals(1, GalleryTest.strongestChannel(bitmap));
				// Glide 3.7 decodes to RGB_565 unless the app's module asks for more.
				assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
			}
		});
		assertEquals("Green", ((TextView) page(viewer, 1).findViewById(R.id.title)).getText().toString());
		assertEquals("A green placeholder photo",
				((TextView) page(viewer, 1).findViewById(R.id.caption)).getText().toString());

		// A swipe is stood in for by setting the current item; the Blue title is polled until the
		// pager has built page 2.
		viewer.mViewPager.setCurrentItem(2);
		GalleryTest.settle(new Runnable() {
			@Override
			public void run() {
				assertEquals("Blue", ((TextView) page(viewer, 2).findViewById(R.id.title)).getText().toString());
			}
		});
	}

	@Test
	public void captionsStartHiddenWithoutTheirMenuItemAndShowOnRequest() {
		Gallery161737_Content viewer = openViewer(0);
		View panel = page(viewer, 0).findViewById(R.id.caption_panel);
		// Captions start hidden and the options menu carries no captions toggle, only wallpaper
		// and share.
		assertEquals(View.GONE, panel.getVisibility());
		Menu menu = shadowOf(viewer).getOptionsMenu();
		assertNull(menu.findItem(R.id.captions));
		assertNotNull(menu.findItem(R.id.set_as_wallpaper));
		assertNotNull(menu.findItem(R.id.share));

		((PhotoViewerFragment) viewer.photoAdapter.fragmentRefs.get(0).get()).setCaptionsVisible(true, false);
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	@Test
	public void longPressOnThePhotoOffersWallpaperAndShare() {
		Gallery161737_Content viewer = openViewer(0);
		// A long press opens the photo's context menu, read back as the latest alert dialog with
		// exactly two items in order.
		page(viewer, 0).findViewById(R.id.photo).performLongClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, menu.getAdapter().getCount());
		assertEquals("Set as wallpaper", menu.getAdapter().getItem(0).toString());
		assertEquals("Share", menu.getAdapter().getItem(1).toString());
	}

	@Test
	public void aspectRatioImageViewSizesToItsDrawable() {
		// A 100x50 bitmap gives a 2:1 ratio for every case below.
		Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		BitmapDrawable drawable = new BitmapDrawable(null, bitmap);

		AspectRatioImageView widthBased = view("width", null);
		widthBased.setImageDrawable(drawable);
		widthBased.setPadding(0, 5, 0, 5);
		// Width mode with an exact 200: height follows as 200 / 2 = 100, plus 5 + 5 padding,
		// giving 110.
		widthBased.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
		assertEquals(200, widthBased.getMeasuredWidth());
		assertEquals(100 + 10, widthBased.getMeasuredHeight());

		AspectRatioImageView bothWays = view("width|height", null);
		bothWays.setImageDrawable(drawable);
		// Both ways in an exact 300x300 spec: the width stays 300 and the height becomes 300 / 2 =
		// 150.
		bothWays.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		assertEquals(300, bothWays.getMeasuredWidth());
		assertEquals(150, bothWays.getMeasuredHeight());

		// Capped at half the width of the ancestor with the given id.
		AspectRatioImageView capped = view("width|height", "0.5");
		capped.setImageDrawable(drawable);
		FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
		ancestor.setId(R.id.pager);
		ancestor.addView(capped);
		ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 400));
		// The ancestor is never measured, so its 400 comes from its layout params: 400 × 0.5 caps
		// the width at 200, and 200 / 2 = 100 high.
		capped.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		assertEquals(200, capped.getMeasuredWidth());
		assertEquals(100, capped.getMeasuredHeight());

		// No ancestor in the window has the id: the walk ends at the window's root, uncapped.
		AspectRatioImageView unmatched = view("width|height", "0.5");
		unmatched.setImageDrawable(drawable);
		// In an activity window no ancestor carries the pager id, so the exact 300 width stands.
		Robolectric.buildActivity(Activity.class).setup().visible().get().setContentView(unmatched);
		unmatched.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		assertEquals(300, unmatched.getMeasuredWidth());
	}

	private static AspectRatioImageView view(String mode, String widthRatio) {
		Robolectric.AttributeSetBuilder attributes = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.aspectMode, mode);
		if (widthRatio != null) {
			attributes.addAttribute(R.attr.widthRatio, widthRatio).addAttribute(R.attr.parentViewId, "@id/pager");
		}
		AttributeSet set = attributes.build();
		return new AspectRatioImageView(RuntimeEnvironment.getApplication(), set);
	}
}
