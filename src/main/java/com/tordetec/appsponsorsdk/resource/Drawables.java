/*
 * Maps each built-in image to its resource id; decodeImage turns it into a drawable for the given
 * context's resources.
 */
package com.tordetec.appsponsorsdk.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.tordetec.appsponsorsdk.R;

/**
 * The SDK's built-in images: the popup frames, at the reference sizes PopupAdActivity scales
 * against, and the close button.
 */
public enum Drawables {
	FRAME_LANDSCAPE(R.drawable.tordetec_frame_landscape),
	FRAME_PORTRAIT(R.drawable.tordetec_frame_portrait),
	FRAME_SMALL_LANDSCAPE(R.drawable.tordetec_frame_small_landscape),
	FRAME_SMALL_PORTRAIT(R.drawable.tordetec_frame_small_portrait),
	CLOSE_BUTTON_SMALL(R.drawable.tordetec_close_button_small);

	private final int resId;

	Drawables(int resId) {
		this.resId = resId;
	}

	public BitmapDrawable decodeImage(Context context) {
		Resources res = context.getResources();
		// A new bitmap is decoded on every call, with no caching. The resources are passed so the
		// drawable scales by the screen density.
		return new BitmapDrawable(res, BitmapFactory.decodeResource(res, resId));
	}
}
