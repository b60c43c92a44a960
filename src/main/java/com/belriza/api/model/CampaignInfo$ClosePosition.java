package com.belriza.api.model;

public enum CampaignInfo$ClosePosition {
	TOP_LEFT("tl"), TOP_RIGHT("tr"), BOTTOM_LEFT("bl"), BOTTOM_RIGHT("br");

	String value;

	private CampaignInfo$ClosePosition(String val) {
		value = val;
	}

	/**
	 * Returns null for a null or unknown code. The callers shown substitute TOP_RIGHT.
	 */
	static CampaignInfo$ClosePosition getByValue(String val) {
		for (CampaignInfo$ClosePosition pos : values()) {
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
