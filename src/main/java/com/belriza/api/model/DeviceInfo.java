/*
 * Builds a single cached snapshot of the device on the first call that has a Context: platform, OS
 * release, Android ID, display name, locale, screen size in pixels and a phone or tablet form
 * factor. Later calls return that snapshot whatever Context they pass. Orientation is worked out
 * fresh on each call from the display rotation and its current dimensions.
 */
package com.belriza.api.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Locale;

@TargetApi(Build.VERSION_CODES.FROYO)
public class DeviceInfo {
	String name;
	String manufacturer;
	String model;
	String locale;
	int screenWidth;
	int screenHeight;
	FormFactor formFactor;
	String platform;
	String platformVersion;
	String deviceId;
	String deviceIdType;

	/**
	 * Holds the cached snapshot that getCurrentDevice returns on every call after the first
	 * successful one.
	 */
	static DeviceInfo deviceInfo;

	private DeviceInfo() {
	}

	@SuppressWarnings("deprecation")
	public static DeviceInfo getCurrentDevice(Context ctx) {
		// The cache is checked before the null test, so a null Context still gets the snapshot
		// once it exists; before that, it gets null.
		if (deviceInfo != null) {
			return deviceInfo;
		}

		if (ctx == null) {
			return null;
		}

		deviceInfo = new DeviceInfo();
		deviceInfo.platform = "android";
		deviceInfo.platformVersion = Build.VERSION.RELEASE;

		String deviceId = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		deviceInfo.deviceId = deviceId;
		deviceInfo.deviceIdType = "android_id";

		deviceInfo.manufacturer = Build.MANUFACTURER;
		deviceInfo.model = Build.MODEL;
		deviceInfo.locale = Locale.getDefault().toString();
		// With manufacturer "Maker" and model "Maker Z", the name is "Maker Z"; with model "Z", it
		// is "Maker Z" built by joining the two.
		if (deviceInfo.model.startsWith(deviceInfo.manufacturer)) {
			// Don't prepend the manufacturer if the Model already starts with it
			deviceInfo.name = deviceInfo.model;
		} else {
			deviceInfo.name = deviceInfo.manufacturer + " " + deviceInfo.model;
		}

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		boolean isXlarge = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean isLarge = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

		deviceInfo.screenWidth = dm.widthPixels;
		deviceInfo.screenHeight = dm.heightPixels;
		/*
		 * Extra-large screens are tablets; large screens count as tablets
		 * when the diagonal exceeds 6.5 inches.
		 */
		deviceInfo.formFactor = FormFactor.PHONE;
		if (isXlarge) {
			deviceInfo.formFactor = FormFactor.TABLET;
		} else if (isLarge) {
			// The pixel diagonal divided by densityDpi approximates inches; for 1280x800 at 160
			// dpi, sqrt(2278400) is about 1509.4, and 1509.4 / 160 is about 9.43, so the device
			// counts as a tablet.
			double distance = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels
					* dm.heightPixels);
			if (distance / dm.densityDpi > 6.5) {
				deviceInfo.formFactor = FormFactor.TABLET;
			}
		}

		return deviceInfo;
	}

	public static Orientation getCurrentOrientation(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		/*
		 * Use the internal rotation to determine if the device is supposed to
		 * be landscape or portrait
		 */
		if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width)
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
			switch (rotation) {
				case Surface.ROTATION_90:
				case Surface.ROTATION_270:
					return Orientation.LANDSCAPE;
				default:
					return Orientation.PORTRAIT;
			}
		} else {
			switch (rotation) {
				case Surface.ROTATION_90:
				case Surface.ROTATION_270:
					return Orientation.PORTRAIT;
				default:
					return Orientation.LANDSCAPE;
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public FormFactor getFormFactor() {
		return formFactor;
	}

	public String getPlatform() {
		return platform;
	}

	public String getPlatformVersion() {
		return platformVersion;
	}

	public String getLocale() {
		return locale;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceIdType() {
		return deviceIdType;
	}

	public static enum FormFactor {
		/**
		 * The integers are the codes sent to the server for each form factor.
		 */
		PHONE(1), TABLET(2);

		int serverValue;

		private FormFactor(int v) {
			serverValue = v;
		}

		public int getServerValue() {
			return serverValue;
		}
	}

	public static enum Orientation {
		PORTRAIT, LANDSCAPE
	}
}
