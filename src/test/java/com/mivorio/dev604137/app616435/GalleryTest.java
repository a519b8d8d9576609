package com.mivorio.dev604137.app616435;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
	private static final String PHOTOS = "Gallery161737/gallery_616435_604137_161737/";

	/** Runs the main looper while background work posts back, until the check holds. */
	static void settle(Runnable check) throws InterruptedException {
		for (int i = 0; ; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				check.run();
				return;
			} catch (AssertionError | RuntimeException e) {
				if (i == 200) {
					throw e;
				}
			}
			Thread.sleep(20);
		}
	}

	/** 0, 1 or 2: the strongest of the pixel's red, green and blue. */
	static int strongestChannel(Bitmap bitmap) {
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		int[] channels = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
		int strongest = 0;
		for (int i = 1; i < 3; i++) {
			if (channels[i] > channels[strongest]) {
				strongest = i;
			}
		}
		return strongest;
	}

	@Test
	public void gridShowsEachPhotoAndTapOpensViewerAtIt() throws Exception {
		final Gallery161737 gallery = Robolectric.buildActivity(Gallery161737.class).setup().visible().get();
		final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
		settle(new Runnable() {
			@Override
			public void run() {
				assertEquals(3, grid.getChildCount());
				for (int i = 0; i < 3; i++) {
					Gallery161737.PhotoAdapter.PhotoViewHolder holder =
							(Gallery161737.PhotoAdapter.PhotoViewHolder) grid.findViewHolderForAdapterPosition(i);
					// Red, green and blue, in the order of the index files.
					assertEquals(i, strongestChannel(((BitmapDrawable) holder.thumbnail.getDrawable()).getBitmap()));
				}
			}
		});
		// Portrait: the screen width is the grid's, so the computed column count stays.
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

		grid.findViewHolderForAdapterPosition(2).itemView.performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery161737_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("index_position", -1));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeGridKeepsItsColumnsAndEachThumbnailFitsItsCell() throws Exception {
		Gallery161737 gallery = Robolectric.buildActivity(Gallery161737.class).setup().visible().get();
		final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
		// 470x320: the gallery computes 5 columns of 94 px thumbnails, and the grid keeps them.
		settle(new Runnable() {
			@Override
			public void run() {
				int span = ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
				assertEquals(5, span);
				assertEquals(3, grid.getChildCount());
				View thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
				assertTrue(thumbnail.getWidth() <= grid.getWidth() / span);
			}
		});

		// At twice the screen's width, each reattach counts from the gallery's 5 columns again.
		grid.getLayoutParams().width = 940;
		grid.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup parent = (ViewGroup) grid.getParent();
		for (int i = 0; i < 2; i++) {
			parent.removeView(grid);
			parent.addView(grid, 0);
			assertEquals(10, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		}
	}

	@Test
	public void thumbnailGoesOnlyToTheViewStillWaitingForIt() throws Exception {
		final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
		view.setTag("another photo");
		// The loader lives as long as the class: start from an empty cache.
		ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
		final ImageLoader loader = ImageLoader.getInstance(view.getContext());
		final String path = PHOTOS + "photo_green.jpg";
		assertNull(loader.load(path, new ThumbnailTask(view, path)));
		settle(new Runnable() {
			@Override
			public void run() {
				assertNotNull(loader.load(path, new ThumbnailTask(view, path)));
			}
		});
		assertNull(view.getDrawable());
		// Scaled down by powers of two while still at least the view's size: 160x120 to 80x60.
		assertEquals(80, loader.load(path, null).getBitmap().getWidth());
	}
}
