// Stand-in for the device's Google Play billing service (package com.android.vending): it sells
// standin.StoreCatalogue's products, answers unpaid (nothing owned unless a test's own call set
// it paid), opens MockBillingActivity as its buy screen and signs nothing.
package com.android.vending.billing;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import dk.dormevan.fontsy.activities.MockBillingActivity;
import standin.StoreCatalogue;

import static org.robolectric.Shadows.shadowOf;

public class StandInBillingService extends Service {

    private static final int OK = 0, UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5,
            NOT_OWNED = 8, MAX_SKUS = 20;

    /**
     * Makes this service the one that binding Google Play's billing intent reaches, and records
     * the app as installed from Google Play.
     */
    public static void register(Application app) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        IBinder binder = Robolectric.setupService(StandInBillingService.class).onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", StandInBillingService.class.getName()),
                binder);
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK
                    : UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type,
                Bundle skusBundle) {
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus == null || skus.size() > MAX_SKUS) {
                return response(DEVELOPER_ERROR);
            }
            ArrayList<String> details = new ArrayList<String>();
            for (String sku : skus) {
                String[] p = StoreCatalogue.find(sku);
                if (p != null && p[1].equals(type)) {
                    details.add(json("productId", p[0], "type", p[1], "price", p[2], "title", p[3],
                            "description", p[4], "price_amount_micros", Long.parseLong(p[5]),
                            "price_currency_code", p[6]));
                }
            }
            Bundle bundle = response(OK);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            String[] p = StoreCatalogue.find(sku);
            if (p == null || !p[1].equals(type)) {
                return response(ITEM_UNAVAILABLE);
            }
            Intent buy = new Intent(StandInBillingService.this, MockBillingActivity.class)
                    .putExtra("sku", sku);
            Bundle bundle = response(OK);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(
                    StandInBillingService.this, 0, buy,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type,
                String continuationToken) {
            ArrayList<String> skus = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            for (String[] p : StoreCatalogue.PRODUCTS) {
                if (p[1].equals(type) && StoreCatalogue.isPaid(p[0])) {
                    skus.add(p[0]);
                    // Unlike Google Play, which puts the developer payload given at purchase and a
                    // purchase time into the purchase data, this stub always sends an empty
                    // developerPayload and no purchaseTime.
                    data.add(json("orderId", "standin." + p[0], "packageName", packageName,
                            "productId", p[0], "purchaseState", 0, "developerPayload", "",
                            "purchaseToken", "token." + p[0]));
                    signatures.add("");
                }
            }
            Bundle bundle = response(OK);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            // The continuationToken argument is ignored and no INAPP_CONTINUATION_TOKEN is ever
            // set, so every owned product comes back in one page, whereas Google Play may split a
            // long list across calls.
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            for (String[] p : StoreCatalogue.PRODUCTS) {
                if (("token." + p[0]).equals(purchaseToken) && p[1].equals("inapp")
                        && StoreCatalogue.isPaid(p[0])) {
                    StoreCatalogue.setPaid(p[0], false);
                    return OK;
                }
            }
            return NOT_OWNED;
        }
    };

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static String json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
