/*
 * Collects statistics for a session in a map from keys to values. When it is created, it records
 * the network connection type, a network or operator name and the device name. Callers add more
 * entries with put or with pairs of timer calls. startTimerFor stores a start time for a key, and
 * finishTimerFor writes the elapsed milliseconds under that same key, so the timer has to be
 * started first. getStats returns the live map itself, so later puts show up in it.
 */
package com.belriza.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

@TargetApi(4)
public class SessionStats {

    private Map<String, Object> data;
    private Map<String, Long> startTimes;
    private Context context;

    protected SessionStats(Context context) {
        this.data = new HashMap<String, Object>();
        this.startTimes = new HashMap<String, Long>();
        this.context = context;
        recordDeviceInfo();
    }

    protected void startTimerFor(String key) {
        startTimes.put(key, System.currentTimeMillis());
    }

    /**
     * If no start was stored for the key, nothing is recorded. The start entry is kept, so a
     * second finish overwrites the first duration with a longer one measured from the same start.
     * A put with the same key also overwrites a timer result.
     */
    protected void finishTimerFor(String key) {
        Long startTime = startTimes.get(key);
        if (startTime != null) {
            long diff = System.currentTimeMillis() - startTime;
            data.put(key, diff);
        }
    }

    protected void put(String key, Object val) {
        data.put(key, val);
    }

    /**
     * When there is no active network, the method returns early, so device_name is not recorded
     * either. A SecurityException skips only the network fields.
     */
    protected void recordDeviceInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                return;
            }
            String connectivity = ni.getTypeName();
            String subtypeName = ni.getSubtypeName();
            // For example, type "MOBILE" with subtype "LTE" becomes "MOBILE [LTE]". An empty
            // subtype leaves just the type.
            if (subtypeName != null && subtypeName.length() > 0) {
                connectivity = connectivity + " [" + subtypeName + "]";
            }
            data.put("connectivity", connectivity);

            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifi = wifiMgr.getConnectionInfo();
                if (wifi != null && wifi.getSSID() != null) {
                    data.put("ssid", wifi.getSSID());
                }
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // On mobile networks, the "ssid" key holds the operator name instead of a Wi-Fi
                // SSID.
                data.put("ssid", mgr.getNetworkOperatorName());
            }
        } catch (SecurityException e) {
            // Without the permissions to collect these, the stats go on without this info
        }

        data.put("device_name", getDeviceName());
    }

    protected String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // This avoids repeating the maker when the model string already starts with it. Otherwise
        // the two are joined with a space.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    protected Map<String, Object> getStats() {
        return this.data;
    }
}
