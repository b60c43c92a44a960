/*
 * Plays a full-screen landscape video ad, reports its life cycle to a MessageCenter and fires
 * tracking requests as it goes. onCreate reads the ad fields from the Intent, builds the views and
 * hands the source URL to a VideoCacheHelper, with this activity as its listener. The cache
 * callbacks then either start playback through initVideoView or hand control back with a fall-back
 * or back-to-static message. Once the player is prepared, a self-reposting runnable updates the
 * countdown each second, reveals the close button and fires progress trackers. Completion, taps,
 * the close button and Back each post messages to the MessageCenter instance chosen by
 * controllerId, and Back and completion also set result code 3.
 */
package com.tordetec.appsponsorsdk.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordetec.appsponsorsdk.AdClickAsyncTask;
import com.tordetec.appsponsorsdk.BuildConstant;
import com.tordetec.appsponsorsdk.MessageCenter;
import com.tordetec.appsponsorsdk.R;
import com.tordetec.appsponsorsdk.resource.Drawables;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdActivity extends Activity implements
		VideoCacheHelper.IVideoCacheHelperListener {

	/**
	 * Log tag shared by the activity and its listeners.
	 */
	final static String TAG = VideoAdActivity.class.getSimpleName();

	// UI components
	VideoView mVideoView;
	/**
	 * The player handed over by onPrepared; it stays null until the first prepare, and
	 * mUpdateCurrentPosition reads its position.
	 */
	MediaPlayer mMediaPlayer;
	TextView mProgressText;
	ProgressBar mLoading;
	/**
	 * Fires once after five seconds to show the close button; onPrepared cancels it.
	 */
	Timer mLatencyTimer;
	ImageButton mCloseBtn;
	// -----

	// variables -----
	boolean[] trackedPoints;
	/**
	 * Parallel to mTrackUrls by index: each entry is a playback percentage whose URL at the same
	 * index is requested once playback passes it.
	 */
	List<Integer> mTrackPoints;
	List<String> mTrackUrls;
	/**
	 * Set in onDestroy so the delayed static-ad runnable does nothing after the activity is gone.
	 */
	boolean mDestroyed = false;
	Handler mHandler = new Handler();
	boolean mIsFinishedPlay; // whether the video finish playing
	boolean mIsReadyToPlay; // whether the video is ready to play
	boolean mPlayStaticAdAfterVideo;
	private boolean mIsVideoLatencyCheckOkay;
	GestureDetector mGestureDetector; // gesture detector for detecting user
										// clicking
	boolean mNotSkippable = false; // whether the video cannot be skipped
	boolean mDeferClick = false; // whether clicks are ignored until the video ends
	private int previousOrientation; // previous orientation
	boolean mRewardedAd = false;

	// -----

	/*** vast url fiels ***/
	String mWinUrl; // the win url
	String mClickUrl; // the click url
	String mVastCPV; // the cpv of the vast
	String mTrackEndUrl; // the end url for track video
	private String mVideoSrcUrl; // the video url
	int mVideoDuration = 0; // the time to display the video, measured in
							// seconds
	// -----

	int controllerId = 0;

	/**
	 * Playback position in milliseconds saved on pause and restored by onResume.
	 */
	private int mStopPosition;

	/**
	 * Set only when the player reports a video longer than 15 seconds; it lets the close button
	 * appear during playback.
	 */
	boolean needToShowCloseInPlaying;

	/**
	 * Player-reported duration in milliseconds; onResume seeks here after completion so the last
	 * frame stays on screen.
	 */
	int mVideoDruationFromPlayer;

	/**
	 * updates the remaining time text and the progress tracking every second.
	 */
	Runnable mUpdateCurrentPosition = new Runnable() {
		@Override
		public void run() {
			// When the video is not playing, nothing is updated, but the runnable still reposts
			// itself below.
			if (mVideoView.isPlaying()) {
				int deltaTime = mMediaPlayer.getCurrentPosition();
				mProgressText.setVisibility(View.VISIBLE);
				// mVideoDuration is in seconds and the position in milliseconds, so at 12500 ms of
				// a 30 s video the text reads "18s remains".
				mProgressText.setText(String.format("%ss remains",
						mVideoDuration - deltaTime / 1000));
				if (!mNotSkippable && mCloseBtn.getVisibility() != View.VISIBLE
						&& needToShowCloseInPlaying) {
					// With whole elapsed seconds s, s + 1 > 5 means s >= 5, so the button fades in
					// from 5000 ms of playback onward.
					if (deltaTime / 1000 + 1 > 5) {
						mCloseBtn.setVisibility(View.VISIBLE);
						AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
						anim.setDuration(1000);
						mCloseBtn.startAnimation(anim);
					}
				}
				// Milliseconds divided by seconds and then by 10 gives a whole percent: 15000 ms
				// into a 30 s video is 15000 / 30 / 10 = 50.
				int percentage = (int) ((double) deltaTime / mVideoDuration / 10.0);
				// trackedPoints is created only when at least one track point was parsed, so a
				// null here means there is nothing to track.
				if (trackedPoints != null) {
					int size = trackedPoints.length;
					Log.d(TAG, "video current percentage is : " + percentage);
					for (int i = 0; i < size; i++) {
						if (!trackedPoints[i]) {
							if (i < size) {
								// Each point fires at most once, because its flag is set right
								// after the request starts; several points can fire on the same
								// tick.
								if (percentage >= mTrackPoints.get(i)) {
									new VastVideoProgressTracker()
											.execute(mTrackUrls.get(i));
									trackedPoints[i] = true;
								}
							}
						}

					}
				}
				// The percentage is sent to the MessageCenter on every tick while playing, even
				// when no track point is crossed.
				MessageCenter.getInstance(controllerId).sendMessage(
						new VideoAdMessage("video_progress", percentage));
			}
			// Reposting from inside the runnable keeps a one-second loop alive; onPrepared removes
			// it before posting again, and onDestroy removes it for good.
			mHandler.postDelayed(mUpdateCurrentPosition, 1000);
		}
	};

	/**
	 * Touch listener: for detecting clicks on the video
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The gesture detector decides what counts as a tap; returning true keeps the
			// VideoView from handling the touch itself.
			mGestureDetector.onTouchEvent(event);
			return true;
		}
	};

	/**
	 * Gesture listener: for detecting clicks on the video
	 */
	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		// Makes the click path run once per activity, even if the user taps again while the
		// landing page is opening.
		private boolean mIsHandlingSingleTap = false;

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// if need to process the video click
			if (!mDeferClick) { // defer click is false
				// Taps count only after the close button is visible, which means 5 seconds of a
				// long video, the latency timeout, an error or the end of the video.
				if (mCloseBtn.getVisibility() == View.VISIBLE) { // user has
																	// watched
																	// enough
																	// time

					if (!mIsHandlingSingleTap) { // user only clicks once.
						mIsHandlingSingleTap = true;
						if (mVideoView.isPlaying()) {
							mVideoView.stopPlayback(); // stop video playing
						}
						if (mClickUrl != null) {
							// The marker is appended to the stored URL, so it is added once
							// because of the guard above.
							mClickUrl += "&_cpv=1";
							handleAdClick();
						}
						// A click also ends the ad as played, setting result code 3 for the
						// caller.
						adPlayed();

					}
				}
			}
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any content view is set; addViewComponents calls setContentView later
		// in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // remove title bar
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // remove
																			// status
																			// bar
		previousOrientation = getResources().getConfiguration().orientation;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // lock
																			// the
																			// orientation
		Intent intent = getIntent();
		boolean requireVideoCache = true;
		if (intent != null) {
			mClickUrl = intent.getStringExtra("click_url");
			mWinUrl = intent.getStringExtra("win_url");
			mTrackEndUrl = intent.getStringExtra("track_end_url");
			mVastCPV = intent.getStringExtra("vast_cpv");
			requireVideoCache = intent.getBooleanExtra("require_video_cache",
					true);
			mVideoSrcUrl = intent.getStringExtra("vast_media_file");
			mVideoDuration = intent.getIntExtra("vast_duration", 0);
			mPlayStaticAdAfterVideo = intent.getBooleanExtra(
					"play_static_ad_after_video", false);
			mIsVideoLatencyCheckOkay = intent.getBooleanExtra(
					"video_latency_check_okay", true);
			mNotSkippable = intent.getBooleanExtra("vast_not_skippable", false);
			mDeferClick = intent.getBooleanExtra("vast_defer_click", false);
			mRewardedAd = intent.getBooleanExtra("is_rewarded_ad", false);
			controllerId = intent.getIntExtra("controller_id", 0);
			// find track urls
			String json = intent.getStringExtra("track_urls");
			if (json != null) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(json);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// A parse failure leaves jsonObj null, and the activity then runs with no progress
				// tracking.
				if (jsonObj != null) {
					// find the values from track fields
					Iterator<String> iterator = jsonObj.keys();
					String urlKey = "vast_track_url_videoStateTrack";
					int length = urlKey.length();
					mTrackPoints = new ArrayList<Integer>();
					mTrackUrls = new ArrayList<String>();
					while (iterator.hasNext()) {
						String url = iterator.next();
						int value = -1;
						try {
							// Only the text after the prefix length is parsed; a key whose tail is
							// not a number keeps the value -1 and is skipped.
							value = Integer.parseInt(url.substring(length));
						} catch (NumberFormatException e) {
						}
						if (value != -1) {
							mTrackPoints.add(value);
							mTrackUrls.add(jsonObj.optString(url));
						}
					}
					if (mTrackPoints.size() > 0) {
						trackedPoints = new boolean[mTrackPoints.size()];
					}
				}
			}
		}

		// A zero duration or an absent or empty media URL ends the activity before any view is
		// built or download started.
		if (mVideoDuration == 0 || mVideoSrcUrl == null
				|| mVideoSrcUrl.length() == 0) { // check the passed in
													// fields
			finish();
			return;
		}
		addViewComponents();

		// The helper is not stored; its results arrive through the listener callbacks of this
		// activity.
		new VideoCacheHelper(mVideoSrcUrl, this, requireVideoCache,
				mIsVideoLatencyCheckOkay);

		mCloseBtn.setImageDrawable(Drawables.CLOSE_BUTTON_SMALL
				.decodeImage(this));
		mCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageCenter.getInstance(controllerId).sendMessage(
						new VideoAdMessage("video_close_clicked"));
				MessageCenter.getInstance(controllerId).sendMessage(
						new VideoAdMessage("video_ad_disappear"));
				finish();
			}
			
		});

		/*
		 * if the video isn't prepared within 5 seconds, force to show the
		 * close button
		 */
		mLatencyTimer = new Timer();
		// TimerTask runs on a background thread, so the visibility change is posted to the
		// main-thread handler.
		mLatencyTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mCloseBtn.setVisibility(View.VISIBLE);
					}
				});
			}
		}, 5000);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// While the screen is off, the position is saved so onResume can continue from the same
		// point.
		if (!((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()
				&& mIsReadyToPlay) {
			mStopPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
	}

	@Override
	protected void onPause() { // when inactive, video stops playing
		if (mVideoView != null && mVideoView.isPlaying()) {
			mStopPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() { // restart video playing when the app is back to
								// foreground.
		if (mVideoView != null && mIsReadyToPlay && !mIsFinishedPlay) {
			// Resumes from the saved position only when prepared and not yet finished; a video
			// that has not prepared yet is left to the cache callbacks.
			mVideoView.seekTo(mStopPosition);
			mVideoView.start();
		} else if (mIsFinishedPlay && mVideoDruationFromPlayer != 0) {
			mVideoView.seekTo(mVideoDruationFromPlayer);
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed while the close button is gone, so the user cannot leave before a
		// close is offered.
		if (mCloseBtn.getVisibility() != View.GONE) {
			adPlayed();
			MessageCenter.getInstance(controllerId).sendMessage(
					new VideoAdMessage("video_close_clicked"));
			MessageCenter.getInstance(controllerId).sendMessage(
					new VideoAdMessage("video_ad_disappear"));
			super.onBackPressed();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void finish() { // restore the previous screen orientation
		// Configuration and ActivityInfo use different codes for landscape (2 and 0), so landscape
		// is mapped; portrait is 1 in both and passes through as is.
		if (previousOrientation != Configuration.ORIENTATION_UNDEFINED) {
			setRequestedOrientation(previousOrientation == Configuration.ORIENTATION_LANDSCAPE
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : previousOrientation);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		// Stops the one-second loop so it no longer touches the views once the activity is
		// destroyed.
		mHandler.removeCallbacks(mUpdateCurrentPosition);
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}

	@Override
	public void onCacheError(int errorCode) {
		// The callback may come from another thread, so finishing and messaging are moved onto the
		// main thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				finish();

				MessageCenter.getInstance(controllerId).sendMessage(
						new VideoAdMessage("video_fall_back"));
			}
		});
	}

	@Override
	public void onFileReadyToPlay(Uri uri) {
		Log.d(TAG, "Video is onFileReadyToPlay");
		initVideoView(uri);
	}

	@Override
	public void onFileReady() {
		MessageCenter.getInstance(controllerId).sendMessage(
				new VideoAdMessage("video_file_ready"));
	}

	@Override
	public void onNoCacheFileFound() {
		Log.d(TAG, "Video is onNoCacheFileFound");
		if (mIsVideoLatencyCheckOkay) {
			// With no cached copy, the remote URL is streamed directly, but only when the latency
			// check allowed it; otherwise the activity is passed along with the back-to-static
			// message.
			initVideoView(Uri.parse(mVideoSrcUrl));
		} else {
			MessageCenter.getInstance(controllerId).sendMessage(
					new VideoAdMessage("back_to_static", this));
		}
	}

	/**
	 * The first call finds the view, wires the touch and player listeners, then starts; later
	 * calls only swap the URI and restart with the existing listeners.
	 */
	private void initVideoView(Uri uri) {
		if (mVideoView == null) {
			// Finds the VideoAdView that addViewComponents gave this id; the cast relies on it
			// being a VideoView.
			mVideoView = (VideoView) findViewById(R.id.video_view);
			mGestureDetector = new GestureDetector(this, mGestureListener);
			mVideoView.setVideoURI(uri);

			mVideoView.setOnTouchListener(mTouchListener);

			final long preTime = System.currentTimeMillis();
			mVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { // when
																					// the
																					// video
																					// is
																					// ready
																					// to
																					// play
						@Override
						public void onPrepared(MediaPlayer mp) {
							if (BuildConstant.isDebugBuild) {
								Log.d(TAG, "Video is ready to play");
								Log.d(TAG, "prepared time : "
										+ (System.currentTimeMillis() - preTime)
										/ 1000 + "s");

							}
							// Cancelling stops the five-second fallback, so the close button
							// follows the playback rules instead.
							mLatencyTimer.cancel();

							mMediaPlayer = mp;
							// The player prepares again when the surface is recreated after the app
							// returns; the start and the win are reported at the first prepare only.
							final boolean firstPrepare = !mIsReadyToPlay;
							mIsReadyToPlay = true;

							mLoading.setVisibility(View.GONE);
							// if the duration of the video couldn't be accessed
							// from the server
							// base on the video duration that from device
							mVideoDruationFromPlayer = mp.getDuration();
							int duration = mVideoDruationFromPlayer / 1000;

							// A player duration of 0 keeps the Intent value; otherwise a 32000 ms
							// file sets mVideoDuration to 32, overriding the server value.
							if (duration != 0) { // the duration of player is
													// not zero
								mVideoDuration = duration;
							}
							if (duration > 15) { // video is longer than
													// 15seconds, show the close
													// button when playing
								needToShowCloseInPlaying = true;
							}
							// Removing first keeps one loop running when the player prepares
							// again.
							mHandler.removeCallbacks(mUpdateCurrentPosition);
							mHandler.postDelayed(mUpdateCurrentPosition, 1000);

							// track -------
							if (!firstPrepare) {
								return;
							}
							MessageCenter.getInstance(controllerId)
									.sendMessage(
											new VideoAdMessage(
													"video_start_to_play"));
							// The win request is mWinUrl with "&_rev=" and the CPV appended, and
							// it is sent only when a CPV was passed in.
							if (mVastCPV != null) {
								// base on the win url
								new VastVideoProgressTracker()
										.execute(mWinUrl + "&_rev=" + mVastCPV);
							}
						}
					});
			// once the video finishes play
			mVideoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// After the end, taps on the video open the click URL even for ads
							// that deferred clicks.
							mDeferClick = false;
							mProgressText.setVisibility(View.GONE);
							// Guards the end-of-video reporting so finish messages, reward and end
							// tracking happen once.
							if (!mIsFinishedPlay) {
								mIsFinishedPlay = true;
								adPlayed();

								mCloseBtn.setVisibility(View.VISIBLE);

								MessageCenter.getInstance(controllerId)
										.sendMessage(
												new VideoAdMessage(
														"video_finish_playing"));
								if (mRewardedAd) {
									MessageCenter
											.getInstance(controllerId)
											.sendMessage(
													new VideoAdMessage(
															"video_finish_playing_reward"));
								}
								// After one second the activity closes and asks the controller to
								// show the static ad, unless it is already finishing or destroyed.
								if (mPlayStaticAdAfterVideo) { // if scheduled
																// to continue
																// display
																// static
																// banner after
																// video ends
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (!mDestroyed && !isFinishing()) {
												finish();
												MessageCenter
														.getInstance(
																controllerId)
														.sendMessage(
																new VideoAdMessage(
																		"video_fall_back"));
											}
										}
									}, 1000);
								}
								// finish play the whole video and track the
								// end url
								if (mTrackEndUrl != null) {
									new VastVideoProgressTracker()
											.execute(mTrackEndUrl);
								}
							}
						}
					});

			mVideoView
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							if (BuildConstant.isDebugBuild) {
								Log.d(TAG, "video media player error code : "
										+ what + " extra : " + extra);
							}
							// Returning true marks the error as handled. VideoView then shows no
							// error dialog and does not call the completion listener, so the close
							// button is shown here to let the user leave.
							mCloseBtn.setVisibility(View.VISIBLE);
							return true;
						}
					});

			mVideoView.start();
		} else {
			mVideoView.setVideoURI(uri);
			mVideoView.start();
		}
	}

	/**
	 * when the ad has been played, set result code 3 (finished playing) for
	 * the calling activity
	 */
	final void adPlayed() {
		// Clears any pending handler messages whose what code is 0; setting the result keeps the
		// caller informed even if the activity is closed later.
		mHandler.removeMessages(0);
		setResult(3, new Intent());
	}

	/**
	 * when user clicks the video, report to message center and track the urls
	 * and browser the click landing page.
	 */
	final void handleAdClick() {
		// The clicked and disappear messages go out before the click URL is handed to
		// AdClickAsyncTask.
		MessageCenter.getInstance(controllerId).sendMessage(
				new VideoAdMessage("video_ad_clicked"));
		MessageCenter.getInstance(controllerId).sendMessage(
				new VideoAdMessage("video_ad_disappear"));
		new AdClickAsyncTask(this).execute(mClickUrl);
	}

	/**
	 * Children are stacked in a black FrameLayout in add order, so later ones draw on top: video,
	 * loading spinner, close button, countdown text, replay button.
	 */
	private void addViewComponents() {
		FrameLayout container = new FrameLayout(this);
		container.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.setBackgroundColor(Color.BLACK);

		VideoAdView videoView = new VideoAdView(this);
		// initVideoView looks the video up by this id, so the id must match.
		videoView.setId(R.id.video_view);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		videoView.setLayoutParams(layoutParams);
		container.addView(videoView);

		mLoading = new ProgressBar(this);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		mLoading.setLayoutParams(layoutParams);
		container.addView(mLoading);

		mCloseBtn = new ImageButton(this);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		layoutParams.topMargin = (int) getPixel(8);
		layoutParams.leftMargin = (int) getPixel(8);
		mCloseBtn.setLayoutParams(layoutParams);
		mCloseBtn.setBackgroundResource(0);
		// Starts hidden; the timer, playback progress, errors and completion reveal it.
		mCloseBtn.setVisibility(View.GONE);
		container.addView(mCloseBtn);

		mProgressText = new TextView(this);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.topMargin = (int) getPixel(10);
		layoutParams.leftMargin = (int) getPixel(10);
		mProgressText.setLayoutParams(layoutParams);
		mProgressText.setTextSize(20);
		mProgressText.setTextColor(Color.WHITE);
		container.addView(mProgressText);

		mReplayBtn = new Button(this);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		mReplayBtn.setLayoutParams(layoutParams);
		mReplayBtn.setTextSize(26);
		mReplayBtn.setText("replay");
		mReplayBtn.setTextColor(Color.WHITE);
		mReplayBtn.setVisibility(View.GONE);
		container.addView(mReplayBtn);

		setContentView(container);
	}

	private Button mReplayBtn;

	/**
	 * Converts density-independent pixels with the screen metrics, so 8 dp at density 2.0 gives 16
	 * px.
	 */
	private float getPixel(int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * Fires a GET at the first URL given and ignores the response; the request runs off the main
	 * thread.
	 */
	class VastVideoProgressTracker extends AsyncTask<String, Integer, Void> {

		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			try {
				// Strings that are not valid URLs, such as a null mWinUrl with the rev suffix,
				// send no request.
				if (URLUtil.isValidUrl(params[0])) {
					HttpGet httpGet = new HttpGet(params[0]);
					HttpResponse response = httpclient.execute(httpGet);
					int statusCode = response.getStatusLine().getStatusCode();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Shuts down the client's connections whether the request worked, failed or was
				// skipped.
				httpclient.getConnectionManager().shutdown();
			}

			return null;
		}

	}

	/**
	 * A message name with an optional payload, sent to the MessageCenter.
	 */
	public static class VideoAdMessage implements MessageCenter.IMessage {

		public String mMessage;
		/**
		 * Null unless the two-argument constructor is used, as for "back_to_static" and
		 * "video_progress".
		 */
		public Object mObject;

		public VideoAdMessage(String message) {
			this.mMessage = message;
		}

		public VideoAdMessage(String message, Object obj) {
			this.mMessage = message;
			this.mObject = obj;
		}

		@Override
		public String getMessage() {
			return this.mMessage;
		}

		@Override
		public Object getObject() {
			return this.mObject;
		}

	}

}
