/*
 * Sizes an ImageView so its box follows the drawable's intrinsic aspect ratio. The constructor
 * reads mode bits, an optional ancestor id and two ratios from XML attributes once. onMeasure
 * first takes the spec sizes minus padding and may cap them by a fraction of a named ancestor's
 * size. Then, by the mode bits, it fits both sides, derives height from width, or derives width
 * from height, and passes EXACTLY specs to ImageView. With no drawable, no mode bit, or a
 * non-positive intrinsic size, the incoming specs pass through unchanged.
 */
package com.mivorio.dev604137.app616435;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	private final boolean widthBased;
	private final boolean heightBased;
	private final int parentViewId;
	private final double widthRatio;
	private final double heightRatio;
	
	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

		// aspectMode is read as a bit set: 1 makes height follow width, 2 makes width follow
		// height, 3 fits the image inside the box, and the default 0 sets neither.
		widthBased = (typedArray.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 1) == 1;
		heightBased = (typedArray.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 2) == 2;
		// -1 means no ancestor bound, and onMeasure compares against that value.
		parentViewId = typedArray.getResourceId(R.styleable.AspectRatioImageView_parentViewId, -1);
		// Both ratios default to 1.0, and the ancestor cap in onMeasure applies only when at least
		// one of them differs from 1.0.
		widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
		heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
		
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/*
		 * Manage non-bitmap based padding
		 */

		int horzPadding = this.getPaddingLeft() + this.getPaddingRight();
		int vertPadding = this.getPaddingTop() + this.getPaddingBottom();
		// Spec sizes are taken whatever the spec mode, and padding is removed so the later scaling
		// works on the content area only.
		double width = MeasureSpec.getSize(widthMeasureSpec) - horzPadding;
		double height = MeasureSpec.getSize(heightMeasureSpec) - vertPadding;
	
		
		// If set - find a parent control and update the max size based on it
		if (parentViewId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {
			
			// Walks up the ancestors until one whose id equals parentViewId is found; a parent
			// that is not a View ends the walk with no cap.
			View p = this.getParent() instanceof View ? (View)this.getParent() : null;
			while (p != null) {
				if (p.getId() == parentViewId) {
					ViewGroup.LayoutParams lParams = p.getLayoutParams();
					if (lParams != null) {
						// A positive layout size (a fixed dimension) is preferred, while
						// MATCH_PARENT and WRAP_CONTENT are negative, so those fall back to the
						// ancestor's last measured size.
						int pWidth = lParams.width > 0 ? lParams.width : p.getMeasuredWidth();
						int pHeight = lParams.height > 0 ? lParams.height : p.getMeasuredHeight();
						
						// Example: an ancestor 1000 px wide with widthRatio 0.5 and 10 px padding
						// on each side gives w = 480.
						double w = pWidth * widthRatio - this.getPaddingLeft() - this.getPaddingRight();
						double h = pHeight * heightRatio - this.getPaddingBottom() - this.getPaddingTop();
						
						// The cap can only shrink the available size, and a non-positive result is
						// ignored.
						if (w > 0 && width > w)
							width = w;

						if (h > 0 && height > h)
							height = h;
					}
					// The walk stops at the first matching ancestor, even when it has no layout
					// params.
					break;
				}
				p = p.getParent() instanceof View ? (View)p.getParent() : null;
			}
		}

		/*
		 * Get the drawable
		 */
		
		Drawable drawable = this.getDrawable();
		
		if (drawable != null)
		{
			/*
			 * Get the drawable width and height
			 */
			
			if (widthBased && heightBased) {	
				double imgW = drawable.getIntrinsicWidth();
				double imgH = drawable.getIntrinsicHeight();
				
				if (imgW > 0 && imgH > 0) {
					// Example: a 400x300 box and a 200x100 image give w = 2 and h = 3, so scale =
					// 2 and the result is 400x200 plus padding, keeping the 2:1 shape.
					double w = Math.abs(width / imgW);
					double h = Math.abs(height / imgH);
					double scale = Math.min(w, h);
					
					width = scale * imgW + horzPadding;
					height = scale * imgH + vertPadding;
					
					// Round up just a bit
					super.onMeasure(MeasureSpec.makeMeasureSpec((int)(width + 0.5),MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int)(height + 0.5), MeasureSpec.EXACTLY));
				}		
				else
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else if (widthBased) {
				double w = drawable.getIntrinsicWidth();
				if (w > 0) {
					// Example: width 300 with a 200x100 image gives h = 300*100/200 = 150,
					// rounded, plus vertical padding; the original width spec passes through
					// unchanged.
					double h = width * drawable.getIntrinsicHeight() / w;
					
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(h + 0.5) + vertPadding, MeasureSpec.EXACTLY));
				}		
				else
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else if (heightBased) {
				double h = drawable.getIntrinsicHeight();
				if (h > 0) {
					// Mirror of the width case: the width is derived from the available height and
					// the image ratio, and the height spec is kept.
					double w = height * drawable.getIntrinsicWidth() / h;
					super.onMeasure(MeasureSpec.makeMeasureSpec((int)(w + 0.5) + horzPadding, MeasureSpec.EXACTLY), heightMeasureSpec);
				}
				else
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);			
			} else
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);			
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
