// Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): the members the
// app calls. PurchasingManager is a stand-in Appstore that answers from standin.StoreCatalogue.
package com.amazon.inapp.purchasing;

/**
 * Where a purchase updates request starts; the stand-in always answers everything at once.
 */
public final class Offset {

    public static final Offset BEGINNING = new Offset();

    private Offset() {
    }
}
