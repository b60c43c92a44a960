/*
 * Callback contract for a streamed session: started with its app and campaign, failed with a code
 * and message, finished with a duration, and video started.
 */
package com.belriza.sdk;

import com.belriza.api.model.AppInfo;
import com.belriza.api.model.CampaignInfo;

/**
 * Told by the PlayerEngine, on the main thread, how a streamed session goes.
 */
public interface SessionListener {
	void onSessionStarted(AppInfo appInfo, CampaignInfo campaignInfo);

	void onSessionFailed(int errorCode, String errorMessage);

	void onSessionFinished(long duration);

	void onVideoStarted();
}
