/*
 * Abstract base for an overlay that promotes one app. It lays out a dismiss control in a corner, a
 * block with the app's icon, name, category and star rating, and an ok button. The constructor
 * takes orientation and form factor from the parent, sets a translucent background and fills
 * mViewSize through computeViewSizes. createSubviews then reads those sizes, so the sizes must
 * exist before the views are built. hideButtons, setDismissVisible and onOverlayPresented all
 * touch views made in createSubviews, so they must run after it. The dismiss group and ok button
 * start invisible until those methods reveal them.
 */
package com.belriza.sdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriza.api.model.AppIcon;
import com.belriza.api.model.AppInfo;
import com.belriza.api.model.CampaignInfo;
import com.belriza.sdk.AssetManager;
import com.belriza.sdk.StaticAsset;
import com.belriza.sdk.VoxelSDK;
import com.belriza.util.UIHelper;

/**
 * ViewPropertyAnimator, used for the dismiss fade and the ok button slide, needs API level 12, and
 * this annotation declares that level to lint.
 */
@TargetApi(12)
public abstract class AppOverlayView extends OverlayView {
    /**
     * View ids for being able to lay out the subviews relative to one another
     */
    public enum AppViewId {
        /**
         * Ordinals are used as view ids, so NONE takes ordinal 0. This keeps every real id
         * non-zero, because RelativeLayout reads a rule anchor of 0 as "no anchor". Reordering the
         * entries changes every id.
         */
        NONE,
        ICON,
        NAME,
        CATEGORY,
        DISMISS,
        APP_VIEW,
        HEADING;
    }

    /**
     * Fade length in milliseconds for the dismiss group; the ok button slide uses its own 400 ms.
     */
    protected static final int ANIMATION_DURATION = 600;

    /**
     * May be null, in which case createSubviews leaves the name and category text null and the
     * rating at 0.
     */
    protected AppInfo mAppInfo;
    /**
     * Its close position decides which corner createSubviews puts the dismiss group in.
     */
    public CampaignInfo mCampaignInfo;

    /**
     * Wraps the dismiss button and its icon so they fade and hide as one unit.
     */
    protected FrameLayout mButtonDismissGroup;
    protected ImageView mDismissIcon;
    protected Button mButtonDismiss;
    public Button mButtonOk;
    public RelativeLayout mAppView;
    protected TextView mAppName;
    protected TextView mAppCategory;
    protected StarRatingView mAppRating;
    protected ImageView mAppIcon;

    /** size options */
    public class ViewSize {
        public int buttonWidth;
        public int dismissButtonSize;
        public int dismissIconSize;
        public int dismissMargin;
        public int appIconSize;
        public int appIconMargin;
        public int appTextMaxWidth;
        public int appTextMargin;
        public int appRatingSize;
        /**
         * computeViewSizes never sets this field or the four below it, so each stays 0 unless
         * assigned before createSubviews reads appViewTopMargin and buttonBottomMargin.
         */
        public int appViewTopMargin;
        public int headingTopMargin;
        public int descriptionTopMargin;
        public int buttonBottomMargin;
        public int descriptionLines;
        public int sideMargin;

        protected ViewSize() {
        }
    }
    /**
     * Field initializers run before the constructor body, so this object already exists when the
     * constructor calls computeViewSizes.
     */
    public ViewSize mViewSize = new ViewSize();

    /**
     * Create an AppOverlayView
     * @param context The activity Context to create the view from
     * @param campaignInfo The campaign the overlay belongs to
     * @param appInfo    The app's information
     * @param landscape : If the overlay is laid out in landscape
     * @param rotation  : Rotation of the UI in degrees
     */
    public AppOverlayView(Context context, CampaignInfo campaignInfo, AppInfo appInfo,
                          boolean landscape, int rotation) {
        // The parent sets mLandscape (flipped for rotations of 90 or 270) and mIsTablet, and
        // computeViewSizes reads both.
        super(context, landscape, rotation);

        mCampaignInfo = campaignInfo;
        mAppInfo = appInfo;
        // getBackgroundColor can be overridden and is called here, during construction. The
        // default "#7F000000" is black at alpha 127 of 255.
        setBackgroundColor(Color.parseColor(getBackgroundColor()));

        // computeViewSizes can be overridden. An override runs before any subclass field
        // initializers, so it must not rely on those fields.
        computeViewSizes();
    }

    /**
     * @return The ok button
     */
    public Button getButtonOk() {
        return mButtonOk;
    }

    /**
     * @return The dismiss button
     */
    public Button getButtonDismiss() {
        return mButtonDismiss;
    }

    /**
     * Hide Ok and Dismiss buttons
     */
    public void hideButtons() {
        // INVISIBLE rather than GONE keeps each view's slot in the layout.
        mButtonDismissGroup.setVisibility(View.INVISIBLE);
        mButtonOk.setVisibility(View.INVISIBLE);
    }

    public void setDismissVisible (boolean visible, boolean animated) {
        float opacity = (visible ? 1.0f : 0.f);

        // The non-animated path ends any running fade and sets the opacity at once.
        if (animated == false) {
            // The cancel comes first, so the alpha and visibility set next are the final state,
            // not whatever a cancelled fade would leave.
            mButtonDismissGroup.animate().cancel();
            mButtonDismissGroup.setAlpha(opacity);
            mButtonDismissGroup.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return;
        }

        try {
            // The view must be visible for a fade-in to show. The start alpha is forced to the
            // opposite end so every fade covers the full range. For example, visible=true goes
            // from 0 to 1 over 600 ms, and visible=false goes from 1 to 0, after which the
            // listener sets the group INVISIBLE.
            mButtonDismissGroup.setVisibility(View.VISIBLE);

            float oldOpacity = visible ? 0.f : 1.0f;
            mButtonDismissGroup.setAlpha(oldOpacity);

            ViewPropertyAnimator animator = mButtonDismissGroup.animate();
            animator.alpha(opacity).setDuration(ANIMATION_DURATION);
            // The view keeps one animator, so a fade-out's end listener is dropped before a fade-in.
            animator.setListener(null);
            if (!visible) {
                animator.setListener (new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mButtonDismissGroup.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onOverlayPresented() {
        mButtonOk.setVisibility(VISIBLE);
        // The button starts one container width to the right and slides to 0 over 400 ms. If the
        // container has not been laid out yet, its width is 0 and there is no slide.
        mButtonOk.setTranslationX(mContainer.getWidth());

        try {
            mButtonOk.animate()
                    .translationX(0)
                    .setDuration(400)
                    .setInterpolator(UIHelper.getInterpolator());
        } catch (Exception e) {}
    }

    /**
     * Phone values are set first, and tablets overwrite them. Landscape only widens sideMargin:
     * phones go 20 to 35 dp, and tablets go 40 to 80 dp. Each dp value becomes pixels by
     * density*dp+0.5, truncated, so a 180 dp button at density 1.5 is 270 px.
     */
    public void computeViewSizes () {
        //
        // defaults - phone
        //
        mViewSize.buttonWidth         = dpToPixels(180);
        mViewSize.dismissButtonSize   = dpToPixels(30);
        mViewSize.dismissIconSize     = dpToPixels(10);
        mViewSize.dismissMargin       = dpToPixels(8);
        mViewSize.appIconSize         = dpToPixels(60);
        mViewSize.appIconMargin       = dpToPixels(15);
        mViewSize.appTextMaxWidth     = dpToPixels(130);
        mViewSize.appTextMargin       = dpToPixels(5);
        mViewSize.appRatingSize       = dpToPixels(10);
        mViewSize.sideMargin          = dpToPixels(20);

        // mLandscape here is already adjusted for UI rotation by the parent constructor.
        if(mIsTablet) {
            mViewSize.buttonWidth         = dpToPixels(300);
            mViewSize.dismissButtonSize   = dpToPixels(40);
            mViewSize.dismissIconSize     = dpToPixels(14);
            mViewSize.dismissMargin       = dpToPixels(18);
            mViewSize.appIconSize         = dpToPixels(100);
            mViewSize.appIconMargin       = dpToPixels(20);
            mViewSize.appTextMaxWidth     = dpToPixels(200);
            mViewSize.appTextMargin       = dpToPixels(8);
            mViewSize.appRatingSize       = dpToPixels(15);
            mViewSize.sideMargin          = dpToPixels(40);

            if(mLandscape) {
                mViewSize.sideMargin      = dpToPixels(80);
            }
        }
        else if(mLandscape) {
            mViewSize.sideMargin          = dpToPixels(35);
        }
    }

    @Override
    public void createSubviews() {
        // The parent builds mContainer, which must exist before the dismiss group is added to it.
        super.createSubviews();

        //
        // Container for dismiss button and dismiss icon
        //
        mButtonDismissGroup = new FrameLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        //
        // y
        //
        if(mCampaignInfo.getPrerollClosePosition().isTop()) {
            layoutParams.topMargin = mViewSize.dismissMargin;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        else {
            layoutParams.bottomMargin = mViewSize.dismissMargin;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        //
        // x
        //
        if(mCampaignInfo.getPrerollClosePosition().isLeft()) {
            layoutParams.leftMargin = mViewSize.dismissMargin;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        else {
            layoutParams.rightMargin = mViewSize.dismissMargin;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        mButtonDismissGroup.setLayoutParams(layoutParams);
        // The group stays hidden until setDismissVisible shows it.
        mButtonDismissGroup.setVisibility(View.INVISIBLE);
        mButtonDismissGroup.setId(AppViewId.DISMISS.ordinal());
        mContainer.addView(mButtonDismissGroup);

        //
        // Dismiss button
        //
        mButtonDismiss = UIHelper.createButton(getContext(), UIHelper.CLOSE_COLOR);
        // The button is a square of dismissButtonSize, and the smaller icon (10 dp against 30 dp
        // on phones) sits centered on it through the FrameLayout gravity.
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams (
                mViewSize.dismissButtonSize,
                mViewSize.dismissButtonSize);
        mButtonDismiss.setLayoutParams(buttonParams);
        mButtonDismissGroup.addView(mButtonDismiss);

        //
        // Dismiss icon, centered on the dismiss button
        //
        mDismissIcon = new ImageView(getContext());
        FrameLayout.LayoutParams dismissParams = new FrameLayout.LayoutParams(
                mViewSize.dismissIconSize, mViewSize.dismissIconSize);
        dismissParams.gravity = Gravity.CENTER;
        mDismissIcon.setLayoutParams(dismissParams);
        mDismissIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Get close button
        VoxelSDK.getAssetManager().fetchStaticAsset(StaticAsset.SESSION_CLOSE_BUTTON,
            new AssetManager.SimpleFetchListener() {
                @Override
                public void onFetchComplete(boolean success, AssetManager.FetchItem fetchItem) {
                    if(success) {
                        mDismissIcon.setImageDrawable(new BitmapDrawable(getContext().getResources(),
                                fetchItem.getPath().getAbsolutePath()));
                    }
                }
            });

        mButtonDismissGroup.addView(mDismissIcon);

        //
        // App view holding icon, name, category and rating
        //
        mAppView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams appViewParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        appViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // appViewTopMargin is 0 unless it is assigned after computeViewSizes.
        appViewParams.topMargin = mViewSize.appViewTopMargin;
        mAppView.setId(AppViewId.APP_VIEW.ordinal());
        mAppView.setLayoutParams(appViewParams);

        //
        // App icon
        //
        mAppIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams appParams = new RelativeLayout.LayoutParams(
                mViewSize.appIconSize, mViewSize.appIconSize);
        // The icon is pinned to the top-left of the app view. Name, category and rating all anchor
        // RIGHT_OF it, so they form a column beside it.
        appParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        appParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        appParams.rightMargin = mViewSize.appIconMargin;
        mAppIcon.setLayoutParams(appParams);
        mAppIcon.setId(AppViewId.ICON.ordinal());
        mAppIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        AppIcon appIcon = null;
        String appName = null;
        if (mAppInfo != null)
        {
            appIcon = mAppInfo.getIcon();
            appName = mAppInfo.getName();
        }

        //Fetch app icon
        VoxelSDK.getAssetManager().fetchAppIcon(appIcon,
            new AssetManager.SimpleFetchListener() {
                @Override
                public void onFetchComplete(boolean success, AssetManager.FetchItem fetchItem) {
                    if (success) {
                        BitmapDrawable image = new BitmapDrawable(getContext().getResources(),
                                fetchItem.getPath().getAbsolutePath());
                        mAppIcon.setImageDrawable(image);
                    }
                }
            });

        mAppView.addView(mAppIcon);

        //
        // App name
        //
        mAppName = new TextView(getContext());
        RelativeLayout.LayoutParams appNameParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        appNameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // RIGHT_OF resolves the ICON id among siblings, which works because the icon and name
        // share the mAppView parent.
        appNameParams.addRule(RelativeLayout.RIGHT_OF, AppViewId.ICON.ordinal());
        mAppName.setLayoutParams(appNameParams);
        mAppName.setMaxWidth(mViewSize.appTextMaxWidth);
        mAppName.setId(AppViewId.NAME.ordinal());
        mAppName.setText(appName);
        mAppName.setTextSize(UIHelper.getFontSize(mIsTablet));
        mAppName.setTextColor(Color.WHITE);
        UIHelper.applyShadow(mAppName);
        mAppView.addView(mAppName);

        //
        //  App Category
        //
        mAppCategory = new TextView(getContext());
        RelativeLayout.LayoutParams appCategoryParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The text column stacks name, then category below it, then rating below the category. The
        // category's bottomMargin spaces the rating down.
        appCategoryParams.addRule(RelativeLayout.BELOW, AppViewId.NAME.ordinal());
        appCategoryParams.addRule(RelativeLayout.RIGHT_OF, AppViewId.ICON.ordinal());
        appCategoryParams.bottomMargin = mViewSize.appTextMargin;
        mAppCategory.setLayoutParams(appCategoryParams);
        mAppCategory.setId(AppViewId.CATEGORY.ordinal());
        mAppCategory.setText(mAppInfo != null ? mAppInfo.getCategory() : null);
        mAppCategory.setTextSize(UIHelper.getFontSize(mIsTablet));
        // Light grey sets the category apart from the white name.
        mAppCategory.setTextColor(Color.parseColor("#FFBBBBBB"));
        UIHelper.applyShadow(mAppCategory);
        mAppView.addView(mAppCategory);

        //
        //  App Rating
        //
        mAppRating = new StarRatingView(this.getContext(), mViewSize.appRatingSize);
        RelativeLayout.LayoutParams appRatingParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        appRatingParams.addRule(RelativeLayout.BELOW, AppViewId.CATEGORY.ordinal());
        appRatingParams.addRule(RelativeLayout.RIGHT_OF, AppViewId.ICON.ordinal());
        mAppRating.setLayoutParams(appRatingParams);
        // setRating only changes the width when layout params exist, so it must come after
        // setLayoutParams above. A rating of 0 gives width 0, which hides every star.
        mAppRating.setRating(mAppInfo != null ? mAppInfo.getRating() : 0);
        mAppView.addView(mAppRating);

        //
        // "ok" button
        //
        mButtonOk = UIHelper.createSolidButton(getContext());

        RelativeLayout.LayoutParams buttonParamsOK = new RelativeLayout.LayoutParams (
                mViewSize.buttonWidth, dpToPixels(UIHelper.getButtonHeight(mIsTablet)));
        buttonParamsOK.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonParamsOK.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParamsOK.bottomMargin = mViewSize.buttonBottomMargin;
        mButtonOk.setLayoutParams(buttonParamsOK);
        mButtonOk.setMaxLines(1);
        // The button stays hidden until onOverlayPresented slides it in.
        mButtonOk.setVisibility(View.INVISIBLE);
    }

    /**
     * @return  the background color of the overlay
     */
    public String getBackgroundColor() {
        // Subclasses can override this value; it is parsed as a color string in the constructor.
        return "#7F000000";
    }

    @Override
    public boolean onTouchEvent (MotionEvent e) {
        super.onTouchEvent (e);
        // Returning true claims every touch that reaches the overlay, so it is not passed on to
        // views behind it.
        return true;
    }
}
