/*
 * Drives Google Play in-app billing through the IabHelper and the billing service it exposes.
 * onCreateCashier builds and starts the helper, after setBase64EncodedPublicKey and
 * setSetupListener. purchase, getProducts, getPendingPurchases and getPurchases throw until it has
 * run. A purchase starts in purchase(), which stores a random developer payload and launches the
 * buy intent. The result returns through onActivityResult, which checks the RSA signature and the
 * payload before handing a PlayStorePurchase to the SubscriptionManager context and, on a
 * background thread, to SupportsProxy. Product and purchase lookups query the service once per
 * product type ("subs" or "inapp") and parse the returned JSON with Gson.
 */
package dk.dormevan.one.google.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.bugsense.trace.BugSenseHandler;
import com.google.common.collect.Lists;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dk.dormevan.one.applications.CashierApplication;
import dk.dormevan.one.applications.OneApplication;
import dk.dormevan.one.google.iap.sdk.IabException;
import dk.dormevan.one.google.iap.sdk.IabHelper;
import dk.dormevan.one.google.iap.sdk.IabHelper.OnIabSetupFinishedListener;
import dk.dormevan.one.google.iap.sdk.Inventory;
import dk.dormevan.one.iap.Product;
import dk.dormevan.one.iap.Purchase;
import dk.dormevan.one.iap.PurchaseFinishedListener;
import dk.dormevan.one.support.SupportsProxy;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.Cashier;
import unnamed.DialogHelper;
import unnamed.SubscriptionManager;

/**
 * Google Play Store implementation of Cashier.
 */
public class PlayStoreCashierMixin implements PurchaseFinishedListener, Cashier {

    /**
     * Kind of Google Play product.
     */
    public enum ProductType {
        /**
         * Subscription products, sent to the service as the "subs" type.
         */
        SUBS,

        /**
         * One-time products, sent to the service as the "inapp" type.
         */
        IN_APP
    }

    /**
     * IDENTITY naming maps JSON keys to field names unchanged, so Product and PlayStorePurchase
     * fields must match the keys in the returned JSON exactly.
     */
    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

    /**
     * Request code given to startIntentSenderForResult; onActivityResult ignores results carrying
     * any other code.
     */
    private final static int PURCHASE_CODE = 1001;
    /**
     * Largest number of ids sent in one getSkuDetails query; getProducts splits its id lists into
     * chunks of this size, e.g. 45 ids become queries of 20, 20 and 5.
     */
    private final static int MAX_ITEMS = 20;
    /**
     * Developer payload of the running purchase, checked against the purchase result
     */
    private static String developerPayload;

    private final Context context;
    /**
     * The same object as context, cast at construction; it supplies the product id lists and
     * receives completed purchases.
     */
    private final SubscriptionManager parent;
    /**
     * Context as Activity
     */
    private Activity activity;

    /**
     * Created in onCreateCashier and set to null in onDestroyCashier; anything that reads it or
     * its billing service must run between those two calls.
     */
    private IabHelper mHelper;

    /**
     * Read when onCreateCashier builds the helper and on each signature check; while it is null,
     * verifyPurchaseSignature returns false.
     */
    private String base64EncodedPublicKey;

    /**
     * Optional setup callback; when it is null, the helper's no-argument startSetup is used.
     */
    private OnIabSetupFinishedListener listener;
    /**
     * Set by onCreateCashier and cleared by onDestroyCashier; checkCreation throws while it is
     * false.
     */
    boolean created;

    /**
     * @return currently used billing service
     */
    private IInAppBillingService getBillingService() {
        return mHelper.getmService();
    }

    public PlayStoreCashierMixin(Context context) {
        this.context = context;
        try {
            // A context that is not a SubscriptionManager fails construction with a
            // ClassCastException carrying the context's text.
            this.parent = (SubscriptionManager) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CashierMixin");
        }
        try {
            // A context that is not an Activity is tolerated, leaving activity null; only
            // purchase() uses it.
            this.activity = (Activity) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method which should be called the same as Activity's method onCreate()
     */
    public void onCreateCashier() {
        // The helper receives the key held at this moment, so the key must be set before this
        // call.
        mHelper = new IabHelper(context, base64EncodedPublicKey);

        if (listener != null) {
            mHelper.startSetup(listener);
        } else {
            mHelper.startSetup();
        }
        // Marked created once setup has been started; isSetupOk reports the helper's own setup
        // state.
        created = true;
    }

    /**
     * Method which should be called the same as Activity's method onDestroy()
     */
    public void onDestroyCashier() {
        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
        created = false;
    }

    /**
     * Call this method from your Activity's same method in order to process
     * purchase response.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == (PURCHASE_CODE)) {
            // A cancelled purchase may come back with no data at all.
            if (data == null) {
                return;
            }
            // A missing response code defaults to 0, the success value, so only an explicit
            // nonzero code reaches the error branch.
            int responseCode = data
                    .getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data
                    .getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data
                    .getStringExtra("INAPP_DATA_SIGNATURE");

            // Results other than RESULT_OK, such as a cancelled dialog, are dropped without a
            // message.
            if (resultCode == Activity.RESULT_OK) {

                if (responseCode == 0) {
                    // The signature is checked before the JSON is parsed, so unverified data never
                    // reaches the parent.
                    if (!verifyPurchaseSignature(purchaseData, dataSignature)) {
                        DialogHelper.showErrorMessage(context);
                        BugSenseHandler.sendException(new Exception(
                                "Purchase signature verification failed"));
                        return;
                    }
                    final PlayStorePurchase purchase = gson.fromJson(purchaseData, PlayStorePurchase.class);
                    // The returned payload must equal the one stored by purchase(); the field is
                    // static, so a second purchase started before this result arrives replaces it,
                    // and the first result then takes the mismatch branch.
                    if (purchase.developerPayload.equals(developerPayload)) {
                        // Cleared so the same payload cannot match a later result.
                        developerPayload = null;
                        // The raw JSON is kept so getProductId can parse the product id from it
                        // lazily.
                        purchase.dataSignature = dataSignature;
                        purchase.purchaseData = purchaseData;
                        // The parent is told on the calling thread, before any product details are
                        // looked up.
                        parent.onPurchaseCompleted(purchase);
                        // The details lookup is a remote billing-service call, so it runs off the
                        // calling thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The purchase does not carry its product type, so in-app is tried
                                // first and subscriptions second; if neither finds the id,
                                // SupportsProxy is not called.
                                Product product = getSkuDetails(
                                        ProductType.IN_APP,
                                        purchase.getProductId());

                                if (product == null) {
                                    product = getSkuDetails(
                                            ProductType.SUBS,
                                            purchase.getProductId());
                                }

                                if (product != null) {
                                    SupportsProxy.getInstance().onPurchase(
                                            product, purchase);
                                }
                            }
                        }).start();
                    } else {
                        DialogHelper.showErrorMessage(context);
                        // The stored payload is not cleared on a mismatch, so the logged value is
                        // the one still expected.
                        String message = String
                                .format("Payloads don't match: %s %s",
                                        developerPayload,
                                        purchase.developerPayload);
                        BugSenseHandler.sendException(new Exception(message));
                    }
                } else {
                    // Here we have wrong response from Google
                    String message = String
                            .format("Wrong response from Google Play: %d",
                                    responseCode);
                    BugSenseHandler.sendException(new Exception(message));
                }
            }
        }
    }

    /**
     * Starts the Google Play purchase flow for a product
     */
    public void purchase(String sku) {
        checkCreation();

        Bundle buyIntentBundle;

        try {
            // Stored before the request so onActivityResult can compare it; ids listed as
            // subscriptions are bought as "subs", and any other sku as "inapp".
            developerPayload = CashierApplication.getRandomString();
            // Here we've created a developer payload and will save it to be
            // able to check it later if necessary
            if (parent.getSubscriptionIds().contains(sku))
                buyIntentBundle = getBillingService().getBuyIntent(3,
                        CashierApplication.getApplication().getPackageName(),
                        sku, "subs", developerPayload);
            else
                buyIntentBundle = getBillingService().getBuyIntent(3,
                        CashierApplication.getApplication().getPackageName(),
                        sku, "inapp", developerPayload);

        } catch (RemoteException e) {
            DialogHelper.showErrorMessage(context);
            e.printStackTrace();
            return;
        }

        // A null buy intent only leads to the error dialog; the bundle's response code is not
        // read.
        PendingIntent pendingIntent = buyIntentBundle
                .getParcelable("BUY_INTENT");
        if (pendingIntent != null) {
            try {
                // The result arrives in the activity's onActivityResult, which must forward it
                // here for the purchase to be processed.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_CODE,
                        new Intent(), 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                DialogHelper.showErrorMessage(context);
                e.printStackTrace();
            }
        } else {
            DialogHelper.showErrorMessage(context);
        }
    }

    /**
     * Queries details for one product type and parses each DETAILS_LIST entry into a Product. A
     * nonzero response code or a RemoteException yields an empty array. Callers pass at most
     * MAX_ITEMS ids.
     */
    private Product[] getSkuDetails(
            ProductType productType,
            ArrayList<String> productIds) {

        ArrayList<Product> products = new ArrayList<Product>();

        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", productIds);

        try {
            // Billing API version 3; the product type maps to "inapp" or "subs".
            Bundle skuDetails = getBillingService().getSkuDetails(
                    3,
                    OneApplication.getApplication().getPackageName(),
                    productType == ProductType.IN_APP ? "inapp"
                            : "subs", query);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> jsonDetails = skuDetails
                        .getStringArrayList("DETAILS_LIST");

                for (String json : jsonDetails) {
                    products.add(gson.fromJson(json, Product.class));
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return new Product[0];
        }

        return products.toArray(new Product[products.size()]);
    }

    /**
     * Verifies a SHA1withRSA signature over the UTF-8 bytes of the raw purchase JSON, using the
     * X.509-encoded public key. A null input gives false, and so does any exception, such as bad
     * Base64 or a malformed key, so verification never throws.
     */
    private boolean verifyPurchaseSignature(String signedData, String signature) {
        if (base64EncodedPublicKey == null || signedData == null || signature == null) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64EncodedPublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Single-id form; returns the first result, or null when the service returned nothing for that
     * type.
     */
    private Product getSkuDetails(
            ProductType productType, String productId) {
        Product[] products = getSkuDetails(productType, new ArrayList<String>(
                Arrays.asList(productId)));

        return products.length > 0 ? products[0] : null;
    }

    /**
     * Returns an array of all available products. All subscription products go
     * first followed by in-app products.
     */
    @Override
    public Product[] getProducts() {
        checkCreation();
        Bundle query = new Bundle();
        ArrayList<Product> products = new ArrayList<Product>();

        // Subscriptions go first, in chunks of MAX_ITEMS; e.g. 25 ids make one query of 20 and one
        // of 5.
        for (List<String> list : Lists.partition(parent.getSubscriptionIds(),
                MAX_ITEMS)) {
            ArrayList<String> productIds = new ArrayList<String>(list);
            Collections.addAll(products, getSkuDetails(
                    ProductType.SUBS, productIds));
        }

        // Consumables and entitlements are both in-app products, so they share one list and one
        // chunking; duplicate ids are not removed.
        ArrayList<String> ids = new ArrayList<String>();
        ids.addAll(parent.getConsumableIds());
        ids.addAll(parent.getEntitlementIds());
        for (List<String> list : Lists.partition(ids, MAX_ITEMS)) {
            ArrayList<String> productIds = new ArrayList<String>(list);
            Collections.addAll(products, getSkuDetails(
                    ProductType.IN_APP, productIds));
        }
        return products.toArray(new Product[products.size()]);
    }

    public Boolean isSetupOk() {
        // Unlike the query methods, this reads the helper directly without calling checkCreation.
        return mHelper.isSetupOk();
    }

    /**
     * Returns an array of all purchases of the known products whose purchase
     * state is 0.
     *
     * @return array of pending purchases or an empty array
     */
    public Purchase[] getPendingPurchases() {
        checkCreation();

        List<Purchase> retreivedPurchases = new ArrayList<Purchase>();

        try {
            // Only known product ids are looked up in the inventory; purchases of other skus are
            // not returned.
            List<String> skus = parent.getProductIds();
            Inventory inv = mHelper.queryInventory(true, skus);
            for (String sku : skus) {
                dk.dormevan.one.google.iap.sdk.Purchase p = inv.getPurchase(sku);
                if (p != null && p.getPurchaseState() == 0) {
                    // Built through createPurchase from the inventory entry, not by parsing JSON,
                    // so no signature check happens here.
                    retreivedPurchases.add(createPurchase(p.getSku(),
                            p.getToken(), p.getSignature(),
                            p.getDeveloperPayload(), p.getOriginalJson()));
                }
            }
        } catch (IabException e) {
            e.printStackTrace();
            // An inventory failure returns an empty array rather than a partial list.
            return new Purchase[0];
        }

        return retreivedPurchases.toArray(new Purchase[retreivedPurchases
                .size()]);
    }

    /**
     * Returns an array of all purchases
     *
     * @return array of purchases or an empty array
     */
    public Purchase[] getPurchases() {
        checkCreation();

        Bundle intent;
        List<Purchase> retreivedPurchases = new ArrayList<Purchase>();

        try {
            // Owned subscriptions are read first, with a null continuation token, so only the
            // first page the service returns is read.
            intent = getBillingService().getPurchases(
                    3,
                    OneApplication.getApplication().getPackageName(),
                    "subs",
                    null);
            if (intent.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> purchaseList = intent
                        .getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signaturesList = intent
                        .getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The data and signature lists are parallel; the index pairs each JSON entry with
                // its signature.
                int index = 0;
                for (String purchaseData : purchaseList) {
                    String signature = signaturesList.get(index);
                    index++;
                    // Entries that fail verification are left out without notice.
                    if (!verifyPurchaseSignature(purchaseData, signature)) {
                        continue;
                    }
                    PlayStorePurchase purchase = gson.fromJson(purchaseData,
                            PlayStorePurchase.class);
                    purchase.dataSignature = signature;
                    purchase.purchaseData = purchaseData;
                    retreivedPurchases.add(purchase);
                }
            }
            // Owned in-app items are then appended after the subscriptions.
            intent = getBillingService().getPurchases(
                    3,
                    OneApplication.getApplication().getPackageName(),
                    "inapp",
                    null);
            if (intent.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> purchaseList = intent
                        .getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signaturesList = intent
                        .getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                int index = 0;
                for (String purchaseData : purchaseList) {
                    String signature = signaturesList.get(index);
                    index++;
                    if (!verifyPurchaseSignature(purchaseData, signature)) {
                        continue;
                    }
                    PlayStorePurchase purchase = gson.fromJson(purchaseData,
                            PlayStorePurchase.class);
                    purchase.dataSignature = signature;
                    purchase.purchaseData = purchaseData;
                    retreivedPurchases.add(purchase);
                }
            }
        } catch (RemoteException e) {
            // A RemoteException returns whatever was collected before it, e.g. only subscriptions
            // if the in-app call fails.
            e.printStackTrace();
        }

        return retreivedPurchases.toArray(new Purchase[retreivedPurchases
                .size()]);
    }

    private void checkCreation() {
        // False before onCreateCashier has run or after onDestroyCashier.
        if (!created) {
            throw new RuntimeException("Forgot to call method onCreate");
        }
    }

    /**
     * Creates a purchase from the given values
     *
     * @return an instance of PlayStorePurchase class
     */
    private PlayStorePurchase createPurchase(String productid, String token,
                                     String signature, String payload, String data) {
        PlayStorePurchase purchase = new PlayStorePurchase();
        purchase.productId = productid;
        purchase.purchaseToken = token;
        purchase.dataSignature = signature;
        purchase.developerPayload = payload;
        // getProductId parses the product id from this JSON, not from the productId set above.
        purchase.purchaseData = data;

        return purchase;
    }

    /**
     * Does nothing for Play Store purchases.
     */
    public void delete(Purchase purchase) {
    }

    @Override
    public void consume(Purchase purchase) {
        // Only consumable ids are consumed; entitlements and subscriptions stay owned. The call's
        // response is not checked, and a RemoteException is only printed.
        if (parent.getConsumableIds().contains(purchase.productId)) {
            try {
                getBillingService().consumePurchase(3,
                        OneApplication.getApplication().getPackageName(),
                        purchase.purchaseToken);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setBase64EncodedPublicKey(String base64EncodedPublicKey) {
        this.base64EncodedPublicKey = base64EncodedPublicKey;
    }

    @Override
    public void setSetupListener(OnIabSetupFinishedListener customListener) {
        // Takes effect only at the next onCreateCashier.
        listener = customListener;
    }

    @Override
    public void onResumeCashier() {

    }
}
