/*
 * Callback that receives the index of a tapped photo.
 */
package com.mivorio.dev604137.app616435;

public interface PhotoClickListener {
	void onPhotoClick(int index);
}
