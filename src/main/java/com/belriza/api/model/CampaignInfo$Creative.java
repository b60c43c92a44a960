package com.belriza.api.model;

import com.belriza.util.JSONWrapper;

public class CampaignInfo$Creative {
	private String type;
	private int width;
	private int height;
	private String imageURL;
	String assetKey;

	/**
	 * A null JSON gives null. A missing width or height becomes 0.
	 */
	static CampaignInfo$Creative fromJSON(JSONWrapper json) {
		if (json == null) {
			return null;
		}
		CampaignInfo$Creative c = new CampaignInfo$Creative();
		c.type = json.getString("creative_type");
		c.width = json.getInt("width", 0);
		c.height = json.getInt("height", 0);
		c.imageURL = json.getString("image_url");
		return c;
	}

	private CampaignInfo$Creative() {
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
	 * Only these four exact, case-sensitive type names qualify.
	 */
	public boolean isForStaticPreroll() {
		return (getType() != null && ("phone_portrait".equals(getType())
				|| "phone_landscape".equals(getType())
				|| "tablet_portrait".equals(getType()) || "tablet_landscape".equals(getType())));
	}
}
