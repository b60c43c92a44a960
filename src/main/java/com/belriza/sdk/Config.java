package com.belriza.sdk;

/**
 * Standard configuration elements for ad tags
 */
public class Config {

	/** Acceptable device types (maps to numeric form_factor) */
	public static enum DeviceType { PHONE, TABLET };
	
	/** Acceptable orientation types */
	public static enum Orientation { PORTRAIT, LANDSCAPE };

    public static String getStore() {
        return "google_play";
    }

	/** Determine the device type */
	public static DeviceType getDeviceType() {
		// Always PHONE, so getFormFactor() returns 1.
		return DeviceType.PHONE;
	}
	
   	/**
   	 * Determine what device is being used
   	 * @return Form factor id
   	 */
   	public static int getFormFactor() {
   		// Form factor ids: phone is 1, tablet is 2.
   		int form_factor_id = 1;
   		switch (getDeviceType()) {
   		case PHONE:
   			form_factor_id = 1;
   			break;
		case TABLET:
   			form_factor_id = 2;
   			break;
   		}
   		return form_factor_id;
   	}	
}
