/*
 * Builds rounded, state-aware Android buttons sized for phone or tablet, and holds the dp-to-pixel
 * conversion they rely on. Both factories ask DeviceInfo whether the current device is a tablet
 * and turn the dp height into pixels. They use half of that height as the corner radius and attach
 * a StateListDrawable with a pressed shape and a default shape. createButton makes an outlined
 * button in a given color with a text shadow; createSolidButton makes a filled light button
 * without one.
 */
package com.belriza.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.belriza.api.model.DeviceInfo;
import com.belriza.api.model.DeviceInfo.FormFactor;

public class UIHelper {
	
	public static final int CLOSE_COLOR = Color.parseColor("#FFBBBBBB");
	
	/**
	 * Heights are in dp and go through dpToPixels before use.
	 */
	public static int getButtonHeight(boolean isTablet) {
		return isTablet ? 54 : 38;
	}
	
	/**
	 * Passed to setTextSize, which reads a bare number as scaled pixels.
	 */
	public static int getFontSize(boolean isTablet) {
		return isTablet ? 22 : 16;
	}
	
	public static Button createButton(Context context) {
		return UIHelper.createButton(context, Color.WHITE);
	}

	public static Button createButton(Context context, int color) {
		boolean isTablet = DeviceInfo.getCurrentDevice(context).getFormFactor() == FormFactor.TABLET;
		Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        
    	int fontSize = getFontSize(isTablet);
    	int buttonHeight = dpToPixels(dm, getButtonHeight(isTablet));
    	// Half the height as radius rounds the ends fully into a pill shape; with density 2.0 a
    	// phone button is 76 px high with a 38 px radius.
    	int buttonRadius = buttonHeight / 2;
    	
		StateListDrawable drawable = new StateListDrawable();
		
		GradientDrawable up = new GradientDrawable();
		up.setCornerRadius(buttonRadius);
		// Fully transparent fill, so only the stroke in the given color shows until the button is
		// pressed.
		up.setColor(Color.parseColor("#00000000"));
		up.setStroke(dpToPixels(dm, 1.5f), color);
		
		GradientDrawable pressed = new GradientDrawable();
		pressed.setCornerRadius(buttonRadius);
		pressed.setColor(Color.parseColor("#99000000"));
	    pressed.setStroke(dpToPixels(dm, 1.5f), color);

		// The pressed state has to be added before WILD_CARD, because a StateListDrawable uses the
		// first matching entry and the wildcard matches every state.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(StateSet.WILD_CARD, up);

		Button resButton = new Button(context);
		resButton.setGravity(Gravity.CENTER);
		resButton.setBackgroundDrawable(drawable);
		resButton.setTextColor(color);
		resButton.setTextSize(fontSize);
		resButton.setPadding(0, 0, 0, 0);

		resButton.setHeight(buttonHeight);
		
		UIHelper.applyShadow(resButton);
		return resButton;
	}
	
	public static Button createSolidButton(Context context) {
		boolean isTablet = DeviceInfo.getCurrentDevice(context).getFormFactor() == FormFactor.TABLET;
		Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        
    	int fontSize = getFontSize(isTablet);
    	int buttonHeight = dpToPixels(dm, getButtonHeight(isTablet));
    	int buttonRadius = buttonHeight / 2;
    	
    	int up = Color.parseColor("#EEFFFFFF");
    	int pressed = Color.parseColor("#99FFFFFF");
    	
		StateListDrawable drawable = new StateListDrawable();
		
		GradientDrawable upDrawable = new GradientDrawable();
		upDrawable.setCornerRadius(buttonRadius);
		upDrawable.setColor(up);
		
		GradientDrawable pressedDrawable = new GradientDrawable();
		pressedDrawable.setCornerRadius(buttonRadius);
		pressedDrawable.setColor(pressed);

		drawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		drawable.addState(StateSet.WILD_CARD, upDrawable);

		Button resButton = new Button(context);
		resButton.setGravity(Gravity.CENTER);
		resButton.setBackgroundDrawable(drawable);
		resButton.setTextColor(Color.parseColor("#EE222222"));
		resButton.setTextSize(fontSize);
		resButton.setPadding(0, 0, 0, 0);

		resButton.setHeight(buttonHeight);
		
		return resButton;
	}
	
	public static void applyShadow(TextView v) {
		// Shadow radius 1, no horizontal offset, and a vertical offset of 1.2 dp converted to
		// pixels.
		v.setShadowLayer(1, 0, dpToPixels(v.getContext().getResources().getDisplayMetrics(), 1.2f), Color.parseColor("#BF000000"));		
	}
	
	public static int dpToPixels(DisplayMetrics dm, float dp) {
		// Adding 0.5 before the int cast rounds positive values to nearest, e.g. density 1.5 and
		// 1.5 dp gives 2.75, stored as 2.
		return (int)(dm.density * dp + 0.5f);
	}
	
	public static Interpolator getInterpolator() {
		// A tension of 1.0 makes animations pass their end value slightly before settling back.
		return new OvershootInterpolator(1.0f);
			
	}
}
