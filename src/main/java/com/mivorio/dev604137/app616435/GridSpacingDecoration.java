package com.mivorio.dev604137.app616435;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Even spacing around the grid's cells: half the margin on each side, a whole one between two.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfMargin;

	public GridSpacingDecoration(Context context, float marginDp) {
		halfMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp,
				context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfMargin, halfMargin, halfMargin, halfMargin);
	}
}
