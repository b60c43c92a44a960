/*
 * Holds only one private static boolean, firstRun, initialized to false.
 */
package com.tordetec.appsponsorsdk;

public class Tracker {
	private static boolean firstRun = false;
}
