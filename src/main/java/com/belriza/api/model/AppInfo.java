/*
 * Reads an app's fields from its JSON on each call, with defaults for missing keys, and returns an
 * AppIcon that shares the same app JSON.
 */
package com.belriza.api.model;

import com.belriza.util.JSONWrapper;

public class AppInfo {
	protected JSONWrapper mData;
	private int width;
	private int height;

	public AppInfo(JSONWrapper data) {
		mData = data;
	}

	public long getId() {
		return mData.getLong("id");
	}

	public String getName() {
		return mData.getString("name");
	}

	public String getCategory() {
		String cat = mData.getString("category");
		// A missing category falls back to "Games".
		return (cat == null) ? "Games" : cat;
	}

	public float getRating() {
		return (float) mData.getDouble("rating", 0);
	}

	public String getBundleId() {
		return mData.getString("bundle_id");
	}

	public int getOrientation() {
		return mData.getInt("orientation", 0);
	}

	public AppIcon getIcon() {
		JSONWrapper iconObj = mData.getObject("icon");
		if (iconObj == null) {
			return null;
		}
		// The icon gets the whole app object rather than iconObj, because AppIcon.getURL looks up
		// "icon" itself; the id is copied in because AppIcon does not read it.
		AppIcon icon = new AppIcon(mData);
		icon.appId = getId();
		return icon;
	}

	/* Orientation is given in degrees; anything other than 0 or 180 is landscape */
	public boolean isLandscape() {
		int o = getOrientation();
		// A missing orientation reads as 0, so portrait; 90 or 270 gives landscape.
		return (o != 0 && o != 180);
	}

	public double getContentAspect() {
		return mData.getDouble("content_aspect", 0.5714285714285714);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
