package com.belriza.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriza.util.UIHelper;

/**
 * Only the programmatic constructor exists, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class CornerTextOverlay extends OverlayView {
    protected TextView mTextView;

    protected float mGradientCenterX;
    protected float mGradientCenterY;
    protected int   mGradientRadius;

    /**
     * Create an CornerTextOverlay
     * @param context The activity Context to create the view from
     * @param landscape : If the overlay is laid out in landscape
     * @param rotation  : Rotation of the UI in degrees
     */
    public CornerTextOverlay(Context context, boolean landscape, int rotation) {
        super(context, landscape, rotation);
        // Must precede createSubviews, which reads the gradient fields. Both run during
        // construction, so overrides run before any subclass field initialisers.
        computeViewSizes();
        createSubviews();
    }


    /**
     * setText for display
     */
    public void setText (String text) {
        mTextView.setText(text);
    }

    /** compute view sizes and positions dynamically based on tablet/phone
     *  Override to change reposition
     */
    protected void computeViewSizes() {
        // radial fade anchored at the top right corner
        mGradientRadius = dpToPixels (UIHelper.getFontSize(mIsTablet)*3.5f);
        // The gradient centre is a fraction of the bounds. (1, 0) is the top right corner, behind
        // the text.
        mGradientCenterX = 1f;
        mGradientCenterY = 0f;
    }

    @Override
    public void createSubviews() {
        super.createSubviews();

        mTextView = new TextView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mTextView.setLayoutParams(layoutParams);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(UIHelper.getFontSize(mIsTablet));
        UIHelper.applyShadow(mTextView);


        int top   = dpToPixels(UIHelper.getFontSize(mIsTablet) / 4);
        int right = dpToPixels(UIHelper.getFontSize(mIsTablet) / 2);
        mTextView.setPadding(0, top, right, 0);
        mContainer.addView(mTextView);

        // Goes from almost opaque black at the centre to fully transparent at the radius.
        final int[] colors         = { Color.parseColor("#EE000000"), Color.parseColor("#00000000") };
        GradientDrawable gd        = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
        gd.setGradientType         (GradientDrawable.RADIAL_GRADIENT);
        gd.setGradientCenter       (mGradientCenterX, mGradientCenterY);
        gd.setGradientRadius       (mGradientRadius);
        mContainer.setBackgroundDrawable(gd);
    }
}
