// Stand-in for the MobileAppTracker (MAT) attribution SDK: keeps what it is given; sends nothing.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobileAppTracker {

    private static MobileAppTracker instance;

    public final String advertiserId;
    public final String conversionKey;
    public String googleAdvertisingId;
    public boolean limitAdTracking;
    public String androidId;
    public String userId;
    public String referrer;
    public int sessions;
    public final List<String> actions = new ArrayList<String>();

    private MobileAppTracker(String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    public static synchronized void init(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker(advertiserId, conversionKey);
    }

    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    public void setGoogleAdvertisingId(String id, boolean isLimitAdTrackingEnabled) {
        googleAdvertisingId = id;
        limitAdTracking = isLimitAdTrackingEnabled;
    }

    public void setAndroidId(String id) {
        androidId = id;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setReferralSources(Activity activity) {
        referrer = activity.getCallingPackage();
    }

    public void measureSession() {
        // Only counts here; the SDK reports the session to its server.
        sessions++;
    }

    public void measureAction(String action, List<MATEventItem> items, double revenue, String currency,
                              String refId, String receiptData, String receiptSignature) {
        // Only records a summary line, while the SDK sends the event, its items and receipt to its
        // server.
        actions.add(action + " " + items.size() + " " + revenue + " " + currency + " " + refId);
    }
}
