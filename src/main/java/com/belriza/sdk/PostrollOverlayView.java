/*
 * Builds the post-roll overlay on top of AppOverlayView. The constructor lets the superclass set
 * up its state and then calls createSubviews, which places a heading, the app view and the OK
 * button in the container. computeViewSizes picks margins from four fixed sets, chosen by tablet
 * or phone and by landscape or portrait. createSubviews reads headingTopMargin from mViewSize, so
 * that value has to be set by the time it runs. The background is translucent black, returned as a
 * color string.
 */
package com.belriza.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriza.api.model.AppInfo;
import com.belriza.api.model.CampaignInfo;
import com.belriza.api.model.CampaignInfo.PostrollType;
import com.belriza.sdk.view.AppOverlayView;
import com.belriza.sdk.view.AppOverlayView.AppViewId;
import com.belriza.util.UIHelper;

/**
 * The class for app overlay on post-roll.
 */
@SuppressLint("ViewConstructor")
@TargetApi(11)
public class PostrollOverlayView extends AppOverlayView {

    protected static final String TAG = PostrollOverlayView.class.getSimpleName();

    /** Post-roll title heading. */
    private TextView mHeading;

    /**
     * rotation is only passed on to the superclass here. createSubviews runs only after the
     * superclass constructor has finished.
     */
    public PostrollOverlayView(Context context, CampaignInfo campaignInfo,
            AppInfo appInfo, boolean isLandscape, int rotation) {
        super(context, campaignInfo, appInfo, isLandscape, rotation);

        createSubviews();
    }

    /**
     * The OK button always gets the listener. The whole overlay gets it too only when the campaign
     * marks the post-roll as tappable, and then a tap anywhere acts like the button.
     */
    public void setOnButtonClickedListener(View.OnClickListener l) {
        mButtonOk.setOnClickListener(l);

        if (mCampaignInfo.isTappablePostroll()) {
            setOnClickListener(l);
        }
    }

    @Override
    public void computeViewSizes() {
        super.computeViewSizes();

        // Each value is in dp and is turned into pixels by dpToPixels. For example, a phone in
        // portrait gets a heading margin of 160, a button bottom margin of 120 and an app view top
        // margin of 30.
        if (mIsTablet) {
            if (mLandscape) {
                mViewSize.appViewTopMargin = dpToPixels(25);
                mViewSize.buttonBottomMargin = dpToPixels(70);
                mViewSize.headingTopMargin = dpToPixels(100);
            } else {
                mViewSize.appViewTopMargin = dpToPixels(60);
                mViewSize.buttonBottomMargin = dpToPixels(200);
                mViewSize.headingTopMargin = dpToPixels(260);
            }
        } else {
            if (mLandscape) {
                mViewSize.appViewTopMargin = dpToPixels(20);
                mViewSize.buttonBottomMargin = dpToPixels(35);
                mViewSize.headingTopMargin = dpToPixels(55);
            } else {
                mViewSize.appViewTopMargin = dpToPixels(30);
                mViewSize.buttonBottomMargin = dpToPixels(120);
                mViewSize.headingTopMargin = dpToPixels(160);
            }
        }
    }

    @Override
    public void createSubviews() {
        super.createSubviews();

        // This is the default caption. When the campaign's post-roll type is BUTTON, the
        // campaign's own button text replaces it.
        String buttonCaption = "Install Now";
        if (mCampaignInfo.getPostrollType() == PostrollType.BUTTON) {
            buttonCaption = mCampaignInfo.getPostrollButtonText();
        }
        mButtonOk.setText(buttonCaption);

        mHeading = new TextView(getContext());
        mHeading.setText(mCampaignInfo.getPostrollTitle());
        mHeading.setTextSize(UIHelper.getFontSize(mIsTablet));
        mHeading.setTextColor(Color.WHITE);
        mHeading.setGravity(Gravity.CENTER_HORIZONTAL);
        // The heading's id is the HEADING ordinal, so the app view can be placed below it by that
        // id.
        mHeading.setId(AppViewId.HEADING.ordinal());

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.topMargin = mViewSize.headingTopMargin;
        layout.leftMargin = mViewSize.sideMargin;
        layout.rightMargin = mViewSize.sideMargin;
        mHeading.setLayoutParams(layout);

        UIHelper.applyShadow(mHeading);

        // This changes the app view's existing layout params in place, and the cast needs them to
        // be RelativeLayout.LayoutParams. Without the BELOW rule, the app view would not sit under
        // the heading.
        layout = (RelativeLayout.LayoutParams) mAppView.getLayoutParams();
        layout.addRule(RelativeLayout.BELOW, AppViewId.HEADING.ordinal());

        // The heading goes in first, then the app view, then the button. The app view's BELOW rule
        // points to the heading's id in this same container.
        mContainer.addView(mHeading);
        mContainer.addView(mAppView);
        mContainer.addView(mButtonOk);
    }

    @Override
    public String getBackgroundColor() {
        // This is an ARGB string: alpha 0x99 over black, which gives partial transparency.
        return "#99000000";
    }
}
