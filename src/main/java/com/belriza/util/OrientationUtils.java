/*
 * Works out how the default display is turned relative to the device's natural orientation, and
 * reports it either as degrees or as an ActivityInfo screen-orientation constant. The constructor
 * infers once, from the current rotation and pixel size, whether the device is naturally
 * landscape. getDisplayRotation and getScreenOrientation then read the live rotation and translate
 * it through that stored flag. isLandscape ignores the flag and compares the current width and
 * height only. normalizeDegrees is a standalone helper for folding an angle into the 0 to 359
 * range.
 */
package com.belriza.util;

import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationUtils {

    private final static String TAG = OrientationUtils.class.getSimpleName();

    WindowManager mWindowManager;
    /**
     * Computed once in the constructor and never updated, so it reflects the display as it was
     * when this object was built.
     */
    boolean mIsNaturallyLandscape;

    /**
     * Adds or subtracts 360 at most once, e.g. 370 gives 10 and -90 gives 270, so inputs from -360
     * to 719 land in 0 to 359.
     */
    public static int normalizeDegrees(int curDeg) {
    	int result = curDeg;
    	if (result >= 360) {
    		result -= 360; 
    	} else if (result < 0) {
    		result += 360;
    	}
    	return result;
    }

    public OrientationUtils(WindowManager windowManager) {

    	mWindowManager = windowManager;

		// Will be used later to determine if device is either landscape or portrait 
		// device or orientation based on default display.
		final int rotation = mWindowManager.getDefaultDisplay().getRotation();
		
		// The flag below is false when the current size fits a portrait-native device: taller than
		// wide at rotation 0 or 180, or wider than tall at 90 or 270. For example, rotation 90
		// with 1920 by 1080 pixels gives false; any other combination, including a square display,
		// gives true.
		DisplayMetrics metrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metrics);
		int rotatedWidth = metrics.widthPixels;
		int rotatedHeight = metrics.heightPixels;
		
		// Natural means the orientation is heuristically inferred by device width and height
		mIsNaturallyLandscape = !(
				(((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180))
						&& (rotatedHeight > rotatedWidth)) ||
				(((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270))
						&& (rotatedWidth > rotatedHeight)));
    }

    public int getDisplayRotation() {
        Display display = mWindowManager.getDefaultDisplay();

        // A naturally landscape device is shifted by 90 degrees, so ROTATION_270 maps to 0 and
        // ROTATION_0 to 90; a rotation outside the four Surface constants falls through to 0.
        if (mIsNaturallyLandscape) {
            switch (display.getRotation()) {
            case Surface.ROTATION_0:
                return 90;
            case Surface.ROTATION_90:
                return 180;
            case Surface.ROTATION_180:
                return 270;
            case Surface.ROTATION_270:
                return 0;
            }
        } else {
            switch (display.getRotation()) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            }
        }
        return 0;
    }

    public boolean isLandscape() {
    	DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Reads the metrics afresh on each call, and a square display counts as not landscape.
		return (width > height);
    }
    
    public int getScreenOrientation() {
		// Current rotation of the default display
		final int rotation = mWindowManager.getDefaultDisplay().getRotation();
		
		int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		
		// On a naturally landscape device each rotation gives what a portrait-native device
		// reports one step later, e.g. ROTATION_90 gives reverse portrait rather than landscape.
		if (!mIsNaturallyLandscape)
		{                                    
			// Naturally portrait device
			switch (rotation)
			{
				case Surface.ROTATION_0:
					break;
				case Surface.ROTATION_90: 
					screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; 
					break;
				case Surface.ROTATION_180: 
					screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT; 
					break;
				case Surface.ROTATION_270: 
					screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE; 
					break;
				// Only a value outside the four Surface constants reaches here; it is logged and
				// treated as the natural orientation.
				default: 
					Log.e(TAG, "Unknown screen orientation. Defaulting to portrait.");
					screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		} else {                                
			// Naturally landscape device
			switch (rotation)
			{
				case Surface.ROTATION_0:
					screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_90: 
					screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT; 
					break;
				case Surface.ROTATION_180: 
					screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE; 
					break;
				case Surface.ROTATION_270: 
					screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; 
					break;
				default: 
					Log.e(TAG, "Unknown screen orientation. Defaulting to landscape.");
					screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
		}

		return screenOrientation;
    }
}
