/*
 * Drives a native remote-session streaming player and draws it into a GLSurfaceView through the
 * Renderer callbacks. connectToVM sends the stream options to the native engine and starts a
 * dedicated looper thread. Native connect, send and disconnect calls run on that thread, while
 * listener callbacks and audio/video teardown are posted to the main thread. The on* methods feed
 * stream size, frame readiness, audio and disconnects back in. They move mState from STOPPED to
 * STARTED and then to FINISHED or FAILED. Rotation and size changes only raise sizeChanged, and
 * the next onDrawFrame applies them on the GL thread.
 */
package com.belriza.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.belriza.api.model.AppInfo;
import com.belriza.api.model.CVMEvent;
import com.belriza.api.model.CampaignInfo;
import com.belriza.util.OrientationUtils;
import com.belriza.util.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renderer that letterboxes the remote stream, or a local video while that plays, and maps touches
 * back into stream coordinates using the scale and margins of the last resize.
 */
@TargetApi(8)
public class PlayerEngine implements GLSurfaceView.Renderer {

	static final String TAG = PlayerEngine.class.getSimpleName();
	
	/**
	 * Both the AudioTrack and the minimum-buffer query use 16-bit stereo PCM at this rate.
	 */
	private static final int AUDIO_SAMPLE_RATE = 48000;
	private static final int DEFAULT_AUDIO_BUFFER_SIZE = 16000;

	private GLSurfaceView mSurfaceView;
	
	/**
	 * Set by configureNativeSize as the ratio of container pixels to content pixels;
	 * createNormalizedPoint divides by it.
	 */
	private float scale;
	
	private int contentWidth;
	private int contentHeight;
	
	/**
	 * Offsets that centre the scaled content in the container; createNormalizedPoint subtracts
	 * them.
	 */
	private int marginLeft;
	private int marginTop;
	
	/**
	 * Size of the GL surface, taken from onSurfaceChanged.
	 */
	private int containerWidth;
	private int containerHeight;
	
	/**
	 * Set by any size or rotation change and cleared by onDrawFrame once the native resize has
	 * run.
	 */
	private boolean sizeChanged;
	
	private int mDeviceRotation;
	private int mSurfaceRotation;

	private OrientationUtils mOrientationUtils;
	AppInfo mAppInfo;
	CampaignInfo mCampaignInfo;
	String mSessionToken;
	Handler mEngineHandler;
	/**
	 * Handle to the native engine, passed to every native_* call and zeroed in finalize so it is
	 * destroyed only once.
	 */
	long mNativePointer;
	
	/**
	 * Synchronized list, because listeners may be added from any thread while dispatch runs on the
	 * main thread.
	 */
	List<SessionListener> mSessionListeners;

	private PlayerOptions mPlayerOptions;
	State mState;
	private Handler mMainHandler;
	/**
	 * Set only when a stream frame starts the session; stop() uses it to tell a NO_FRAME failure
	 * from a normal finish.
	 */
	private boolean mFrameRendered;
	
	private Runnable mOnCaptureComplete;
	
	private boolean mAudioEnabled;
	
	private long mNativeVideoPointer;
	private VideoState mVideoState;
	
	/**
	 * Only its length is used in the code shown, to size the AudioTrack.
	 */
	private byte[] mAudioOutBuffer;
	AudioTrack mAudioTrack;
	
	/**
	 * dispatchSessionFailed passes these to listeners by ordinal, so NONE is 0, TIMEOUT is 5 and
	 * NO_FRAME is 6; reordering them changes the codes listeners receive.
	 */
	public enum ErrorCode {
		NONE,
		// could not open the websocket connection
		WEBSOCKET_CONNECT,
		// could not establish UDP hole punching
		UDP_HOLE_PUNCH,
		// failed to establish the RTP connection with streaming server
		RTP_CONNECT,
		// communication error with the API server
		API_CONNECT,
		// could not connect in the expected timeout window
		TIMEOUT,
		// session ended without receiving any video frames
		NO_FRAME
	}
	
	public PlayerEngine(final String libraryDir) {
		mTimeStarting = 0;
		mTimeStarted = 0;
		
		// Native handles are created here, before any method that passes them to native code can
		// run.
		this.mNativePointer = native_player_init(libraryDir);

		this.mSessionListeners = Collections.synchronizedList(new ArrayList<SessionListener>());
		this.mState = State.STOPPED;
		this.mMainHandler = new Handler(Looper.getMainLooper());
		
		this.mFrameRendered = false;
		
		this.mAudioEnabled = true;
		
		this.mNativeVideoPointer = native_video_player_init();
		this.mVideoState = VideoState.STOPPED;

		int minBufferSize = AudioTrack.getMinBufferSize(AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		// The buffer is the larger of the platform minimum and 16000 bytes; for example, a minimum
		// of 7680 gives 16000. A negative error result from getMinBufferSize also falls back to
		// 16000.
		mAudioOutBuffer = new byte[(minBufferSize >= DEFAULT_AUDIO_BUFFER_SIZE) ? minBufferSize : DEFAULT_AUDIO_BUFFER_SIZE];
		
		mAudioTrack = new AudioTrack(AudioManager.STREAM_SYSTEM, AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, mAudioOutBuffer.length, AudioTrack.MODE_STREAM);
	}

    /**
     * Milliseconds, because the value goes to Handler.postDelayed.
     */
    private static final int CONNECT_TIMEOUT = 10000;

	/**
	 * Connect to CVM session. Uses default RTP player options if none were set and
	 * sizes the stream to the current container.
	 * @param host
	 * @param port
	 * @param token session token
	 */
	public void connectToVM(final String host, final int port, final String token) {
        connectToVM(host, port, token, CONNECT_TIMEOUT);
    }
    /**
     * The timeout is in milliseconds; when it expires and the session is not STARTED, the session
     * fails with TIMEOUT.
     */
    public void connectToVM(final String host, final int port, final String token, int timeout) {
		// Stored before setPlayerOptions so the connection message carries the token.
		mSessionToken = token;

		// Caller-set options are changed in place by the size setters below.
		PlayerOptions options = mPlayerOptions;
		if (options == null) {
			options = new PlayerOptions();
			options.setProtocol("rtp");
			options.setBitRate(1536);
			options.setFecType("w8n2");
		}
		
		// The requested width is always the shorter container side. A 1920x1080 container asks for
		// 1080x1920; if the surface is not yet sized, both are 0.
		if (containerHeight > containerWidth) {
			// normal (portrait) orientation
			options.setWidth(containerWidth);
			options.setHeight(containerHeight);
		} else {
			// correct for landscape orientation
			options.setWidth(containerHeight);
			options.setHeight(containerWidth);
		}
		
		setPlayerOptions(options);
		
		// Only one engine thread is started per handler; while mEngineHandler is set, repeat calls
		// only re-arm the timeout.
		if (mState != State.FINISHED && mEngineHandler == null) {
			Thread engineThread = new Thread() {
				public void run() {
					// Looper.prepare must come first, because new Handler() below binds to this
					// thread's looper.
					Looper.prepare();
					
					// Locking on the engine lets the synchronized stop() and this check exclude
					// each other, so a session ended before the thread ran is not connected.
					synchronized (PlayerEngine.this) {
						// A stop that came first found no handler to post the disconnect to.
						if (mState == PlayerEngine.State.FINISHED || mState == PlayerEngine.State.FAILED) return;
						mEngineHandler = new Handler();
					}
					
					native_player_connect(mNativePointer, host, port, mSessionToken);    
					
					// runs until the looper is quit on disconnect
					Looper.loop();
				}
			};
			
			engineThread.start();
			// start timer to track connection time
			mTimeStarting = System.currentTimeMillis();
		}
		
		// start timeout timer
		mMainHandler.postDelayed(mTimeoutRunnable, timeout);
	}

	private long mTimeStarting;

	private long mTimeStarted;

	private Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Fails the session only while it is not STARTED; dispatchSessionFailed itself ignores
			// sessions that have already ended.
			if (mState != State.STARTED) {
				// connection timed out
				dispatchSessionFailed(ErrorCode.TIMEOUT, "Could not connect after timeout");
			} 
		}
	};

    /**
	 * Disconnect and shut down the native player engine.  This call is
	 * asynchronous. The native player engine expects disconnect to be called on
	 * the thread that started it.
	 */
	public synchronized void stop() {
		Log.i(TAG, "Stopping native player");
		
		// Cancels the pending timeout first, so it cannot report TIMEOUT after the stop.
		mMainHandler.removeCallbacks(mTimeoutRunnable);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isVideoPlaying()) {
					stopVideo();
				}
				
				// Shares the engine lock with onAudioReady, so no write reaches the track while it
				// is being released.
				synchronized (PlayerEngine.this) {
					if (mAudioTrack != null) {
						try {
							mAudioTrack.stop();
						} catch (IllegalStateException e) {
							Log.e(TAG, "Error stopping audiotrack", e);
						}
						mAudioTrack.release();
					}
					
					mAudioTrack = null;
				}
			}
		});
		
		if (mEngineHandler != null) {
			// post close message
			try {
				// sendJSON only posts while the state is STARTED, so the close message is queued
				// before the disconnect runnable below.
				sendJSON(new JSONObject().put("action", "close"));
			} catch (JSONException e) {
				// ignore
			}
		
			// attempt to disconnect and then shutdown the player engine
			mEngineHandler.post(new Runnable() {
				@Override
				public void run() {
					native_player_disconnect(mNativePointer);
					
					// Quitting the looper ends Looper.loop() in the engine thread's run, which
					// lets that thread exit.
					Looper.myLooper().quit();
				}
			});
			// With the handler cleared, sendEvent and sendJSON calls that pass their STARTED check
			// would fail on it.
			mEngineHandler = null;
		}
		
		long duration = System.currentTimeMillis() - mTimeStarting;
		
		// Without a rendered frame, a stop 5000 ms after connecting fails with NO_FRAME, while a
		// stop after 2500 ms finishes normally. When no engine thread started, mTimeStarting is 0
		// and the duration is always long enough.
		if (!mFrameRendered && duration >= 4000) {
			dispatchSessionFailed(ErrorCode.NO_FRAME, "Session ended before receiving a frame");
		} else {
			dispatchSessionFinished();
		}
	}
	
	@Override
	public void finalize() {
		// Each handle is destroyed once and zeroed, so a repeated call does nothing.
		if (mNativePointer != 0) {
			native_player_destroy(mNativePointer);
			mNativePointer = 0;
		}
		
		if (mNativeVideoPointer != 0) {
			native_video_player_destroy(mNativeVideoPointer);
			mNativeVideoPointer = 0;
		}
	}

	public void setView(GLSurfaceView view) {
		this.mSurfaceView = view;
		
		// A null view keeps the previous OrientationUtils, and rotation is still recomputed.
		if (mSurfaceView != null) {
			this.mOrientationUtils = new OrientationUtils((WindowManager) mSurfaceView.getContext().getSystemService(Context.WINDOW_SERVICE));
		}
		
		configureRotation();
	}
	
	public boolean isRunning() {
		return mState == State.STARTED;
	}

	public void setPlayerOptions(PlayerOptions options) {
		this.mPlayerOptions = options;

		JSONObject resultObj = null;
		if (options != null) {
			try {
				resultObj = options.toJSON();
			} catch (JSONException je) {
				Log.e(TAG, "Could not serialize playerOptions", je);
			}
		}
		if (resultObj == null) {
			resultObj = new JSONObject();
		}
		try {
			resultObj.put("action", "start");
			resultObj.put("session_token", mSessionToken);
		} catch (JSONException je) {
			// ignore
		}
		String connectionMessage = resultObj.toString();
		
		// The native engine keeps this JSON: the options plus action "start" and the session
		// token.
		native_player_set_connection_message(mNativePointer, connectionMessage);
	}

	
	public void setAppInfo(AppInfo appInfo, CampaignInfo campaignInfo) {
		this.mAppInfo = appInfo;
		this.mCampaignInfo = campaignInfo;
		
		configureRotation();
	}
	
	public void setBlurEnabled(boolean enabled) {
		// Forwarded only when the static VoxelSDK.blurEnabled flag allows it; otherwise the call
		// has no effect.
		if (VoxelSDK.blurEnabled) {
			native_gl_set_blur_enabled(mNativePointer, enabled);
		}
	}

	/**
	 * Only gates writes in onAudioReady; a track that is already playing is not stopped.
	 */
	public void setAudioEnabled(boolean enabled) {
		mAudioEnabled = enabled;
	}
	
	public AppInfo getAppInfo() {
		return mAppInfo;
	}

	public int getDeviceRotation() {
		return mDeviceRotation;
	}
	
	public int getSurfaceRotation() {
		return mSurfaceRotation;
	}
	
	/**
	 * Runs the callback at once on the calling thread and then clears the field.
	 */
	public void captureBitmap(Runnable onComplete) {
		mOnCaptureComplete = onComplete;
		if (mOnCaptureComplete != null) {
			mOnCaptureComplete.run();
			mOnCaptureComplete = null;
		}
	}
	
	public boolean isVideoPlaying() {
		return mVideoState == VideoState.STARTING || mVideoState == VideoState.STARTED; 
	}
	
	/**
	 * Returns true when a video was already playing or the native start succeeded; a new video
	 * stays STARTING until onDrawFrame promotes it.
	 */
	public synchronized boolean startVideo(String videoPath) {
		if (!isVideoPlaying()) {
			if (native_video_player_start(mNativeVideoPointer, videoPath)) {
				mVideoState = VideoState.STARTING;
			}
		}
		return isVideoPlaying();
	}
	
	public synchronized void stopVideo() {
		if (mVideoState != VideoState.STOPPED) {
			// The state changes before the native stop, so isVideoPlaying is already false while
			// the native player shuts down.
			mVideoState = VideoState.STOPPED;
			
			native_video_player_stop(mNativeVideoPointer);
		}
	}
	
	/**
	 * Events are dropped unless the state is STARTED; otherwise they are posted to the engine
	 * thread, where native calls for this session run.
	 */
	protected void sendEvent(final CVMEvent event, final boolean reliable) {
		if (isRunning()) {
			mEngineHandler.post(new Runnable() {
				@Override
				public void run() {
					native_send_event(mNativePointer, event, reliable);
				}
			});
		}
	}
	
	/**
	 * The object is serialized when the posted runnable runs, so changes made before then are
	 * sent.
	 */
	protected void sendJSON(final JSONObject jsonObj) {
		if (isRunning()) {
			mEngineHandler.post(new Runnable() {
				@Override
				public void run() {
					native_send_json(mNativePointer, jsonObj.toString());
				}
			});
		}
	}
	
	protected Point createNormalizedPoint(float x, float y) {
		// the canvas scales from ([marginLeft,marginTop] - [w,h])
		x -= marginLeft;
		y -= marginTop;
		
		if (mSurfaceRotation > 0) {
			// flip orientation of original point if we're rotating the device coordinates to
			// local surface coordinates
			int angle = OrientationUtils.normalizeDegrees(0 - mSurfaceRotation);

			// The rotation centre is (radius/2, radius/2), where radius is the shorter container
			// side for angles under 180 and the longer side otherwise.
			int radius = 0;
			if (angle < 180) {
				radius = Math.min(containerWidth, containerHeight);
			} else {
				radius = Math.max(containerWidth, containerHeight);
			}
			int cx = radius/2;
			int cy = radius/2;
			
			float rad = (float) (angle*Math.PI/180.0);
			float sin = (float) Math.sin(rad);
			float cos = (float) Math.cos(rad);
			
			float dx = x - cx;
			float dy = y - cy;
			
			// A standard 2D rotation of (dx, dy) by angle about the centre.
			float rx = dx * cos - dy * sin + cx;
			float ry = dx * sin + dy * cos + cy;
			
			x = rx;
			y = ry;
		}
		
		Point result = new Point();
		// Converts back to content pixels; with scale 0.5, a surface x of 300 becomes 600.
		result.x = (int) (x / scale);
		result.y = (int) (y / scale);
		
		// Clamps to the content rectangle [0, contentWidth] x [0, contentHeight], so touches in
		// the margins go to the nearest edge.
		if (result.x < 0) {
			result.x = 0;
		}
		if (result.x > contentWidth) {
			result.x = contentWidth;
		}
		
		if (result.y < 0) {
			result.y = 0;
		}
		if (result.y > contentHeight) {
			result.y = contentHeight;
		}
		
		// normalize coordinates for server
		result.x /= contentWidth;
		result.y /= contentHeight;
		return result;
	}
	
	/**
	 * Sets mSurfaceRotation from device and app orientation. When both are landscape it is minus
	 * the app orientation. When only the device is landscape it is minus the display rotation.
	 * When only the app is landscape it is plus the display rotation; otherwise it is 0.
	 */
	protected void configureRotation() {
		boolean deviceLandscape = false;
		boolean appLandscape = false;
		
		if (mOrientationUtils != null) {
			deviceLandscape = mOrientationUtils.isLandscape();
			mDeviceRotation = mOrientationUtils.getDisplayRotation();
		}
		
		if (mAppInfo != null) {
			appLandscape = mAppInfo.isLandscape();
		}
		
		if (deviceLandscape) {
			if (mAppInfo != null && appLandscape) {
				// app and device are both landscape, so rotate back by the app orientation
				mSurfaceRotation = 0 - mAppInfo.getOrientation();
			} else {
				mSurfaceRotation = 0 - mDeviceRotation;
			}
		} else if (appLandscape) {
			// device is in portrait mode, so rotate by the device rotation
			mSurfaceRotation = mDeviceRotation;
		} else {
			mSurfaceRotation = 0;
		}
		
		// Wraps the negative results above through OrientationUtils.normalizeDegrees.
		mSurfaceRotation = OrientationUtils.normalizeDegrees(mSurfaceRotation);
		
		// The native surface is resized with the new rotation on the next frame.
		sizeChanged = true;
	}
	
	protected void setContentSize(int width, int height) {
		contentWidth = width;
		contentHeight = height;
		
		if (mAppInfo != null) {
			// Keeps AppInfo in step with the size the stream reports.
			mAppInfo.setWidth(contentWidth);
			mAppInfo.setHeight(contentHeight);
		}
		
		sizeChanged = true;
	}

	public void addSessionListener(SessionListener listener) {
		// Duplicates are ignored, so each listener is called once per event.
		if (!mSessionListeners.contains(listener)) {
			mSessionListeners.add(listener);
		}
	}
	
	public void removeSessionListener(SessionListener listener) {
		mSessionListeners.remove(listener);
	}
	
	protected void dispatchVideoStarted() {
		// Only a STARTING video can be promoted, so the listeners hear onVideoStarted once per
		// start.
		if (mVideoState == VideoState.STARTING){
			mVideoState = VideoState.STARTED;
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					for (SessionListener listener : mSessionListeners) {
						listener.onVideoStarted();
					}
				}
			});
		}
	}
	
	protected void dispatchSessionStarted() {
		// Only a STOPPED session can start, so late or repeated frames do not call listeners
		// again.
		if (mState == State.STOPPED) {
			mTimeStarted = System.currentTimeMillis();
			mState = State.STARTED;
			mMainHandler.removeCallbacks(mTimeoutRunnable);
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					for (SessionListener listener : mSessionListeners) {
						listener.onSessionStarted(mAppInfo, mCampaignInfo);
					}					
				}
			});
			
			
		}
	}
	
	protected void dispatchSessionFailed(final int errorCode, final String message) {
		// FAILED and FINISHED are terminal, so only the first of a failure, timeout or finish
		// reaches listeners. The list is then cleared, so no further callbacks arrive.
		if (mState != State.FAILED && mState != State.FINISHED) {
			mState = State.FAILED;
			mMainHandler.removeCallbacks(mTimeoutRunnable);
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					for (SessionListener listener : mSessionListeners) {
						listener.onSessionFailed(errorCode, message);
					}
					mSessionListeners.clear();
				}
			});
		}
	}
	
	protected void dispatchSessionFailed(ErrorCode e, final String message) {
		dispatchSessionFailed(e.ordinal(), message);
	}
	
	protected void dispatchSessionFinished() {
		if (mState != State.FAILED && mState != State.FINISHED) {
			// in case we failed to ever dispatch a session started event
			if (mTimeStarted == 0) {
				mTimeStarted = System.currentTimeMillis();
			}
			// The duration is measured from start; for a start at T and a finish at T+90000,
			// listeners get 90000 ms.
			final long duration = System.currentTimeMillis() - mTimeStarted;

			mState = State.FINISHED;
			mMainHandler.removeCallbacks(mTimeoutRunnable);
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					for (SessionListener listener : mSessionListeners) {
						listener.onSessionFinished(duration);
					}
					mSessionListeners.clear();
				}
			});
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		// Native resizing happens here because this runs on the GL thread, which owns the GL
		// context.
		if (this.sizeChanged) {
			configureNativeSize();
			this.sizeChanged = false;
		}
		
		if (this.mSurfaceView != null) {
			// A playing local video is drawn instead of the stream.
			if (isVideoPlaying()) {
				// check if we finish buffering a video
				if (mVideoState == VideoState.STARTING) {
					dispatchVideoStarted();
				}
				
				native_video_player_render(mNativeVideoPointer, this.mNativePointer);
			} else if (isRunning()) {
				native_gl_render(this.mNativePointer);
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Only stored here; the native resize is deferred to the next onDrawFrame.
		this.containerWidth = width;
		this.containerHeight = height;
		this.sizeChanged = true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {	
	}
	
	public void onStreamInfoReceived(String streamInfoJSON) { 
		if (streamInfoJSON != null) {
			try {
				JSONObject streamInfo = new JSONObject(streamInfoJSON);
				// Stream info arriving means the stream is taking over, so any local video is
				// stopped.
				stopVideo();
				
				// update content size
				if (streamInfo.has("width") && streamInfo.has("height")) {
					setContentSize(streamInfo.getInt("width"), streamInfo.getInt("height"));
				}
			
			} catch (JSONException e) {
				// Malformed info is logged and ignored, leaving the content size unchanged.
				Log.e(TAG, "Could not parse JSON: " + streamInfoJSON);
			}
		}
	}
	
	public void onRenderReady() {
		// The session starts at the first stream frame, but only when no video is covering it; a
		// frame during video leaves the state STOPPED.
		if (mState == State.STOPPED && !isVideoPlaying()) {
			dispatchSessionStarted();
			mFrameRendered = true;
		}
		
		if (mSurfaceView != null) {
			// While a video plays, it supplies the content size if the stream has not.
			if (isVideoPlaying() && (contentWidth == 0 || contentHeight == 0)) {
				// if empty size, grab from video
				setContentSize(native_video_player_get_width(mNativeVideoPointer), native_video_player_get_height(mNativeVideoPointer));
			}
			mSurfaceView.requestRender();
		}
	}

	/**
	 * Audio is dropped when disabled, after the track is released, or once the session is
	 * FINISHED.
	 */
	public synchronized void onAudioReady(byte[] buf, int size) {
		if (mAudioEnabled && mAudioTrack != null && mState != State.FINISHED) {
			try {
				// The track starts lazily on the first buffer, so playback begins only when data
				// arrives.
				if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
					mAudioTrack.play();
				}
				
				mAudioTrack.write(buf, 0, size);
			} catch (IllegalStateException e) {
				// ignore
			}
		}
	}

	public void onStreamDisconnected() {
		// Runs the full stop(), including the finish or NO_FRAME dispatch.
		stop();
	}

	public void onSessionFailed(int errorCode, String message) {
		dispatchSessionFailed(errorCode, message);
	}
	
	private synchronized void configureNativeSize() {
		// Nothing is resized until both the content and the surface have a width.
		if (contentWidth == 0 || containerWidth == 0) {
			return;
		}

		int contentWidth = this.contentWidth;
		int contentHeight = this.contentHeight;
		
		// On a landscape device the content dimensions are swapped before fitting.
		if (mOrientationUtils != null && mOrientationUtils.isLandscape()) {
			contentWidth = this.contentHeight;
			contentHeight = this.contentWidth;
		}

		float wratio = containerWidth*1f / contentWidth;
		float hratio = containerHeight*1f / contentHeight;
		
		// Fits inside the container while keeping the aspect ratio. For a 1080x2340 container and
		// 720x1280 content, the ratios are 1.5 and 1.83, so scale is 1.5. The scaled size is
		// 1080x1920 and marginTop is (2340-1920)/2 = 210.
		scale = Math.min(wratio, hratio);
		
		int scaledWidth = (int) (contentWidth * scale);
		int scaledHeight = (int) (contentHeight * scale);
		
		marginLeft = (containerWidth - scaledWidth)/2;
		marginTop = (containerHeight - scaledHeight)/2;
		
		native_gl_resize(mNativePointer, scaledWidth, scaledHeight, marginLeft, marginTop, mSurfaceRotation);
	}

	private native long native_player_init(String libraryDir);

	final native void native_player_connect(long nativePointer, String host, int port, String sessionToken);
	private native void native_player_set_connection_message(long nativePointer, String connectionMessage);

	final native void native_player_disconnect(long nativePointer);
	private native void native_player_destroy(long nativePointer);

	private native void native_gl_render(long nativePointer);
	private native void native_gl_resize(long nativePointer, int width, int height, int marginLeft, int marginTop, int surfaceRotation);
	private native void native_gl_set_blur_enabled(long nativePointer, boolean enabled);

	final native void native_send_event(long nativePointer, CVMEvent event, boolean reliable);
	final native void native_send_json(long nativePointer, String jsonData);
	
	/**
	 * Session lifecycle: STOPPED until the first stream frame, then STARTED, then FINISHED or
	 * FAILED.
	 */
	enum State {
		STOPPED,
		STARTED,
		FINISHED,
		FAILED
	}
	
	private native long native_video_player_init();
	private static native boolean native_video_player_start(long nativeVideoPointer, String videoPath);
	private static native void native_video_player_render(long nativeVideoPointer, long nativeEnginePointer);
	private static native void native_video_player_stop(long nativeVideoPointer);
	
	private static native int native_video_player_get_width(long nativeVideoPointer);
	private static native int native_video_player_get_height(long nativeVideoPointer);

	private static native void native_video_player_destroy(long nativeVideoPointer);
	
	/**
	 * Local video lifecycle: STARTING after a successful native start, and STARTED once a frame is
	 * drawn.
	 */
	enum VideoState {
		STOPPED,
		STARTING,
		STARTED
	}
	
	
	/**
	 * The same stream type the AudioTrack plays on.
	 */
	protected static final int VOLUME_CONTROL_STREAM = AudioManager.STREAM_SYSTEM;
}
