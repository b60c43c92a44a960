// Stand-in for the Facebook SDK 3.x app events logger: keeps the activations and purchases it is
// told of, per application id; sends nothing.
package com.facebook;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    public static final List<String> activations = new ArrayList<String>();
    public static final List<String> purchases = new ArrayList<String>();

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static void activateApp(Context context, String applicationId) {
        activations.add(applicationId);
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        purchases.add(applicationId + " " + purchaseAmount + " " + currency.getCurrencyCode());
    }
}
