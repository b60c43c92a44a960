/*
 * Adds nothing to VideoView. With only a Context constructor it is built in code, not from layout
 * XML.
 */
package com.tordetec.appsponsorsdk.video;

import android.content.Context;
import android.widget.VideoView;

/**
 * The view the video ad plays in.
 */
public class VideoAdView extends VideoView {

	public VideoAdView(Context context) {
		super(context);
	}
}
