/*
 * Hosts an OpenGL surface rendered by a PlayerEngine and drives one remote application session at
 * a time. setAppConfig moves the view to PREPARED, and startSession proceeds only from PREPARED:
 * it moves to STARTING and runs CreateSessionTask off the main thread. That task's result moves
 * the view to STARTED and connects the engine to the returned host, or moves it to FAILED. While
 * STARTED, touches on the surface become CVMEvent touch events. The view also listens to its own
 * engine, recording timing stats and posting session log events through LogSessionEventTask.
 */
package com.belriza.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belriza.api.model.AppInfo;
import com.belriza.api.model.CVMEvent;
import com.belriza.api.model.CVMTouch;
import com.belriza.api.model.CVMTouchEvent;
import com.belriza.api.model.CampaignInfo;
import com.belriza.api.model.CreateSessionResponse;
import com.belriza.util.OrientationUtils;
import com.belriza.util.Point;
import com.belriza.util.UIHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * VoxelAppView is the primary entry point for using to the Voxel SDK. User
 * code should place this component somewhere in the appropriate place in
 * their layout and configure it with a {@link VoxelAppConfig} instance and
 * call {@link #startSession()}. Other methods can be called to alter state of
 * the session.
 * 
 */
@TargetApi(8)
public class VoxelAppView extends RelativeLayout implements SurfaceHolder.Callback, SessionListener {
	public static final String TAG = VoxelAppView.class.getSimpleName();

	/**
	 * STOPPED is the initial state and the state after stop(). PREPARED follows setAppConfig,
	 * STARTING covers the create-session request in flight, and STARTED or FAILED follows its
	 * response.
	 */
	public enum State { STOPPED, PREPARED, STARTING, STARTED, FAILED };
	
	PlayerEngine mPlayerEngine;
	protected State mState;
	
	/**
	 * Filled only from a successful create-session response. LogSessionEventTask sends nothing
	 * while the id is 0 or the token is null.
	 */
	protected long mSessionId;
	protected String mSessionToken;
	/**
	 * Set to true in onSessionStarted and never cleared in this class.
	 */
	protected boolean mFrameReceived;
	
    /**
     * Counts every down or pointer-down event during the session and is copied into the session
     * stats as "num_touches".
     */
    protected int mNumTouches;
	
	/**
	 * Stamped on each outgoing CVMEvent, starting at 1 and incremented once per forwarded
	 * MotionEvent.
	 */
	private int mEventSequence;
	/**
	 * Ids of pointers currently held down. Every outgoing event reports all of them, and ids are
	 * removed only after their up or cancel has been sent.
	 */
	private Set<Integer> mActivePointers;
	protected SessionStats mSessionStats;
	
	private FrameLayout mContainer;
	
	GLSurfaceView mSurfaceView;
	private VoxelAppConfig mAppConfig;
	
	public VoxelAppView(Context context) {
		super(context);
		initialize();
	}
	
	public VoxelAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public VoxelAppView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	/**
	 * createSubViews runs first because it builds mPlayerEngine, which nearly every other method
	 * dereferences.
	 */
	private void initialize() {
		createSubViews();
		mEventSequence = 1;
		mNumTouches = 0;
		mActivePointers = new HashSet<Integer>();
		mState = State.STOPPED;
		mSessionStats = new SessionStats(getContext());
	}
	
	/**
	 * Set config that will be used to start an application
	 * session when startSession is called.
	 * 
	 * @param appConfig App configuration
	 * @see #startSession()
	 */
	public void setAppConfig(VoxelAppConfig appConfig) {
		this.mAppConfig = appConfig;
		// A running session keeps its state, so stop() still ends it.
		if (mState != State.STARTED && mState != State.STARTING) this.mState = State.PREPARED;
	}
	
	/**
	 * Return current {@code VoxelAppConfig} being used to start
	 * application sessions.
	 * 
	 * @return Current app configuration
	 */
	public VoxelAppConfig getAppConfig() {
		return this.mAppConfig;
	}
	
	/**
	 * Return current state of the application session. See
	 * {@link State} for more information.
	 * 
	 * @return Current session state.
	 */
	public State getState() {
		return this.mState;
	}
	
	/**
	 * Return boolean value indicating if a frame has been
	 * received from the application session.
	 * 
	 * @return True if a frame has been received, otherwise false.
	 */
	public boolean isFrameReceived() {
		return this.mFrameReceived;
	}
	
	/**
	 * Return the current session ID.
	 * 
	 * @return Current session ID
	 */
	public long getSessionId() {
		return this.mSessionId;
	}
	
	/**
	 * Start playing a preroll video over the application.
	 * 
	 * @param campaignInfo Current campaign
	 * @param videoCreative Creative with video to show
	 */
	public void startVideo(CampaignInfo campaignInfo, CampaignInfo.Creative videoCreative) {
		Log.i(TAG, "Fetching video preroll");
		// App and campaign info reach the engine before the fetch, so they are in place whenever
		// playback begins.
		mPlayerEngine.setAppInfo(campaignInfo.getAppInfo(), campaignInfo);
		// The fetch finishes asynchronously, and mVideoFetchListener starts playback once the
		// fetched item has a local path.
		VoxelSDK.getAssetManager().fetchItem(videoCreative.getAssetKey(), videoCreative.getImageURL(), mVideoFetchListener);
	}
	
	/**
	 * Stop any video that is currently playing.
	 */
	public void stopVideo() {
		mPlayerEngine.stopVideo();
	}
	
	/**
	 * Start the application session. This is an asynchronous operation that will create a session with the
	 * API server. Once that completes successfully, then {@link State} transitions into {@code STARTED} and an
	 * application should be visible in the view.
	 */
	public void startSession() {
		// Repeat calls while starting or started are ignored silently. From STOPPED or FAILED the
		// call logs an error and returns, so setAppConfig must be called again before a new start.
		if (mState != State.STARTED && mState != State.STARTING) {
			if (mState != State.PREPARED) {
				Log.e(TAG, "Cannot start session, current state: "+mState);
				return;
			}
			mState = State.STARTING;
			// The listener is installed now, but processEvent drops every touch until the state
			// reaches STARTED.
			mSurfaceView.setOnTouchListener(mTouchEventHandler);
			
			// Pick the "best" datacenter
			List<String> datacenters = VoxelSDK.getConnectionMonitor().getBestDatacenters();
			long campaignId = 0;
			if (this.mAppConfig != null) {
				campaignId = this.mAppConfig.getCampaignId();
			}
			Log.i(TAG, String.format("starting campaign %d with preferred DCs: %s", campaignId, datacenters));
			mAppConfig.setDatacenters(datacenters);
			// Returns at once; the state stays STARTING until CreateSessionTask.onPostExecute runs
			// on the main thread.
			new CreateSessionTask(this).execute(mAppConfig);
		}
	}
	
	/**
	 * Stop the application session. This will transition the view
	 * to {@code STOPPED} state.
	 */
	public void stop() {
		// Only a starting, started or failed session is torn down; from STOPPED or PREPARED this
		// does nothing. The surface reference is dropped here, so later pauseSurface and
		// resumeSurface calls find null and skip it.
		if (mState == State.STARTED || mState == State.STARTING || mState == State.FAILED) {
			// Stop the GLSurfaceView
			mState = State.STOPPED;
			if (mSurfaceView != null) {
				mSurfaceView.setOnTouchListener(null);
				mSurfaceView.onPause();
				mSurfaceView = null;
			}
			mPlayerEngine.stop();
			mPlayerEngine.setView(null);
		}
	}
	
	/**
	 * Set currently active app configuration and campaign for the view.
	 * 
	 * @param appInfo Application info
	 * @param campaignInfo Campaign info
	 */
	public void setAppInfo(AppInfo appInfo, CampaignInfo campaignInfo) {
		mPlayerEngine.setAppInfo(appInfo, campaignInfo);
	}
	
	/**
	 * Return the current control rotation. This is used in order to process
	 * user input appropriately. The view will always automatically handle
	 * this so the state of this method is generally useful for integrators
	 * wishing to draw other content correctly.
	 * 
	 * @return Control rotation
	 */
	public int getControlRotation() {
		// Worked example: app orientation 90 with device rotation 270 folds the device rotation to
		// 90, so 90 - 90 = 0 is normalized. An orientation of 0 uses the engine's surface rotation
		// instead.
		int controlRotation = 0;
        int orientation = 0;
        if (mPlayerEngine.getAppInfo() != null) {
        	orientation = mPlayerEngine.getAppInfo().getOrientation();
        }
        if (orientation == 0) {
            controlRotation = mPlayerEngine.getSurfaceRotation();
        } else {
            // Calculate a normalized rotation for the user input controllers
            int deviceRotation = mPlayerEngine.getDeviceRotation();
            // Both landscape device rotations are treated as 90, so they yield the same control
            // rotation.
            if (deviceRotation == 270) {
                deviceRotation = 90;
            }
            controlRotation = OrientationUtils.normalizeDegrees(orientation - deviceRotation);
        }
        return controlRotation;
	}
	
	/**
	 * Pause surface rendering. Use this method when transitioning 
	 * between a foreground and background mode for a calling
	 * activity. While a session is started, a bitmap of the current
	 * rendering is captured before the surface is paused.
	 * 
	 * @param onPause Runnable to execute once surface has paused.
	 */
	public void pauseSurface(final Runnable onPause) {
		// The pause and the caller's callback are bundled so they run in the same order whether
		// executed now or after a capture.
		Runnable r = new Runnable() {
			public void run() {
				if (mSurfaceView != null) {
					mSurfaceView.onPause();
				}
				if (onPause != null) onPause.run();
			}
		};
		// Outside STARTED the surface pauses synchronously on the calling thread. Otherwise r goes
		// to captureBitmap, and the pause and the callback happen only when the engine runs it.
		if (mState != State.STARTED) {
			r.run();
		} else {
			mPlayerEngine.captureBitmap(r);
		}
	}
	
	/**
	 * Resume surface rendering. Use this method when
	 * transitioning between a foreground and background mode
	 * for a calling activity.
	 * 
	 * @see #pauseSurface(Runnable)
	 */
	public void resumeSurface() {
		// Unpause the surface
		if (mSurfaceView != null) {
			mSurfaceView.onResume();
		}
	}
	
	/**
	 * Return the FrameLayout used to draw any additional
	 * Ui items on top of the surface.
	 * 
	 * @return FrameLayout used to draw additional UI on top
	 * of surface.
	 */
	public FrameLayout getContainer() { return mContainer; }
	
	protected void setBlurEnabled(boolean enabled) {
		mPlayerEngine.setBlurEnabled(enabled);
	}
	
	protected void setAudioEnabled(boolean enabled) {
		mPlayerEngine.setAudioEnabled(enabled);
	}
	
	protected void logSessionEvent(String eventName) {
		// Each event gets its own AsyncTask so the network call stays off the main thread. Events
		// logged before a session id and token exist are dropped in the task.
		new LogSessionEventTask(this).execute(eventName);
	}
	
	protected SessionStats getSessionStats() {
		return mSessionStats;
	}
	
	public void addSessionListener(SessionListener listener) {
		mPlayerEngine.addSessionListener(listener);
	}
	
	public void removeSessionListener(SessionListener listener) {
		mPlayerEngine.removeSessionListener(listener);
	}
	
	/**
	 * Adds four children in z-order: shadow, surface, overlay container, then highlight line. The
	 * surface and container align top-left with a 1dp right and bottom margin, while the shadow
	 * aligns bottom-right with a 1dp left and top margin. The shadow therefore shows as a 1dp band
	 * below and to the right of the surface.
	 */
	protected void createSubViews() {
		mSurfaceView = new GLSurfaceView(getContext());
		
		mPlayerEngine = new PlayerEngine(getContext().getCacheDir().toString());
		
		// Set up the SurfaceView and the Renderer
		mSurfaceView.setEGLContextClientVersion(2);
		mSurfaceView.setRenderer(mPlayerEngine);
		mSurfaceView.getHolder().addCallback(this);
		// Frames render only when a render is requested, not continuously.
		mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		
		// Set up the border around the surface
		GradientDrawable gradient = new GradientDrawable();
		int strokeWidth = UIHelper.dpToPixels(metrics, 1.2f);
		gradient.setStroke(strokeWidth, Color.BLACK);
		gradient.setColor(Color.TRANSPARENT);
		mSurfaceView.setBackgroundDrawable(gradient);
		
		// Registering the view as a listener on its own engine routes onSessionStarted and
		// onSessionFailed back to this class for stats and logging.
		mPlayerEngine.setView(mSurfaceView);
		addSessionListener(this);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int rightEdgeOffsetPx = UIHelper.dpToPixels(metrics, 1.0f);
		params.rightMargin = rightEdgeOffsetPx;
		params.bottomMargin = rightEdgeOffsetPx;
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mSurfaceView.setLayoutParams(params);
		
		// Shaded area behind the surface view
		View shadowView = new View(getContext());
		shadowView.setBackgroundColor(Color.parseColor("#19000000"));
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.leftMargin = rightEdgeOffsetPx;
		params.topMargin = rightEdgeOffsetPx;
		shadowView.setLayoutParams(params);
		
		mContainer = new FrameLayout(getContext());
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.rightMargin = rightEdgeOffsetPx;
		params.bottomMargin = rightEdgeOffsetPx;
		mContainer.setLayoutParams(params);
		
		// Thin highlight line along the top edge
		View highlightView = new View(getContext());
		// One pixel high and inset by the border stroke width on the top, left and right, so it
		// sits just inside the black border.
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		params.addRule(ALIGN_PARENT_TOP);
		params.topMargin = strokeWidth;
		params.leftMargin = strokeWidth;
		params.rightMargin = rightEdgeOffsetPx + strokeWidth;
		highlightView.setLayoutParams(params);
		highlightView.setBackgroundColor(Color.parseColor("#99AAAAAA"));
		
		this.addView(shadowView);
		this.addView(mSurfaceView);
		this.addView(mContainer);
		this.addView(highlightView);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}

	@Override
	public void onSessionStarted(AppInfo appInfo, CampaignInfo campaignInfo) {
		// The connect_delay_vm timer starts on a successful create response, so this measures the
		// time from that response to the first frame.
		mSessionStats.finishTimerFor("connect_delay_vm");
		
		mFrameReceived = true;
		logSessionEvent("frame received from client, session started");
	}
	
	@Override
	public void onSessionFailed(int errorCode, String errorMessage) {
		// Also reached when CreateSessionTask dispatches an API connection failure.
		VoxelSDK.refresh();
		logSessionEvent(String.format("session failed with code: %d, message: %s", errorCode, errorMessage));
	}

	@Override
	public void onSessionFinished(long duration) {}

    @Override
    public void onVideoStarted() {}

	/**
	 * isStarted ensures playback starts at most once per fetch. Progress callbacks start the video
	 * as soon as the item has a path, completion tries again only if nothing has started yet, and
	 * the flag is then reset for the next fetch.
	 */
	private AssetManager.SimpleFetchListener mVideoFetchListener = new AssetManager.SimpleFetchListener() {
		boolean isStarted = false;
		
		@Override
		public void onFetchProgress(AssetManager.FetchItem item, int progress, int total) {
			startVideo(item);
		}

		@Override
		public void onFetchComplete(boolean success, AssetManager.FetchItem item) {
			if (success) {
				// Play file
				startVideo(item);
			}
			// The fetch is over, so a later startVideo plays its own video.
			isStarted = false;
		}
		
		private void startVideo(AssetManager.FetchItem item) {
			if (!isStarted && item.getPath() != null) {
				isStarted = true;
				mPlayerEngine.startVideo(item.getPath().getAbsolutePath());
			}
		}
	};
	
	/**
	 * Creates the session through the API client on a background thread
	 */
	class CreateSessionTask extends AsyncTask<VoxelAppConfig, Void, CreateSessionResponse> {
		final VoxelAppView view;
		
		CreateSessionTask(VoxelAppView view) {
			this.view = view;
		}
		
		@Override
		protected CreateSessionResponse doInBackground(VoxelAppConfig... params) {
			CreateSessionResponse response = null;
			try {
				if (VoxelSDK.getApiClient() != null) {
		    		// Timed from just before the create call until the success branch of
		    		// onPostExecute.
		    		view.mSessionStats.startTimerFor("connect_delay_api");
					response = VoxelSDK.getApiClient().createSession(params[0]);
				}
			} catch (IOException e) {
				mPlayerEngine.dispatchSessionFailed(PlayerEngine.ErrorCode.API_CONNECT, "Could not connect to API server");
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(CreateSessionResponse response) {
			// stop() during the request has already set STOPPED, so a late response is discarded
			// and no VM connection is made.
			if (view.mState != State.STARTING) {
				// Ignore the result if the view is no longer starting
				return;
			}
			
			if (response != null && response.isSuccess()) {
				mSessionId = response.getSessionId();
				mSessionToken = response.getSessionToken();
			    
			    view.mSessionStats.finishTimerFor("connect_delay_api");
			    view.mSessionStats.startTimerFor("connect_delay_vm");
			    
				// STARTED is set before connecting, so touches are forwarded from this point on.
				mState = State.STARTED;
				mPlayerEngine.setAppInfo(response.getAppInfo(), response.getCampaignInfo());
				mPlayerEngine.connectToVM(response.getHost(), response.getStartPort(), response.getSessionToken());
				
				logSessionEvent("connecting to VM");
			} else {
				// Failed to create session, send to the caller.
				Log.e(TAG, "Received failure from server");
				mState = State.FAILED;
				mPlayerEngine.dispatchSessionFailed(PlayerEngine.ErrorCode.API_CONNECT, "Failed to create session");
			}
		}
	};
	
	class LogSessionEventTask extends AsyncTask<String, Void, Void> {
		final VoxelAppView view;
		
		LogSessionEventTask(VoxelAppView view) {
			this.view = view;
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// Events are sent only after a successful create response has supplied both id and
			// token.
			if (view.mSessionId != 0 && view.mSessionToken != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("source", "android_client");
				// Whole seconds: 12,345 ms becomes 12.
				map.put("source_time", System.currentTimeMillis() / 1000);
				map.put("name", params[0]);
				VoxelSDK.getApiClient().logSessionEvent(view.mSessionId, view.mSessionToken, map);
			}
			return null;
		}
	}
	
	OnTouchListener mTouchEventHandler = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			processEvent(me);
			
			// Returning true consumes every touch, so the surface keeps receiving move and up
			// events for the whole gesture.
			return true;
		}
	};
	
	
	/**
	 * Builds one CVMEvent per MotionEvent that lists every held pointer with normalized
	 * coordinates. Events arriving outside STARTED are dropped without consuming a sequence
	 * number.
	 */
	final void processEvent(MotionEvent me) {
		if (mState == State.STARTED) {
			CVMEvent evt = new CVMEvent();
			evt.setType(0); // input event
			evt.setTimestamp(System.currentTimeMillis());
			evt.setSequence(mEventSequence++);
			
			CVMTouchEvent te = new CVMTouchEvent();
			
			int eventAction = me.getActionMasked();
			int actionIndex = me.getActionIndex();
			// The pointer this action concerns. For moves the action index is 0, so this id
			// matters only for down and up actions.
			int pointerId = me.getPointerId(actionIndex);
			// A new pointer is registered before the loop so its down touch is included in this
			// same event.
			if (eventAction == MotionEvent.ACTION_DOWN || eventAction == MotionEvent.ACTION_POINTER_DOWN) {
				mActivePointers.add(pointerId);
                mNumTouches++;
                mSessionStats.put("num_touches", mNumTouches);
			}
			
			// Touch types: 0 = down, 1 = drag, 2 = up
			List<Integer> removeList = new ArrayList<Integer>();
			boolean dirty = false;
			for (Integer pointer : mActivePointers) {
				int pid = pointer;
				
				CVMTouch touch = new CVMTouch();
				touch.setIndex(pid);
				
				// Maps the stable pointer id to its index within this particular MotionEvent.
				int pointerIndex = me.findPointerIndex(pid);				
				Point point = mPlayerEngine.createNormalizedPoint(me.getX(pointerIndex), me.getY(pointerIndex));
				touch.setX(point.x);
				touch.setY(point.y);
				touch.setPressure(me.getPressure(pointerIndex));
				touch.setRadius(5);
				
				// Worked example: with ids 0 and 1 down, lifting id 1 gives ACTION_POINTER_UP with
				// pointerId 1. Id 0 is sent as a drag (type 1), and id 1 as an up (type 2) and
				// queued for removal. On ACTION_UP or ACTION_CANCEL, every remaining pointer is
				// sent as up and cleared.
				if (eventAction != MotionEvent.ACTION_CANCEL && eventAction != MotionEvent.ACTION_UP) {
					if (pointerId == pid) {
						switch (eventAction) {
							case MotionEvent.ACTION_POINTER_DOWN:
							case MotionEvent.ACTION_DOWN:
								touch.setType(0);
								dirty = true;
								break;
								
							case MotionEvent.ACTION_POINTER_UP:
								touch.setType(2);
								removeList.add(pid);
								dirty = true;
								break;
								
							default:
								// Covers moves; drags leave dirty false.
								touch.setType(1);
								break;
						}
					} else {
						touch.setType(1);
					}
				} else {
					touch.setType(2);
					removeList.add(pid);
					dirty = true;
				}
				
				te.addTouch(touch);
			}
			
			// Removal waits until after the loop because changing the set while iterating it would
			// throw ConcurrentModificationException.
			mActivePointers.removeAll(removeList);
			evt.setTouchEvent(te);
			// dirty is true when any down or up occurred and false for pure moves.
			mPlayerEngine.sendEvent(evt, dirty);
		}
	}
}
