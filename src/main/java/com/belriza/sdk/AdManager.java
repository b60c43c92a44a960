package com.belriza.sdk;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.util.Log;

import com.belriza.api.model.AppIcon;
import com.belriza.api.model.AppInfo;
import com.belriza.api.model.CampaignInfo;
import com.belriza.api.model.CampaignInfo.Creative;
import com.belriza.api.model.CampaignInfo.PrerollType;
import com.belriza.sdk.VoxelSDK.AdFetchListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manager class for handling automatic ad fetch and queuing
 */
@TargetApi(3)
public class AdManager {
    static final String TAG = AdManager.class.getSimpleName();
    /**
     * Target size of the ad queue. fetch() requests only the shortfall: with one campaign queued
     * it asks for 1, with none it asks for 2.
     */
    private static final int NUM_TO_FETCH = 2;

    /**
     * Allow the user to override the campaign info for development purposes
     */
    public static CampaignInfo overrideCampaignInfo = null;

    private List<CampaignInfo> campaigns = Collections.synchronizedList(new ArrayList<CampaignInfo>());
    private List<Long> disabledCampaigns;
    private Map<Long, Set<AdFetchListener>> campaignIdListeners = Collections.synchronizedMap(new HashMap<Long, Set<AdFetchListener>>());

    /**
     * Fetch ads asynchronously
     */
    public void fetch() {
        // With the server disabled, fetch() does nothing, so getNextAd() keeps returning null and
        // no request is made.
        if (!VoxelSDK.serverEnabled)
            return; // avoid db / network IO

        // Nothing is requested once the queue holds NUM_TO_FETCH campaigns.
        if (campaigns.size() < NUM_TO_FETCH) {
            FetchAdTask task = new FetchAdTask();
            // If set, this property must parse as a long, or Long.parseLong throws
            // NumberFormatException. It routes to the single-campaign fetch and ignores fetchAds.
            String override = System.getProperty("voxel.override_campaign_id");
            if (override != null) {
                fetch(Long.parseLong(override), null); // make it a conditional fetch, bypass fetchAds
            } else if (VoxelSDK.fetchAds) {
                // The first task argument is the number of campaigns missing from the queue.
                task.execute((long)(NUM_TO_FETCH - campaigns.size()));
            }
        }
    }  
    
    /**
     * Fetch a specific campaign asynchronously.  This may not be frequently used since
     *   the list of active campaigns is assumed to be continually refreshed.  Thus
     *   even if the campaign id is known, the actual campaign id may have been
     *   disabled or deleted, so this call is dangerous and should be used sparingly.
     * 
     * @param campaignId ID of the campaign to fetch if active
     * @param listener Ad fetch listener for completed requests
     */
    public void fetch(long campaignId, AdFetchListener listener) {
    	// get any cached versions or fetch if not present
    	CampaignInfo item = getCampaignById(campaignId);
    	// A campaign already queued is delivered at once on the calling thread, with no request.
    	if (item != null) {
    		if (listener != null)
    			listener.onAdFetched(item);
    	} else {
    		// set the listener for future invocations if the campaign gets fetched
            Set<AdFetchListener> listeners =  this.campaignIdListeners.get(campaignId);
            // A listener set is created per campaign id on first request. Its listeners are called
            // once addCampaign receives that id. A null listener still creates the set and still
            // starts a fetch.
            if (listeners == null) {
                listeners = Collections.synchronizedSet(new HashSet<AdFetchListener>());
                this.campaignIdListeners.put(campaignId, listeners);
            }
            if (listener != null)
                listeners.add(listener);

			// Passing two arguments with a Long second is how FetchAdTask tells a targeted fetch
			// and adds campaign_id.
			new FetchAdTask().execute((long)1, campaignId); 
    	}
    }
    
    
    /**
     * Find an item of the given ID
     * @param campaignId ID of campaign to search for
     * @return Reference to the object if found
     */
    public CampaignInfo getCampaignById(long campaignId) {
        // The override campaign matches before the queue is searched.
        if (overrideCampaignInfo != null && campaignId == overrideCampaignInfo.getCampaignId())
            return overrideCampaignInfo;

        // Iterating a synchronizedList needs its lock held by hand, or a concurrent add or remove
        // can throw ConcurrentModificationException.
        synchronized (campaigns) {
            for (CampaignInfo campaign : campaigns) {
                if (campaign.getCampaignId() == campaignId)
                    return campaign;
            }
        }
        return null;
    }

    /**
     * To be called every time an ad is displayed. Will immediately return the next ad.
     * If no ad is available, kicks off an asynchronous fetch and returns null.
     */
    public CampaignInfo getNextAd() {
        CampaignInfo ad = null;

        // The override is returned on every call and never consumed, so the queue is left
        // untouched.
        if (overrideCampaignInfo != null) {
            // completely override the actual server calls
            return overrideCampaignInfo;
        } else if (!hasAd()) {
            fetch();
        } else {
            // Removes the head, so ads are shown in the order they were added.
            ad = this.campaigns.remove(0);
        }

        return ad;
    }
    
    /**
     * @return true if there are ads available to be displayed
     */
    public boolean hasAd() {
        // True whenever an override is set, even with an empty queue.
        return AdManager.overrideCampaignInfo != null || campaigns.size() > 0;
    }
    
    /**
     * @param campaignId ID of the campaign to test
     * @return True if the given campaign has been disabled
     */
    public boolean isDisabled(long campaignId) {
    	// Stays null until setDisabledCampaigns is called, and then no campaign counts as
    	// disabled.
    	if (disabledCampaigns == null)
    		return false;
    	
    	// The long is boxed to Long, so the list must hold Long values to match.
    	return this.disabledCampaigns.contains(campaignId);
    }

    /**
     * clear all stored ads
     */
    public void reset() {
        // cleanup() only schedules deletion at exit, so the asset files stay on disk while the
        // process runs.
        synchronized(campaigns) {
            for (CampaignInfo campaign : campaigns) {
                for (Creative creative : campaign.getCreatives()) {
                    VoxelSDK.getAssetManager().cleanup(creative.getAssetKey());
                }
            }
            campaigns.clear();
        }
    }

    /**
     * Convenience method for setting the disabled list from the sync layer
     */
    protected void setDisabledCampaigns(List<Long> disabled) {
    	// Stores the caller's list by reference.
    	this.disabledCampaigns = disabled;
    }
    
    /**
     * Convenience function to fetch associated assets
     */
    protected void fetchCampaignAssets(CampaignInfo campaign) {
        AssetManager assetManager = VoxelSDK.getAssetManager();
        for (Creative creative : campaign.getCreatives()) {
        	// only fetch creative if there is an associated URL
            if (creative.getImageURL() != null && creative.getImageURL().length() != 0) {
                // non-static campaigns skip the static preroll creative
                if (campaign.getPrerollType() != PrerollType.STATIC && creative.isForStaticPreroll())
                    continue;

                assetManager.fetchItem(creative.getAssetKey(), creative.getImageURL());
            }
        }
        AppInfo appInfo = campaign.getAppInfo();
        if (appInfo != null) {
	        AppIcon icon = appInfo.getIcon();
	        if (icon != null && icon.getURL() != null) {
	            assetManager.fetchItem(icon.getAssetKey(), icon.getURL());
	        }
        }
    }

    /* -----------------------------------
     * protected
     * ----------------------------------- */

    /**
     * Buffer a campaign for display to the user.  Will take care of fetching the images
     * @param campaign The campaign object to buffer
     */
    protected synchronized void addCampaign(CampaignInfo campaign) {
        // A campaign equal to one already queued is ignored, so its listeners are not called
        // again.
        if (campaign == null || campaigns.contains(campaign))
            return;

        // assets are fetched passively so they will be immediately available
        fetchCampaignAssets(campaign);
        campaigns.add(campaign);

        // Listeners are called once and then dropped, so a later fetch of the same id needs a new
        // listener.
        Set<AdFetchListener> listeners = this.campaignIdListeners.get(campaign.getCampaignId());

        if (listeners != null) {
            for(AdFetchListener listener : listeners) {
        	    listener.onAdFetched(campaign);
            }
        }
        this.campaignIdListeners.remove(campaign.getCampaignId());
    }

    /**
     * Handle failure modes on the ad fetch
     */
    protected synchronized void onFetchFailed(long campaignId) {
        // Failure leaves the listeners registered, so a later successful addCampaign for this id
        // still reaches them.
        Set<AdFetchListener> listeners =  this.campaignIdListeners.get(campaignId);
        if (listeners != null) {
            synchronized (listeners) {
                for(AdFetchListener listener : listeners) {
                    listener.onFetchFailed(campaignId);
                }
            }
        }
    }

    /**
     * Notify the ad manager that an ad was displayed
     * @param campaign The campaign that has been shown to the user. Its assets are cleaned up
     * and a new request to fetch an ad will be submitted
     *
     */
    protected void displayedAd(CampaignInfo campaign) {
		if (campaign != null) {
			// cleanup all assets
			for (Creative creative : campaign.getCreatives()) {
			    // Deletion is only scheduled for process exit.
			    VoxelSDK.getAssetManager().cleanup(creative.getAssetKey());
		    }

            // invoke next fetch
            fetch();
		}       
	}

	class FetchAdTask extends AsyncTask<Object, Void, CampaignInfo> {
		@Override
		protected CampaignInfo doInBackground(Object... arg) {
            CampaignInfo campaignInfo = null;
            Long campaignId = null;
            
			try {
                Log.d(TAG, "Fetching voxel ads");

                Map<String, Object> options = new HashMap<String, Object>();
                // Only a targeted fetch carries a campaign id, so only it can report failure to
                // listeners.
                if (arg.length == 2 && arg[1] instanceof Long) {
                    campaignId = (Long)arg[1];
                	options.put("campaign_id", arg[1]);
                }

                campaignInfo = VoxelSDK.getApiClient().requestAd(options);
        	} catch (IOException e) {
                Log.w(TAG, "Could not fetch voxel ad", e);
                campaignInfo = null;
            }
            
            // A null or invalid response becomes null, so onPostExecute queues nothing. Untargeted
            // fetches fail without notice.
            if (campaignInfo == null || !campaignInfo.isValid()) {
                if (campaignId != null) {
                    onFetchFailed(campaignId);
                }
                campaignInfo = null;
            }

        	return campaignInfo;
		}
		
        @Override
        protected void onPostExecute(CampaignInfo result) {
            if (result != null) {
                // stop the campaign if it does not match the overridden campaign id
                String campaignId = System.getProperty("voxel.override_campaign_id");
                // While the override property is set, any other campaign is discarded and reported
                // as a failure of the overridden id.
                if (campaignId != null && result.getCampaignId() != Long.parseLong(campaignId)) {
                    Log.d(TAG, "Skipping unrequested campaign " + result.getCampaignId());
                    onFetchFailed(Long.parseLong(campaignId));
                } else {
                    addCampaign(result);
                }
            }
        }
	}
}
