package com.belriza.sdk.ad;

/**
 * What a listener learns about the campaign it is told about.
 */
public interface CampaignBasicInfo {
    /**
     * A read-only view of a campaign's id, duration, success URL and bundle id, handed to
     * listeners.
     */
    long getCampaignId();

    int getDuration();

    String getSuccessURL();

    String getBundleId();
}
