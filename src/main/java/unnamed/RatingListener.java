/*
 * Two hooks: one for acting on a prompt, one for leaving it.
 */
package unnamed;

/**
 * Told when the user acts on a prompt (onRated) or leaves it (onDismissed).
 */
public interface RatingListener {

	public void onRated();
	public void onDismissed();
}
