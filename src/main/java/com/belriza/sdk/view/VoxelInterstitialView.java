package com.belriza.sdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriza.api.model.CampaignInfo;
import com.belriza.api.model.DeviceInfo;
import com.belriza.sdk.AssetManager;
import com.belriza.sdk.StaticAsset;
import com.belriza.sdk.VoxelAppView;
import com.belriza.sdk.VoxelSDK;
import com.belriza.util.UIHelper;

/**
 * Modal dialog to present Voxel App content
 */
@SuppressLint( "ViewConstructor" )
@TargetApi( 12 )
public class VoxelInterstitialView extends RelativeLayout
{
    /** Animation duration */
    public static final int ANIMATION_DURATION = 500;

    /** Logger */
    protected static final String TAG = VoxelInterstitialView.class.getSimpleName();

    /** Whether the app is default to landscape mode based on creative */
    protected boolean mAppLandscape;

    /** Device's orientation mode */
    protected boolean mDeviceLandscape;

    /** Flag indicating if we are a run on a tablet device */
    private boolean mIsTablet;

    /** Whether the interstitial mode is full screen */
    private boolean mIsFullScreenMode;

    /** Whether the parent activity used the full screen flag */
    private boolean mIsParentFullScreen;

    /** Hosting window */
    private Window mWindow;

    /** Cached display dimensions/ density info */
    private DisplayMetrics mMetrics;

    /** Configurable close button position */
    private CampaignInfo.ClosePosition mClosePosition;

    /** Desired UI rotation in degrees */
    private int mUIRotation;

    /** Target content aspect ratio */
    private double mContentAspect;

    /** Voxel view */
    private VoxelAppView mVoxelView;

    /** Container to use to position/ rotate the voxel view and bottom bar */
    private RelativeLayout mContainer;

    /** This is the bottom tool bar area */
    RelativeLayout mBottomBar;

    /** Text for the download state display */
    private TextView mProgressText;

    /** Download button */
    private Button mButtonDownload;

    /** Finish (close) button */
    private Button mButtonFinish;

    /** View the icon for the finish button */
    ImageView mFinishIcon;

    /** Group holding the finish button and its icon */
    private FrameLayout mButtonFinishGroup;

    /** Display info object for all view dimensions */
    private ViewSize mViewSize;

    /** Overlay view */
    OverlayView mOverlayView;

    /**
     *
     * @param context Application context
     * @param window Hosting window
     * @param parentFullScreen Whether the parent activity used the full screen flag
     */
    public VoxelInterstitialView( Context context, Window window, boolean parentFullScreen )
    {
        super( context );
        mWindow = window;
        // This must exist before configureWindow, which writes the window dimensions into it.
        mViewSize = new ViewSize( this );
        mIsParentFullScreen = parentFullScreen;

        // defer mode changes until the first layout pass
        addOnLayoutChangeListener( mFirstLayoutListener );
        // Order matters. configureWindow fills mMetrics, the window size and mIsTablet, which
        // computeViewSizes reads. createSubviews then reads the computed dialog and container
        // sizes.
        configureWindow();

        // compute sizes and build the views
        computeViewSizes();
        createSubviews();
    }

    /**
     * Set the close button position
     * @param position Close button position
     */
    public void setClosePosition( CampaignInfo.ClosePosition position )
    {
        mClosePosition = position;
        // The close position changes the control height and margins, so sizes are recomputed and
        // then applied.
        computeViewSizes();
        adjustViewSizes();
    }

    /**
     * @return whether or not we are in full screen mode
     */
    public boolean isFullScreenMode()
    {
        return mIsFullScreenMode;
    }

    /**
     * Perform slide out animation
     * @param onComplete What to run when the animation is complete
     */
    public void slideOut( final Runnable onComplete )
    {
        // When the content was never shown there is nothing to animate, so the callback runs at
        // once.
        if ( mVoxelView.getVisibility() != VISIBLE )
        {
            if ( onComplete != null )
                onComplete.run();
        }
        else
        {
            try
            {
                // The view moves fully above the window. If the animation throws, onComplete is
                // never run.
                mVoxelView.animate().y( 0 - mViewSize.dialogHeight - mViewSize.containerTop ).setDuration( 350 ).setInterpolator( UIHelper.getInterpolator() )
                        .setListener( new AnimatorListenerAdapter()
                        {
                            @Override
                            public void onAnimationEnd( Animator animation )
                            {
                                if ( onComplete != null )
                                    onComplete.run();
                            }
                        } );
            }
            catch ( Exception e )
            {
                // animation failure
            }
        }
    }

    /**
     * Switch to interstitial mode, where the content is centered within the container
     *
     * @param animate Flag to indicate if we should animate the view size, otherwise just update
     * @param shouldDim Flag to indicate if we should dim the background
     */
    public void setInterstitialMode( final boolean animate, final boolean shouldDim )
    {
        synchronized ( this )
        {
            // Before the first layout pass, the request is stored and replayed by
            // mFirstLayoutListener instead of running now. Only the latest deferred mode request
            // survives, because each call overwrites mFirstLayoutRunnable.
            if ( mFirstLayoutListener != null )
            {
                mFirstLayoutRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setInterstitialMode( animate, shouldDim );
                    }
                };
                return;
            }
        }

        // configure background
        mIsFullScreenMode = false;
        setBackgroundDimming( shouldDim );

        // prepare the target position
        int x = ( ( mViewSize.containerWidth - mViewSize.dialogWidth ) / 2 ) + mViewSize.containerLeft;
        int y = ( ( mViewSize.containerHeight - mViewSize.dialogHeight ) / 2 ) + mViewSize.containerTop;

        // prime the animation
        if ( mVoxelView.getVisibility() != VISIBLE )
        {
            mVoxelView.setVisibility( VISIBLE );
            // The view starts just above the top edge, so the animation slides it down into place.
            mVoxelView.setY( 0 - mViewSize.dialogHeight - mViewSize.containerTop );
            mVoxelView.setX( x );
        }

        // animation!?
        if ( animate )
        {
            try
            {
                ViewPropertyAnimator animator = mVoxelView.animate();
                animator.setInterpolator( UIHelper.getInterpolator() );
                animator.x( x ).y( y ).setDuration( ANIMATION_DURATION ).setListener( new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd( Animator animator )
                    {
                        // The overlay is told only once the content has stopped moving.
                        if ( mOverlayView != null )
                            mOverlayView.onOverlayPresented();
                    }
                } );

                // get rid of bottom bar
                if ( mBottomBar.getVisibility() == VISIBLE )
                {
                    ViewPropertyAnimator fadeAnimator = mBottomBar.animate();
                    fadeAnimator.setInterpolator( UIHelper.getInterpolator() );
                    // The bar slides out past the right edge. The window height is used when
                    // rotated because the bar lives in the rotated container.
                    fadeAnimator.x( isRotated() ? mViewSize.windowHeight : mViewSize.windowWidth ).setDuration( ANIMATION_DURATION )
                            .setListener( new AnimatorListenerAdapter()
                            {
                                @Override
                                public void onAnimationEnd( Animator animator )
                                {
                                    mBottomBar.setVisibility( INVISIBLE );
                                }
                            } );
                }
            }
            catch ( Exception ex )
            {
                // error in animations....
                Log.w( TAG, "error during animation", ex );
            }
        }
        else
        {
            mVoxelView.setVisibility( VISIBLE );
            mVoxelView.setX( x );
            mVoxelView.setY( y );

            // get rid of the bottom bar
            if ( mClosePosition != null )
                mBottomBar.setVisibility( INVISIBLE );

            // call this after all the params are set
            if ( mOverlayView != null )
                mOverlayView.onOverlayPresented();
        }
    }

    /**
     * Switch to full screen mode
     */
    public void setFullScreenMode( final boolean animate )
    {
        synchronized ( this )
        {
            // Same deferral as setInterstitialMode. An earlier pending interstitial request is
            // replaced by this one.
            if ( mFirstLayoutListener != null )
            {
                mFirstLayoutRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setFullScreenMode( animate );
                    }
                };
                return;
            }
        }

        // Calling again while already full screen does nothing. Only setInterstitialMode clears
        // the flag.
        if ( !isFullScreenMode() )
        {
            mIsFullScreenMode = true;

            setBackgroundDimming( true );

            float x = mVoxelView.getX();
            float y = mVoxelView.getY();

            int margin = mViewSize.topMargin;

            // extra stuff to include
            if ( mClosePosition != null && !mClosePosition.isTop() )
                margin += mViewSize.controlHeight;


            // figure out next coordinates from the rotation in degrees
            switch ( mUIRotation )
            {
                case 0:
                case 180:
                    x = ( mViewSize.containerWidth - mViewSize.dialogWidth ) / 2;
                    y = mViewSize.containerHeight - mViewSize.dialogHeight - margin;
                    break;

                case 90:
                    // At 90 degrees the container's bottom edge faces left, so the margin is
                    // applied on x.
                    x = margin;
                    y = ( mViewSize.containerHeight - mViewSize.dialogHeight ) / 2;
                    break;

                case 270:
                    // At 270 degrees the bottom edge faces right, so the margin is measured from
                    // the right side.
                    x = mViewSize.containerWidth - margin - mViewSize.dialogWidth;
                    y = ( mViewSize.containerHeight - mViewSize.dialogHeight ) / 2;
                    break;
            }

            // offset these coordinates
            x += mViewSize.containerLeft;
            // The coordinates above are relative to the container. This offset converts them to
            // this view's space.
            y += mViewSize.containerTop;

            // prime animation positions
            if ( mVoxelView.getVisibility() != VISIBLE )
            {
                mVoxelView.setVisibility( VISIBLE );
                mVoxelView.setY( 0 - mViewSize.dialogHeight - mViewSize.containerTop );
            }

            // add bottom stuff
            if ( mClosePosition != null )
                mBottomBar.setVisibility( VISIBLE );

            // animate the change!
            if ( animate )
            {
                try
                {
                    ViewPropertyAnimator animator = mVoxelView.animate();
                    animator.setInterpolator( UIHelper.getInterpolator() );
                    animator.x( x ).y( y ).setDuration( ANIMATION_DURATION ).setListener( new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd( Animator animator )
                        {
                            if ( mOverlayView != null )
                                mOverlayView.onOverlayPresented();
                        }
                    } );

                    // slide in the bottom bar
                    if ( mClosePosition != null )
                    {
                        // setX stores the offset as translationX, so animating translationX back
                        // to 0 slides the bar in from the right to its laid-out place.
                        mBottomBar.setX( isRotated() ? mViewSize.windowHeight : mViewSize.windowWidth );

                        ViewPropertyAnimator fadeAnimator = mBottomBar.animate();
                        fadeAnimator.setInterpolator( UIHelper.getInterpolator() );
                        fadeAnimator.translationX( 0 ).setDuration( ANIMATION_DURATION );
                    }
                }
                catch ( Exception ex )
                {
                    // error in animations....
                    Log.w( TAG, "error during animation", ex );
                }
            }
            else
            {
                mVoxelView.setX( x );
                mVoxelView.setY( y );
                if ( mClosePosition != null )
                    mBottomBar.setTranslationX( 0 );

                // call this after all the params are set
                if ( mOverlayView != null )
                    mOverlayView.onOverlayPresented();
            }
        }
    }

    /**
     * @return Voxel view
     */
    public VoxelAppView getVoxelView()
    {
        return mVoxelView;
    }

    /**
     * @return Bottom bar view group
     */
    public ViewGroup getBottomBar()
    {
        return mBottomBar;
    }

    /**
     * @return Button for download (starting app)
     */
    public Button getButtonDownload()
    {
        return mButtonDownload;
    }

    /**
     * @return Finish (close) button
     */
    public Button getButtonFinish()
    {
        return mButtonFinish;
    }

    /**
     * @return Progress message
     */
    public TextView getProgressText()
    {
        return mProgressText;
    }

    /**
     * Set landscape mode of current content
     * @param isLandscape Whether we are defaulting to landscape mode
     * @param aspect Target aspect ratio
     */
    public void setContentInfo( boolean isLandscape, double aspect )
    {
        mAppLandscape = isLandscape;
        mContentAspect = aspect;

        // update views
        computeViewSizes();
        adjustViewSizes();
    }

    /**
     * Set the UI rotation
     * @param rotation Rotation in degrees
     */
    public void setUIRotation( int rotation )
    {
        mUIRotation = rotation;

        // offset by one dimension to prevent clipping of the frame
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();

        // set the size of the container
        if ( isRotated() )
        {
            // When rotated, the width and height are swapped so that the container fills the
            // window after the rotation.
            params.width = mViewSize.containerHeight;
            params.height = mViewSize.containerWidth;
        }
        else
        {
            params.width = mViewSize.containerWidth;
            params.height = mViewSize.containerHeight;
        }

        // adjust left margin
        if ( params.width > mViewSize.windowWidth )
        {
            // Negative margins let an oversized container stay centered. Example: width 1920 in a
            // window 1080 wide gives margins of -420 on each side.
            params.rightMargin = params.leftMargin = 0 - ( params.width - mViewSize.windowWidth ) / 2;
        }
        else
        {
            params.leftMargin = 0;
            params.rightMargin = 0;
        }

        // adjust top margin
        if ( params.height > mViewSize.windowHeight )
        {
            params.bottomMargin = params.topMargin = 0 - ( params.height - mViewSize.windowHeight ) / 2;
        }
        else
        {
            params.topMargin = 0;
            params.bottomMargin = 0;
        }

        // update layout and rotate container
        mContainer.setLayoutParams( params );
        // The rotation uses the default pivot, the view's center, which is why the container is
        // centered first.
        mContainer.setRotation( rotation );

        // update view sizes
        computeViewSizes();
        adjustViewSizes();
    }

    /**
     * Update the progress message shown in the bottom bar
     *
     * @param progress Progress value (unused)
     * @param message Text to display
     */
    public void setProgress( float progress, String message )
    {
        mProgressText.setText( message );
    }

    /**
     * Set overlay to be presented over the voxel content view.
     *
     * @param overlay Overlay view or null to remove current overlay
     */
    public synchronized void setOverlay( OverlayView overlay )
    {
        // Any existing overlay is always removed first, so passing null only clears it.
        if ( mOverlayView != null )
        {
            mVoxelView.getContainer().removeView( mOverlayView );
            mOverlayView = null;
        }

        if ( overlay != null )
        {
            mOverlayView = overlay;
            mVoxelView.getContainer().addView( mOverlayView );
        }
    }

    /**
     * Configure the hosting {@link Window} for presenting a Voxel app view
     */
    protected void configureWindow()
    {
        // get usable window dimensions
        Rect windowRect = new Rect();
        mWindow.getDecorView().getWindowVisibleDisplayFrame( windowRect );

        // set fades and animations
        mWindow.setWindowAnimations( android.R.style.Animation );
        // A fully transparent window background leaves the dimming to this view's own background
        // color.
        mWindow.setBackgroundDrawable( new ColorDrawable( Color.parseColor( "#00000000" ) ) );

        // get display metrics
        Display display = mWindow.getWindowManager().getDefaultDisplay();
        mMetrics = new DisplayMetrics();
        display.getMetrics( mMetrics );

        // get device info...
        DeviceInfo deviceInfo = DeviceInfo.getCurrentDevice( getContext() );
        mIsTablet = deviceInfo.getFormFactor() == DeviceInfo.FormFactor.TABLET;

        // calculate usable dimensions
        mViewSize.windowWidth = windowRect.width();
        mViewSize.windowHeight = windowRect.height();

        // if the caller activity is not full screen then we need adjust the height by the status bar...
        if ( !mIsParentFullScreen && !mIsTablet )
            mViewSize.windowHeight -= getStatusBarHeight();

        // Orientation is taken from the usable area, not from the display metrics.
        mDeviceLandscape = mViewSize.windowWidth > mViewSize.windowHeight;

        // change window height
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        // Copying the current attributes keeps every setting except the size that is changed
        // below.
        wlp.copyFrom( mWindow.getAttributes() );

        // set desired window width and height
        wlp.width = mViewSize.windowWidth;
        wlp.height = mViewSize.windowHeight;
        mWindow.setAttributes( wlp );

        // set container dimensions
        mWindow.setGravity( Gravity.CENTER );
        // Full size in a FrameLayout parent. Children may draw outside their bounds while they
        // slide.
        setLayoutParams( new FrameLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
        setClipChildren( false );
    }

    /**
     * Adjust various paddings, spacing, sizes based on layout mode
     */
    protected void computeViewSizes()
    {
        if ( mAppLandscape )
            mViewSize.controlMargin = dpToPixels( 10 );
        else
            mViewSize.controlMargin = dpToPixels( 15 );

        // default values
        mViewSize.buttonHeight = dpToPixels( UIHelper.getButtonHeight( mIsTablet ) );
        mViewSize.buttonMinWidth = dpToPixels( 180 );
        mViewSize.finishIconSize = dpToPixels( 11 );
        mViewSize.topMargin = dpToPixels( 12 );
        int margin = dpToPixels( 25 );

        // adjust for tablet layout
        if ( mIsTablet )
        {
            mViewSize.finishIconSize = dpToPixels( 14 );
            mViewSize.controlMargin = dpToPixels( 20 );
            mViewSize.buttonMinWidth = dpToPixels( 200 );
            mViewSize.topMargin = getStatusBarHeight();
        }

        // hide buttons
        if ( mClosePosition == null )
        {
            // With no close position the button row takes no space, so the dialog can use the full
            // height apart from the margins.
            mViewSize.buttonHeight = 0;
            mViewSize.controlMargin = 0;
        }

        // default dimensions
        int containerMargin = margin * 2;
        mViewSize.controlHeight = mViewSize.controlMargin + mViewSize.buttonHeight;
        mViewSize.containerWidth = mViewSize.windowWidth;
        mViewSize.containerHeight = mViewSize.windowHeight;

        if ( mIsTablet )
        {
            int maxWidth = dpToPixels( 1000 );
            // The cap is 1000 dp by 625 dp. In a portrait container the two are swapped, giving
            // 625 dp wide and 1000 dp tall.
            int maxHeight = maxWidth * 10 / 16; // 16:10

            if ( mViewSize.containerWidth < mViewSize.containerHeight )
            {
                int temp = maxHeight;
                maxHeight = maxWidth;
                maxWidth = temp;
            }

            if ( mViewSize.containerWidth > maxWidth )
                mViewSize.containerWidth = maxWidth;

            if ( mViewSize.containerHeight > maxHeight )
                mViewSize.containerHeight = maxHeight;
        }

        // calculate content container
        mViewSize.containerLeft = ( mViewSize.windowWidth - mViewSize.containerWidth ) / 2;
        // These center the possibly capped container in the window. On phones both offsets are 0
        // because the container equals the window.
        mViewSize.containerTop = ( mViewSize.windowHeight - mViewSize.containerHeight ) / 2;

        if ( isRotated() )
        {
            // In a rotated container the control bar and top margins run along the width, so they
            // are subtracted from width instead of height.
            mViewSize.dialogWidth = mViewSize.containerWidth - mViewSize.controlHeight - ( mViewSize.topMargin * 2 );
            mViewSize.dialogHeight = mViewSize.containerHeight - containerMargin;
        }
        else
        {
            mViewSize.dialogWidth = mViewSize.containerWidth - containerMargin;
            // Example: a window 1920 tall, with topMargin 36 and controlHeight 150, leaves a
            // dialog height of 1920 - 150 - 72 = 1698.
            mViewSize.dialogHeight = mViewSize.containerHeight - mViewSize.controlHeight - ( mViewSize.topMargin * 2 );
        }

        // target aspect ratio specified
        if ( mContentAspect > 0 )
        {
            // The requested aspect is compared as short side over long side. Example: a dialog of
            // 900 by 1500 has ratio 0.6. A target of 0.5625 is narrower, so the short side becomes
            // 1500 * 0.5625 = 843.
            int width = Math.min( mViewSize.dialogWidth, mViewSize.dialogHeight );
            int height = Math.max( mViewSize.dialogWidth, mViewSize.dialogHeight );
            double contentAspect = 1.0 * width / height;

            if ( mContentAspect < contentAspect )
                width = (int) ( height * mContentAspect );
            else
                height = (int) ( width / mContentAspect );

            // On a landscape device the long side becomes the width.
            if ( mDeviceLandscape )
            {
                mViewSize.dialogWidth = height;
                mViewSize.dialogHeight = width;
            }
            else
            {
                mViewSize.dialogWidth = width;
                mViewSize.dialogHeight = height;
            }

            // topMargin is redefined here as half the space left over, so the shrunk dialog and
            // the control bar stay centered together.
            if ( isRotated() )
                mViewSize.topMargin = ( mViewSize.containerWidth - mViewSize.controlHeight - mViewSize.dialogWidth ) / 2;
            else
                mViewSize.topMargin = ( mViewSize.containerHeight - mViewSize.controlHeight - mViewSize.dialogHeight ) / 2;
        }
    }

    /**
     * Update layouts to reflect current layout constraints
     */
    protected void adjustViewSizes()
    {
        // resize primary content container
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVoxelView.getLayoutParams();
        params.width = mViewSize.dialogWidth;
        params.height = mViewSize.dialogHeight;

        // resize bottom bar
        if ( mClosePosition == null )
        {
            mBottomBar.setVisibility( INVISIBLE );
        }
        else
        {
            // resize button group
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams( mViewSize.buttonHeight, mViewSize.buttonHeight );
            mButtonFinish.setLayoutParams( closeParams );

            // resize bottom bar
            int buttonGroupWidth = isRotated() ? mViewSize.dialogHeight : mViewSize.dialogWidth;
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams( buttonGroupWidth, mViewSize.buttonHeight );
            // Top or bottom placement reuses topMargin, so the bar sits in the gap computed next
            // to the dialog.
            if ( mClosePosition.isTop() )
            {
                bottomParams.addRule( RelativeLayout.ALIGN_PARENT_TOP );
                bottomParams.topMargin = mViewSize.topMargin;
            }
            else
            {
                bottomParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
                bottomParams.bottomMargin = mViewSize.topMargin;
            }
            bottomParams.addRule( RelativeLayout.CENTER_HORIZONTAL );
            mBottomBar.setLayoutParams( bottomParams );

            // adjust sub controls
            RelativeLayout.LayoutParams rightControlParams = new RelativeLayout.LayoutParams( mViewSize.buttonHeight, mViewSize.buttonHeight );

            // adjust text group...
            RelativeLayout.LayoutParams leftControlParams = new RelativeLayout.LayoutParams( mViewSize.buttonHeight, mViewSize.buttonHeight );
            // A left close position mirrors the row, putting the close group on the left and the
            // progress text on the right.
            if ( mClosePosition.isLeft() )
            {
                leftControlParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
                rightControlParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
            }
            else
            {
                leftControlParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
                rightControlParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
            }

            mProgressText.setLayoutParams( leftControlParams );
            mButtonFinishGroup.setLayoutParams( rightControlParams );
        }
    }

    /**
     * Construct all the sub-views in the correct order
     */
    protected void createSubviews()
    {
        // add the voxel content view
        mVoxelView = new VoxelAppView( getContext() );
        RelativeLayout.LayoutParams appParams = new RelativeLayout.LayoutParams( mViewSize.dialogWidth, mViewSize.dialogHeight );
        appParams.addRule( RelativeLayout.CENTER_IN_PARENT );
        mVoxelView.setLayoutParams( appParams );
        mVoxelView.setKeepScreenOn( true );
        mVoxelView.setClipChildren( true );
        mVoxelView.setVisibility( INVISIBLE );
        // Added first, so the rotation container added next draws above the content.
        addView( mVoxelView );

        // add the rotation container
        mContainer = new RelativeLayout( getContext() );
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams( mViewSize.containerWidth, mViewSize.containerHeight );
        containerParams.addRule( RelativeLayout.CENTER_IN_PARENT );
        mContainer.setLayoutParams( containerParams );
        mContainer.setClipChildren( false );
        addView( mContainer );

        // add position container
        mBottomBar = new RelativeLayout( getContext() );
        mBottomBar.setGravity( Gravity.CENTER_VERTICAL );
        // The bar stays hidden until a full-screen switch shows it with a close position set.
        mBottomBar.setVisibility( INVISIBLE );
        // The bar lives in the rotating container, so it rotates with the UI.
        mContainer.addView( mBottomBar );

        // add left item (progress text)
        mProgressText = UIHelper.createButton( getContext() );
        mBottomBar.addView( mProgressText );

        // add center item (download button)
        mButtonDownload = UIHelper.createButton( getContext() );
        RelativeLayout.LayoutParams downloadParams =
                new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, dpToPixels( UIHelper.getButtonHeight( mIsTablet ) ) );
        downloadParams.addRule( CENTER_HORIZONTAL );
        mButtonDownload.setLayoutParams( downloadParams );
        mButtonDownload.setMinimumWidth( mViewSize.buttonMinWidth );
        mButtonDownload.setText( "Download" );
        mBottomBar.addView( mButtonDownload );

        // add the finisher button group
        mButtonFinishGroup = new FrameLayout( getContext() );
        mBottomBar.addView( mButtonFinishGroup );

        // add the finisher
        mButtonFinish = UIHelper.createButton( getContext(), UIHelper.CLOSE_COLOR );
        mButtonFinish.setPadding( 0, 0, 0, 0 );
        mButtonFinishGroup.addView( mButtonFinish );

        // add the icon
        mFinishIcon = new ImageView( getContext() );
        FrameLayout.LayoutParams finisherParams = new FrameLayout.LayoutParams( mViewSize.finishIconSize, mViewSize.finishIconSize );
        finisherParams.gravity = Gravity.CENTER;
        mFinishIcon.setLayoutParams( finisherParams );
        mFinishIcon.setScaleType( ImageView.ScaleType.FIT_CENTER );
        mButtonFinishGroup.addView( mFinishIcon );

        // fetch appropriate icon for theme
        VoxelSDK.getAssetManager().fetchStaticAsset( StaticAsset.SESSION_CLOSE_BUTTON, new AssetManager.SimpleFetchListener()
        {
            @Override
            public void onFetchComplete( boolean success, AssetManager.FetchItem fetchItem )
            {
                // On failure the icon stays empty, but the close button is still usable.
                if ( success )
                {
                    mFinishIcon.setImageDrawable(
                            new BitmapDrawable( getContext().getResources(), fetchItem.getPath().getAbsolutePath() ) );
                }
            }
        } );

        // adjust sizes etc
        adjustViewSizes();
    }

    /**
     * Callback to run on first layout pass
     */
    Runnable mFirstLayoutRunnable;

    /**
     * Callback for first layout pass
     */
    View.OnLayoutChangeListener mFirstLayoutListener = new View.OnLayoutChangeListener()
    {
        @Override
        public void onLayoutChange( View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8 )
        {
            // remove listener (one pass only)
            removeOnLayoutChangeListener( mFirstLayoutListener );

            // run the listener
            synchronized ( this )
            {
                // This is cleared before replaying, so the replayed mode call passes the deferral
                // check instead of storing itself again.
                mFirstLayoutListener = null;

                if ( mFirstLayoutRunnable != null )
                    mFirstLayoutRunnable.run();
            }
        }
    };

    /**
     * @return Flag indicating if the container is rotated
     */
    protected boolean isRotated()
    {
        // The container is rotated exactly when the content's orientation differs from the
        // device's.
        return mDeviceLandscape != mAppLandscape;
    }

    /**
     * Convert DP to pixels
     * @param dp Value in DP
     * @return Value in pixels to match current screen density
     */
    protected int dpToPixels( float dp )
    {
        // Rounds to the nearest pixel, e.g. density 2.0 and 12 dp gives 24.5, which truncates to
        // 24. It needs mMetrics, so configureWindow must run before any size computation.
        return (int) ( ( mMetrics.density * dp ) + 0.5f );
    }

    /**
     * Set background dimming
     *
     * @param dimBackground Flag to indicate if we should dim the background
     */
    protected void setBackgroundDimming( boolean dimBackground )
    {
        // The colors are ARGB. The first is translucent black and the second is fully transparent.
        String hexColor = dimBackground ? "#B2000000" : "#00000000";
        int color = Color.parseColor( hexColor );
        setBackgroundColor( color );
    }

    /**
     * Fetch status bar height from resources
     *
     * @return Status bar height
     */
    public int getStatusBarHeight()
    {
        // This is a fallback in pixels, used only when the platform dimension is not found.
        int statusBarHeight = 25;
        int resourceId = getResources().getIdentifier( "status_bar_height", "dimen", "android" );
        if ( resourceId > 0 )
            statusBarHeight = getResources().getDimensionPixelSize( resourceId );
        return statusBarHeight;
    }

    /**
     * Various sizes used
     */
    class ViewSize
    {
        /** Parent view */
        final VoxelInterstitialView view;

        /** Window dimensions */
        int windowWidth;

        /** Window dimensions */
        int windowHeight;

        /** Container top */
        int containerTop;

        /** Container left */
        int containerLeft;

        /** Container size of region used for layout of content */
        int containerWidth;

        /** Container height */
        int containerHeight;

        /** Margin */
        int topMargin;

        /** Margin */
        int controlMargin;

        /** Height of the control bar */
        int controlHeight;

        /** Width of content */
        int dialogWidth;

        /** Height of content */
        int dialogHeight;

        /** Minimum button width */
        int buttonMinWidth;

        /** Height of buttons */
        int buttonHeight;

        /** Size of the finish icon */
        int finishIconSize;


        /**
         * Constructor
         * @param view Parent view
         */
        ViewSize( VoxelInterstitialView view )
        {
            this.view = view;
        }

    }
}
