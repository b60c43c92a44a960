/*
 * Layout that inflates cashier_view into itself and then looks up a price text view and a
 * DiscountView inside it.
 */
package dk.dormevan.one.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.LayoutIds;
import unnamed.ViewIds;

public class CashierView extends RelativeLayout {

    private final TextView priceTv;
    private final DiscountView discountDv;

    public CashierView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating must come before the findViewById calls, which would otherwise return null.
        inflate(context, LayoutIds.cashier_view, this);

        priceTv = (TextView)findViewById(ViewIds.priceTv);
        discountDv = (DiscountView)findViewById(ViewIds.discountDv);

    }

}
