/*
 * Shows a campaign ad in a dialog, moving through an optional preroll overlay, a streamed session
 * with a countdown and an optional postroll before closing. The mState field drives the flow.
 * showInterstitial picks PREROLL or SESSION and calls show, which starts a video or a live
 * session. SessionListener callbacks from the view then call startSession. The timer ending, a
 * close or a failure leads to showPostroll or stopWithReason, then closeDialog and onStop, which
 * restore the host activity's orientation and volume stream, report metrics and may launch the
 * store. A static currentDialog lets activity lifecycle events reach the dialog on screen.
 */
package com.belriza.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belriza.api.model.AppInfo;
import com.belriza.api.model.CampaignInfo;
import com.belriza.api.model.CampaignInfo.Creative;
import com.belriza.api.model.CampaignInfo.PostrollType;
import com.belriza.api.model.DeviceInfo;
import com.belriza.api.model.DeviceInfo.FormFactor;
import com.belriza.sdk.ad.VoxelAppDialog;
import com.belriza.sdk.view.CornerTextOverlay;
import com.belriza.sdk.view.VoxelInterstitialView;
import com.belriza.util.OrientationUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class VoxelAppDialogImpl extends Dialog implements SessionListener, VoxelAppDialog {
	public static final String TAG = VoxelAppDialogImpl.class.getSimpleName();

	/**
	 * A stale reference is cleared here, so a dialog that was dismissed without passing through
	 * onStop's reset stops counting as showing.
	 */
	public static synchronized boolean isDialogShowing() {
		if (currentDialog != null) {
			if (currentDialog.isShowing()) {
				return true;
			}
			else {
				currentDialog = null;
			}
		}
		return false;
	}

	protected static synchronized void resetDialog() {
		currentDialog = null;
	}

	/**
	 * Exceptions from the dialog are logged and swallowed, so the host's lifecycle callback never
	 * fails because of the ad.
	 */
	protected static synchronized void onActivityStop(Activity activity) {
		if (currentDialog != null) {
			try {
				currentDialog.onActivityStopped(activity);
			}
			catch (Exception e) {
				Log.w(TAG, "Exception caught in onActivityStop", e);
			}
		}
	}

	protected static synchronized void onActivityStart(Activity activity) {
		if (currentDialog != null) {
			try {
				currentDialog.onActivityStarted(activity);
			}
			catch (Exception e) {
				Log.w(TAG, "Exception caught in onActivityStarted", e);
			}
		}
	}

	protected static final String CLOSE_REASON_BACK = "back";
	protected static final String CLOSE_REASON_BACKGROUND = "backgrounded";
	protected static final String CLOSE_REASON_CLOSE_BUTTON = "button";

	protected static final String USER_ACTION_CLICK = "click";
	protected static final String USER_ACTION_CLOSE = "close";

	/**
	 * Set as the last step of show and cleared by resetDialog in onStop or by isDialogShowing; the
	 * static lifecycle hooks only reach the dialog through it.
	 */
	private static VoxelAppDialogImpl currentDialog = null;
	private int mFailureCode;
	private String mFailureMessage;


	/**
	 * Runs the session countdown. Each tick redraws progress, and the listener is updated about
	 * once a second; onFinish moves to the postroll.
	 */
	public class AdTimer extends CountDownTimer {
		private static final int LISTENER_UPDATE_FREQUENCY = 1000;
		private long lastListenerUpdate;
		private long duration;
		
		public AdTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			duration = millisInFuture;
		}

		@Override
		public void onFinish() {
			updateTimer(0);
			showPostroll(FinishReason.TIMER_FINISHED);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			updateTimer(millisUntilFinished);

			// lastListenerUpdate starts at 0, so the first tick always notifies. Later ticks
			// notify only once more than 1000 ms have passed, so with 100 ms ticks roughly every
			// tenth tick reports.
			if (System.currentTimeMillis() - LISTENER_UPDATE_FREQUENCY > lastListenerUpdate && mAdListener != null) {
				lastListenerUpdate = System.currentTimeMillis();
				mAdListener.onTimerElapsed(mCampaignInfo, duration - millisUntilFinished, duration);
			}
		}

		public void updateTimer(long remainingMillis) {
            // Rounds to the nearest second: 2400 ms gives 2 and 2600 ms gives 3.
            int secondsLeft = (int) Math.round(remainingMillis * 0.001);
			// The fraction is elapsed over total. For a 30000 ms duration with 12000 ms left, it
			// is 18000 / 30000 = 0.6, labelled "12".
			mAppView.setProgress((duration - remainingMillis) * 1.0f / duration, Integer.toString(secondsLeft));
			if (mTextOverlay != null) {
				mTextOverlay.setText(Integer.toString(secondsLeft));
			}
		}

	}

	AdListener mAdListener;
	CampaignInfo mCampaignInfo;
	VoxelInterstitialView mAppView;
	/**
	 * Gates the back button; set by the enable/disable runnables and forced true when a postroll
	 * is shown.
	 */
	boolean mCloseEnabled;
	/**
	 * When set, closeDialog calls onInstallRequested after the dialog is gone.
	 */
	boolean mHasRequestedInstall;
	private AdTimer mAdTimer;
	/**
	 * Only the preroll overlay shows its dismiss button here. In other states only the flag
	 * changes.
	 */
	private Runnable mEnableCloseRunnable = new Runnable() {
		@Override
		public void run() {
			mCloseEnabled = true;
			switch (mState) {
				case PREROLL:
					if (mPrerollOverlay != null){
						mPrerollOverlay.setDismissVisible(true, true);
					}
					break;
				default:
					break;
			}
		}
	};
	private Runnable mDisableCloseRunnable = new Runnable() {
		@Override
		public void run() {
			mCloseEnabled = false;
			if (mPrerollOverlay != null){
				mPrerollOverlay.setDismissVisible(false, false);
			}
		}
	};
	private AppInfo mAppInfo;
	private boolean mBlurredVideo = false;
	private int mSavedOrientation;
	/**
	 * Stays 0 until startSession runs; other methods test it to know whether a session has really
	 * started.
	 */
	private long mSessionStartTime;
	private long mSessionFinishTime;
	private int mSavedControlStream;
	private boolean mDisplayFailed;
	private long mPrerollStartTime;
	private long mPrerollLoadTime;
	PrerollOverlayView mPrerollOverlay;
	CornerTextOverlay mTextOverlay;
	private boolean mLandscape;
	private FinishReason mFinishReason;
	private String mCloseMethod;
	private boolean mHasStopped;
	State mState = State.STOPPED;


	public VoxelAppDialogImpl(Context context) {
		super(context);

		// Initial full sizing
		boolean fullScreenActivity = (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
		DeviceInfo currentDevice = DeviceInfo.getCurrentDevice(context);
		boolean tablet = currentDevice.getFormFactor() == FormFactor.TABLET;
		// Tablets always get the full-screen layout, whatever the host activity uses.
		fullScreenActivity = fullScreenActivity || tablet;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		if (fullScreenActivity) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR, WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		}
		getWindow().setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(false);

		Rect visibleDimensions = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleDimensions);
		// Landscape is taken from the visible frame being wider than tall, and is passed to the
		// overlays created later.
		mLandscape = visibleDimensions.width() > visibleDimensions.height();

		// setup custom layout
		mAppView = new VoxelInterstitialView(context, getWindow(), fullScreenActivity);

		// Reports the session as finished before stopping. Outside the preroll, the
		// INSTALL_REQUESTED reason sets mHasRequestedInstall, so the store launch follows the
		// close.
		mAppView.getButtonDownload().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSessionComplete(FinishReason.INSTALL_REQUESTED);
				stopWithReason(FinishReason.INSTALL_REQUESTED);
			}
		});

		mAppView.getButtonFinish().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCloseRequested(CLOSE_REASON_CLOSE_BUTTON);
			}
		});

		// Registers this dialog for the view's session callbacks, which drive startSession,
		// failure handling and finish timing.
		getVoxelView().addSessionListener(this);
		setContentView(mAppView);
	}

	@Override
	public void setAppConfig(VoxelAppConfig appConfig) {
		getVoxelView().setAppConfig(appConfig);
	}

	@Override
	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	@Override
	public void onBackPressed() {
		// While close is disabled, back is swallowed, and the dialog is never dismissed by the
		// default handler.
		if (mCloseEnabled) {
			onCloseRequested(CLOSE_REASON_BACK);
		}
	}

	@Override
	public void show() {
		Activity currentActivity = getActivity();
		if (currentActivity != null) {
			// The orientation and volume stream saved here are restored in onStop. Meanwhile the
			// activity is locked to the current screen orientation.
			mSavedOrientation = currentActivity.getRequestedOrientation();
			
			OrientationUtils orientationUtils = new OrientationUtils(getWindow().getWindowManager());
			currentActivity.setRequestedOrientation(orientationUtils.getScreenOrientation());
			
			mSavedControlStream = currentActivity.getVolumeControlStream();
			currentActivity.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
		}

		if (mCampaignInfo != null && mAppInfo != null) {
			mAppView.setContentInfo(mAppInfo.isLandscape(), mAppInfo.getContentAspect());
			mAppView.getButtonDownload().setText(mCampaignInfo.getDownloadButtonText());
		}

		setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				if (mState == State.PREROLL) {
					// With no campaign, dimming defaults to true.
					boolean customBackgroundColor = mCampaignInfo != null ?  mCampaignInfo.shouldDimBackground() : true;
					mAppView.setInterstitialMode(true, customBackgroundColor);
				} else {
					mAppView.setFullScreenMode(true);
				}
			}
		});

		super.show();
		// A video_preroll creative plays as a blurred video. Otherwise the live session starts
		// blurred behind the overlay. Both use the preroll close delay.
		if (mState == State.PREROLL && mCampaignInfo != null) {
			Creative videoCreative = mCampaignInfo.getCreativeByType("video_preroll");
			if (videoCreative != null) {
				mBlurredVideo = true;
				getVoxelView().startVideo(mCampaignInfo, videoCreative);
			}
			else {
				getVoxelView().setBlurEnabled(true);
				getVoxelView().startSession();
			}
            configureCloseButtonWithDelay(mCampaignInfo.getPrerollCloseDelay());
			// Baseline for the preroll load time and for time_to_action in interstitial events.
			mPrerollStartTime = System.currentTimeMillis();
		}
		else {
			mState = State.SESSION;
			// Only the view's session starts here. This dialog's startSession runs when the view
			// calls onSessionStarted.
			getVoxelView().startSession();
		}

		if (mAdListener != null) {
			mAdListener.onAdDisplayed(mCampaignInfo);
		}
		currentDialog = this;
	}

	/**
	 * campaignInfo must be non-null, since getAppInfo is called on it at once. A campaign without
	 * app info ends in onDisplayFailed instead of show.
	 */
	public void showInterstitial(CampaignInfo campaignInfo) {
		mCampaignInfo = campaignInfo;
		mAppInfo = campaignInfo.getAppInfo();

		if (mAppInfo != null && mCampaignInfo != null) {
			getVoxelView().setAppInfo(mAppInfo, mCampaignInfo);
			mAppView.setUIRotation(getVoxelView().getControlRotation());
			// Rewarded campaigns keep the view's default close position.
			if (!mCampaignInfo.isRewarded()) {
				mAppView.setClosePosition(mCampaignInfo.getSessionClosePosition());
			}
			if (mCampaignInfo.hasPreroll()) {
				mState = State.PREROLL;
				mPrerollOverlay = new PrerollOverlayView(getContext(), mCampaignInfo, mLandscape);
				mPrerollOverlay.setOnButtonClickedListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPrerollClicked();
					}
				});
				mPrerollOverlay.getButtonDismiss().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onCloseRequested(CLOSE_REASON_CLOSE_BUTTON);
					}
				});
				getVoxelView().setAudioEnabled(mCampaignInfo.getPrerollAudioEnabled());
				mAppView.setOverlay(mPrerollOverlay);

			} else {
				mState = State.SESSION;
			}

			show();
		} else {
			onDisplayFailed();
		}

	}

	public void onActivityStopped(Activity activity) {
		// Mute audio while the activity is stopped
		getVoxelView().setAudioEnabled(false);
		// Audio is muted in every state, but only a running session is closed. This goes through
		// onCloseRequested, so a postroll may still appear.
		if (mState == State.SESSION) {
			// a running session is closed with the background reason
			onCloseRequested(CLOSE_REASON_BACKGROUND);
		}
	}

	public void onActivityStarted(Activity activity) {
		// re-enable audio once the session has started
		if (mSessionStartTime > 0) {
			getVoxelView().setAudioEnabled(true);
		}
	}

	@Override
	public void onStop() {
		// closeDialog calls onStop directly, and dismiss calls it again through Dialog. The flag
		// keeps metrics, restoration and onAdClosed to a single run.
		if (!mHasStopped) {
			mHasStopped = true;
			super.onStop();
			// A dialog that never left STOPPED changed no activity settings, so there is nothing
			// to restore or report.
			if (mState != State.STOPPED) {
				Activity currentActivity = getActivity();
				if (currentActivity != null) {
					currentActivity.setRequestedOrientation(mSavedOrientation);
					currentActivity.setVolumeControlStream(mSavedControlStream);
				}
				mAppView.removeCallbacks(mEnableCloseRunnable);
				logSessionMetrics();
				// A failed display already sent onDisplayFailed, so onAdClosed is not sent as
				// well.
				if (mAdListener != null && !mDisplayFailed) {
					mAdListener.onAdClosed(mCampaignInfo);
				}
				resetDialog();
			}
		}
	}

	protected VoxelAppView getVoxelView() {
		return mAppView.getVoxelView();
	}

	/**
	 * Unwraps at most one ContextWrapper level; deeper wrapping yields null, and then orientation
	 * and volume are left untouched.
	 */
	protected Activity getActivity() {
		Activity activity;
		Context context = getContext();
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		else if (context instanceof ContextWrapper 
				&& ((ContextWrapper) context).getBaseContext() instanceof Activity) {
			activity = (Activity) ((ContextWrapper) context).getBaseContext();
		}
		else {
			activity = null;
		}
		return activity;
	}

	protected void startSession() {
		// mSessionStartTime makes this run once, even though onSessionStarted and onPrerollClicked
		// can both reach it.
		if (mCampaignInfo != null && mSessionStartTime <= 0) {
			mPrerollOverlay = null;
			// Rewarded sessions get a corner countdown overlay. For others, the preroll overlay is
			// removed.
			if (mCampaignInfo.isRewarded()) {
				mTextOverlay = new CornerTextOverlay(getContext(), mLandscape, getVoxelView().getControlRotation());
				mTextOverlay.setSize(getVoxelView().getWidth(), getVoxelView().getHeight());
				mAppView.setOverlay(mTextOverlay);
			}
			else {
				mAppView.setOverlay(null);
			}

			mSessionStartTime = System.currentTimeMillis();
			getVoxelView().setBlurEnabled(false);
			getVoxelView().setAudioEnabled(true);

			// A zero duration starts no timer and hides the progress text, so the session ends
			// only through a close or a failure.
			if (mCampaignInfo.getDuration() == 0) {
				mAppView.getProgressText().setVisibility(View.GONE);
			}
			else {
				mAppView.setProgress(0.0f, Integer.toString(mCampaignInfo.getDuration()));
				mAppView.getProgressText().setVisibility(View.VISIBLE);
				// Duration is in seconds. For example, 30 becomes a 30000 ms timer ticking every
				// 100 ms.
				mAdTimer = new AdTimer(mCampaignInfo.getDuration() * 1000, 100);
				mAdTimer.start();
			}

			configureCloseButtonWithDelay(mCampaignInfo.getCloseDelay());

			int controlRotation = getVoxelView().getControlRotation();
			mAppView.setUIRotation(controlRotation);
			mAppView.setFullScreenMode(true);

			if (mAdListener != null) {
				mAdListener.onSessionStarted(mCampaignInfo);
			}
		}
	}

	/**
	 * Delay is in seconds. 0 enables close now, and 5 disables it and enables it after 5000 ms. A
	 * negative value leaves it disabled until showPostroll enables it.
	 */
	private void configureCloseButtonWithDelay(int delay) {
		// Drops any pending enable from an earlier call, so a preroll delay cannot enable close
		// early during the session.
		mAppView.removeCallbacks(mEnableCloseRunnable);
		if (delay == 0) {
			mEnableCloseRunnable.run();
		} else if (delay > 0) {
			mDisableCloseRunnable.run();
			mAppView.postDelayed(mEnableCloseRunnable, delay * 1000);
		} else {
			mDisableCloseRunnable.run();
		}
	}

   final void launchAppStore() {
        if (mAppInfo != null) {
            try {
                String storeAddress = null;

                // Picks the target in order: a non-empty success URL, a market link from the
                // campaign's store id, then a market link from the app's bundle id.
                if (mCampaignInfo != null) {
                    // Success URL takes precedence over the store id
                    if (mCampaignInfo.getSuccessURL() != null && mCampaignInfo.getSuccessURL().length() > 0) {
                        storeAddress = mCampaignInfo.getSuccessURL();

                    } else if (mCampaignInfo.getStoreId() != null) {
                        storeAddress = "market://details?id=" + mCampaignInfo.getStoreId();
                    }
                }
                if (storeAddress == null) {
                    // generate a market link from our own AppInfo Bundle Id
                    storeAddress = "market://details?id=" + mAppInfo.getBundleId();
                }

                Intent browserLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(storeAddress));
                browserLaunch.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(browserLaunch);

            } catch (ActivityNotFoundException activityNotFound) {
                // no store or browser available, ignore
            }
        }
    }

	/**
	 * A null reason becomes USER_CLOSED. Within PREROLL only an interstitial close event is
	 * reported. In any later state, every reason other than USER_CLOSED, such as TIMER_FINISHED or
	 * SECOND_CHANCE, marks an install request before closing.
	 */
	protected void stopWithReason(FinishReason reason) {
		if (mAdTimer != null) {
			mAdTimer.cancel();
		}

		Log.i(TAG, "Stopping session for reason: " + reason);
		if (reason == FinishReason.USER_CLOSED) {
			Log.i(TAG, "close method: " + mCloseMethod);
		}
		mFinishReason = reason;
		if (mFinishReason == null) {
			// default reason
			mFinishReason = FinishReason.USER_CLOSED;
		}

		// A blurred preroll video only needs the video stopped. Every other case stops the whole
		// view.
		if (mBlurredVideo && mState == State.PREROLL) {
			getVoxelView().stopVideo();
		}
		else {
			getVoxelView().stop();
		}

		if (mState == State.PREROLL) {
			onPrerollClosed();
		} else if (mFinishReason != FinishReason.USER_CLOSED) {
			mHasRequestedInstall = true;
		}

		closeDialog();
	}

	protected void showPostroll(final FinishReason reason) {
		if (mAdTimer != null) {
			mAdTimer.cancel();
		}

		final VoxelAppView voxelView = getVoxelView();

		PostrollType postrollType = CampaignInfo.PostrollType.NONE;
		// The listener hears the session finish before any postroll is displayed or any stop
		// happens.
		onSessionComplete(reason);

		if (mCampaignInfo != null) {
			postrollType = mCampaignInfo.getPostrollType();
		}

		// Without a postroll type or the app and campaign info, the flow falls straight through to
		// stopWithReason with the same reason.
		if ((!postrollType.equals(PostrollType.NONE)) && (mAppInfo != null) && (mCampaignInfo != null)) {
			mState = State.POSTROLL;
			// Close is enabled right away here, regardless of any pending close delay.
			mCloseEnabled = true;
			final PostrollOverlayView postrollOverlay = new PostrollOverlayView(getContext(), mCampaignInfo, mAppInfo, mLandscape, voxelView.getControlRotation());
			postrollOverlay.setOnButtonClickedListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onPostrollClicked(reason);
				}
			});
			postrollOverlay.getButtonDismiss().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onCloseRequested(CLOSE_REASON_CLOSE_BUTTON);
				}
			});
			postrollOverlay.setSize(getVoxelView().getWidth(), getVoxelView().getHeight());
			postrollOverlay.setDismissVisible(true, false);

			voxelView.setBlurEnabled(true);
			mAppView.setOverlay(postrollOverlay);
			mAppView.setInterstitialMode(true, true);

			if (mAdListener != null) {
				// The duration is 0 if startSession never ran.
				long sessionDuration = mSessionStartTime == 0 ? 0
						: System.currentTimeMillis() - mSessionStartTime;
				mAdListener.onPostrollDisplayed(mCampaignInfo, reason, sessionDuration);
			}
		} else {
			stopWithReason(reason);
		}

	}

	protected void closeDialog() {
		if (isShowing()) {
			// A showing dialog first plays the slide-out, and only its completion runnable stops,
			// dismisses and launches the install.
			mAppView.slideOut(new Runnable() {
				@Override
				public void run() {
					try {
						onStop();
						dismiss();

						if (mHasRequestedInstall) {
							onInstallRequested();
						}
					} catch (IllegalArgumentException e) {
						Log.e(TAG, "Exception during dismiss", e);
					}
				}
			});

		} else {
			onStop();
			if (mHasRequestedInstall) {
				onInstallRequested();
			}
		}
	}

	protected void reportInterstitialEvent(String event) {
		// Measured from the preroll start, so it covers both loading and viewing time before the
		// action.
		final long time_from_preroll_load = System.currentTimeMillis() - mPrerollStartTime;
		final Map<String,Object> metadata = new HashMap<String,Object>();
		metadata.put("user_action", event);
		metadata.put("orientation", DeviceInfo.getCurrentOrientation(VoxelSDK.getAppContext()).toString().toLowerCase(Locale.ENGLISH));
		metadata.put("type", "blur");
		metadata.put("time_to_action", time_from_preroll_load);
		metadata.put("load_time", mPrerollLoadTime);
		// close_method goes only on close events, and only when a close path recorded one.
		if (USER_ACTION_CLOSE.equals(event) && mCloseMethod != null) {
			metadata.put("close_method", mCloseMethod);
		}

		VoxelSDK.reportEvent("interstitial", mCampaignInfo, metadata);

		getVoxelView().logSessionEvent(String.format("interstitial %s after %d ms", event, time_from_preroll_load));
	}

	protected void logSessionMetrics() {
		// Nothing is reported unless a session really started.
		if (mSessionStartTime != 0) {
			int duration = 0;
			// Duration is whole seconds, and stays 0 when no finish time was recorded. A start at
			// 1000 and a finish at 13500 give 12500 / 1000 = 12.
			if (mSessionFinishTime > 0) {
				duration = (int) (mSessionFinishTime - mSessionStartTime) / 1000;
			}
			getVoxelView().logSessionEvent(String.format("session finished after %d with %s", duration, mFinishReason.toString()));
			SessionStats stats = getVoxelView().getSessionStats();
			stats.put("duration", duration);
			stats.put("finish_reason", mFinishReason.toString().toLowerCase(Locale.ENGLISH));
			// A user close records the close method. Otherwise, failure details are added when
			// onSessionFailed stored a message.
			if (mFinishReason == FinishReason.USER_CLOSED && mCloseMethod != null) {
				stats.put("close_method", mCloseMethod);
			}
			else if (mFailureMessage != null) {
				stats.put("failure_code", mFailureCode);
				stats.put("failure_message", mFailureMessage);
			}
			UpdateMetricsTask updateMetricsTask = new UpdateMetricsTask();
			updateMetricsTask.execute(true);
		}
	}

	protected void onPrerollDisplayed() {
		mPrerollLoadTime = System.currentTimeMillis() - mPrerollStartTime;
	}

	protected void onDisplayFailed() {
		// This flag later keeps onStop from sending onAdClosed.
		mDisplayFailed = true;
		if (mAdListener != null) {
			mAdListener.onDisplayFailed(mCampaignInfo);
		}

		try {
			dismiss();
		}
		catch (IllegalArgumentException e) {

		}
	}

	protected void onPrerollClicked() {
		// The state switches before stopping, so a zero-duration click goes through the
		// non-preroll branch of stopWithReason and marks an install request.
		mState = State.SESSION;
		reportInterstitialEvent(USER_ACTION_CLICK);
		if (mCampaignInfo.getDuration() == 0){
			// in the case of zero duration stop right away
			stopWithReason(FinishReason.TIMER_FINISHED);
		} else {
			mAppView.setProgress(0.0f, Integer.toString(mCampaignInfo.getDuration()));

			// A blurred video preroll still needs the live session started. Its overlay fades over
			// 500 ms, and startSession follows from onSessionStarted. A live preroll is already
			// streaming, so the session starts directly.
			if (mBlurredVideo) {
				mPrerollOverlay.hideButtons();
				getVoxelView().startSession();
				mAppView.setFullScreenMode(true);
				mPrerollOverlay.animate().setDuration(500).alpha(0.0f);
			}
			else {
				startSession();
			}
		}
	}

	protected void onPrerollClosed() {
		reportInterstitialEvent(USER_ACTION_CLOSE);
	}

	protected void onCloseRequested(String reason) {
		mCloseMethod = reason;
		// Preroll and postroll close at once. A running session first goes to showPostroll, which
		// may itself stop when there is no postroll.
		if (mState == State.PREROLL || mState == State.POSTROLL) {
			stopWithReason(FinishReason.USER_CLOSED);
		}
		else {
			showPostroll(FinishReason.USER_CLOSED);
		}
	}

	protected void onSessionComplete(FinishReason reason) {
		// The duration is 0 when startSession never ran.
		long sessionDuration = mSessionStartTime > 0 ? System.currentTimeMillis() - mSessionStartTime : 0;
		if (mAdListener != null) {
			mAdListener.onSessionFinished(mCampaignInfo, reason, sessionDuration);
		}
	}

	/**
	 * The swapped reason is not USER_CLOSED, so stopWithReason marks the install request.
	 */
	protected void onPostrollClicked(FinishReason reason) {
		if (reason == FinishReason.USER_CLOSED) {
			// a click on the postroll after a user close counts as a second chance
			reason = FinishReason.SECOND_CHANCE;
		}
		stopWithReason(reason);
	}

	protected void onInstallRequested() {
		// A listener returning true suppresses the store launch. Posted on the main thread, not on
		// the dismissed dialog's view, which no longer runs what is posted to it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				Log.i(TAG, "Install requested, launching store");
				boolean launchStore = true;
				if (mAdListener != null) {
					
					launchStore = !mAdListener.onInstallRequested(mCampaignInfo);
				}
				
				if (launchStore) {
					launchAppStore();
				}
				
			}
		});
	}

	@Override
	public void onVideoStarted() {
		// Records the preroll load time for the video path. For a live preroll, onSessionStarted
		// records it instead.
		onPrerollDisplayed();
	}

	@Override
	public void onSessionStarted(AppInfo appInfo, CampaignInfo campaignInfo) {
		// Callbacks arriving once the postroll is up are ignored.
		if (mState == State.POSTROLL) {
			return;
		}

		boolean updateContentInfo = false;
		// Fills in info that showInterstitial did not supply. Content info is applied afterwards,
		// since show only applies it when both were known.
		if (mAppInfo == null) {
			mAppInfo = appInfo;
			updateContentInfo = true;
		}

		if (mCampaignInfo == null) {
			mCampaignInfo = campaignInfo;
		}

		if (mAppInfo != null) {
			if (mState == State.PREROLL) {
				onPrerollDisplayed();
			} else {
				startSession();
				if (updateContentInfo) {
					mAppView.setContentInfo(mAppInfo.isLandscape(), mAppInfo.getContentAspect());
				}
			}

			// Pushes the current session stats at start as well as from logSessionMetrics at the
			// end.
			UpdateMetricsTask updateMetricsTask = new UpdateMetricsTask();
			updateMetricsTask.execute(true);
		}
	}

	@Override
	public void onSessionFailed(int code, String message) {
		Log.w(TAG, "streaming session disconnected with code: " + code + ", message: " + message);
		// A preroll failure counts as a failed display, and the later session branch does not run
		// for it.
		if (mState == State.PREROLL) {
			onDisplayFailed();
		}
		if (mState == State.SESSION) {
			// An earlier finish reason is kept. The failure details are still stored for
			// logSessionMetrics.
			if (mFinishReason == null) {				
				mFinishReason = FinishReason.FAILED;
			}
			
			mFailureCode = code;
			mFailureMessage = message;
			mSessionFinishTime = System.currentTimeMillis();
			// A session that never started cannot show a postroll, so it is finished and stopped
			// at once.
			if (mSessionStartTime == 0) {
				onSessionComplete(FinishReason.FAILED);
				stopWithReason(FinishReason.FAILED);
			}
			else {
				showPostroll(FinishReason.FAILED);
			}
		}
	}

	@Override
	public void onSessionFinished(long duration) {
		Log.i(TAG, "streaming session finished after " + duration);
		// Only the finish time is recorded here; logSessionMetrics uses it for the reported
		// duration.
		mSessionFinishTime = System.currentTimeMillis();
	}

	enum State {
		STOPPED,
		PREROLL,
		SESSION,
		POSTROLL
	}

	/**
	 * Sends the view's session stats to the API client on a background thread. Both IO and other
	 * exceptions are only logged, so a failed upload never reaches the dialog.
	 */
	public class UpdateMetricsTask extends AsyncTask<Boolean, Void, Void> {
		protected UpdateMetricsTask() {
			super();
		}

		@Override
		protected Void doInBackground(Boolean... clear) {
			VoxelAppView voxelView = getVoxelView();

			try {
				// clear[0] passes on the flag given to execute; the callers here pass true.
				VoxelSDK.getApiClient().updateSessionMetrics(
						voxelView.mSessionId,
						voxelView.mSessionToken,
						clear[0],
						voxelView.getSessionStats().getStats()
				);
			}
			catch (IOException e) {
				Log.w(TAG, "Could not log session stats");
			}
			catch (Exception e) {
				Log.w(TAG, "Exception while recording session data");
			}

			return null;
		}
	}

}
