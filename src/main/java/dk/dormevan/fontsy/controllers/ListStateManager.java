/*
 * Global, static state for the font list: FontListAdapter reads the sharing flag when it binds
 * rows, and the gift font is kept until it is read or replaced.
 */
package dk.dormevan.fontsy.controllers;

import dk.dormevan.fontsy.fonts.Font;

/**
 * The font list's shared state: whether the chosen row shows its sharing panel, and the font that
 * a share-to-unlock prompt will unlock.
 */
public class ListStateManager {

    private static boolean sharing;
    private static Font giftFont;

    public static boolean isSharing() {
        return sharing;
    }

    public static void setSharing(boolean sharing) {
        ListStateManager.sharing = sharing;
    }

    public static Font getGiftFont() {
        return giftFont;
    }

    public static void setGiftFont(Font giftFont) {
        ListStateManager.giftFont = giftFont;
    }
}
