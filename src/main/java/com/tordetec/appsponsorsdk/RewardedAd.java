/*
 * Declares a class with no fields or methods beyond the default constructor.
 */
package com.tordetec.appsponsorsdk;

public class RewardedAd {

}
