/*
 * Shows a campaign's static image as a centered dialog and reports what the user does with it. The
 * constructor builds the view tree and starts two asynchronous fetches, one for the creative and
 * one for the close-button image; show() starts the delay before the close button appears. A tap
 * on the image, the close button or the back key each reports an "interstitial" event through
 * reportInterstitialEvent, and then either hands over to a session dialog or notifies the
 * AdListener that the ad closed.
 */
package com.belriza.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belriza.api.model.CampaignInfo;
import com.belriza.api.model.DeviceInfo;
import com.belriza.sdk.ad.VoxelAppDialog.AdListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A full-image button fills the dialog; a small close button sits at its top-right corner.
 */
@TargetApi(5)
public class VoxelStaticPreroll extends Dialog {

    private static final int BUTTON_SIZE_DP = 30;
    /**
     * Taken once, at construction, from the shape of the visible display frame; it drives creative
     * choice and the sizing percentages.
     */
    private boolean mLandscape;
    /**
     * Wall-clock time at the end of show(), the baseline for "time_to_action".
     */
    private long mDisplayTime;

    private CampaignInfo mCampaignInfo;
    private RelativeLayout mDialogView;
    /**
     * Set only once the creative fetch succeeds; until then adjustViewSize does nothing.
     */
    BitmapDrawable mDrawable;
    Button mButton;
    Button mCloseButton;
    private AdListener mAdListener;
    private DisplayMetrics mMetrics;
    static final String TAG = VoxelStaticPreroll.class.getSimpleName();

    /**
     * One shared instance, so dismiss() can remove exactly the callback that show() posted.
     */
    private Runnable mEnableCloseRunnable = new Runnable() {
        @Override
        public void run() {
            mCloseButton.setVisibility(View.VISIBLE);
        }
    };

    public VoxelStaticPreroll(Context context, CampaignInfo campaignInfo) {
        super(context);
        mCampaignInfo = campaignInfo;
        setupViews();
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    @Override
    public void dismiss() {
        // Drops a pending reveal while the button is still attached, so it does not run after the
        // dialog has gone.
        mCloseButton.removeCallbacks(mEnableCloseRunnable);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Delay is in seconds: 0 shows the button at once, 5 posts the reveal for 5000 ms, and a
        // negative value leaves it invisible, so only the back key can close the dialog.
        int closeDelay = mCampaignInfo.getPrerollCloseDelay();
        if (closeDelay == 0) {
            mEnableCloseRunnable.run();
        } else if (closeDelay > 0) {
            mCloseButton.postDelayed(mEnableCloseRunnable, closeDelay * 1000);
        }
        // Set after super.show(), so the time to act counts from when the dialog is on screen.
        mDisplayTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        // The base Dialog handles the key (cancel when cancelable) before the close is reported.
        super.onBackPressed();
        reportInterstitialEvent("close");
        if (mAdListener != null) mAdListener.onAdClosed(mCampaignInfo);
    }

    /**
     * Unwraps at most one ContextWrapper level; any deeper nesting, or a non-Activity context,
     * gives null.
     */
    protected Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() instanceof Activity) {
                return (Activity) contextWrapper.getBaseContext();
            }
        }
        return null;
    }

    final void onInterstitialClicked() {
        reportInterstitialEvent("click");
        VoxelAppDialogImpl appDialog = VoxelSDK.createSessionDialog(getActivity(), mCampaignInfo.getCampaignId());
        // The listener is passed on before this dialog is dismissed, so the session dialog reports
        // to the same receiver.
        appDialog.setAdListener(mAdListener);
        dismiss();
        // With a zero duration there is no session to play, so the session dialog is finished
        // straight away instead of shown.
        if (mCampaignInfo.getDuration() == 0) {
            appDialog.onSessionFinished(0L);
        } else {
            appDialog.show();
        }
    }

    protected void reportInterstitialEvent(String userAction) {
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("user_action", userAction);
        props.put("orientation", DeviceInfo.getCurrentOrientation(VoxelSDK.getAppContext()).toString().toLowerCase(Locale.ENGLISH));
        props.put("type", "static");
        long duration = System.currentTimeMillis() - mDisplayTime;
        props.put("time_to_action", duration);
        VoxelSDK.reportEvent("interstitial", mCampaignInfo, props);
    }

    private void setupViews() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        Rect viewRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(viewRect);
        mLandscape = viewRect.width() > viewRect.height();

        // Falls back to the first creative when none matches the orientation, which needs at least
        // one creative in the list.
        CampaignInfo.Creative creative = mCampaignInfo.getCreativeByOrientation(mLandscape ? Config.Orientation.LANDSCAPE : Config.Orientation.PORTRAIT);
        if (creative == null) {
            creative = mCampaignInfo.getCreatives().get(0);
        }
        int buttonSize = dpToPixels(BUTTON_SIZE_DP);

        mDialogView = new RelativeLayout(getContext());
        FrameLayout backgroundView = new FrameLayout(getContext());
        RelativeLayout.LayoutParams backgroundViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // inset so the close button can overlap the creative's corner
        backgroundViewParams.topMargin = backgroundViewParams.rightMargin = backgroundViewParams.leftMargin = backgroundViewParams.bottomMargin = buttonSize / 2;
        backgroundView.setLayoutParams(backgroundViewParams);
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        mDialogView.addView(backgroundView);

        mButton = new Button(getContext());
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mButton.setLayoutParams(buttonParams);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInterstitialClicked();
            }
        });
        backgroundView.addView(mButton);

        // The callback may arrive before or after setContentView; both it and the end of
        // setupViews call adjustViewSize, and whichever runs with both the bitmap and layout
        // params present sizes the window.
        VoxelSDK.getAssetManager().fetchCampaignCreative(creative, new AssetManager.SimpleFetchListener() {
            @Override
            public void onFetchComplete(boolean success, AssetManager.FetchItem item) {
                // On failure the image button keeps its default look and the dialog keeps its
                // default size.
                if (success) {
                    mDrawable = new BitmapDrawable(getContext().getResources(), item.getPath().getAbsolutePath());
                    mButton.setBackgroundDrawable(mDrawable);
                    adjustViewSize();
                }
            }
        });

        mCloseButton = new Button(getContext());
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mCloseButton.setLayoutParams(closeButtonParams);
        // Hidden until show() schedules or runs mEnableCloseRunnable.
        mCloseButton.setVisibility(View.INVISIBLE);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportInterstitialEvent("close");
                dismiss();
                if (mAdListener != null) mAdListener.onAdClosed(mCampaignInfo);
            }
        });

        VoxelSDK.getAssetManager().fetchStaticAsset(StaticAsset.INTERSTITIAL_CLOSE_BUTTON,new AssetManager.SimpleFetchListener(){
            @Override
            public void onFetchComplete(boolean success, AssetManager.FetchItem item) {
                if (success) {
                    BitmapDrawable closeButtonDrawable = new BitmapDrawable(getContext().getResources(), item.getPath().getAbsolutePath());
                    mCloseButton.setBackgroundDrawable(closeButtonDrawable);
                }
            }

        });
        mDialogView.addView(mCloseButton);

        // The content view must be set before adjustViewSize, which needs mDialogView's layout
        // params.
        setContentView(mDialogView);
        adjustViewSize();
    }

    final void adjustViewSize() {
        // A creative already cached arrives before setContentView, when the view has no params yet.
        if (mDrawable == null || mDrawable.getBitmap() == null || mDialogView.getLayoutParams() == null) {
            return;
        }
        Rect viewRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(viewRect);
        float wPercent, hPercent;
        if (mLandscape) {
            wPercent = 0.95f;
            hPercent = 0.82f;
        } else {
            wPercent = 0.82f;
            hPercent = 0.95f;
        }
        // In portrait on a 1080x1920 frame this gives 885x1824; the long side gets 95 percent and
        // the short side 82 percent.
        int dialogWidth = (int) (viewRect.width() * wPercent);
        int dialogHeight = (int) (viewRect.height() * hPercent);

        // fit the dialog to the creative's aspect ratio
        float adRatio = mDrawable.getBitmap().getWidth() * 1f / mDrawable.getBitmap().getHeight();
        float dialogRatio = dialogWidth * 1f / dialogHeight;
        // The constraining side is kept and the other is shrunk to match the image; a 600x1000
        // bitmap (ratio 0.6) against 885x1824 (about 0.485) keeps the width 885 and sets the
        // height to 885 / 0.6 = 1475.
        if (adRatio < dialogRatio) {
            dialogWidth = (int) (dialogHeight * adRatio);
        } else {
            dialogHeight = (int) (dialogWidth / adRatio);
        }
        ViewGroup.LayoutParams layoutParams = mDialogView.getLayoutParams();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Both the window and the root view get the same size, so the content fills the window
        // exactly.
        attributes.width = dialogWidth;
        layoutParams.width = dialogWidth;
        attributes.height = dialogHeight;
        layoutParams.height = dialogHeight;

        getWindow().setAttributes(attributes);
        mDialogView.setLayoutParams(layoutParams);
    }

    protected int dpToPixels(float dp) {
        if (mMetrics == null) {
            mMetrics = getContext().getResources().getDisplayMetrics();
        }
        // Adding 0.5 rounds to the nearest pixel: 30 dp at density 1.5 gives 45.5, truncated to
        // 45; at density 2.0 it gives 60.
        return (int) (dp * mMetrics.density + 0.5f);
    }
}
