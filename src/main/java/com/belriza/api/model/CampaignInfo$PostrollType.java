package com.belriza.api.model;

/**
 * Server values are matched by ordinal, so keep this order.
 */
public enum CampaignInfo$PostrollType {
	// Maps to server value:
	NONE, // 0
	TIMER, // 1
	BUTTON // 2
}
