/*
 * Holds app configuration in which any setting may be left unset: each field is a boxed type or a
 * reference that stays null until it is set. Each getter for a boxed value returns a default, 0 or
 * false, when the value is unset. A matching has method tells an unset value apart from one that
 * was set to the default. toString lists the campaign, app id and end user id, and only those that
 * are set.
 */
package com.belriza.sdk;

import java.util.LinkedList;
import java.util.List;

/**
 * An entity class for app related info.
 *
 */
public class VoxelAppConfig {

    /** Unique identifier of a campaign. */
	private Long campaignId;

	/** Unique identifier of the app. */
	private String appId;

	/** Unique identifier of an end user. */
	private String endUserId;

	/** The data centers to contact for campaigns. */
	private List<String> datacenters;

	/** If touch event should be recorded. */
	private Boolean recordTouchEvent;

	/** If app data should be saved. */
	private Boolean saveAppData;

	/** If the playback should be displayed. */
	private Boolean displayPlayback;

	/**
	 * Returns 0 when no id is set. Use hasCampaignId to tell this apart from a real id of 0.
	 */
	public long getCampaignId() {
		return campaignId == null ? 0 : campaignId;
	}

	public void setCampaignId(long id) {
		this.campaignId = id;
	}

	public boolean hasCampaignId() {
		return campaignId != null;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getEndUserId() {
		return endUserId;
	}

	public void setEndUserId(String endUserId) {
		this.endUserId = endUserId;
	}

	public List<String> getDatacenters() {
		return datacenters;
	}

	/**
	 * Stores the caller's list object itself, so later changes the caller makes to that list show
	 * up here.
	 */
	public void setDatacenters(List<String> datacenters) {
		this.datacenters = datacenters;
	}

	/**
	 * Replaces any existing list with a new one that holds only this entry. Passing null clears
	 * the list instead of storing a null entry.
	 */
	public void setDatacenter(String datacenter) {
	    if (datacenter == null) {
	        this.datacenters = null;
	    } else {
	        this.datacenters = new LinkedList<String>();
	        this.datacenters.add(datacenter);
	    }
	}

	public boolean getRecordTouchEvent() {
		return recordTouchEvent == null ? false : recordTouchEvent;
	}

	public void setRecordTouchEvent(boolean recordTouchEvent) {
		this.recordTouchEvent = recordTouchEvent;
	}

	public boolean hasRecordTouchEvent() {
		return recordTouchEvent != null;
	}

	public boolean getSaveAppData() {
		return saveAppData == null ? false : saveAppData;
	}

	public void setSaveAppData(boolean saveAppData) {
		this.saveAppData = saveAppData;
	}

	public boolean hasSaveAppData() {
		return saveAppData != null;
	}

	public boolean getDisplayPlayback() {
		return displayPlayback == null ? false : displayPlayback;
	}

	public void setDisplayPlayback(boolean displayPlayback) {
		this.displayPlayback = displayPlayback;
	}

	public boolean hasDisplayPlayback() {
		return displayPlayback != null;
	}

	@Override
	public String toString() {
		// For example, campaign 7 and app id "a" give "VoxelAppConfig <campaign: 7, app_id: a, >",
		// with a comma and a space left before the closing bracket.
		StringBuffer sb = new StringBuffer();

		sb.append("VoxelAppConfig <");

		if (hasCampaignId())
			sb.append(String.format("campaign: %d, ", this.campaignId));

		if (this.appId != null)
			sb.append(String.format("app_id: %s, ", this.appId));

		if (this.endUserId != null)
			sb.append(String.format("end_user_id: %s, ", this.endUserId));

		sb.append(">");

		return sb.toString();
	}
}
