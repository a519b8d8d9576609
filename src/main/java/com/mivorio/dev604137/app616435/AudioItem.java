/*
 * A Parcelable with no fields: writeToParcel writes nothing and CREATOR builds a fresh instance
 * without reading the parcel, so only the type survives the round trip.
 */
package com.mivorio.dev604137.app616435;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	public static final Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public final AudioItem createFromParcel(Parcel in) {
			return new AudioItem();
		}

		@Override
		public final AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	private AudioItem() {
	}
	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {}
}
