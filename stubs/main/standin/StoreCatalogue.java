// Stand-in data for the app stores (Google Play and the Amazon Appstore stand-ins): the products
// they sell and which of them are paid. Nothing is paid unless a test's own call sets it.
package standin;

import java.util.HashSet;
import java.util.Set;

public final class StoreCatalogue {

    /**
     * sku, type, price, title, description, price in micros, currency. The skus are the ids of the
     * fonts on sale, all_fonts and remove_ads; the other fonts are not sold.
     */
    public static final String[][] PRODUCTS = {
            {"all_fonts", "inapp", "$2.99", "All fonts", "Unlocks every font", "2990000", "USD"},
            {"dk.dormevan.fontsy.remove_ads", "inapp", "$1.99", "Remove ads", "No more ads", "1990000", "USD"},
            {"cute_words", "inapp", "$0.99", "Cute Words", "The Cute Words font", "990000", "USD"},
            {"twinglish", "inapp", "$0.99", "Knots", "The Knots font", "990000", "USD"},
            {"ancient_greece", "inapp", "$0.99", "Ancient Greece", "The Ancient Greece font", "990000", "USD"},
            {"prince_persia", "inapp", "$0.99", "Prince of Persia", "The Prince of Persia font", "990000", "USD"},
            {"sandwich", "inapp", "$0.99", "Sandwich", "The Sandwich font", "990000", "USD"},
            {"rolling_balls", "inapp", "$0.99", "Rolling Balls", "The Rolling Balls font", "990000", "USD"},
            {"train", "inapp", "$0.99", "Train", "The Train font", "990000", "USD"},
            {"sweeeet", "inapp", "$0.99", "Sweeeet", "The Sweeeet font", "990000", "USD"},
            {"futurist", "inapp", "$0.99", "Futurist", "The Futurist font", "990000", "USD"},
            {"stylish", "inapp", "$0.99", "Stylish", "The Stylish font", "990000", "USD"},
            {"surfer_time", "inapp", "$0.99", "Surfer Time", "The Surfer Time font", "990000", "USD"},
            {"random_letters", "inapp", "$0.99", "Random Letters", "The Random Letters font", "990000", "USD"},
            {"sorcery_style", "inapp", "$0.99", "Sorcery Style", "The Sorcery Style font", "990000", "USD"},
            {"russian_words", "inapp", "$1.49", "Russian Words", "The Russian Words font", "1490000", "USD"},
    };

    private static final Set<String> paid = new HashSet<String>();

    private StoreCatalogue() {
    }

    /**
     * @return the catalogue row of this sku, or null when it is not sold
     */
    public static String[] find(String sku) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(sku)) {
                return product;
            }
        }
        return null;
    }

    /**
     * For tests only: the stores answer a paid sku as bought and owned.
     */
    public static synchronized void setPaid(String sku, boolean isPaid) {
        if (isPaid) {
            paid.add(sku);
        } else {
            paid.remove(sku);
        }
    }

    public static synchronized boolean isPaid(String sku) {
        return paid.contains(sku);
    }
}
