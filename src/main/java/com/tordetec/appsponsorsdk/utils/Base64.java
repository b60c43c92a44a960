/*
 * Thin static wrappers that pass input and flags unchanged to the platform's android.util.Base64
 * and return its result.
 */
package com.tordetec.appsponsorsdk.utils;

/**
 * Base64 coding; handed on to android.util.Base64, whose flags the callers pass.
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}
}
