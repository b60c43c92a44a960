/*
 * Each constant pairs an asset key with a remote PNG path built from the current API base URL. The
 * asset cache uses these to store and fetch the SDK's fixed UI images by key.
 */
package com.belriza.sdk;

import com.belriza.api.ApiClient;

/**
 * Images the SDK's own UI uses whatever the campaign, cached under their asset keys and fetched
 * from the API server's static folder.
 */
public enum StaticAsset {
	SESSION_CLOSE_BUTTON("session_close_button"),
	INTERSTITIAL_CLOSE_BUTTON("interstitial_close_button"),
	RATING_STAR("rating_star");

	private final String assetKey;

	private StaticAsset(String assetKey) {
		this.assetKey = assetKey;
	}

	public String getAssetKey() {
		return assetKey;
	}

	/**
	 * Example: RATING_STAR gives "<api url>/static/rating_star.png".
	 */
	public String getRemoteURL() {
		return ApiClient.getBaseURL() + "/static/" + assetKey + ".png";
	}
}
