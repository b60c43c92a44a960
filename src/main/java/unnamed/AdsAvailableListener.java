/*
 * Single-method callback, signalled with no arguments, for when ads become available.
 */
package unnamed;

public interface AdsAvailableListener {

	public void onAdsAvailable();

}
