/*
 * Wraps one ad placement. It gathers targeting pairs, requests an ad on a background task, keeps
 * the JSON response, and later launches either an HTML popup activity or a video activity with
 * fields parsed from that response. The AdState field tracks progress: load() starts only from
 * Created, makeRequest moves to Loaded or back to Created, displayAd moves to Displayed, and
 * messages from the launched activities move it back to Created or request a new load. Those
 * messages arrive through MessageCenter channels keyed by this instance's controllerId. A latency
 * probe whose result is stored in SharedPreferences feeds the request's "nl" parameter and is
 * rerun every ten minutes by a handler.
 */
package com.tordetec.appsponsorsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.tordetec.appsponsorsdk.utils.IOUtils;
import com.tordetec.appsponsorsdk.video.VideoAdActivity;
import com.tordetec.appsponsorsdk.video.VideoAdActivity.VideoAdMessage;
import com.tordetec.appsponsorsdk.video.VideoCacheHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.belriza.sdk.VoxelSDK;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupAd implements VideoCacheHelper.IVideoCacheHelperListener {
	
	/**
	 * Turns messages posted by the popup activity into listener calls and state changes. Click and
	 * close messages only notify the listener; only "will_disappear" returns the state to Created
	 * so that load() accepts a new request.
	 */
	private final class PopupAdMessageReceiver implements MessageCenter.IMessageReciver {

		PopupAd popupAd;
		PopupAdMessageReceiver(PopupAd popupAd) {
			this.popupAd = popupAd;
		}
		
		@Override
		public void onMessage(MessageCenter.IMessage message) {
			if (message.getMessage().equals("ad_clicked")) {
				if (popupAd.popupAdListener != null) {
					popupAd.popupAdListener.willDisappear(PopupAdListener.DisappearReason.UserClicked);
				}
			} else if (message.getMessage().equals("close_btn_clicked")) {
				if (popupAd.popupAdListener != null) {
					popupAd.popupAdListener.willDisappear(PopupAdListener.DisappearReason.UserClosed);
				}				
			} else if (message.getMessage().equals("voxel_end")) {
				// After a campaign ends, the tracking URL, if any, is pinged on a background task.
				// The campaign id is then cleared, so displayAd will not prepare it again until a
				// new response supplies one.
				if (!popupAd.voxel_track_url.equals("")) {
					new RewardedAdTracker(popupAd).execute(popupAd.voxel_track_url);						
				}
				popupAd.voxelCampaignID = 0;
			} else if (message.getMessage().equals("voxel_end_reward")) {
				// The reward percent is set to 100 before the listener hears that the rewarded ad
				// finished.
				popupAd.setRewardedAdStatus(100);
				if (popupAd.popupAdListener != null) {
					popupAd.popupAdListener.onRewardedAdFinished();
				}				
			} else if (message.getMessage().equals("will_disappear")) {
				popupAd.state = AdState.MNGAdStateCreated;
				
			}
		}
		
	}
	/**
	 * Turns messages posted by the video activity into video listener calls, reward progress,
	 * state changes, and the two fallbacks to a static ad.
	 */
	private final class VideoAdMessageReceiver implements MessageCenter.IMessageReciver {

		PopupAd popupAd;
		VideoAdMessageReceiver(PopupAd popupAd) {
			this.popupAd = popupAd;
		}
		
		@Override
		public void onMessage(MessageCenter.IMessage message) {
			if (message.getMessage().equals("video_start_to_play")) {
				Log.d("PopupAd", "video ad start to play");
				if (popupAd.mVideoAdListener != null) {
					popupAd.mVideoAdListener.onVideoStart();
				}
				
			} else if (message.getMessage().equals("video_finish_playing")) {
				Log.d("PopupAd", "video ad finish playing");
				popupAd.setRewardedAdStatus(100);
				if (popupAd.mVideoAdListener != null) {
					popupAd.mVideoAdListener.onVideoFinish();
				}
			} else if (message.getMessage().equals("video_finish_playing_reward")) {
				Log.d("PopupAd", "video ad play progress at ");
				if (popupAd.popupAdListener != null) {
					popupAd.popupAdListener.onRewardedAdFinished();
				}				
			} else if (message.getMessage().equals("video_progress")) {
				Log.d("PopupAd", "video ad play progress at ");
				// The message object is cast to Integer, so a progress message must carry the
				// played percent as an Integer.
				popupAd.setRewardedAdStatus((Integer)message.getObject());
				
			} else if (message.getMessage().equals("video_fall_back")) {
				Log.d("PopupAd", "fall back to play the image ad");
                
                // Restores the response saved by displayAd just before the video launched and
                // forces Loaded. The fallback flag makes displayAd ignore vast_media_file and open
                // PopupAdActivity; displayAd clears the flag again once the intent is built.
                popupAd.state = AdState.MNGAdStateLoaded;				
				popupAd.mIsFallBackToPlayImageAd = true;
				popupAd.cachedResponse = popupAd.tmpSavedCachedResponse;
				popupAd.displayAd();
								
			} else if (message.getMessage().equals("video_ad_clicked")) {
				if (popupAd.popupAdListener != null) {
					popupAd.popupAdListener.willDisappear(PopupAdListener.DisappearReason.UserClicked);
				}
			} else if (message.getMessage().equals("video_close_clicked")) {
				if (popupAd.popupAdListener != null) {
					popupAd.popupAdListener.willDisappear(PopupAdListener.DisappearReason.UserClosed);
				}				
			} else if (message.getMessage().equals("video_ad_disappear")) {
				popupAd.state = AdState.MNGAdStateCreated;
				
			} else if (message.getMessage().equals("back_to_static")) {
				// The flag makes later requests send vast=0. load() only issues a request if the
				// state is already Created; in any other state this branch just records the flag
				// and the activity.
				popupAd.mIsVideoAdFallbackToStatic = true;
				popupAd.mVideoAdActivity = (VideoAdActivity)message.getObject();
				popupAd.load();
			}
		}
		
	}	
	/**
	 * Taken from the static counter, so each instance in the process gets its own id. The
	 * receivers are registered under this id, so activity messages reach them only when posted to
	 * MessageCenter.getInstance with the same value, which is sent as the "controller_id" extra.
	 */
	private int controllerId;
	/**
	 * Post-incremented by getID: the first instance gets 0, the next 1, and so on.
	 */
	private static int baseControllerId = 0;
	
	/**
	 * Rotation is captured when the request is made. Orientation is recaptured in displayAd and
	 * replaced there by the forced orientation when the ad needs a rotation.
	 */
	private int parentRotation;
	private int parentOrientation;
	private boolean isTestMode = false;	

	/**
	 * A single static thread shared by all instances. It is used only to restore the user's
	 * orientation six seconds after a forced rotation.
	 */
	private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
	
	/**
	 * Maps an image URL to its base64 body for inlining into the ad HTML. It is static but
	 * reassigned by every instance's init, so creating a new PopupAd discards images cached by
	 * earlier ones.
	 */
	public static Map<String, String> adImageMap;
	
	private Handler mHandler;
	
	private AdManager manager;
	private Context context;
	/**
	 * A non-null value means a response is waiting to be shown. makeRequest skips the network
	 * while it is set, and displayAd and onCacheError clear it.
	 */
	String cachedResponse;
	private String customFrame;
	private String keywords;
	private LinkedList<BasicNameValuePair> appInfoPairs;  //holds app meta-data to post to server
	private String zoneId;
	/**
	 * Set to 0 when an ad is displayed, updated from video progress messages, and set to 100 when
	 * a video or campaign reports its end.
	 */
	private int adPlayedPercent;

	// default max network latency for video ads, in milliseconds
	private static int vastMaxNetworkLatency = 500;
	
	/**
	 * Debug switch. In debug builds it makes the next displayAd launch the video activity and then
	 * resets itself.
	 */
	public static boolean sPlayVideoAd = false;
	
	/**
	 * Normal cycle: Created, then Loading in load(), Loaded after a response, Displayed in
	 * displayAd, and back to Created on a disappear message or on any failure.
	 */
	public static enum AdState {

	    MNGAdStateCreated, MNGAdStateLoading, MNGAdStateLoaded, MNGAdStateDisplayed

	}

	
	public AdState state = AdState.MNGAdStateCreated;
	
	private PopupAdMessageReceiver mPopupAdMessageReceiver;

	private static int getID() {
		return baseControllerId++;
	}
		
	/**
	 * Threads differ between callbacks. A failure inside makeRequest is reported directly on the
	 * background task's thread, while makeRequest posts didCacheInterstitial through mHandler;
	 * onFileReady calls it on whatever thread invokes that callback.
	 */
	public static interface PopupAdListener {
		static enum DisappearReason {
			UserClicked,
			UserClosed,
			Error
		}
		public void didCacheInterstitial();
		public void popoverDidFailToLoadWithError(Exception e);
		public void willAppear();
		public void willDisappear(DisappearReason reason);
		public void onRewardedAdFinished();
	}
	
	PopupAdListener popupAdListener;
	
	/**
	 * Driven by VideoAdMessageReceiver when the video activity reports start and finish.
	 */
	public static interface IVideoAdListener {
		public void onVideoStart();
		public void onVideoFinish();
	}
	
	IVideoAdListener mVideoAdListener;
	
	/**
	 * Milliseconds spent on the last request that went to the network, covering connect, upload
	 * and reading the body. displayAd compares it with vastMaxNetworkLatency.
	 */
	private int mRequestUsedTime;
	
	boolean mIsFallBackToPlayImageAd = false;
	
	/**
	 * Copy of the response taken when a video ad launches, because displayAd clears cachedResponse
	 * and the fallback message needs it back.
	 */
	String tmpSavedCachedResponse = "";
	
	/**
	 * True when the last probe, or the stored latency, was under LATENCY_TIME_LIMITATION. It is
	 * passed to the video activity.
	 */
	boolean mIsVideoLatencyCheckOkay = false;
	boolean mIsVideoAdFallbackToStatic = false;
	
	/**
	 * Instantiate an advertisement object. <br>
	 * NOTE: If there is issue with async task, it's better to call this method
	 * from the doInBackgroud method instead of the onCreat method of the parent
	 * activity
	 * 
	 * @param context
	 *            - Activity context
	 * @param placementId
	 *            - ad zone id
	 */
	public PopupAd(Context context, String placementId) {
		// With an empty option map there is no precache, no targeting, and zone_type ends up as
		// "1".
		popupAdInit(context, placementId, new HashMap<String, Object>());
	}
	
	/**
	 * Option values are cast to the type each key expects (Boolean for precache_at_init and
	 * testMode, String for the others), so a value of another type throws ClassCastException.
	 * Unknown, null or empty keys are ignored.
	 */
	private void popupAdInit(Context context, String placementId, 
			HashMap<String,Object> advOptions) {
		this.context = context;
		this.zoneId = placementId;
		
		controllerId = getID();
		
		// Bound to the Looper of the constructing thread, so that thread must have one.
		// didCacheInterstitial is posted here after a request.
		mHandler = new Handler();

		// Must exist before the option loop, because the targeting setters called there append to
		// it.
		appInfoPairs = new LinkedList<BasicNameValuePair>();
		
		String key;
		boolean needToPrecache = false;
		
		for (Map.Entry<String, Object> entry : advOptions.entrySet()) {
			key = entry.getKey();
			
			if (key != null && !key.equals("")) {
				if (key.equals("precache_at_init")) {
					needToPrecache = (Boolean)entry.getValue();
				} else if (key.equals("testMode")) {
					testMode((Boolean)entry.getValue());
				} else if (key.equals("country")) {
					setCountry((String)entry.getValue());
				} else if (key.equals("region")) {
					setRegion((String)entry.getValue());
				} else if (key.equals("metro")) {
					setMetro((String)entry.getValue());
				} else if (key.equals("city")) {
					setCity((String)entry.getValue());
				} else if (key.equals("zip")) {
					setZip((String)entry.getValue());
				} else if (key.equals("gender")) {
					setGender((String)entry.getValue());
				} else if (key.equals("yob")) {
					setYob((String)entry.getValue());
				} else if (key.equals("u_country")) {
					setUCountry((String)entry.getValue());
				} else if (key.equals("u_city")) {
					setUCity((String)entry.getValue());
				} else if (key.equals("u_zip")) {
					setUZip((String)entry.getValue());
				} else if (key.equals("keywords")) {
					setKeywords((String)entry.getValue());
				} else if (key.equals("pub_uid")) {
					setPubUserID((String)entry.getValue());
				} else if (key.equals("zone_type")) {
					zone_type = (String)entry.getValue();
				}
			}
		}	
		
		// Field initializers run before this body, so zone_type starts as "0". Any value other
		// than "2" becomes "1"; for example "0" or "3" both end as "1".
		if (!zone_type.equals("2")) {
			zone_type = "1"; // normal interstitial
		}
		
		// initialize the Voxel SDK
		VoxelSDK
				.initialize(
						(Activity)this.context,
						"YOUR_VOXEL_APPLICATION_ID",  // voxel application id
						"YOUR_VOXEL_CONSUMER_ID"); // voxel consumer id
		
        // With precache set, load() runs either after the probe finishes or at once when the
        // stored result is less than half an hour old.
        checkVideoLatency(needToPrecache);
        
        // This handler always probes with precache off, so the ten-minute rechecks only refresh
        // the stored latency and never start a load.
        mCheckLatencyHandler = new LantencyCheckHandler();
        mCheckLatencyHandler.setPopupAd(this);
        mCheckLatencyHandler.setPrecache(false);
        // recheck the latency every ten minutes
        mCheckLatencyHandler.sendEmptyMessageDelayed(0, 600000L);  
        
		// initialize Keywords, in order to avoid NPE
		keywords = "";
		
		// ToDo, move this statement somewhere to release the memory
		adImageMap = new HashMap<String, String>();
		
		mVideoAdMessageReceiver = new VideoAdMessageReceiver(this);
		// Receivers are registered by message class on this instance's channel, one for video
		// activity messages and one for popup activity messages.
		MessageCenter.getInstance(controllerId).registerMessageReciver(mVideoAdMessageReceiver, VideoAdMessage.class);
		
		mPopupAdMessageReceiver = new PopupAdMessageReceiver(this);
		MessageCenter.getInstance(controllerId).registerMessageReciver(mPopupAdMessageReceiver, PopupAdActivity.PopupAdMessage.class);
	}
	
	/**
	 * Initiate server request async
	 */
	public void load() {
		// Calls made while Loading, Loaded or Displayed are ignored. The task always passes true,
		// so every request started here sends sub8=1.
		if (state == AdState.MNGAdStateCreated) {
			state = AdState.MNGAdStateLoading;
			new MyAsyncTask(this).execute(true);
		}

	}
	
	/**
	 * Presents the advertisement by displaying an internal activity
	 * Call this method after loading an ad by pressing a button 
	 */
	public void presentAd() {
		// Only a Loaded ad is shown; in any other state the call does nothing and no listener is
		// told.
		switch (state) {
            case MNGAdStateLoaded:  
                displayAd();
                break;
            default:
                break;
		}
	}
	
	public void testMode(boolean isTest)
	{
		this.isTestMode = isTest;
	}

	/**
	 * Runs on the AsyncTask thread. It builds the request parameters, sends them, parses the reply
	 * into fields used by displayAd, and reports success or failure to the listener. The context
	 * must be an Activity because of the casts below.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void makeRequest(boolean isPreCache) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy); 
		}

		Activity activity = (Activity)this.context;
		
		parentOrientation = activity.getResources().getConfiguration().orientation;
		
		if (parentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			appInfoPairs.add(new BasicNameValuePair("orient", "l")); 
		} else {
			appInfoPairs.add(new BasicNameValuePair("orient", "p")); 
		}
		
		// Called here because AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on
		// the main thread.
		getAdId();
	
		parentRotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

		manager = new AdManager(context);
		manager.setTestMode(isTestMode);
		
		manager.setAppInfoPairs(appInfoPairs);
		manager.setKeywords(this.keywords);
		// ad request setInterstitialView is always set to TRUE
		manager.setInterstitialView(true);
		
		LinkedList<BasicNameValuePair> appendParams = new LinkedList<BasicNameValuePair>();
		
		// The "orient" pair goes into the shared targeting list, while these per-request pairs
		// travel separately through setAppendParameters.
		if (isPreCache) {
			appendParams.add(new BasicNameValuePair("sub8", "1"));
		} 
		
		if (mIsVideoAdFallbackToStatic) {
			appendParams.add(new BasicNameValuePair("vast", "0"));
		} else {
			appendParams.add(new BasicNameValuePair("vast", "1"));
		}
		
		// The stored probe time in milliseconds, or 0 when no probe has completed.
		appendParams.add(new BasicNameValuePair("nl", String.valueOf(getLatencyTime())));
		
		appendParams.add(new BasicNameValuePair("voxel_version", "2.1.0"));
		
		appendParams.add(new BasicNameValuePair("zone_type", zone_type));
		
		if (VoxelSDK.isConnectable()) {
			appendParams.add(new BasicNameValuePair("voxel", "1"));
		}
		
		ConnectivityManager connManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Network code: 2 for a connected Wi-Fi, otherwise 1 for a connected mobile network,
		// otherwise 0.
		if (mWifi != null && mWifi.isConnected()) {
			appendParams.add(new BasicNameValuePair("nw", "2")); 
		} else {
			// check mobile network
			NetworkInfo mobileNW = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileNW != null && mobileNW.isConnected()) {
				appendParams.add(new BasicNameValuePair("nw", "1"));
			} else {
				appendParams.add(new BasicNameValuePair("nw", "0"));
			}
			
		}
		
		if (appendParams.size() > 0) {
			manager.setAppendParameters(appendParams);
		}
		
		
		// Only the URI and entity of this HttpPost are used; the body is written through an
		// HttpURLConnection, which turns into a POST once output is enabled.
		HttpPost httppost = manager.serverRequest(zoneId);
		
		// A waiting response is reused without any network call. The listener is told only when
		// the ad is not a video, or when its video file has finished caching.
		if (cachedResponse != null) {				
			state = AdState.MNGAdStateLoaded;
			
            if (popupAdListener != null && 
            		(!mIsVideoAd || (mIsVideoAd && mIsVideoFileLoaded))) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        popupAdListener.didCacheInterstitial();
                    }
                });
            }
			Log.i("PopupAd", "makeRequest: Using cached content");
		} else {
			Log.i("PopupAd", "makeRequest: NOT Using cached content");
	
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				System.setProperty("http.keepAlive", "false");
			}
			
			 
			try {
				Log.d("PopupAd", "start to make request");
				
				long timeStart = System.currentTimeMillis();
				// The time is measured across connect, upload and reading the whole body, so a
				// slow download also counts toward mRequestUsedTime.
				HttpURLConnection urlConnection = (HttpURLConnection) httppost.getURI().toURL().openConnection();
				   
				urlConnection.setConnectTimeout(10000);
				
				urlConnection.setDoOutput( true );
				
				httppost.getEntity().writeTo(urlConnection.getOutputStream());
			    httppost.getEntity().writeTo(System.out);
				
				String responseStr="";
				
				responseStr = IOUtils.toString(urlConnection.getInputStream());

				urlConnection.disconnect();
				
				long timeEnd = System.currentTimeMillis();
				mRequestUsedTime = (int)(timeEnd - timeStart);
				
				Log.d("PopupAd", "connection time : " + mRequestUsedTime);

				// default to empty, incase a video campaign had been used in the past.
				voxel_track_url = "";
				
            	// An empty body counts as "no ads available": the state goes back to Created so
            	// load() can be called again.
            	if (responseStr != null && !responseStr.equals("")) {
            		cachedResponse = responseStr;
            		
            		// The state is Loaded before parsing, and it stays Loaded while a video file
            		// is still caching; onCacheError undoes both the state and the cached
            		// response.
            		state = AdState.MNGAdStateLoaded;
            		
    				try {
						// A body that is not JSON stays cached with state Loaded and no listener
						// call; displayAd then fails to parse it and reports the error there.
						JSONObject jsonObj = new JSONObject(cachedResponse);	
						
						customFrame = jsonObj.optString("custom_frame", "");
						// The frame image is fetched on a separate task and stored in adImageMap
						// when that task completes, independently of this request.
						if (customFrame != null && !customFrame.equals("")) {
							new ImageCacheTask(new ImageCacheTask.ImageCacheTaskCallback() {
								@Override
								public void onTaskDone(String imageUrl, String imageEncoded) {
									setImageCache(imageUrl, imageEncoded);
								}
								
							}).execute(customFrame);	
						}
						
						// external_args is a JSON object encoded inside a string, so it is parsed
						// a second time, with "{}" when it is missing.
						String extArgs = jsonObj.optString("external_args", "{}");
						JSONObject jsonExtArgObj = new JSONObject(extArgs);
						
						vastMediaFile = jsonExtArgObj.optString("vast_media_file", "");
						
						voxelCampaignID = jsonExtArgObj.optInt("VXLClientConnectionOptionCampaignId", 0);

						// For a video, didCacheInterstitial waits for the cache helper, which
						// calls back onFileReady, onNoCacheFileFound or onCacheError.
						if (vastMediaFile != null && vastMediaFile.length() > 0) {
							// cache the video file first
							new VideoCacheHelper(vastMediaFile, this, true);
						} else {
							// no video to cache, the ad is ready
							state = AdState.MNGAdStateLoaded;
		                    if (popupAdListener != null) {  
		                        // Posted through mHandler, like the cached path.
		                        mHandler.post(new Runnable() {
		                            @Override
		                            public void run() {
		                                popupAdListener.didCacheInterstitial();
		                            }
		                        });
		                    }
						}
						
						voxel_track_url = jsonExtArgObj.optString("voxel_track_url", "");
						
	                } catch (JSONException e) {
	                    Log.w("PopupAd", "Unable to parse response as json. Response: "+cachedResponse);
	                }
				} else {
            		state = AdState.MNGAdStateCreated;
					if (popupAdListener != null) {  
						popupAdListener.popoverDidFailToLoadWithError(new Exception("no ads available"));  
					}
				}
			} catch (MalformedURLException e) {
				// Both failure paths reset to Created so load() can retry, and they call the
				// listener directly on the background thread.
				e.printStackTrace();
				state = AdState.MNGAdStateCreated;
				if (popupAdListener != null) {  
					popupAdListener.popoverDidFailToLoadWithError(e);
				}
			} catch (IOException e) {
				e.printStackTrace();
				state = AdState.MNGAdStateCreated;
				if (popupAdListener != null) {  
					popupAdListener.popoverDidFailToLoadWithError(e); 
				}
			} 
			
		}
	}
	
	/**
	 * Ignored; readiness is handled in onFileReady.
	 */
	@Override
	public void onFileReadyToPlay(Uri uri) {
		
	}
	
	/**
	 * Set by displayAd when the response carries a video file and no fallback is pending;
	 * makeRequest reads it for the cached-response path.
	 */
	private boolean mIsVideoAd = false;
	
	private boolean mIsVideoFileLoaded = false;
	
	/**
	 * Called by the cache helper once the video file is stored. It calls the listener directly
	 * rather than through mHandler.
	 */
	@Override
	public void onFileReady() {
		
		mIsVideoFileLoaded = true;

		state = AdState.MNGAdStateLoaded;
		
		if (popupAdListener != null) {  
			popupAdListener.didCacheInterstitial();
		}
	}

	@Override
	public void onNoCacheFileFound() {
		// A missing cache file is reported exactly like a cache error with code 0, giving the
		// message "video cache error 0".
		onCacheError(0);
	}

	@Override
	public void onCacheError(int ret) {
		// The precache failed: drop the response so that load() can run again.
		state = AdState.MNGAdStateCreated;
		cachedResponse = null;
		if (popupAdListener != null) {
			popupAdListener.popoverDidFailToLoadWithError(new Exception("video cache error " + ret));
		}
	}
	
	private String vastMediaFile = "";
	
	private String zone_type = "0"; /* default to be interstitial, when zone type is rewarded video, zone type=2 */
	
	// if it's a valid voxel campaign voxel_campaign_id will be a valid id
	int voxelCampaignID = 0;
	// if it's a valid voxel campaign
	String voxel_track_url = "";

	/**
	 * Turns cachedResponse into an activity launch. It reads size, orientation and URLs, decides
	 * whether a rotation must be forced, inlines a cached image, picks the popup or the video
	 * activity, fills the intent and starts it. It also clears cachedResponse. Only the paths
	 * through presentAd and the video fallback call it, and both of them set the state to Loaded
	 * first.
	 */
	final void displayAd() {
		String data = "";
		// The size defaults to 200 by 200 when the response omits width or height.
		int localAdWidth = 200;
		int localAdHeight = 200;
		String localWinUrl = "";
		String localClickUrl = null;
		String localExternalArgs = null;
		Boolean needsControlTView = false;

		setRewardedAdStatus(0);
		
		try {
			// When no response is present, data stays empty and the code ends in the "HTML Content
			// Empty" failure below.
			if(cachedResponse != null) {
				Activity activity = (Activity)this.context;
				JSONObject jsonObj = new JSONObject(cachedResponse);		
				data = jsonObj.optString("html", "");
				localAdWidth = jsonObj.optInt("width", 200);
				localAdHeight = jsonObj.optInt("height", 200);
				
				String orient_str = jsonObj.optString("orientation", "both");
				
				localWinUrl = jsonObj.optString("win_url", "");

				localClickUrl = jsonObj.optString("click_url", "");
				localExternalArgs = jsonObj.optString("external_args", "{}");
				// The current orientation; it replaces the one captured when the request was made.
				int parent_orientation = activity.getResources().getConfiguration().orientation;
				parentOrientation = parent_orientation;
				
				// With "both", a rotation is forced toward the ad's shape. A 480x320 ad shown in
				// portrait forces landscape, a 320x480 ad in landscape forces portrait, and a
				// square ad never forces a rotation.
				if (orient_str.equals("both")) {
					if (localAdWidth > localAdHeight && parentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
						needsControlTView = true;
						parentOrientation = Configuration.ORIENTATION_LANDSCAPE;
					} else if (localAdHeight > localAdWidth && parentOrientation != Configuration.ORIENTATION_PORTRAIT) {
						needsControlTView = true;
						parentOrientation = Configuration.ORIENTATION_PORTRAIT;
					}
                } else if (orient_str.equals("landscape") && parent_orientation != Configuration.ORIENTATION_LANDSCAPE) {
                	// A "landscape" ad forces a rotation only when it is wider than tall; a taller
                	// ad keeps the current orientation.
                	if (localAdWidth > localAdHeight) {
                		needsControlTView = true;
                		parentOrientation = Configuration.ORIENTATION_LANDSCAPE;
                	}
                } else if (orient_str.equals("portrait") && parent_orientation != Configuration.ORIENTATION_PORTRAIT) {
                    // The portrait case mirrors the landscape one: a rotation is forced only for
                    // an ad that is taller than wide.
                    if (localAdHeight > localAdWidth) {
                        needsControlTView = true;
                        parentOrientation = Configuration.ORIENTATION_PORTRAIT;
                    }
                }
                
                // get the external args
                JSONObject jsonExtraObj = new JSONObject(localExternalArgs);
                int vxlEnable = jsonExtraObj.optInt("VXLInterstitialEnabled", 0);
               
                // A campaign is prepared only when the response gave a positive campaign id and
                // enabled it in external_args.
                if (voxelCampaignID > 0 && vxlEnable > 0) {
                	VoxelSDK.prepareCampaign(voxelCampaignID);
                }
			}    
        } catch (JSONException e) {
            state = AdState.MNGAdStateCreated;
            if (popupAdListener != null) {  
                popupAdListener.popoverDidFailToLoadWithError(e); 
            }
        }
		
		if (data.length() > 0) {
			
			state = AdState.MNGAdStateDisplayed;
			
			// Captures the quoted src of the first img tag; group 1 is the URL alone. For example,
			// in <img src="a.png"> it is a.png.
			Pattern pattern = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>"); 
			Matcher matcher = pattern.matcher(data);
			String url;
			int startPos = 0;
			int endPos = 0;
			// Only the first image is considered. startPos and endPos bound the URL inside the
			// quotes, so the quotes and the rest of the tag survive the splice.
			if (matcher.find()) {
				url = matcher.group(1);
				startPos = matcher.start(1);
				endPos = matcher.end(1);
				
				// inline the cached image as base64 data
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					if (adImageMap.containsKey(url)) {
						String encodedStr = adImageMap.get(url);
						if (encodedStr != "") {
							// Replaces only the URL. In the example above the result is <img
							// src="data:image;base64,..."> with the cached body in place of the
							// URL.
							StringBuffer sbuf = new StringBuffer(); 
							sbuf.append(data.substring(0, startPos));
							sbuf.append("data:image;base64,").append(encodedStr);
							sbuf.append(data.substring(endPos, data.length()));
							data = sbuf.toString();							
						}
					}
				}
			}
			
			// Both flags are reset for every display, so leftovers from an earlier video ad do not
			// carry over.
			mIsVideoAd = false;
			mIsVideoFileLoaded = false;
			
            String mediaFile = null;
            int adDuration = 0;
        	boolean isDeferAdClick = false;
        	
        	boolean requireVideoCache = true;
        	
            int fullScreen = 0;
            
            boolean vastNoSkippable = false;
            String tkUrlEnd = null;
            JSONObject tkUrls = new JSONObject();
            String cpvVal = null;
            
            if (localExternalArgs != null && localExternalArgs.length() > 0) {
            	try {
            		JSONObject jsonObject = new JSONObject(localExternalArgs);
                    mediaFile = jsonObject.optString("vast_media_file", "");
                    adDuration = jsonObject.optInt("vast_duration", 0);
                    // optString without a default returns an empty string when the key is absent.
                    cpvVal = jsonObject.optString("vast_cpv");
                    
                    // max request time that still allows playing the video without caching it first
                    vastMaxNetworkLatency = jsonObject.optInt("vast_max_latency", vastMaxNetworkLatency);
                    // The ad counts as video only when a media file is present and no image
                    // fallback is pending.
                    if (mIsFallBackToPlayImageAd || mediaFile == null || mediaFile.length() <= 0) {
                    } else {
                    	mIsVideoAd = true;
                    	
                        ConnectivityManager connManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        if (jsonObject.has("vast_track_url_end")) {
                        	tkUrlEnd = jsonObject.getString("vast_track_url_end"); 
                        }
                        
	                	// collect the video state tracking urls
                    	Iterator<String> iter = jsonObject.keys();
                    	String key;
                		// Copies every key with the video state tracking prefix into tkUrls, which
                		// is serialized into the intent as one JSON string.
                		while (iter.hasNext()) {
                			key = iter.next();
                			if (key.startsWith("vast_track_url_videoStateTrack")) {
                				tkUrls.put(key, jsonObject.get(key));
                			}
                		}
                        
                        // Streaming without caching is allowed when the limit is positive and the
                        // device is on Wi-Fi or the last request was fast enough. With a limit of
                        // 500, a 320 ms request on mobile streams, while an 800 ms one requires
                        // caching. The limit is static, so one response's vast_max_latency also
                        // applies to later ads.
                        if (vastMaxNetworkLatency > 0 &&
                        		((mWifi != null && mWifi.isConnected()) || 
                        		mRequestUsedTime < vastMaxNetworkLatency)) {
                        	 requireVideoCache = false;
                        }
                    }
                    
                    // A positive isFullScreen wraps the fragment in a centered layout below;
                    // deferAdClick and vastNoSkippable are treated as flags when positive.
                    fullScreen = jsonObject.optInt("isFullScreen", 0);
                    if (jsonObject.optInt("deferAdClick", 0) > 0) {
                    	isDeferAdClick = true;
                    } else {
                    	isDeferAdClick = false;
                    }
                    
                    vastNoSkippable = jsonObject.optInt("vastNoSkippable", 0) > 0;
                       
				} catch (JSONException e) {
					e.printStackTrace();
				}
            } else {
            	isDeferAdClick = false;
            }
            
			// Only fragments without an <html> tag are wrapped. A full-screen 320x480 ad is
			// centered with margin-top:-240px and margin-left:-160px on a black page.
			if (!data.contains("<html>")) {
				if (fullScreen > 0) {
					data = "<html><head><style>#fullscreenad{position:absolute;top:50%;left:50%;margin-top:-"
							+ (localAdHeight / 2)
							+ "px;margin-left:-"
							+ (localAdWidth / 2)
							+ "px;}</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" /></head><body style=\"background-color:#000000\"><div id=\"fullscreenad\">"
							+ data + "</div></body></html>";
				} else {
					data = "<html><head><style type=\"text/css\">* {-webkit-tap-highlight-color: transparent;}</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" /></head><body style=\"margin:0px;\">"
							+ data + "</body></html>";
				}
			}
			
			Intent intent;
			
	        Class<?> targetActivity;
	        // For a video, the response is saved before it is cleared below, so the fallback
	        // message can show it as an image ad.
	        if (!mIsVideoAd) {
	        	targetActivity = PopupAdActivity.class;
	        } else {
	        	targetActivity = VideoAdActivity.class;
	        	// keep the cached response for fall back image ad
	        	tmpSavedCachedResponse = cachedResponse;
	        }
	        		
            if (BuildConstant.isDebugBuild && sPlayVideoAd) {
        		mIsVideoAd = true;
            	targetActivity = VideoAdActivity.class;
            	sPlayVideoAd = false;
            }
	        	
	        // The receivers above hear from the launched activity only if it posts to
	        // MessageCenter with the controller_id sent here.
	        intent = new Intent(context, targetActivity);

	        intent.putExtra("html", data);
	        intent.putExtra("width", localAdWidth);
	        intent.putExtra("height", localAdHeight);
	        // Holds the forced target orientation when needsControlTView is set, otherwise the
	        // current one.
	        intent.putExtra("orientation", parentOrientation);
	        intent.putExtra("rotation", parentRotation);
	        intent.putExtra("force_rotate", needsControlTView);
	        intent.putExtra("win_url", localWinUrl);
	        intent.putExtra("custom_frame", customFrame);
	        intent.putExtra("click_url", localClickUrl);
	        intent.putExtra("external_args", localExternalArgs);
	        intent.putExtra("require_video_cache", requireVideoCache);
	        intent.putExtra("video_latency_check_okay", mIsVideoLatencyCheckOkay);
	        
	        intent.putExtra("vast_media_file", mediaFile);
	        intent.putExtra("vast_duration", adDuration);
	        
            intent.putExtra("is_full_screen", fullScreen);
            intent.putExtra("is_test", isTestMode);
            intent.putExtra("vast_defer_click", isDeferAdClick);
            intent.putExtra("vast_not_skippable", vastNoSkippable);
            
            // The rewarded flag is true only for zone_type "2".
            intent.putExtra("is_rewarded_ad", zone_type.equals("2"));
            
	        intent.putExtra("controller_id", controllerId);
	        
	        // Cleared here so only the display that was requested as a fallback ignores the video.
	        mIsFallBackToPlayImageAd = false;
	        
			// clear it when associate with to the intent
			cachedResponse = null;
			
			if (mIsVideoAd) {
				intent.putExtra("track_end_url", tkUrlEnd);
				intent.putExtra("track_urls", tkUrls.toString());
				intent.putExtra("vast_cpv", cpvVal);
			}
			
			// willAppear fires before the activity is started, so it still fires when the launch
			// then fails.
			if (popupAdListener != null) {  
				popupAdListener.willAppear(); 
	        }
			
			// manager is the one built by the most recent makeRequest, which is also what produced
			// cachedResponse.
			manager.increaseSessionDepthCount(zoneId);
			
	        try {      
	            // An Activity context starts the ad with REQUEST_CODE and a fade transition; any
	            // other context uses a plain startActivity.
	            if (this.context instanceof Activity) {
	                Activity activity = (Activity)this.context;
	                activity.startActivityForResult(intent, REQUEST_CODE);
	                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	            } else {
                    this.context.startActivity(intent);
	            }
                
	        } catch (ActivityNotFoundException e) {  
	            Log.d("Activity", "Did you declare all sdk activities your AndroidManifest.xml?");
	        }

	        // give the orientation back to the user after the forced rotation
	        if (needsControlTView) {
                // After six seconds the worker thread hands the orientation back through
                // unlockOrientation.
                worker.schedule(new Runnable() {
                    @Override
                    public void run() {
                        unlockOrientation();
                    }
                }, 6, TimeUnit.SECONDS);
	        }
			
		} else {
			// An empty html field resets to Created and drops the response, so load() can fetch a
			// new one.
			state = AdState.MNGAdStateCreated;
			cachedResponse = null;
			if (popupAdListener != null) {  
				popupAdListener.popoverDidFailToLoadWithError(new Exception("HTML Content Empty. Can not display Ad."));
			}
		}		
	}	
	
	/**
	 * Request code passed to startActivityForResult for every ad launch.
	 */
	private static final int REQUEST_CODE = 10000;

	public void setPopupAdListener(PopupAdListener listener) {
		popupAdListener = listener;
	}
	
	private VideoAdMessageReceiver mVideoAdMessageReceiver;
	
	Activity mVideoAdActivity;
	
	/**
	 * SCREEN_ORIENTATION_USER returns orientation control to the user's preference after a forced
	 * rotation.
	 */
	final void unlockOrientation() {
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}
	
	/**
	 * Sets the MNGTargeting Parameters.
	 */
	public void setCountry(String country) {
		// Each targeting setter appends and never replaces, so calling setCountry twice sends two
		// country pairs. The pairs take effect with the next makeRequest.
		appInfoPairs.add(new BasicNameValuePair("country", country));
	}
	
	public void setRegion(String state) {
		appInfoPairs.add(new BasicNameValuePair("region", state));
	}

	public void setMetro(String metro) {
		appInfoPairs.add(new BasicNameValuePair("metro", metro));
	}
	
	public void setCity(String city) {
		appInfoPairs.add(new BasicNameValuePair("city", city));
	}

	public void setZip(String zip) {
		appInfoPairs.add(new BasicNameValuePair("zip", zip));
	}

	public void setGender(String gender) {
		appInfoPairs.add(new BasicNameValuePair("gender", gender));
	}

	public void setYob(String yob) {
		appInfoPairs.add(new BasicNameValuePair("yob", yob));
	}
	
	/**
	 * Sets the user's country
	 * @param country
	 */
	
	public void setUCountry(String country) {
		appInfoPairs.add(new BasicNameValuePair("u_country", country));
	}

	public void setUCity(String city) {
		appInfoPairs.add(new BasicNameValuePair("u_city", city));
	}

	public void setUZip(String zip) {
		appInfoPairs.add(new BasicNameValuePair("u_zip", zip));
	}

	public void setPubUserID(String userId) {
		appInfoPairs.add(new BasicNameValuePair("pub_uid", userId));
	}

	/**
	 * Set the keywords to be used in ad request
	 * @param keywords
	 */
	public void setKeywords(String keywords) {
		// Stored and handed to the AdManager on the next request; the constructor sets it to an
		// empty string after handling the options.
		this.keywords = keywords;
	}	
	
	
	/**
	 * Appends dpid.ext and, when the user has limited ad tracking (the local named trackingEnabled
	 * holds that limit flag), dnt=1. Any of the caught failures leaves the targeting list
	 * unchanged.
	 */
	public void getAdId() {        
        try {
            Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        	String aid = adInfo.getId();
        	boolean trackingEnabled = adInfo.isLimitAdTrackingEnabled();

        	appInfoPairs.add(new BasicNameValuePair("dpid.ext", aid));
        	//check for limit ad tracking enabled
        	if (trackingEnabled) {
        		appInfoPairs.add(new BasicNameValuePair("dnt", "1"));
        	}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		}
	}

    /**
     * Called by developer  when it's absolutely necessary to release this resource
     */
	public void release() {
		// Stops the ten-minute latency recheck and drops the handler; nothing else is torn down
		// here.
		mCheckLatencyHandler.release();
		mCheckLatencyHandler = null;
	}
	
	/**
	 * Runs makeRequest off the main thread; the result and progress hooks do nothing.
	 */
	class MyAsyncTask extends AsyncTask<Boolean, Integer, String> {  
		
		PopupAd popupAd;
		
		MyAsyncTask(PopupAd popupAd) {
			this.popupAd = popupAd;
		}
		
		private boolean isPrecacheCall;
        @Override
        protected String doInBackground(Boolean... params) {
            isPrecacheCall = params[0];
            postData();  
            return null;  
        }  
      
        @Override
        protected void onPostExecute(String result) {
        }  
      
        @Override
        protected void onProgressUpdate(Integer... values) {  
      
        }  
      
        public void postData() { 
        	popupAd.makeRequest(isPrecacheCall);
        }
	}
	
	// pings the voxel tracking url
	class RewardedAdTracker extends AsyncTask<String, Integer, Void> {
		
		PopupAd popupAd;
		
		RewardedAdTracker(PopupAd popupAd) {
			this.popupAd = popupAd;
		}
		
		@Override
		protected Void doInBackground(String... url) {
			// A GET is sent only for a URL that URLUtil accepts, and the status code is discarded.
			// The client's connection manager is shut down in every case.
			HttpClient client = new DefaultHttpClient();
			try {
				if (URLUtil.isValidUrl(url[0])) {
					client.execute(new HttpGet(url[0])).getStatusLine().getStatusCode();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return null;
		}
	}
	
	/**
	 * The percent is only stored here; the listeners above are told separately.
	 */
	final void setRewardedAdStatus(int status) {
		
		adPlayedPercent = status;
	}
	
	
	/**
	 * The first value stored for a URL wins; later values for the same URL are ignored.
	 */
	final void setImageCache(String key, String value) {
		if (!adImageMap.containsKey(key)) {
			adImageMap.put(key, value);
		}
	}
	
	/**
	 * Returns an empty string for a missing key, or for an empty key given as the literal.
	 */
	private String getImageCache(String key) {
		if (key != "" && adImageMap.containsKey(key)) {
			return adImageMap.get(key);
		} else {
			return "";
		}
	}
	
	/**
	 * The probe URL can be overridden through a system property.
	 */
	final String CHECK_LATENCY_URL= System.getProperty("tordetec.latency_url", "http://cdn.adserver.example/js/nl/nl_5k.jpg");
	/**
	 * The probe uses a 2000 ms connect timeout, and a full download under 200 ms counts as a fast
	 * network.
	 */
	final int LATENCY_CHECK_TIMEOUT = 2000;
	final int LATENCY_TIME_LIMITATION = 200;
	
	final String PREFENCE_NAME = "com.tordetec.appsponsorsdk";

	final String KEY_CHECK_TIME = "check_time";
	final String KEY_LATENCY = "latency";
	
	private LantencyCheckHandler mCheckLatencyHandler;
	
	/**
	 * Returns the stored latency only when both a check time and a nonzero latency are stored, and
	 * clamps a negative value to 0; otherwise it returns 0.
	 */
	private long getLatencyTime() {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFENCE_NAME, Context.MODE_PRIVATE);
		long check_time = sharedPref.getLong(KEY_CHECK_TIME, 0);
		long latency_time = sharedPref.getLong(KEY_LATENCY, 0);
	
		long ret_latency = 0;
		
		if (latency_time != 0 && check_time != 0) {
			ret_latency = latency_time > 0 ? latency_time : 0;
		}
		
		return ret_latency;
	}
	
	/**
	 * Thirty minutes, or 1,800,000 ms, the age after which a stored probe result is measured
	 * again.
	 */
	final long HALF_HOUR = 1000 * 60 * 30;
	
	/**
	 * Measures the network only when no probe is stored or the stored one is older than HALF_HOUR.
	 * A check made 20 minutes ago reuses the stored value, while one made 40 minutes ago triggers
	 * a new download. Either way, load() follows when isPrecache is set.
	 */
	final void checkVideoLatency(boolean isPrecache) {
	   	final SharedPreferences sharedPref = context.getSharedPreferences(PREFENCE_NAME, Context.MODE_PRIVATE);
		long check_time = sharedPref.getLong(KEY_CHECK_TIME, 0);
		long current_time = System.currentTimeMillis();
	   	
		if (check_time == 0 || (current_time - check_time) > HALF_HOUR) {
			
            new AsyncTask<Boolean, Integer, String>() {
            	
                private boolean isPrecache = false;
                
                @Override
                protected String doInBackground(Boolean... params) {
                    // The timer starts before connecting, so the result covers connection setup
                    // plus the whole download.
                    long timeStart = System.currentTimeMillis();
                    isPrecache = params[0];
                    
                	try {
                		
						URL url=new URL(CHECK_LATENCY_URL);
						HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
						urlConnection.setConnectTimeout(LATENCY_CHECK_TIMEOUT);
						urlConnection.connect();
						
            			// A response other than 200 stores nothing and leaves the flag unchanged,
            			// so the next call probes again.
            			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            				
            				InputStream inputStream = urlConnection.getInputStream();
            				byte[] chunk = new byte[32 * 1024];
            				
            				while (inputStream.read(chunk) != -1 ) {
            					// download the whole sample to measure the latency
            				}
            				
            				long timeEnd = System.currentTimeMillis();
            				long used_time = timeEnd - timeStart;
            				
            				Log.i("PopupAd", "pre_cache  checkVideoLatency: " + used_time);
            				// A 150 ms download sets the flag to true; a 250 ms one sets it to
            				// false.
            				mIsVideoLatencyCheckOkay = used_time < LATENCY_TIME_LIMITATION;
            				
            				SharedPreferences.Editor editor = sharedPref.edit(); 
            				
            				editor.putLong(KEY_CHECK_TIME, System.currentTimeMillis());
            				editor.putLong(KEY_LATENCY, used_time);
            				editor.commit();     
            			}
            			urlConnection.disconnect();
        				
					} catch (Exception e) {
	                	// Any failure marks the network slow and stores nothing, so the next call
	                	// probes again.
	                	mIsVideoLatencyCheckOkay = false;
					}
                	
                	return null;
                }
          
                @Override
                protected void onPostExecute(String result) {
              
        			// precache the file 
        			if (isPrecache) {
        				// Runs on the main thread after the probe, whether it succeeded or failed.
        				load();
        			}
                	
                }  

				@Override
				protected void onProgressUpdate(Integer... values) {
					
				}
            }.execute(isPrecache);  
		} else {
        	// Without a new probe, the stored latency decides: a stored 150 ms gives true.
        	mIsVideoLatencyCheckOkay = sharedPref.getLong(KEY_LATENCY, 0) < LATENCY_TIME_LIMITATION;
			if (isPrecache) {
				load();
			}
		}
	}
	
	/**
	 * A static class holding only a weak reference, so pending delayed messages do not keep a
	 * PopupAd alive. Once the instance is collected or released, it stops rescheduling itself.
	 */
	private static class LantencyCheckHandler extends Handler {
		
		private WeakReference<PopupAd> mPopupAdRef;
		private boolean mPrecache;
		
		@Override
		public void handleMessage(Message msg) {
			PopupAd popupAd;
			super.handleMessage(msg);
			if (mPopupAdRef != null && (popupAd = mPopupAdRef.get()) != null) {
				popupAd.checkVideoLatency(mPrecache);
				// Each handled message schedules the next one in 600,000 ms, which gives a recheck
				// every ten minutes.
				sendEmptyMessageDelayed(0, 600000L);
			}
		}
		
		public void setPopupAd(PopupAd popupAd) {
			mPopupAdRef = new WeakReference<PopupAd>(popupAd);
		}
		
		public void setPrecache(boolean precache) {
			mPrecache = precache;
		}
		
		/**
		 * Removes the pending recheck and clears the reference, so a message already being handled
		 * will not reschedule.
		 */
		public void release() {
			removeMessages(0);
			mPopupAdRef = null;
		}
	}
 
}
