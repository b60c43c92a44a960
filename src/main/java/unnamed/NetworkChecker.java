/*
 * Throws NetworkUnavailableException unless the connectivity service reports an active network
 * that is connected; returning normally means a connection exists.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dk.dormevan.one.applications.OneApplication;

public class NetworkChecker {

	public static void checkNetworkAvailable() throws NetworkUnavailableException{
		ConnectivityManager cm = (ConnectivityManager) OneApplication.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A null active network means no network exists at all.
		if ((activeNetwork == null) || !activeNetwork.isConnected()) throw new NetworkUnavailableException();
	}
}
