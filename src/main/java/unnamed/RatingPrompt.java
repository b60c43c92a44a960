/*
 * Contract for a named rating prompt with an enabled flag and a show limit. It is shown through a
 * fragment transaction and reports to a RatingListener.
 */
package unnamed;

import android.support.v4.app.FragmentTransaction;

public interface RatingPrompt {

	public String getName();
	public boolean isEnabled();
	public int getMaxShows();
	public int show(FragmentTransaction ft, String promptName);
	public void setRatingListener(RatingListener listener);

	
}
