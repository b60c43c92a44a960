/*
 * Keeps each font's price and purchase flag in Settings, under keys built from the font id, and
 * copies every write into a shared synchronized map. The getters read Settings, not the maps, so a
 * value set in an earlier run is still returned.
 */
package dk.dormevan.fontsy.controllers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.one.utils.Settings;

/**
 * Price and purchase state of each font, kept in Settings under the font's id so that they last
 * across restarts. A price of "" means the store does not sell the font; null means no price is
 * known yet. The maps are the in-memory view that PriceLoader fills.
 */
public class FontStore {
    public static final Map<Font, String> priceMap = Collections.synchronizedMap(new HashMap<Font, String>());
    public static final Map<Font, Boolean> purchaseMap = Collections.synchronizedMap(new HashMap<Font, Boolean>());

    public static String getPrice(Font font) {
        // The key is the prefix plus the font id, for example "FontStore.PRICE_dots" for the Dots
        // font.
        return Settings.getString("FontStore.PRICE_" + font.getId(), null);
    }

    public static void setPrice(Font font, String price) {
        Settings.putString("FontStore.PRICE_" + font.getId(), price);
        // Settings is written before the map, so a reader of priceMap sees a value only after it
        // has been stored.
        priceMap.put(font, price);
    }

    public static boolean isPurchased(Font font) {
        return Settings.getBoolean("FontStore.PURCHASED_" + font.getId(), false);
    }

    public static void setPurchased(Font font, boolean purchased) {
        // The purchase flag is written with putBooleanSync, while the price uses putString.
        Settings.putBooleanSync("FontStore.PURCHASED_" + font.getId(), purchased);
        purchaseMap.put(font, purchased);
    }
}
