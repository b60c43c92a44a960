/*
 * Builds the pre-roll overlay on AppOverlayView, using the campaign's own app info and a fixed
 * rotation of 0. createSubviews places the app view at the top of the container, a description
 * with a fixed number of lines below it, and the OK button captioned with the campaign's pre-roll
 * text. computeViewSizes sets defaults for a phone in portrait, then overrides them for tablets
 * and for landscape. createSubviews reads descriptionLines and descriptionTopMargin from
 * mViewSize.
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

import com.belriza.api.model.CampaignInfo;
import com.belriza.sdk.view.AppOverlayView;
import com.belriza.sdk.view.AppOverlayView.AppViewId;
import com.belriza.util.UIHelper;

/**
 * Class for app overlay on pre-roll.
 */
@SuppressLint("ViewConstructor")
@TargetApi(5)
public class PrerollOverlayView extends AppOverlayView {

    /** The pre-roll description. */
    private TextView mDescription;

    /**
     * campaignInfo must not be null, because its app info is read as the argument to the
     * superclass constructor.
     */
    public PrerollOverlayView(Context context, CampaignInfo campaignInfo, boolean isLandscape) {
        super(context, campaignInfo, campaignInfo.getAppInfo(), isLandscape, 0);

        createSubviews();
    }

    /**
     * The button always gets the listener. The whole overlay gets it as well only when the
     * campaign's creative is tappable.
     */
    public void setOnButtonClickedListener(View.OnClickListener l) {
        mButtonOk.setOnClickListener(l);

        if (mCampaignInfo.isTappableCreative()) {
            setOnClickListener(l);
        }
    }

    @Override
    public void computeViewSizes() {
        super.computeViewSizes();

        // These defaults suit a phone in portrait. A tablet replaces three of them, and landscape
        // then replaces all four. Tablet landscape ends with an app view margin of 70 dp, 2
        // description lines, a description margin of 45 dp and a button margin of 55 dp; phone
        // landscape ends with 45, 2, 20 and 30.
        mViewSize.appViewTopMargin = dpToPixels(80);
        mViewSize.descriptionLines = 4;
        mViewSize.descriptionTopMargin = dpToPixels(35);
        mViewSize.buttonBottomMargin = dpToPixels(80);

        if (mIsTablet) {
            mViewSize.appViewTopMargin = dpToPixels(120);
            mViewSize.descriptionTopMargin = dpToPixels(60);
            mViewSize.buttonBottomMargin = dpToPixels(120);

            if (mLandscape) {
                mViewSize.appViewTopMargin = dpToPixels(70);
                mViewSize.descriptionLines = 2;
                mViewSize.descriptionTopMargin = dpToPixels(45);
                mViewSize.buttonBottomMargin = dpToPixels(55);
            }
        } else {
            if (mLandscape) {
                mViewSize.appViewTopMargin = dpToPixels(45);
                mViewSize.descriptionLines = 2;
                mViewSize.descriptionTopMargin = dpToPixels(20);
                mViewSize.buttonBottomMargin = dpToPixels(30);
            }
        }
    }

    @Override
    public void createSubviews() {
        super.createSubviews();

        mDescription = new TextView(getContext());
        mDescription.setText(mCampaignInfo.getPrerollDescription());
        mDescription.setTextSize(UIHelper.getFontSize(mIsTablet));
        mDescription.setTextColor(Color.WHITE);
        mDescription.setGravity(Gravity.CENTER_HORIZONTAL);
        // The spacing is 1.2 times the line height with no extra added. setLines fixes the view's
        // height at descriptionLines rows, whatever the length of the text.
        mDescription.setLineSpacing(0, 1.2f);
        mDescription.setLines(mViewSize.descriptionLines);

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The description is placed under the view whose id is the APP_VIEW ordinal, so it relies
        // on the app view carrying that id.
        layout.addRule(RelativeLayout.BELOW, AppViewId.APP_VIEW.ordinal());
        layout.topMargin = mViewSize.descriptionTopMargin;
        layout.leftMargin = mViewSize.sideMargin;
        layout.rightMargin = mViewSize.sideMargin;
        mDescription.setLayoutParams(layout);

        UIHelper.applyShadow(mDescription);

        mButtonOk.setText(mCampaignInfo.getPrerollButtonText());

        // The app view's existing params get ALIGN_PARENT_TOP. This anchors a column that runs app
        // view, then description, then button.
        layout = (RelativeLayout.LayoutParams) mAppView.getLayoutParams();
        layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        mContainer.addView(mAppView);
        mContainer.addView(mDescription);
        mContainer.addView(mButtonOk);
    }
}
