/*
 * Builds one static lookup from product id to Font when the class loads, so the store can resolve
 * any SKU it gets back. The map holds the AllFonts bundle and every entry of Font.FONTS, each
 * keyed by its getId().
 */
package dk.dormevan.fontsy.registries;

import java.util.HashMap;
import java.util.Map;

import dk.dormevan.fontsy.fonts.Font;

import unnamed.AllFonts;

/**
 * Store SKU (the font's id) to font: every font of Font.FONTS and "all_fonts". The store decides
 * which of them it sells by pricing them.
 */
public class ProductRegistry {
    public static final Map<String, Font> ids = new HashMap<String, Font>();

    static {
        // The bundle is put first. HashMap.put replaces an existing entry, so a font in Font.FONTS
        // with the same id as the bundle would take its place.
        final Font allFonts = new AllFonts();
        ids.put(allFonts.getId(), allFonts);
        for (Font font : Font.FONTS) {
            ids.put(font.getId(), font);
        }
    }
}
