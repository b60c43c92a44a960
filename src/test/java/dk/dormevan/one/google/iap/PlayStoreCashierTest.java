/*
 * Runs ShopActivity against the Play store cashier in this package, with product rows and paid
 * flags taken from StoreCatalogue. The tests cover setup with and without a registered billing
 * service, product queries that exceed twenty ids, and owned items that fail the signature check.
 * They also cover a purchase that goes through MockBillingActivity, a cancelled purchase, and
 * consumption, which must clear only consumable ids. Each test that needs the billing service
 * registers it itself, and @After resets every catalogue row to unpaid.
 */
package dk.dormevan.one.google.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;

import dk.dormevan.fontsy.activities.MockBillingActivity;
import dk.dormevan.fontsy.R;
import dk.dormevan.one.iap.Product;
import dk.dormevan.one.iap.ShopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import standin.StoreCatalogue;

@RunWith(RobolectricTestRunner.class)
public class PlayStoreCashierTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void sellFonts() {
        ShopActivity.reset("twinglish", "cute_words");
    }

    @After
    public void unpay() {
        // Tests mark several ids paid, so every catalogue row is reset, not just twinglish.
        for (String[] product : StoreCatalogue.PRODUCTS) {
            StoreCatalogue.setPaid(product[0], false);
        }
    }

    private ShopActivity openShop() {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shop;
    }

    @Test
    public void setupSucceedsAgainstThePlayService() {
        // Registers the billing service for the app so that ShopActivity's setup can bind to it.
        StandInBillingService.register(app);
        ShopActivity shop = openShop();
        assertEquals(1, shop.setups.size());
        assertTrue(shop.setups.get(0).isSuccess());
    }

    @Test
    public void setupFailsWithAMessageWhenNoServiceIsBound() {
        // No service is registered here, only the Play store set as installer, so the setup has to
        // fail and carry a non-empty message.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        ShopActivity shop = openShop();
        assertFalse(shop.setups.get(0).isSuccess());
        assertFalse(shop.setups.get(0).getMessage().isEmpty());
    }

    @Test
    public void productsCarryTheStorePricesTwentyIdsPerQuery() {
        StandInBillingService.register(app);
        // Calling reset with no ids empties both lists; every catalogue product and ten unsold ids
        // are then added. The total goes past one query's twenty ids whenever the catalogue has
        // more than ten rows. The unsold ids must be dropped, and every sold one must still get
        // its price.
        ShopActivity.reset();
        Map<String, String> prices = new HashMap<String, String>();
        for (String[] product : StoreCatalogue.PRODUCTS) {
            ShopActivity.entitlements.add(product[0]);
            prices.put(product[0], product[2]);
        }
        for (int i = 0; i < 10; i++) {
            ShopActivity.entitlements.add("not_sold_" + i);
        }
        Product[] products = openShop().getProducts();
        assertEquals(prices.size(), products.length);
        for (Product product : products) {
            assertEquals(prices.get(product.getProductId()), product.getPrice());
        }
    }

    @Test
    public void nothingIsOwnedAndAPaidItemFailsTheSignatureCheck() {
        StandInBillingService.register(app);
        ShopActivity shop = openShop();
        assertEquals(0, shop.getPurchases().length);
        StoreCatalogue.setPaid("twinglish", true);
        // Even once marked paid, the item isn't returned as owned, because its data doesn't pass
        // the signature check.
        assertEquals(0, shop.getPurchases().length);
    }

    @Test
    public void aPurchaseOpensTheBuyScreenAndItsUnsignedAnswerIsRefused() {
        StandInBillingService.register(app);
        ShopActivity shop = openShop();
        // The purchase starts MockBillingActivity through the application, and the shop's last
        // intent sender request holds the request code that is replayed below.
        shop.purchase("twinglish");

        Intent buy = shadowOf(app).getNextStartedActivity();
        assertEquals(MockBillingActivity.class.getName(), buy.getComponent().getClassName());
        MockBillingActivity screen = Robolectric.buildActivity(MockBillingActivity.class, buy)
                .setup().get();
        screen.findViewById(R.id.mock_billing_ok).performClick();
        assertTrue(screen.isFinishing());
        // Passes the screen's result back by hand; its answer has no valid signature, so the shop
        // shows the error dialog and completes nothing.
        shop.onActivityResult(shadowOf(shop).getLastIntentSenderRequest().requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Something went wrong. Try again later.",
                shadowOf(dialog).getMessage().toString());
        assertTrue(shop.completed.isEmpty());
    }

    @Test
    public void aCancelledPurchaseDoesNothing() {
        StandInBillingService.register(app);
        ShopActivity shop = openShop();
        shop.purchase("twinglish");
        // A cancel with no result data must neither show a dialog nor complete anything.
        shop.onActivityResult(shadowOf(shop).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_CANCELED, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shop.completed.isEmpty());
    }

    @Test
    public void consumingTouchesConsumablesOnly() {
        StandInBillingService.register(app);
        // Only "sandwich" is listed as consumable; twinglish stays an entitlement from sellFonts.
        ShopActivity.consumables.add("sandwich");
        ShopActivity shop = openShop();
        for (String sku : new String[]{"sandwich", "twinglish"}) {
            StoreCatalogue.setPaid(sku, true);
            PlayStorePurchase purchase = new PlayStorePurchase();
            purchase.productId = sku;
            purchase.purchaseToken = "token." + sku;
            shop.consume(purchase);
        }
        assertFalse(StoreCatalogue.isPaid("sandwich"));
        // Both ids went through consume, but only the consumable one lost its paid flag.
        assertTrue(StoreCatalogue.isPaid("twinglish"));
    }
}
