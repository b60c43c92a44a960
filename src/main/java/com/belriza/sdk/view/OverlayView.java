package com.belriza.sdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belriza.api.model.DeviceInfo;
import com.belriza.api.model.DeviceInfo.FormFactor;

/**
 * Base class for all SDK overlay views.  Currently contains common logic
 * to rotate the container based on the UI rotation.
 *
 */
public abstract class OverlayView extends LinearLayout {
    /** If the overlay is laid out in landscape */
    public boolean mLandscape;

    /** If the application device is a tablet */
    public boolean mIsTablet;

    // cached for dpToPixels
    protected DisplayMetrics mMetrics;

    /** Rotation of the UI in degrees */
    protected int   mUIRotation;

    /** Full window background for the view */
    public RelativeLayout mContainer;

    /**
     * Create an OverlayView
     * @param context The activity Context to create the view from
     * @param landscape : If the overlay is laid out in landscape
     * @param rotation  : Rotation of the UI in degrees; 90 and 270 swap the orientation
     */
    public OverlayView(Context context, boolean landscape, int rotation) {
        super(context);

        mLandscape = landscape;
        // At 90 or 270 degrees the rotated container swaps width and height, so landscape flips.
        // Any value other than 0 or 180 flips it.
        if (rotation != 0 && rotation != 180)
        {
            mLandscape = !landscape;
        }
        mUIRotation = rotation;

        // Fixed at construction.
        mIsTablet = DeviceInfo.getCurrentDevice(this.getContext()).getFormFactor() == FormFactor.TABLET;

        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
    }

    /**
     * Needs createSubviews to have run, because mContainer's params must be
     * LinearLayout.LayoutParams. For 1080x1920 at 90 degrees, the container becomes 1920x1080. The
     * 840px overflow is offset by margins of -840 on each side, so the rotated container fills the
     * screen.
     */
    public void setSize (int width, int height) {
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        linearLayoutParams.gravity = Gravity.CENTER;

        if(mUIRotation == 90 || mUIRotation == 270) {
            linearLayoutParams.width = height;
            linearLayoutParams.height = width;

            if (linearLayoutParams.width > width) {
                linearLayoutParams.leftMargin = 0 - (linearLayoutParams.width-width);
                linearLayoutParams.rightMargin = 0 - (linearLayoutParams.width-width);
            } else
            if (linearLayoutParams.height > height) {
                linearLayoutParams.topMargin = 0 - (linearLayoutParams.height-height);
                linearLayoutParams.bottomMargin = 0 - (linearLayoutParams.height-height);
            }
        }
        else {
            linearLayoutParams.width   = width;
            linearLayoutParams.height  = height;
            linearLayoutParams.bottomMargin = 0;
            linearLayoutParams.rightMargin = 0;
            linearLayoutParams.topMargin = 0;
            linearLayoutParams.leftMargin = 0;
        }

        mContainer.setLayoutParams(linearLayoutParams);
        // The container rotates about its centre, which gravity CENTER keeps on the parent's
        // centre.
        mContainer.setRotation (mUIRotation);
    }

    public void onOverlayPresented() {
    }

    /**
     * README: Breaking out the creation so subclasses can adjust accordingly
     */
    public void createSubviews() {
        // Subclasses call this first, then add their views to mContainer.
        mContainer = new RelativeLayout(this.getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(linearLayoutParams);
        this.addView(mContainer);
    }

    public int dpToPixels(final float p_nDP) {
        if (mMetrics == null) {
            mMetrics = this.getContext().getResources().getDisplayMetrics();
        }
        // Rounds to the nearest pixel. At density 2.625, 10dp gives 26.25 + 0.5, which truncates
        // to 26.
        return (int) ((mMetrics.density * p_nDP) + 0.5f);
    }
}
