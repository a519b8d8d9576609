/*
 * A RecyclerView that drops its adapter each time it is detached from the window, after the normal
 * detach handling has run.
 */
package com.mivorio.dev604137.app616435;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null with true removes and recycles the current item views, so a re-attached
        // instance shows no items until an adapter is set again.
        swapAdapter(null, true);
    }
}
