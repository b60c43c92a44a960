/*
 * Wraps an app's JSON to give its icon URL from the nested "icon" object, plus a cache key built
 * from the appId that AppInfo.getIcon sets.
 */
package com.belriza.api.model;

import com.belriza.util.JSONWrapper;

public class AppIcon {
	protected long appId;
	private JSONWrapper mData;

	public AppIcon(JSONWrapper data) {
		mData = data;
	}

	public long getAppId() {
		return appId;
	}

	public String getAssetKey() {
		return String.format("app_icon_%d", getAppId());
	}

	public String getURL() {
		JSONWrapper iconObj = mData.getObject("icon");
		return (iconObj == null) ? null : iconObj.getString("url");
	}
}
