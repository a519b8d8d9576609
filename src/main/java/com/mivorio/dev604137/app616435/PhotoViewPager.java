package com.mivorio.dev604137.app616435;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager reports no selection for the page that it opens on. This one reports that page to
 * its listener once laid out, for as long as pageChangeListener is set; the listener clears the
 * field when the page has been taken.
 */
public class PhotoViewPager extends ViewPager {
	OnPageChangeListener pageChangeListener;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		super.setOnPageChangeListener(listener);
		pageChangeListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (pageChangeListener != null && getAdapter() != null && getAdapter().getCount() > 0) {
			pageChangeListener.onPageSelected(getCurrentItem());
		}
	}
}
