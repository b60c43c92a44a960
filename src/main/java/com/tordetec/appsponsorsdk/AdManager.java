/*
 * Builds the HTTPS POST bid request for an ad zone and sends all parameters as one JSON object
 * body. The request gathers the device ID, app identity, screen size in dp, OS and language, last
 * known location, session depth, time zone, keywords and any caller-supplied parameters into a
 * single map. Session depth is kept per zone in shared preferences as "seconds,depth". The setters
 * configure state before serverRequest is called. setAppInfoPairs must come first, because
 * serverRequest adds to that list, and the context must be an Activity.
 */
package com.tordetec.appsponsorsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AdManager {

	/**
	 * The host is read once, at class load, from the system property tordetec.host, with a fixed
	 * fallback.
	 */
	private static String MNG_HOSTNAME = System.getProperty("tordetec.host", "adserver.example");
	private final static String HOSTNAME = MNG_HOSTNAME;
	private static String MNG_AD_PATH = "2/bid";

	public static String MNG_SDK_VERSION = "3.0.3";

	private String keywords = "";

	private boolean testMode;
	private boolean isInterstitial;

	/**
	 * These parameters overwrite any earlier key of the same name. They are themselves overwritten
	 * by test, tz and keywords, which are put later.
	 */
	private LinkedList<BasicNameValuePair> appendParams;
	public double locLatitude;
	public double locLongitude;

	private Context context;

	public AdManager(Context context) {
		this.context = context;
		// Defaults to interstitial, which is sent as instl=1.
		isInterstitial = true;
	}

	/**
	 * serverRequest and setLastKnownLocation append sd, lat and lon to this list, so repeated
	 * requests accumulate entries. Because the map keeps the last put for each key, the newest
	 * value wins.
	 */
	private LinkedList<BasicNameValuePair> appInfoPairs;

	public HttpPost serverRequest(String zoneId) {
		String url = String.format("https://%s/%s", HOSTNAME,
				AdManager.MNG_AD_PATH);
		// Hashtable throws NullPointerException for a null key or value, so every value put here
		// must be non-null. A later put with the same key replaces the earlier one.
		Map<String, String> values = new Hashtable<String, String>();

		// identify the device by its Android ID
		String deviceId = Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// dpid is added only for a non-empty ID, prefixed with "and:".
		if (deviceId != null && deviceId.length() > 0) {
			values.put("dpid", "and:" + deviceId);
		}

		// The zone ID is percent-encoded before it goes into the JSON body.
		values.put("zid", Uri.encode(zoneId));
		values.put("sdkv", AdManager.MNG_SDK_VERSION);
		values.put("make", Build.PRODUCT);
		values.put("model", Build.MODEL);
		values.put("bi", context.getPackageName());
		// The app label is resolved only from a positive resource ID. Otherwise bn and bdn are
		// sent as empty strings.
		if (context.getApplicationInfo() != null
				&& context.getApplicationInfo().labelRes > 0) {
			values.put("bn", context.getString(context.getApplicationInfo().labelRes));
			values.put("bdn", context.getString(context.getApplicationInfo().labelRes));
		} else {
			values.put("bn", "");
			values.put("bdn", "");
		}

		LinkedList<BasicNameValuePair> components = queryStringComponentCurrentSize();
		LinkedList<BasicNameValuePair> deviceComponents = queryStringComponentDeviceInformation();
		for (BasicNameValuePair bnvp : components) {
			values.put(bnvp.getName(), bnvp.getValue());
		}
		for (BasicNameValuePair bnvp : deviceComponents) {
			values.put(bnvp.getName(), bnvp.getValue());
		}
		// Location must be fetched before the loop below, because it adds lat and lon to
		// appInfoPairs.
		setLastKnownLocation();
		// Depth is only read here. Incrementing it is the separate public
		// increaseSessionDepthCount call.
		appInfoPairs.add(new BasicNameValuePair("sd", Integer
				.toString(getSessionDepthCount(zoneId))));
		for (BasicNameValuePair bnvp : appInfoPairs) {
			values.put(bnvp.getName(), bnvp.getValue());
		}

		if (appendParams != null) {
			for (BasicNameValuePair bnvp : appendParams) {
				values.put(bnvp.getName(), bnvp.getValue());
			}
		}

		if (isTestMode()) {
			values.put("test", "1");
		}

		String connectString = String.format("https://%s/%s",
				AdManager.MNG_HOSTNAME, AdManager.MNG_AD_PATH);

		BasicNameValuePair timeZonePair = queryStringComponentTimeZone();
		values.put(timeZonePair.getName(), timeZonePair.getValue());

		BasicNameValuePair keywordsPair = queryStringComponentKeywords();
		if (keywordsPair != null) {
			values.put(keywordsPair.getName(), keywordsPair.getValue());
		}

		HttpPost post = new HttpPost(connectString);
		try {
			// If encoding fails, the error is only logged and the POST is returned without a body.
			post.setEntity(new StringEntity(new JSONObject(values).toString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return post;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private LinkedList<BasicNameValuePair> queryStringComponentCurrentSize() {

		// Casts the context to Activity. The content view measures 0 until it has been laid out,
		// and in that case the display size is used instead.
		View content = ((Activity) context).findViewById(android.R.id.content);

		float width = content.getMeasuredWidth();
		float height = content.getMeasuredHeight();

		if (width < 1 || height < 1) {

			WindowManager wm = ((Activity) context).getWindowManager();
			// API 13 and above use getSize. Older versions read the pixel sizes from
			// DisplayMetrics.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

				Point size = new Point();
				Display display = wm.getDefaultDisplay();
				display.getSize(size);
				width = size.x;
				height = size.y;

				Log.d("ApSDK", "level 13+ got device width " + String.valueOf(width)
						+ "and height " + String.valueOf(height));
			} else {

				Display display = wm.getDefaultDisplay();
				DisplayMetrics outMetrics = new DisplayMetrics();
				display.getMetrics(outMetrics);

				width = outMetrics.widthPixels;
				height = outMetrics.heightPixels;
				Log.d("ApSDK", "got device width " + String.valueOf(width)
						+ "and height " + String.valueOf(height));
			}
		}

		// Dividing by density converts pixels to dp. For example, 1080 px at density 3.0 gives
		// 360.0.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		width = width / metrics.density;
		height = height / metrics.density;

		LinkedList<BasicNameValuePair> list = new LinkedList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("width", Float.toString(width)));
		list.add(new BasicNameValuePair("height", Float.toString(height)));
		return list;
	}

	private BasicNameValuePair queryStringComponentKeywords() {

		BasicNameValuePair cc = null;
		String[] kwArray = null;
		// Splitting and rejoining on commas drops trailing empty pieces, so "a,b," becomes "a,b".
		// A null or empty keywords string gives null, and the key is omitted.
		if (keywords != null && !keywords.equals("")) {
			kwArray = keywords.split(",");
		}
		if (kwArray != null && kwArray.length >= 1) {
			String joined = TextUtils.join(",", kwArray);
			cc = new BasicNameValuePair("keywords", joined);
		}
		return cc;
	}

	private BasicNameValuePair queryStringComponentTimeZone() {
		// The Z pattern yields an RFC 822 offset such as +0100. Locale.US keeps the digits ASCII.
		SimpleDateFormat dateFormatTZ = new SimpleDateFormat("Z", Locale.US);
		return new BasicNameValuePair("tz", dateFormatTZ.format(new Date()));
	}

	private LinkedList<BasicNameValuePair> queryStringComponentDeviceInformation() {
		LinkedList<BasicNameValuePair> list = new LinkedList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("os", "Android"));
		list.add(new BasicNameValuePair("osv", Build.VERSION.RELEASE));
		list.add(new BasicNameValuePair("instl", Integer
				.toString((isInterstitial ? 1 : 0))));
		list.add(new BasicNameValuePair("lang", Locale.getDefault()
				.getLanguage()));
		return list;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public void setAppInfoPairs(LinkedList<BasicNameValuePair> appInfoPairs) {
		this.appInfoPairs = new LinkedList<BasicNameValuePair>(appInfoPairs);
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setInterstitialView(boolean isInterstitial) {
		this.isInterstitial = isInterstitial;
	}

	public void setAppendParameters(LinkedList<BasicNameValuePair> appendParams) {
		this.appendParams = new LinkedList<BasicNameValuePair>(appendParams);
	}

	/**
	 * increases session depth for this zone id by one. If no zone id found or
	 * value is stale, sets this to the first value. returns current session
	 * depth
	 */
	public int increaseSessionDepthCount(String zoneId) {
		// The timestamp is in seconds since the epoch.
		int depth = 1;
		long refreshAt = System.currentTimeMillis() / 1000L;
		SharedPreferences prefs = context.getSharedPreferences(
				"PrefTordeTecSDKData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String compound = prefs.getString(zoneId,
				"");
		// The stored value is "timestamp,depth". Within 1200 seconds of the stored time the depth
		// grows by one; otherwise it resets to 1. For example, stored "1000,3" read at 1500 gives
		// 4. The same value read at 2300 gives 1.
		if (compound.length() > 0) {
			String[] parts = compound.split(",");
			if (parts.length == 2) {
				int storedTimeStamp = Integer.parseInt(parts[0]);
				int storedSd = Integer.parseInt(parts[1]);
				if (refreshAt - storedTimeStamp < 1200) {
					depth = storedSd + 1;
				}
			}

		}
		// The timestamp is refreshed on every call, even when the depth is reset.
		compound = refreshAt + "," + depth;
		editor.putString(zoneId, compound);
		// commit writes synchronously, so the new depth is stored before the method returns.
		editor.commit();
		return depth;
	}

	// gets last current session depth for this zone id
	private int getSessionDepthCount(String zoneId) {
		// Returns 1 when there is no entry or the entry is not two parts. Staleness is not
		// checked, so an old stored depth is returned as it is.
		int depth = 1;
		SharedPreferences prefs = context.getSharedPreferences(
				"PrefTordeTecSDKData", Context.MODE_PRIVATE);
		String compound = prefs.getString(zoneId,
				"");

		if (compound.length() > 0) {
			String[] parts = compound.split(",");
			if (parts.length == 2) {
				depth = Integer.parseInt(parts[1]);
			}
		}
		return depth;
	}

	// fetch location if it has been enabled
	private void setLastKnownLocation() {
		// Both coordinates are reset on each call, so a failed lookup never leaves the previous
		// coordinates behind.
		this.locLatitude = 0;
		this.locLongitude = 0;

		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location gpsLocation = null;
		try {
			gpsLocation = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException sex) {
			Log.d("ApSDK",
					"Failed to retrieve GPS location: access appears to be disabled.");
		} catch (IllegalArgumentException iaex) {
			Log.d("ApSDK",
					"Failed to retrieve GPS location: device has no GPS provider.");
		}

		Location networkLocation = null;
		try {
			networkLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException sex) {
			Log.d("ApSDK",
					"Failed to retrieve network location: access appears to be disabled.");
		} catch (IllegalArgumentException iaex) {
			Log.d("ApSDK",
					"Failed to retrieve network location: device has no network provider.");
		}

		// prefer the more recent of the two fixes
		if (gpsLocation != null && networkLocation != null) {
			// On equal fix times, the network fix is used.
			if (gpsLocation.getTime() <= networkLocation.getTime())
				gpsLocation = networkLocation;
		} else {
			if (gpsLocation == null) {
				if (networkLocation != null)
					gpsLocation = networkLocation;
				else
					gpsLocation = null;
			}
		}

		if (gpsLocation != null) {
			this.locLongitude = gpsLocation.getLongitude();
			this.locLatitude = gpsLocation.getLatitude();
			// A coordinate of exactly 0 on either axis means neither lat nor lon is sent.
			if (this.locLatitude != 0 && this.locLongitude != 0) {
				appInfoPairs.add(new BasicNameValuePair("lat", Double
						.toString(this.locLatitude)));
				appInfoPairs.add(new BasicNameValuePair("lon", Double
						.toString(this.locLongitude)));
			}
		}
	}
}
