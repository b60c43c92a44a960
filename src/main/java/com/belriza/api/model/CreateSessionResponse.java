/*
 * Reads a session-creation reply: connection host, start port, session id and token, and the
 * optional app and campaign objects, taken from the response body.
 */
package com.belriza.api.model;

import com.belriza.util.JSONWrapper;

public class CreateSessionResponse {
	private ServerResponse response;
	private JSONWrapper data;

	public CreateSessionResponse(ServerResponse response) {
		this.response = response;
		this.data = response.getData();
	}

	public String getHost() {
		return data.getString("host");
	}

	public int getStartPort() {
		return data.getInt("start_port", 0);
	}

	public long getSessionId() {
		return data.getLong("session_id", 0);
	}

	public String getSessionToken() {
		return data.getString("session_token");
	}

	public AppInfo getAppInfo() {
		JSONWrapper appObj = data.getObject("app");
		return (appObj == null) ? null : new AppInfo(appObj);
	}

	public CampaignInfo getCampaignInfo() {
		JSONWrapper campaignObj = data.getObject("campaign");
		return campaignObj == null ? null : new CampaignInfo(campaignObj);
	}

	public boolean isSuccess() {
		// Missing keys read as 0 or null, so a 200 reply that lacks a session id, host or start
		// port still counts as a failure.
		return (response != null && response.isSuccess() && getSessionId() != 0
				&& getHost() != null && getStartPort() != 0);
	}
}
