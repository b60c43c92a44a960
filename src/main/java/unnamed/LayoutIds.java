/*
 * Holds the integer ids of two layout resources, cashier_view and discount_view.
 */
package unnamed;

/**
 * Ids of the layout resources, pinned in res/values/public.xml.
 */
public final class LayoutIds {
    public static final int cashier_view = 2130903040;
    public static final int discount_view = 2130903041;
}
