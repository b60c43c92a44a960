/*
 * Handles an ad click by showing a modal loading dialog, following the ad URL's HTTP redirects on
 * a background thread to find its final address, then opening that address and finishing the
 * activity. postData runs on the worker thread and stores the resolved address in adUrl.
 * onPostExecute then reads adUrl on the UI thread. Play Store web links are rewritten to the
 * market scheme, and only http, https and market addresses are launched. The activity is finished
 * on every path, whether or not a viewer was started.
 */
package com.tordetec.appsponsorsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class AdClickAsyncTask extends AsyncTask<String, Integer, String> {
	Activity activity;

	public AdClickAsyncTask(Activity activity) {
		this.activity = activity;
	}

	private String adUrl;
	private ProgressDialog adProgress;

	@Override
	protected void onPreExecute() {
		// The dialog is created on the UI thread before any network work starts. It is not
		// cancelable, so it stays up until onPostExecute dismisses it.
		adProgress = new ProgressDialog(activity, 0);

		adProgress.setTitle("");
		adProgress.setCancelable(false);
		adProgress.setMessage("Loading...");
		adProgress.show();
	}
	

	@Override
	protected String doInBackground(String... urls) {

		// Only the first URL is used. The method always returns null, so onPostExecute's argument
		// carries nothing, and the result travels through adUrl instead.
		if (urls.length > 0) {
			postData(urls[0]);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);

		if (adUrl.indexOf("https://play.google.com/store/apps/") > -1) {
			adUrl = adUrl.replace("https://play.google.com/store/apps/",
					"market://");
		}

		Uri uri = Uri.parse(adUrl);
		// For any other scheme no intent is sent, but the dialog is still dismissed and the
		// activity still finished.
		if (isSupportedScheme(uri.getScheme())) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			// The viewer is launched in its own task because this activity finishes right after
			// the call.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}

		// Any exception from dismiss is swallowed, so finish below always runs.
		try {
			if (adProgress != null)
				adProgress.dismiss();
		} catch (Exception e) {
		}

		activity.finish();

	}

	/**
	 * Matching ignores case. A null scheme matches none of the three and returns false.
	 */
	private static boolean isSupportedScheme(String scheme) {
		return "http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme)
				|| "market".equalsIgnoreCase(scheme);
	}

	public void postData(String url) {
		adUrl = url;
		if (adUrl.indexOf("market://") != 0) {

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(adUrl);

			try {
				HttpContext localContext = new BasicHttpContext();
				HttpResponse response;

				response = httpclient.execute(httpget, localContext);

				// A final status other than 200 throws here and is caught below. adUrl then keeps
				// the URL it was given.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					throw new IOException(response.getStatusLine().toString());
				// resolve the final URL after any redirects
				HttpUriRequest currentReq = (HttpUriRequest) localContext
						.getAttribute(ExecutionContext.HTTP_REQUEST);
				HttpHost currentHost = (HttpHost) localContext
						.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
				String currentUrl = currentReq.getURI().isAbsolute() ? currentReq
						.getURI().toString()
						: (currentHost.toURI() + currentReq.getURI());
				adUrl = currentUrl;

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The connection manager is shut down on success and on every caught failure.
				httpclient.getConnectionManager().shutdown();
			}
		}
	}
}
