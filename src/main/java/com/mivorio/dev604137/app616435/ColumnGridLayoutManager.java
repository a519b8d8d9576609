package com.mivorio.dev604137.app616435;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid whose span count is adjusted to the attached RecyclerView's width once that width is known.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
	/**
	 * Weak, so the manager does not hold a detached view. It is reset to empty on detach.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
	protected int requestedSpanCount;
	
	protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;
		
		public SpanCountUpdater(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout() {
			// The listener removes itself first, so each registration runs only once. The removal
			// method's name differs below API 16.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			else
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

			ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(requestedSpanCount));
		}
		
	}

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}
	
	/**
	 * Try to determine the most suitable span count for the attached grid view
	 * @param spanCount the requested span count
	 * @return the computed span count
	 */
	@SuppressWarnings("deprecation")
	protected final int computeSpanCount(int spanCount) {
		RecyclerView gridView = recyclerViewRef.get();
		
		if (gridView == null) return spanCount;
		
		// If the view is not ready, wait and then try again
		if (gridView.getWidth() == 0) {
			ViewTreeObserver vto = gridView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new SpanCountUpdater(gridView));

			return spanCount;
		}
		
		Context c = gridView.getContext();
		
		if (ScreenUtils.shouldAdjustColumns(c))	
		{
			final int width = gridView.getWidth();
			final int deviceWidth = ScreenUtils.getScreenWidth(c);
			// spanCount must be positive or this divides by zero. The target is the screen width
			// per requested column.
			final int targetColumnWidth = deviceWidth / spanCount;
			
			int minDiff = Integer.MAX_VALUE;
			int bestSpanCount = spanCount;
			int lastDiff = Integer.MAX_VALUE;
			
			// Try up to 9 span counts starting at the requested one
			int currentSpanCount;
			// Tries counts upward and stops at the first count whose difference grows. Example:
			// screen 1080, span 3, grid 1600 gives a target of 360. Counts 3, 4, 5 and 6 give
			// differences 173, 40, 40 and 94, so the result is 4.
			for (int i=0; i<9; i++) {
				currentSpanCount = spanCount + i;
				int diff = Math.abs(width / currentSpanCount - targetColumnWidth);
				if (diff < minDiff) {
					minDiff = diff;
					bestSpanCount = currentSpanCount;
				} else if (diff > lastDiff)
					return bestSpanCount;
				lastDiff = diff;
			}
			
			return bestSpanCount;

		}
		else {
			return spanCount;
		}
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		
		this.recyclerViewRef = new WeakReference<RecyclerView>(view);
		
		super.setSpanCount(computeSpanCount(requestedSpanCount));
	}
	
	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		
		this.recyclerViewRef = new WeakReference<RecyclerView>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		// Only the caller's count is kept here. Computed counts go straight to the superclass, so
		// every computation starts from the requested count.
		requestedSpanCount = spanCount;
	}
}
