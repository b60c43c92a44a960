// Stand-in for MobileAppTracker's event item: holds the values it is given.
package com.mobileapptracker;

public class MATEventItem {
    public final String item;
    public final int quantity;
    public final double unitPrice;
    public final double revenue;
    public final String[] attributes;

    public MATEventItem(String item, int quantity, double unitPrice, double revenue,
                        String attribute1, String attribute2, String attribute3, String attribute4, String attribute5) {
        this.item = item;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.revenue = revenue;
        this.attributes = new String[]{attribute1, attribute2, attribute3, attribute4, attribute5};
    }
}
