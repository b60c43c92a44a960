/*
 * Parses an init reply once, at construction, into synchronized lists of test machines, campaigns
 * and disabled campaign ids. Each array is parsed in its own try block, so a JSONException in one
 * leaves the others intact. Feature flags are not stored; they are read from the response data on
 * each call. The getters return the live synchronized lists, not copies.
 */
package com.belriza.api.model;

import android.util.Log;

import com.belriza.util.JSONWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitResponse {
	public static final String TAG = InitResponse.class.getSimpleName();

	private ServerResponse response;
	private List<TestMachine> testMachines;
	private List<CampaignInfo> campaigns;
	private List<Long> disabledCampaigns;

	public InitResponse(ServerResponse response) {
		this.response = response;

		testMachines = Collections.synchronizedList(new ArrayList<TestMachine>());
		campaigns = Collections.synchronizedList(new ArrayList<CampaignInfo>());
		disabledCampaigns = Collections.synchronizedList(new ArrayList<Long>());

		// On a non-200 response nothing is parsed, and all three lists stay empty.
		if (response.isSuccess()) {
			try {
				JSONArray machinesArray = response.getData().getJSONArray("test_machines");
				if (machinesArray != null) {
					// A JSONException stops this loop partway, but machines added before it remain
					// in the list.
					for (int i = 0; i < machinesArray.length(); i++) {
						JSONObject machineObj = machinesArray.getJSONObject(i);
						TestMachine machine = new TestMachine();
						machine.datacenter = machineObj.getString("datacenter");
						machine.host = machineObj.getString("host");
						machine.port = machineObj.getInt("port");
						testMachines.add(machine);
					}
				}
			} catch (JSONException e) {
				Log.w(TAG, "Error parsing machines", e);
			}
			try {
				JSONArray campaignsArray = response.getData().getJSONArray("campaigns");
				if (campaignsArray != null) {
					for (int i = 0; i < campaignsArray.length(); i++) {
						JSONObject campaignObj = campaignsArray.getJSONObject(i);
						campaigns.add(new CampaignInfo(new JSONWrapper(campaignObj)));
					}
				}
			} catch (JSONException e) {
				Log.w(TAG, "Error parsing campaigns", e);
			}
			try {
				JSONArray disabledArray = response.getData().getJSONArray("disabled_campaigns");
				if (disabledArray != null) {
					for (int i = 0; i < disabledArray.length(); i++) {
						long id = disabledArray.getLong(i);
						// Ids of zero or below are skipped.
						if (id > 0) {
							disabledCampaigns.add(id);
						}
					}
				}
			} catch (JSONException e) {
				Log.w(TAG, "Error parsing disabled campaigns");
			}
		}
	}

	public boolean isSuccess() {
		return response.isSuccess();
	}

	public boolean isEnabled() {
		// Service use is off unless the server sets "enabled", while the other flags below default
		// to on.
		return response.getData().getBoolean("enabled", false);
	}

	public boolean isBlurEnabled() {
		return response.getData().getBoolean("blur_enabled", true);
	}

	public boolean isAdFetchingEnabled() {
		return response.getData().getBoolean("fetch_ads", true);
	}

	public boolean shouldTestLatency() {
		return response.getData().getBoolean("latency_test", true);
	}

	public List<TestMachine> getTestMachines() {
		return testMachines;
	}

	public List<CampaignInfo> getCampaigns() {
		return campaigns;
	}

	public List<Long> getDisabledCampaigns() {
		return disabledCampaigns;
	}

	public static class TestMachine {
		String datacenter;
		String host;
		int port;
		/**
		 * Holds the value set through setLatency and stays 0 until it is set.
		 */
		private int latency;

		public String getDatacenter() {
			return datacenter;
		}

		public String getHost() {
			return host;
		}

		public int getPort() {
			return port;
		}

		public void setLatency(int latency) {
			this.latency = latency;
		}

		public int getLatency() {
			return latency;
		}

		@Override
		public String toString() {
			// For example, "TestMachine <h:8080, latency: 0>" before any latency is set.
			return String.format(Locale.ENGLISH, "TestMachine <%s:%d, latency: %d>", host, port,
					latency);
		}
	}
}
