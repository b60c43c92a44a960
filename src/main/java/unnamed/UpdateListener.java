/*
 * Single no-argument notification that something has updated.
 */
package unnamed;

public interface UpdateListener {
	public void onUpdate();
}
