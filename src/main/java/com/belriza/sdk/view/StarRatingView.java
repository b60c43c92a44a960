/*
 * Shows a rating as a row of five equal square stars, clipped to a width that matches the rating.
 * The constructor asks the SDK asset manager for the star image, and the stars are built only when
 * that fetch succeeds. setRating works on the row's existing layout params, so a caller must set
 * those params first. Until the image arrives the row has no children.
 */
package com.belriza.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belriza.sdk.AssetManager;
import com.belriza.sdk.StaticAsset;
import com.belriza.sdk.VoxelSDK;
import com.belriza.util.UIHelper;

import java.io.File;

/**
 * README:  StarRatingView shows five stars, clipped to the width of the given rating
 * 
 */
@SuppressLint("ViewConstructor")
public class StarRatingView extends LinearLayout {
    /**
     * Pixel side of each square star; it also sets the width of each whole star in setRating.
     */
    int mStarHeight;
    /**
     * Gap of about 1.5 dp placed before every star except the first.
     */
    int mStarSpacing;

    public StarRatingView(Context context, int height) {
        super(context);
        mStarHeight = height;
        mStarSpacing = UIHelper.dpToPixels(getContext().getResources().getDisplayMetrics(), 1.5f);
        setOrientation(LinearLayout.HORIZONTAL);

        VoxelSDK.getAssetManager().fetchStaticAsset(StaticAsset.RATING_STAR,
            new AssetManager.SimpleFetchListener() {
                @Override
                public void onFetchComplete(boolean success, AssetManager.FetchItem fetchItem) {
                    if(success) {
                        createSubviews(fetchItem.getPath());

                    }
                }
        });
    }

    /**
    * Sets the rating by adjusting the visible width of the stars
    */
    public void setRating(float rating) {
        // Each whole star adds its height plus one gap, and a fraction of 0.5 or more adds half a
        // star plus 1 dp. For example, with height 20, spacing 3 and rating 3.7, numStars is 3 and
        // the width is 69. At density 2, adding 10+2 gives 81, while a rating of 3.4 stays at 69.
        int numStars = (int)rating;
        int width = (mStarHeight + mStarSpacing)*numStars;
         
        // show half of the next star
        if(rating - numStars >= 0.5f) {
            width += (mStarHeight/2 + UIHelper.dpToPixels(getContext().getResources().getDisplayMetrics(),1));
        }
         
        // Without layout params the call changes nothing.
        ViewGroup.LayoutParams params = getLayoutParams();
        if(params != null) {
             params.width = width;
        }
    }

    /**
     * Called only from the fetch callback, so the stars appear after construction. The final
     * requestLayout picks up the five views added.
     */
    protected void createSubviews(File starImage) {
        BitmapDrawable starDrawable = new BitmapDrawable(getContext().getResources(),
                starImage.getAbsolutePath());

        for(int i = 0; i < 5; i++) {
            ImageView starImageView = new ImageView(this.getContext());
            starImageView.setImageDrawable(starDrawable);
            starImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams layoutParams = new LayoutParams(mStarHeight, mStarHeight);

            if(i != 0) {
                layoutParams.leftMargin = mStarSpacing;
            }

            starImageView.setLayoutParams(layoutParams);
            addView(starImageView);
        }
        this.requestLayout();
    }
}
