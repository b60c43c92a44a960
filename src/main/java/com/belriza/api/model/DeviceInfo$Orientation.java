package com.belriza.api.model;

/**
 * getCurrentOrientation always returns one of these two values.
 */
public enum DeviceInfo$Orientation {
	PORTRAIT, LANDSCAPE
}
