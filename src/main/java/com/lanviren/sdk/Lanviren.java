/*
 * Sends analytics calls as signed requests from one background thread. startSession stores the API
 * key and secret as credentials and queues a session call, event queues an event call, and send
 * builds the URL with RequestSigner and reads the response. The single-thread executor keeps calls
 * in order, so a session queued first goes out before the events queued after it. An event queued
 * before any session is dropped in send. The keyspaces are read when the session call runs, not
 * when it is queued.
 */
package com.lanviren.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ApiCredentials;
import unnamed.DeviceIdResolver;
import unnamed.RequestSigner;

/**
 * The Lanviren analytics SDK: sessions and events, sent signed to the Lanviren API off the main
 * thread.
 */
public class Lanviren {

    private static final String TAG = "Lanviren";
    /**
     * With one thread, calls are sent one at a time in queue order and never block the caller.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    /**
     * These fields are volatile because they are written on the caller's thread and read on the
     * sender thread.
     */
    private static volatile ApiCredentials credentials;
    private static volatile String keySpace = "NONE";
    private static volatile String canonicalKeySpace;

    private static String apiUrl() {
        return System.getProperty("lanviren.api_url", "https://api.lanviren.example/");
    }

    public static void startSession(Activity activity, final String apiKey, final String secret) {
        // This creates the singleton and its session info before anything is queued.
        getConfig(activity);
        credentials = new ApiCredentials() {
            @Override
            public String getToken() {
                return apiKey;
            }

            @Override
            public String getSecretKey() {
                return secret;
            }
        };
        // The package name is read on the caller's thread, so the task holds only the string and
        // not the activity.
        final String packageName = activity.getPackageName();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> data = new HashMap<String, Object>();
                // The identifier is resolved inside the task, so the lookup runs on the sender
                // thread, once per call.
                data.put("device_id", DeviceIdResolver.getDeviceIdentifier("AIFA", true));
                data.put("keyspace", getKeySpace());
                // This is null until maybeChangeCanonicalKeyspace has first run.
                data.put("canonical_keyspace", canonicalKeySpace);
                data.put("package", packageName);
                send("session", data);
            }
        });
    }

    /**
     * Sends an event with the given name; the arguments are read as key, value, key, value, ...
     */
    public static void event(final String name, Object... keysAndValues) {
        final Map<String, Object> data = new HashMap<String, Object>();
        // Arguments are read two at a time, and with an odd count the last key is dropped: ("a",
        // 1, "b") gives only a=1. Keys go through String.valueOf, so a null key becomes "null".
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            data.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        // This is put after the pairs, so a pair keyed name is overwritten by the event name.
        data.put("name", name);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // This is added on the sender thread after the map has been handed over; a pair
                // keyed device_id is overwritten.
                data.put("device_id", DeviceIdResolver.getDeviceIdentifier("AIFA", true));
                send("event", data);
            }
        });
    }

    private static void send(String action, Map<String, Object> data) {
        // Until startSession sets the credentials, calls are logged and dropped, not kept for
        // later.
        if (credentials == null) {
            Log.w(TAG, "no session started; " + action + " not sent");
            return;
        }
        try {
            URL url = new URL(RequestSigner.buildSignedUrl(credentials, apiUrl(), action, data));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                // getResponseCode sends the request; any status other than 200 is only logged.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, action + " answered " + code);
                } else {
                    InputStream in = connection.getInputStream();
                    // The body is read to its end and discarded; only the status matters.
                    while (in.read() != -1) {
                        // drain
                    }
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Transport failures, including a malformed URL, are logged and never retried.
            Log.w(TAG, action + " not sent", e);
        }
    }

    /**
     * Loads the session info for the context, once.
     */
    public static void getConfig(Context context) {
        ApSingleton singleton = ApSingleton.getInstance(context);
        synchronized (singleton) {
            // Locking on the singleton means concurrent callers create only one SessionInfo; an
            // existing one is kept.
            if (singleton.info == null) {
                singleton.info = new ApSingleton.SessionInfo();
            }
        }
    }

    public static void setKeySpace(String keySpace) {
        Lanviren.keySpace = keySpace;
    }

    public static String getKeySpace() {
        return keySpace;
    }

    /**
     * When the identifier of the canonical keyspace (the first one asked for) is unavailable and
     * another keyspace stood in for it, that keyspace becomes the canonical one.
     */
    public static void maybeChangeCanonicalKeyspace(String platform, String keyspace) {
        // Example: the first call (X, Y) with no canonical keyspace sets Y, a later call (Y, Z)
        // replaces Y with Z, and a call (Q, W) leaves Z in place.
        if (canonicalKeySpace == null || canonicalKeySpace.equals(platform)) {
            canonicalKeySpace = keyspace;
        }
    }

    public static String hexDigest(byte[] digest) {
        return RequestSigner.toHex(digest);
    }
}
