/*
 * Declares an empty interface in this package with no members.
 */
package com.tordetec.appsponsorsdk;

public interface AdActivityProperties {

}
