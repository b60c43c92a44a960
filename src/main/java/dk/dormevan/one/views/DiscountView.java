/*
 * Label that inflates discount_view, shows a whole number as a percentage, and is rotated by 16
 * degrees.
 */
package dk.dormevan.one.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.LayoutIds;
import unnamed.ViewIds;

public class DiscountView extends LinearLayout {

    TextView discountTv;

    public DiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, LayoutIds.discount_view, this);

        discountTv = (TextView)findViewById(ViewIds.discountTv);

        setRotation(16.f);

    }

    public void setDiscount(int discount) {
        // The doubled percent sign prints a literal one, so 15 becomes "15%".
        discountTv.setText(String.format("%d%%", discount));
    }
}
