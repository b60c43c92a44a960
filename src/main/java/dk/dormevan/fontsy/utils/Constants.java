/*
 * Holds the settings key for the chosen font and the licence key string that purchase signatures
 * are checked against.
 */
package dk.dormevan.fontsy.utils;

public class Constants {

    /**
     * Settings key of the id of the font last chosen in the list.
     */
    public static final String currentFont = "Constants.currentFont";

    /**
     * The Google Play licence key that purchase signatures are verified with. No key is held
     * here, so no purchase signature verifies.
     */
    public static String computePublicKey() {
        return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    }
}
