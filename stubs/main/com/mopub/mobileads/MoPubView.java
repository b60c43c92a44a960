// Stand-in for MoPub's banner ad view (an ad service): loadAd shows a plain placeholder banner
// and tells the listener; it fetches nothing.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the banner on the next pass of the main loop, as a fetched ad would arrive.
     */
    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null) {
                    if (listener != null) listener.onBannerFailed(MoPubView.this, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                    return;
                }
                // Draws a fixed placeholder, while the library's view requests an ad for the unit
                // from its server, shows what comes back, and by default refreshes on a timer.
                removeAllViews();
                TextView banner = new TextView(getContext());
                banner.setText("Ad");
                banner.setTextColor(Color.BLACK);
                banner.setBackgroundColor(Color.rgb(0xff, 0xd5, 0x4f));
                banner.setGravity(Gravity.CENTER);
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (listener != null) listener.onBannerLoaded(MoPubView.this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
