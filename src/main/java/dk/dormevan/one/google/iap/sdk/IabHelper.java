/*
 * Wraps Google Play's in-app billing service. startSetup binds the Play Store's billing service,
 * checks in-app support once connected, and reports the outcome as an IabResult. queryInventory
 * then pages through owned in-app items and subscriptions, keeping only purchases whose signature
 * verifies against the base64 key given at construction. The connection callbacks set the shared
 * fields mService and setupOk, and disconnection or dispose clears them. queryInventory throws
 * IabException when no service is connected, so setup must have finished first.
 */
package dk.dormevan.one.google.iap.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds Google Play's in-app billing service (version 3) and queries it.
 */
public class IabHelper {

    /**
     * Told once, on the main thread, whether billing can be used.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * The billing API level passed to every service call.
     */
    private static final int API_VERSION = 3;
    /**
     * The response code used for failures detected here rather than by the service. Being nonzero,
     * it makes isSuccess false.
     */
    private static final int BILLING_UNAVAILABLE = 3;

    private final Context context;
    private final String base64PublicKey;
    private IInAppBillingService mService;
    private ServiceConnection connection;
    private boolean setupOk;

    public IabHelper(Context context, String base64PublicKey) {
        // Binding and unbinding use the application context, so the helper keeps no Activity
        // alive.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void startSetup() {
        startSetup(null);
    }

    /**
     * Binds the service and checks that it supports in-app billing v3. The listener gets a
     * failure when no service answers or the service says billing is unsupported.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Callbacks come on the main thread. mService is stored before the support check,
                // so getmService can return a service even when setup then fails.
                mService = IInAppBillingService.Stub.asInterface(binder);
                if (mService == null) {
                    finishSetup(listener, new IabResult(BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    int response = mService.isBillingSupported(API_VERSION,
                            context.getPackageName(), "inapp");
                    // setupOk is true only for response 0. Any other code is passed to the
                    // listener unchanged.
                    setupOk = response == 0;
                    finishSetup(listener, setupOk ? new IabResult(0, "Setup successful.")
                            : new IabResult(response, "Billing v3 not supported: " + response));
                } catch (RemoteException e) {
                    finishSetup(listener, new IabResult(BILLING_UNAVAILABLE,
                            "Billing service failed: " + e.getMessage()));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, queryInventory throws until the service connects again.
                mService = null;
                setupOk = false;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package means only the Play Store can answer this intent.
        intent.setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // The connection is cleared so that dispose does not unbind a service that was never
            // bound.
            connection = null;
            finishSetup(listener, new IabResult(BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    private void finishSetup(OnIabSetupFinishedListener listener, IabResult result) {
        if (listener != null) {
            listener.onIabSetupFinished(result);
        }
    }

    public Boolean isSetupOk() {
        // Autoboxed from the field, so the result is never null.
        return setupOk;
    }

    public IInAppBillingService getmService() {
        return mService;
    }

    public void dispose() {
        // A second call finds connection null and only resets the fields.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        mService = null;
        setupOk = false;
    }

    /**
     * Lists the owned in-app items and subscriptions whose signature verifies with the key; a
     * purchase that fails the check is left out. SKU details are not kept: nothing reads them.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus)
            throws IabException {
        // This checks mService only, not setupOk.
        if (mService == null) {
            throw new IabException("Billing service is not set up.");
        }
        Inventory inventory = new Inventory();
        for (String type : new String[]{"inapp", "subs"}) {
            String continuationToken = null;
            do {
                try {
                    // Each call returns one page. A non-null continuation token asks for the next
                    // page of the same type. Example: a first page ending in a token, then a page
                    // with no token, takes two calls for that type.
                    Bundle owned = mService.getPurchases(API_VERSION, context.getPackageName(),
                            type, continuationToken);
                    int response = owned.getInt("RESPONSE_CODE");
                    if (response != 0) {
                        // Any nonzero code aborts the whole query, and purchases gathered so far
                        // are discarded.
                        throw new IabException("Error listing purchases: " + response);
                    }
                    ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures =
                            owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    for (int i = 0; i < data.size(); i++) {
                        // The data and signature lists are parallel, so index i pairs a purchase
                        // with its signature.
                        if (verify(data.get(i), signatures.get(i))) {
                            inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                        }
                    }
                    continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
                } catch (RemoteException e) {
                    throw new IabException("Billing service failed", e);
                } catch (JSONException e) {
                    throw new IabException("Bad purchase data", e);
                }
            } while (continuationToken != null);
        }
        return inventory;
    }

    /**
     * True only when the signature verifies the exact data with the key; false for anything
     * missing or malformed.
     */
    private boolean verify(String signedData, String signature) {
        // A missing key, data or signature fails without attempting verification.
        if (base64PublicKey == null || signedData == null || signature == null) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The key is decoded from Base64 as an X.509 SubjectPublicKeyInfo RSA key. Bad Base64
            // or a malformed key throws and ends in false below.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            // The signature covers the exact bytes of the JSON string, so the data must not be
            // reformatted before this check.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
