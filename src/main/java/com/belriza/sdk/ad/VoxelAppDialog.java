/*
 * Declares the contract for an ad dialog: a configuration setter, a listener setter and show(),
 * along with the listener callbacks a dialog reports through and the reasons a session can end.
 * BasicAdListener provides empty callbacks, so clients override only what they need.
 */
package com.belriza.sdk.ad;

import com.belriza.sdk.VoxelAppConfig;

public interface VoxelAppDialog {
    void setAppConfig(VoxelAppConfig appConfig);

    void setAdListener(VoxelAppDialog.AdListener adListener);

    void show();

    /**
     * Passed with onSessionFinished and onPostrollDisplayed to say why a session ended.
     */
    enum FinishReason {
        TIMER_FINISHED, INSTALL_REQUESTED, SECOND_CHANCE, USER_CLOSED, FAILED, OTHER
    }

    /**
     * Every callback receives the campaign it concerns; VoxelStaticPreroll passes its CampaignInfo
     * to onAdClosed.
     */
    public interface AdListener {
        public void onAdDisplayed(CampaignBasicInfo campaignBasicInfo);

        public void onDisplayFailed(CampaignBasicInfo campaignBasicInfo);

        public void onSessionStarted(CampaignBasicInfo campaignBasicInfo);

        public void onSessionFinished(CampaignBasicInfo campaignBasicInfo, FinishReason finishReason, long adDuration);

        public void onPostrollDisplayed(CampaignBasicInfo campaignBasicInfo, FinishReason finishReason, long adDuration);

        public void onAdClosed(CampaignBasicInfo campaignBasicInfo);

        /**
         * Unlike the other callbacks this one returns a value, so the dialog can act on the
         * listener's answer.
         */
        public boolean onInstallRequested(CampaignBasicInfo campaignBasicInfo);

        public void onTimerElapsed(CampaignBasicInfo campaignBasicInfo, long elapsed, long duration);
    }

    /**
     * Every callback except onInstallRequested has an empty body here, so each concrete subclass
     * must still implement that one.
     */
    public static abstract class BasicAdListener implements AdListener {
        public void onAdDisplayed(CampaignBasicInfo campaignBasicInfo){};
        public void onDisplayFailed(CampaignBasicInfo campaignBasicInfo){};
        public void onSessionStarted(CampaignBasicInfo campaignBasicInfo){};
        public void onSessionFinished(CampaignBasicInfo campaignBasicInfo, FinishReason finishReason, long adDuration){};
        public void onPostrollDisplayed(CampaignBasicInfo campaignBasicInfo, FinishReason finishReason, long adDuration){};
        public void onAdClosed(CampaignBasicInfo campaignBasicInfo){};

        @Override
        public void onTimerElapsed(CampaignBasicInfo campaignBasicInfo, long elapsed, long duration) {
        }

    }


}
