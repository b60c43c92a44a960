package com.belriza.api.model;

/**
 * Server values are matched by ordinal, so keep this order.
 */
public enum CampaignInfo$PrerollType {
	// Maps to server value:
	NONE, // 0
	STATIC, // 1
	BLURRED_APP // 2
}
