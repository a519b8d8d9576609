package com.mivorio.dev604137.app616435;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset in the background, scaled down to the view's size, and caches it. The view
 * gets it only while its tag still names this asset, as a recycled view may wait for another.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final WeakReference<ImageView> imageViewRef;
	private final Context context;
	private final String assetPath;
	private final int targetSize;

	public ThumbnailTask(ImageView imageView, String assetPath) {
		this.imageViewRef = new WeakReference<ImageView>(imageView);
		this.context = imageView.getContext().getApplicationContext();
		this.assetPath = assetPath;
		// The holder sizes the view through its layout parameters before it is measured.
		this.targetSize = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(options);
			options.inSampleSize = 1;
			while (targetSize > 0 && options.outWidth / (options.inSampleSize * 2) >= targetSize
					&& options.outHeight / (options.inSampleSize * 2) >= targetSize) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = decode(options);
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
			ImageLoader.getInstance(context).put(assetPath, drawable);
			return drawable;
		} catch (IOException e) {
			return null;
		}
	}

	private Bitmap decode(BitmapFactory.Options options) throws IOException {
		InputStream in = context.getAssets().open(assetPath);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		ImageView imageView = imageViewRef.get();
		if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}
