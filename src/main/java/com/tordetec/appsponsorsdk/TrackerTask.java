/*
 * Fires a tracking beacon by opening a connection to the first URL on a background thread. It
 * reads only the response code, ignores the body, and swallows malformed-URL and I/O errors.
 */
package com.tordetec.appsponsorsdk;

import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class TrackerTask extends AsyncTask<String, Void, Void> {
    
    @Override
    protected Void doInBackground(String... urls) {
        // The caller must pass at least one URL, or indexing throws.
        String beacon = urls[0];
        System.out.println(beacon);
        // On versions older than Froyo, connection reuse is turned off for the whole process.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)new URL(beacon).openConnection();
            // Sends the request and blocks until the status line arrives.
            connection.getResponseCode();
        } catch (MalformedURLException ex) {
            // ignore
        } catch (IOException ex) {
            // ignore
        } finally {
            if (connection != null) {connection.disconnect();}
        }
        return null;
    }
}
