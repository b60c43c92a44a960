/*
 * One final flag that other SDK code checks for debug-only behavior.
 */
package com.tordetec.appsponsorsdk;

/**
 * Build flags of the SDK. This is a release build: the debug-only logging and the forced video
 * ad stay off.
 */
public class BuildConstant {
	public static final boolean isDebugBuild = false;
}
