/*
 * Turns each server call into a parameter map and hands it to post. post adds the app id, consumer
 * id and a fresh device description, sends the JSON body to the base URL plus the call's path, and
 * wraps the status code and parsed answer in a ServerResponse. Callers turn that into
 * InitResponse, CampaignInfo or CreateSessionResponse, or drop it. Every call blocks on network
 * I/O, so it has to run off the main thread, as the shown callers do in AsyncTasks. The single
 * pooled HttpClient is also handed out through getHttpClient.
 */
package com.belriza.api;

import android.content.Context;
import android.util.Log;

import com.belriza.api.model.CampaignInfo;
import com.belriza.api.model.CreateSessionResponse;
import com.belriza.api.model.DeviceInfo;
import com.belriza.api.model.InitResponse;
import com.belriza.api.model.ServerResponse;
import com.belriza.sdk.VoxelAppConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks JSON to the Voxel API server. Every request is a POST of a JSON object that also carries
 * the app id, the consumer id and the device; every answer is read as a ServerResponse.
 */
public class ApiClient {
	static final String TAG = ApiClient.class.getSimpleName();

	private final Context mContext;
	private final String mAppId;
	private final String mConsumerId;
	private final HttpClient mHttpClient;

	/**
	 * The API base URL; the setting voxel.api_url points it elsewhere.
	 */
	public static String getBaseURL() {
		// The property is read on every call, so a change takes effect for the next request and
		// for StaticAsset URLs without building a new client.
		return System.getProperty("voxel.api_url", "https://api.voxel.example/v1");
	}

	public ApiClient(Context context, String appId, String consumerId) {
		mContext = context;
		mAppId = appId;
		mConsumerId = consumerId;
		// Shared by the API calls and the asset downloads, which run on several threads.
		PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();
		// Allows up to 8 simultaneous connections to one host; further requests wait for a pooled
		// connection to come free.
		connectionManager.setDefaultMaxPerRoute(8);
		mHttpClient = new DefaultHttpClient(connectionManager);
	}

	public HttpClient getHttpClient() {
		return mHttpClient;
	}

	public InitResponse init() throws IOException {
		// The parameter map is empty, so the body holds only the app id, consumer id and device
		// that post adds.
		return new InitResponse(post("/init", new HashMap<String, Object>()));
	}

	/**
	 * Gives null when the server has no campaign to offer.
	 */
	public CampaignInfo requestAd(Map<String, Object> options) throws IOException {
		ServerResponse response = post("/ads", options);
		// A non-success response gives null rather than an exception; only transport failures from
		// post throw IOException.
		return response.isSuccess() ? new CampaignInfo(response.getData()) : null;
	}

	public CreateSessionResponse createSession(VoxelAppConfig appConfig) throws IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		// campaign_id is sent only when the config has one, so otherwise the key is absent rather
		// than holding a default.
		if (appConfig.hasCampaignId()) {
			params.put("campaign_id", appConfig.getCampaignId());
		}
		params.put("app_id", appConfig.getAppId());
		params.put("end_user_id", appConfig.getEndUserId());
		params.put("datacenters", appConfig.getDatacenters());
		return new CreateSessionResponse(post("/sessions", params));
	}

	public void updateSessionMetrics(long sessionId, String sessionToken, boolean clear,
			Map<String, Object> stats) throws IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("session_token", sessionToken);
		params.put("clear", clear);
		params.put("stats", stats);
		// The session id goes into the path and the token into the body. The ServerResponse is
		// discarded, so a non-success status passes silently and only transport errors reach the
		// caller.
		post("/sessions/" + sessionId + "/metrics", params);
	}

	/**
	 * A failure is only logged.
	 */
	public void logSessionEvent(long sessionId, String sessionToken, Map<String, Object> event) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("session_token", sessionToken);
		params.put("event", event);
		try {
			// Only IOException is caught; the response status is ignored as well.
			post("/sessions/" + sessionId + "/events", params);
		} catch (IOException e) {
			Log.w(TAG, "Could not log session event", e);
		}
	}

	public void reportEvent(String eventName, CampaignInfo campaign, Map<String, Object> properties)
			throws IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("event", eventName);
		// Without a campaign, 0 is sent as campaign_id. For example, reportEvent("click", null,
		// props) posts campaign_id 0.
		params.put("campaign_id", campaign == null ? 0 : campaign.getCampaignId());
		params.put("properties", properties);
		post("/events", params);
	}

	private ServerResponse post(String path, Map<String, Object> params) throws IOException {
		// The body starts as a copy of the caller's map, and the three common keys are put on top.
		// A caller key named app_id, consumer_id or device is therefore overwritten.
		JSONObject body = new JSONObject(params);
		try {
			body.put("app_id", mAppId);
			body.put("consumer_id", mConsumerId);
			// The device description is rebuilt for every request, so it reflects the device state
			// at send time.
			body.put("device", deviceJSON());
		} catch (JSONException e) {
			// JSON errors are rethrown as IOException, so callers deal with a single failure type.
			throw new IOException(e);
		}
		HttpPost request = new HttpPost(getBaseURL() + path);
		request.setEntity(new StringEntity(body.toString(), ContentType.APPLICATION_JSON));
		HttpResponse response = mHttpClient.execute(request);
		HttpEntity entity = response.getEntity();
		// A response with no entity is read as an empty string. The next parse rejects it, which
		// leaves json null.
		String text = (entity == null) ? "" : EntityUtils.toString(entity, "UTF-8");
		JSONObject json = null;
		try {
			// A body that is not a JSON object is only logged. The ServerResponse still carries
			// the status code with null json, so callers cannot assume data is present.
			json = new JSONObject(text);
		} catch (JSONException e) {
			Log.w(TAG, "Answer to " + path + " is no JSON object");
		}
		return new ServerResponse(response.getStatusLine().getStatusCode(), json);
	}

	/**
	 * Device fields are sent under the server's key names. The form factor goes through
	 * getServerValue rather than being sent as the enum itself.
	 */
	private JSONObject deviceJSON() throws JSONException {
		DeviceInfo device = DeviceInfo.getCurrentDevice(mContext);
		JSONObject obj = new JSONObject();
		obj.put("name", device.getName());
		obj.put("manufacturer", device.getManufacturer());
		obj.put("model", device.getModel());
		obj.put("locale", device.getLocale());
		obj.put("screen_width", device.getScreenWidth());
		obj.put("screen_height", device.getScreenHeight());
		obj.put("form_factor", device.getFormFactor().getServerValue());
		obj.put("platform", device.getPlatform());
		obj.put("platform_version", device.getPlatformVersion());
		obj.put("device_id", device.getDeviceId());
		obj.put("device_id_type", device.getDeviceIdType());
		return obj;
	}
}
