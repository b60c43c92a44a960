/*
 * Checks that font prices and purchase flags set through FontStore survive a restart of the
 * application. The test writes a price for two fonts and a purchase for one, empties the in-memory
 * priceMap and purchaseMap, reruns the application's onCreate, and then expects both maps filled
 * again from what was stored. joinPriceLoaders is called before the writes and after the restart,
 * so that no PriceLoader thread is still writing while the test sets or reads prices.
 */
package dk.dormevan.fontsy.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dk.dormevan.fontsy.fonts.Dots;
import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.fontsy.fonts.Knots;
import dk.dormevan.fontsy.registries.ProductRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AllFonts;
import unnamed.PriceLoader;

@RunWith(RobolectricTestRunner.class)
public class FontStoreTest {

    /**
     * Scans every live thread and joins each PriceLoader for at most ten seconds; a loader still
     * running after that is left running and the test goes on.
     */
    static void joinPriceLoaders() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PriceLoader) {
                thread.join(10000);
            }
        }
    }

    @Test
    public void priceAndPurchaseLastAcrossARestart() throws Exception {
        // Every font of the list and "all_fonts" is a product, under its own id.
        assertEquals(Font.getCount() + 1, ProductRegistry.ids.size());
        assertEquals(new AllFonts(), ProductRegistry.ids.get("all_fonts"));

        Font knots = new Knots();
        Font dots = new Dots();
        assertNull(FontStore.getPrice(knots));
        assertFalse(FontStore.isPurchased(knots));
        // Waits before writing, so that prices a loader writes later can't replace the ones set
        // just below.
        joinPriceLoaders();
        FontStore.setPrice(knots, "$0.99");
        FontStore.setPrice(dots, "");
        FontStore.setPurchased(knots, true);
        // With both maps empty, every read after the restart has to come from what onCreate loads,
        // not from values still held in memory.
        FontStore.priceMap.clear();
        FontStore.purchaseMap.clear();

        RuntimeEnvironment.getApplication().onCreate();
        joinPriceLoaders();

        assertEquals("$0.99", FontStore.getPrice(knots));
        assertTrue(FontStore.isPurchased(knots));
        assertEquals("$0.99", FontStore.priceMap.get(knots));
        assertEquals("", FontStore.priceMap.get(dots));
        // AllFonts is never given a price in this test, so after the reload its entry reads
        // "N.A.".
        assertEquals("N.A.", FontStore.priceMap.get(new AllFonts()));
        assertTrue(FontStore.purchaseMap.get(knots));
        assertFalse(FontStore.purchaseMap.get(dots));
        // Every registered product id gets a price entry, so the map holds Font.getCount() + 1
        // entries, the extra one being all_fonts.
        assertEquals(ProductRegistry.ids.size(), FontStore.priceMap.size());
    }
}
