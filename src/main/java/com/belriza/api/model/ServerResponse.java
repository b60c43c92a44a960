/*
 * Pairs an HTTP status code with the JSON body wrapped in a JSONWrapper; only status 200 counts as
 * success, so codes such as 201 or 204 fail isSuccess.
 */
package com.belriza.api.model;

import com.belriza.api.ApiClient;
import com.belriza.util.JSONWrapper;

import org.json.JSONObject;

public class ServerResponse {
	public static final String TAG = ApiClient.class.getSimpleName();
	private int statusCode;
	private JSONWrapper data;

	public ServerResponse(int statusCode, JSONObject json) {
		this.statusCode = statusCode;

		this.data = new JSONWrapper(json);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public boolean isSuccess() {
		return statusCode == 200;
	}

	public JSONWrapper getData() {
		return data;
	}

}
