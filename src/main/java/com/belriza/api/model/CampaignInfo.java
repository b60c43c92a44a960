/*
 * Reads a campaign's settings from its JSON on each call, using a default for each absent key.
 * Server integers for preroll and postroll map to enums by ordinal, and close-position codes map
 * through ClosePosition.getByValue. Creatives are built once, on the first creative lookup, and
 * cached in mCreatives, with an asset key taken from the campaign id. Equality and hashing depend
 * only on the campaign id.
 */
package com.belriza.api.model;

import com.belriza.sdk.Config;
import com.belriza.sdk.ad.CampaignBasicInfo;
import com.belriza.util.JSONWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CampaignInfo implements CampaignBasicInfo {

	protected JSONWrapper mData;
	private List<Creative> mCreatives;

	public CampaignInfo(JSONWrapper json) {
		mData = json;
	}

	public boolean isValid() {
		// A missing campaign_id reads as 0, which marks the campaign invalid.
		return getCampaignId() != 0;
	}

	@Override
	public long getCampaignId() {
		return mData.getLong("campaign_id", 0);
	}

	@Override
	public int getDuration() {
		return mData.getInt("duration", 0);
	}

	public String getStoreId() {
		return mData.getString("store_id");
	}

	@Override
	public String getSuccessURL() {
		return mData.getString("success_url");
	}

	public boolean isTappableCreative() {
		// Creatives are tappable unless the server says otherwise, but postrolls are not.
		return mData.getBoolean("tappable_creative", true);
	}

	public boolean isTappablePostroll() {
		return mData.getBoolean("tappable_creative_postroll", false);
	}

	public int getCloseDelay() {
		return mData.getInt("close_delay", 0);
	}

	public ClosePosition getSessionClosePosition() {
		/* Rewarded campaigns have no close position */
		if (isRewarded()) {
			return null;
		}
		// Unknown or absent codes give null from getByValue, which becomes TOP_RIGHT; rewarded
		// campaigns return null before this point.
		ClosePosition cp = ClosePosition.getByValue(mData.getString("session_close_pos"));
		return (cp == null) ? ClosePosition.TOP_RIGHT : cp;
	}

	public String getDownloadButtonText() {
		String txt = mData.getString("download_button");
		return (txt == null) ? "Download" : txt;
	}

	public boolean shouldDimBackground() {
		return mData.getBoolean("dim_background", true);
	}

	public PrerollType getPrerollType() {
		int type = mData.getInt("preroll_type", 0);
		// The server integer is matched against enum ordinals, so reordering PrerollType constants
		// changes the mapping; an unmatched value such as 5 gives NONE.
		for (PrerollType t : PrerollType.values()) {
			if (type == t.ordinal()) {
				return t;
			}
		}
		return PrerollType.NONE;
	}

	public boolean isRewarded() {
		return mData.getBoolean("rewarded", false);
	}

	public boolean hasPreroll() {
		return getPrerollType() != PrerollType.NONE;
	}

	public ClosePosition getPrerollClosePosition() {
		ClosePosition cp = ClosePosition.getByValue(mData.getString("preroll_close_pos"));
		return (cp == null) ? ClosePosition.TOP_RIGHT : cp;
	}

	public int getPrerollCloseDelay() {
		return mData.getInt("preroll_close_delay", 0);
	}

	public String getPrerollButtonText() {
		return mData.getString("preroll_button");
	}

	public String getPrerollDescription() {
		return mData.getString("preroll_description");
	}

	public boolean getPrerollAudioEnabled() {
		return mData.getBoolean("preroll_audio_enabled", false);
	}

	public PostrollType getPostrollType() {
		int type = mData.getInt("postroll_type", 0);
		for (PostrollType t : PostrollType.values()) {
			if (type == t.ordinal()) {
				return t;
			}
		}
		return PostrollType.NONE;
	}

	public String getPostrollButtonText() {
		return mData.getString("postroll_overlay_text");
	}

	public String getPostrollTitle() {
		String title = mData.getString("postroll_overlay_title");
		return (title == null) ? "Thanks for Playing!" : title;
	}

	public AppInfo getAppInfo() {
		JSONWrapper appObj = mData.getObject("app");
		return (appObj == null) ? null : new AppInfo(appObj);
	}

	@Override
	public String getBundleId() {
		AppInfo app = getAppInfo();
		return (app == null) ? null : app.getBundleId();
	}

	/**
	 * The list is created lazily and then reused, so it is never null, though it can be empty.
	 */
	public List<Creative> getCreatives() {
		loadCreatives();
		return mCreatives;
	}

	/**
	 * type must not be null, because equals is called on it; the first creative whose type matches
	 * wins.
	 */
	public Creative getCreativeByType(String type) {
		for (Creative c : getCreatives()) {
			if (type.equals(c.getType())) {
				return c;
			}
		}
		return null;
	}

	/* Creative types are named "<devicetype>_<orientation>" in lower case */
	public Creative getCreativeByOrientation(Config.Orientation orientation) {
		loadCreatives();
		// If the device type prints as PHONE and the orientation as LANDSCAPE, the key becomes
		// "phone_landscape"; Locale.ENGLISH keeps the lowercasing independent of the device
		// language.
		String key = Config.getDeviceType().toString() + "_" + orientation.toString();
		key = key.toLowerCase(Locale.ENGLISH);

		for (Creative c : mCreatives) {
			if (key.equals(c.getType())) {
				return c;
			}
		}

		return null;
	}

	protected void loadCreatives() {
		// The guard makes loading happen once; a campaign without "creatives" still gets an empty
		// list, so it is not parsed again.
		if (mCreatives != null) {
			return;
		}

		mCreatives = new ArrayList<Creative>();
		JSONWrapper creativesObj = mData.getObject("creatives");
		if (creativesObj == null) {
			return;
		}

		@SuppressWarnings("unchecked") Iterator<String> iter = creativesObj.keys();
		while (iter.hasNext()) {
			JSONWrapper c = creativesObj.getObject(iter.next());
			Creative creative = Creative.fromJSON(c);
			// For campaign 42 and type phone_portrait, the key is
			// "campaign_42_phone_portrait_img".
			creative.assetKey = String.format("campaign_%d_%s_img", getCampaignId(),
					creative.getType());
			mCreatives.add(creative);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The 64-bit id is folded into an int by XOR-ing its high and low halves, which stays
		// consistent with equals comparing only the id.
		result = prime * result + (int) (getCampaignId() ^ (getCampaignId() >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals a plain
		// CampaignInfo with the same id.
		if (getClass() != obj.getClass())
			return false;
		CampaignInfo other = (CampaignInfo) obj;
		if (getCampaignId() != other.getCampaignId())
			return false;
		return true;
	}

	public static enum ClosePosition {
		TOP_LEFT("tl"), TOP_RIGHT("tr"), BOTTOM_LEFT("bl"), BOTTOM_RIGHT("br");

		String value;

		private ClosePosition(String val) {
			value = val;
		}

		/**
		 * Returns null for a null or unknown code, since the constant's value is the receiver of
		 * equals.
		 */
		static ClosePosition getByValue(String val) {
			for (ClosePosition pos : values()) {
				if (pos.value.equals(val)) {
					return pos;
				}
			}
			return null;
		}

		public boolean isTop() {
			return (this == TOP_LEFT || this == TOP_RIGHT);
		}

		public boolean isLeft() {
			return (this == TOP_LEFT || this == BOTTOM_LEFT);
		}
	}

	public static class Creative {
		private String type;
		private int width;
		private int height;
		private String imageURL;
		String assetKey;

		/**
		 * The asset key is not set here; loadCreatives assigns it after construction.
		 */
		static Creative fromJSON(JSONWrapper json) {
			if (json == null) {
				return null;
			}
			Creative c = new Creative();
			c.type = json.getString("creative_type");
			c.width = json.getInt("width", 0);
			c.height = json.getInt("height", 0);
			c.imageURL = json.getString("image_url");
			return c;
		}

		private Creative() {
		}

		public String getType() {
			return type;
		}

		public String getAssetKey() {
			return assetKey;
		}

		public String getImageURL() {
			return imageURL;
		}

		/**
		 * True only for the four device-orientation types that getCreativeByOrientation can build.
		 */
		public boolean isForStaticPreroll() {
			return (getType() != null && ("phone_portrait".equals(getType())
					|| "phone_landscape".equals(getType())
					|| "tablet_portrait".equals(getType()) || "tablet_landscape".equals(getType())));
		}
	}

	/**
	 * The declaration order gives each constant its ordinal, which getPostrollType matches against
	 * the server integer.
	 */
	public static enum PostrollType {
		// Maps to server value:
		NONE, // 0
		TIMER, // 1
		BUTTON // 2
	}

	public static enum PrerollType {
		// Maps to server value:
		NONE, // 0
		STATIC, // 1
		BLURRED_APP // 2
	}
}
