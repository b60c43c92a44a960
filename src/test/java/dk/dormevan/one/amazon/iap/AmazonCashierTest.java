/*
 * Runs ShopActivity against the cashier in this package, with its products and paid flags taken
 * from StoreCatalogue. Setup must report once and succeed, and only ids the catalogue sells become
 * products. A purchase completes only if the catalogue marks it paid, and a completed purchase is
 * listed again by a new shop opened after the first one is destroyed. The reset in @Before and the
 * setPaid(false) in @After keep the static state from leaking between tests.
 */
package dk.dormevan.one.amazon.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dk.dormevan.one.iap.Product;
import dk.dormevan.one.iap.Purchase;
import dk.dormevan.one.iap.ShopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StoreCatalogue;

@RunWith(RobolectricTestRunner.class)
public class AmazonCashierTest {

    @Before
    public void sellFonts() {
        // Of these three ids only two are expected back as products; not_sold is the one left out.
        ShopActivity.reset("twinglish", "cute_words", "not_sold");
    }

    @After
    public void unpay() {
        StoreCatalogue.setPaid("twinglish", false);
    }

    private static ActivityController<ShopActivity> openShop() {
        // setup() takes the activity through create, start and resume; idling the main looper
        // afterwards delivers the callbacks posted during setup.
        ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return shop;
    }

    @Test
    public void setupReportsTheItemsWithoutWaiting() {
        ShopActivity shop = openShop().get();
        // the setup listener asks for the purchases, which must not wait for the setup again
        assertTrue(shop.purchasesMillis < 4000);
        assertEquals(1, shop.setups.size());
        assertTrue(shop.setups.get(0).isSuccess());
        Product[] products = shop.getProducts();
        assertEquals(2, products.length);
        for (Product product : products) {
            // Each product must carry the price in column 2 of its catalogue row.
            assertEquals(StoreCatalogue.find(product.getProductId())[2], product.getPrice());
        }
    }

    @Test
    public void anUnpaidPurchaseCompletesNothing() {
        ShopActivity shop = openShop().get();
        // Nothing was marked paid, so the purchase completes nothing and no purchases are listed
        // afterwards.
        shop.purchase("twinglish");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shop.completed.isEmpty());
        assertEquals(0, shop.getPurchases().length);
    }

    @Test
    public void aPaidPurchaseCompletesAndIsStillListedAfterARestart() {
        StoreCatalogue.setPaid("twinglish", true);
        ActivityController<ShopActivity> controller = openShop();
        controller.get().purchase("twinglish");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().completed.size());
        AmazonPurchase bought = (AmazonPurchase) controller.get().completed.get(0);
        assertEquals("twinglish", bought.productId);
        assertTrue(bought.purchaseToken != null && bought.userId != null);

        // The first shop is taken down fully before a second one opens, so the purchase has to
        // come back through the cashier, not from the old activity's completed list.
        controller.pause().stop().destroy();
        Purchase[] kept = openShop().get().getPurchases();
        assertEquals(1, kept.length);
        assertEquals("twinglish", kept[0].productId);
        assertEquals(bought.purchaseToken, kept[0].purchaseToken);
    }
}
