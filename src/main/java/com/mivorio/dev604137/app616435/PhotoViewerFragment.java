package com.mivorio.dev604137.app616435;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_ASSET_PATH = "assetPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	private View captionPanel;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionsVisible, AdHelper adHelper) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_page, container, false);
		Bundle args = getArguments();
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		// Loaded through Glide, so that the app's Glide module applies.
		Glide.with(this).load("file:///android_asset/" + args.getString(ARG_ASSET_PATH)).into(photo);
		// The activity offers set as wallpaper and share for the photo on a long press.
		registerForContextMenu(photo);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
		captionPanel = view.findViewById(R.id.caption_panel);
		captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		captionPanel = null;
	}

	/** Shows or hides the title and caption together, fading them when asked to animate. */
	public void setCaptionsVisible(boolean visible, boolean animate) {
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		if (captionPanel == null) {
			return;
		}
		final View panel = captionPanel;
		panel.animate().cancel();
		if (!animate) {
			panel.setAlpha(1f);
			panel.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else if (visible) {
			panel.setAlpha(0f);
			panel.setVisibility(View.VISIBLE);
			panel.animate().alpha(1f);
		} else {
			panel.animate().alpha(0f).withEndAction(new Runnable() {
				@Override
				public void run() {
					panel.setVisibility(View.GONE);
				}
			});
		}
	}
}
