package com.mivorio.dev604137.app616435;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one thumbnail loader. Decoded thumbnails are cached by asset path.
 */
public final class ImageLoader {
	private static ImageLoader instance;

	/** A quarter of the heap, counted in kilobytes. */
	private final LruCache<String, BitmapDrawable> cache =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 4096)) {
				@Override
				protected int sizeOf(String key, BitmapDrawable value) {
					return value.getBitmap().getByteCount() / 1024;
				}
			};

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * Returns the cached thumbnail for the path, or else starts the task that decodes it and
	 * returns null.
	 */
	public BitmapDrawable load(String assetPath, ThumbnailTask task) {
		BitmapDrawable cached = cache.get(assetPath);
		if (cached == null) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return cached;
	}

	void put(String assetPath, BitmapDrawable drawable) {
		cache.put(assetPath, drawable);
	}
}
