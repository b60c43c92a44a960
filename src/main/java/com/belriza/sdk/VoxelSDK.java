/*
 * Keeps the SDK's state in static fields set by initialize. Before initialize runs, the null
 * checks make prepareCampaign do nothing and make canRunCampaign and isConnectable return false.
 * InitTask fetches the server settings and has ConnectionMonitor time the test machines in the
 * background. Then, on the main thread, it writes the three flags and fills AdManager's disabled
 * set and queue. displayInterstitial reads that queue to choose a static preroll or a session
 * dialog; the dialog's config carries the app id and consumer id stored here.
 */
package com.belriza.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belriza.api.ApiClient;
import com.belriza.api.model.CampaignInfo;
import com.belriza.api.model.InitResponse;
import com.belriza.api.model.InitResponse.TestMachine;
import com.belriza.sdk.ad.VoxelAppDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the SDK, all static: initialize it once with the host activity, prepare a
 * campaign, then display its interstitial. The init answer from the API server switches the SDK,
 * ad fetching and blur on or off, lists the campaigns to queue and those disabled, and names the
 * test machines whose latency ranks the datacenters.
 */
public class VoxelSDK {
	static final String TAG = VoxelSDK.class.getSimpleName();

	/**
	 * These start true, so until an init answer arrives the SDK acts as enabled with ad fetching
	 * and blur on. A failed init leaves them that way.
	 */
	static boolean serverEnabled = true;
	static boolean fetchAds = true;
	static boolean blurEnabled = true;

	private static Context sAppContext;
	private static String sAppId;
	private static String sConsumerId;
	private static AssetManager sAssetManager;
	private static ApiClient sApiClient;
	private static AdManager sAdManager;
	/**
	 * The field initializer means getConnectionMonitor never returns null, even before initialize;
	 * initialize replaces this instance.
	 */
	private static ConnectionMonitor sConnectionMonitor = new ConnectionMonitor();

	public interface AdFetchListener {
		void onAdFetched(CampaignInfo campaign);

		void onFetchFailed(long campaignId);
	}

	/**
	 * Builds the asset cache, the API client and the campaign queue, sends the init request and
	 * fetches the static assets. The init answer is applied when it arrives.
	 */
	public static void initialize(Activity activity, String appId, String consumerId) {
		sAppContext = activity.getApplicationContext();
		sAppId = appId;
		sConsumerId = consumerId;
		try {
			// If the cache folder cannot be opened, sAssetManager stays null (or keeps the one
			// from an earlier initialize) and the static assets are not fetched.
			sAssetManager = new AssetManager(new File(sAppContext.getCacheDir(), "voxel"));
		} catch (FileNotFoundException e) {
			Log.e(TAG, "No asset cache", e);
		}
		sApiClient = new ApiClient(sAppContext, appId, consumerId);
		sAdManager = new AdManager();
		sConnectionMonitor = new ConnectionMonitor();
		// refresh reads the fields assigned just above, so it must run after the client, queue and
		// monitor are built.
		refresh();
		if (sAssetManager != null) {
			sAssetManager.fetchStaticAssets();
		}
	}

	/**
	 * Sends the init request again and applies its answer.
	 */
	public static void refresh() {
		// The task captures the current client, queue and monitor, so a later initialize does not
		// change which objects it updates. initialize must have run first.
		new InitTask(sApiClient, sAdManager, sConnectionMonitor).execute();
	}

	/**
	 * True once initialized while the server keeps the SDK enabled.
	 */
	public static boolean isConnectable() {
		return sApiClient != null && serverEnabled;
	}

	/**
	 * Fetches the campaign and its assets, unless it is queued already.
	 */
	public static void prepareCampaign(long campaignId) {
		if (sAdManager != null) {
			sAdManager.fetch(campaignId, null);
		}
	}

	/**
	 * A campaign can run when the SDK is enabled, the campaign is queued and it is not disabled.
	 */
	public static boolean canRunCampaign(long campaignId) {
		// sAdManager is tested for null before any call is made on it.
		return sAdManager != null && serverEnabled && !sAdManager.isDisabled(campaignId)
				&& sAdManager.getCampaignById(campaignId) != null;
	}

	/**
	 * Shows the campaign's static preroll, or else its session dialog. Returns false, showing
	 * nothing, when the campaign cannot run or a session dialog is showing already.
	 */
	public static boolean displayInterstitial(Activity activity, long campaignId,
			VoxelAppDialog.AdListener listener) {
		// Returning false before anything is built lets the caller fall back in any of these
		// cases: the SDK is not initialized, the server disabled it, the campaign is disabled or
		// not queued, or a dialog is already showing.
		if (!canRunCampaign(campaignId) || VoxelAppDialogImpl.isDialogShowing()) {
			return false;
		}
		// canRunCampaign has just checked this lookup for null.
		CampaignInfo campaign = sAdManager.getCampaignById(campaignId);
		if (campaign.getPrerollType() == CampaignInfo.PrerollType.STATIC) {
			VoxelStaticPreroll preroll = new VoxelStaticPreroll(activity, campaign);
			preroll.setAdListener(listener);
			preroll.show();
		} else {
			VoxelAppDialogImpl dialog = createSessionDialog(activity, campaignId);
			dialog.setAdListener(listener);
			dialog.showInterstitial(campaign);
		}
		// This runs after either kind of ad is shown, so AdManager records the display whichever
		// branch ran.
		sAdManager.displayedAd(campaign);
		return true;
	}

	/**
	 * A session dialog configured for the campaign, this app and this consumer, not yet shown.
	 */
	public static VoxelAppDialogImpl createSessionDialog(Activity activity, long campaignId) {
		// The config is filled from the ids stored by initialize; before initialize, both are
		// null.
		VoxelAppConfig appConfig = new VoxelAppConfig();
		appConfig.setCampaignId(campaignId);
		appConfig.setAppId(sAppId);
		appConfig.setEndUserId(sConsumerId);
		VoxelAppDialogImpl dialog = new VoxelAppDialogImpl(activity);
		dialog.setAppConfig(appConfig);
		return dialog;
	}

	public static void onStart(Activity activity) {
		// Hosts call this and onStop from their own lifecycle methods; both are passed to
		// VoxelAppDialogImpl's static handlers.
		VoxelAppDialogImpl.onActivityStart(activity);
	}

	public static void onStop(Activity activity) {
		VoxelAppDialogImpl.onActivityStop(activity);
	}

	/**
	 * Sends the event to the server in the background; a failure is only logged.
	 */
	public static void reportEvent(final String eventName, final CampaignInfo campaign,
			final Map<String, Object> properties) {
		// The client is read once on the calling thread, so the task uses that instance even if
		// initialize runs again meanwhile.
		final ApiClient apiClient = sApiClient;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					apiClient.reportEvent(eventName, campaign, properties);
				} catch (IOException e) {
					Log.w(TAG, "Could not report " + eventName, e);
				}
				return null;
			}
		}.execute();
	}

	public static AssetManager getAssetManager() {
		return sAssetManager;
	}

	public static ApiClient getApiClient() {
		return sApiClient;
	}

	public static Context getAppContext() {
		return sAppContext;
	}

	public static ConnectionMonitor getConnectionMonitor() {
		return sConnectionMonitor;
	}

	/**
	 * Sends the init request and times the test machines in the background, then applies the
	 * answer on the main thread. A failed request changes nothing.
	 */
	static class InitTask extends AsyncTask<Void, Void, InitResponse> {
		final ApiClient apiClient;
		final AdManager adManager;
		final ConnectionMonitor connectionMonitor;

		InitTask(ApiClient apiClient, AdManager adManager, ConnectionMonitor connectionMonitor) {
			this.apiClient = apiClient;
			this.adManager = adManager;
			this.connectionMonitor = connectionMonitor;
		}

		@Override
		protected InitResponse doInBackground(Void... params) {
			try {
				InitResponse response = apiClient.init();
				if (response.isSuccess()) {
					// Latencies are measured here in the background because each unreachable
					// machine can block for up to LATENCY_TIMEOUT. The flags in onPostExecute are
					// applied only after every machine has been tried.
					connectionMonitor.setTestMachines(response.getTestMachines(), response.shouldTestLatency());
				}
				return response;
			} catch (IOException e) {
				Log.w(TAG, "Init request failed", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(InitResponse response) {
			// Non-success answers are ignored as well, not only transport failures.
			if (response == null || !response.isSuccess()) {
				return;
			}
			serverEnabled = response.isEnabled();
			blurEnabled = response.isBlurEnabled();
			fetchAds = response.isAdFetchingEnabled();
			adManager.setDisabledCampaigns(response.getDisabledCampaigns());
			// The campaign list is locked while it is iterated, so another thread holding the same
			// lock cannot change it mid-loop.
			synchronized (response.getCampaigns()) {
				for (CampaignInfo campaign : response.getCampaigns()) {
					adManager.addCampaign(campaign);
				}
			}
		}
	}

	/**
	 * Ranks the datacenters of the init answer's test machines by the time a connection to each
	 * takes.
	 */
	public static class ConnectionMonitor {
		private static final int LATENCY_TIMEOUT = 2000;
		private List<TestMachine> mTestMachines = new ArrayList<TestMachine>();

		/**
		 * With measure false the latencies stay 0 and the server's order stands. An unreachable
		 * machine ranks last.
		 */
		void setTestMachines(List<TestMachine> testMachines, boolean measure) {
			// The copied list is what gets published, so later changes to the answer's list do not
			// affect it. The TestMachine objects are shared, though, so latencies are written into
			// the answer's objects too.
			List<TestMachine> machines = new ArrayList<TestMachine>(testMachines);
			if (measure) {
				for (TestMachine machine : machines) {
					// Latency is the wall-clock time of a TCP connect: started at 1000 and
					// connected at 1045 gives 45 ms. A failure or the 2000 ms timeout gives
					// Integer.MAX_VALUE, which sorts last.
					long start = System.currentTimeMillis();
					try {
						Socket socket = new Socket();
						socket.connect(new InetSocketAddress(machine.getHost(), machine.getPort()), LATENCY_TIMEOUT);
						machine.setLatency((int) (System.currentTimeMillis() - start));
						socket.close();
					} catch (IOException e) {
						machine.setLatency(Integer.MAX_VALUE);
					}
				}
			}
			// Only the reference swap is locked, so getBestDatacenters never waits on the
			// measurements and always sees a complete list.
			synchronized (this) {
				mTestMachines = machines;
			}
		}

		/**
		 * Datacenter names, the lowest latency first, each named once.
		 */
		public synchronized List<String> getBestDatacenters() {
			// A copy is sorted, so the stored order stays intact. Collections.sort is stable, so
			// equal latencies, such as all 0 when nothing was measured, keep the server's order.
			List<TestMachine> machines = new ArrayList<TestMachine>(mTestMachines);
			Collections.sort(machines, new Comparator<TestMachine>() {
				@Override
				public int compare(TestMachine a, TestMachine b) {
					return Integer.compare(a.getLatency(), b.getLatency());
				}
			});
			List<String> datacenters = new ArrayList<String>();
			for (TestMachine machine : machines) {
				// Example: A (eu, 30), B (us, 10) and C (eu, 5) sort to C, B, A and give eu, us.
				if (!datacenters.contains(machine.getDatacenter())) {
					datacenters.add(machine.getDatacenter());
				}
			}
			return datacenters;
		}
	}
}
