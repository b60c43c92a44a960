/*
 * Notified with the new index whenever the history position changes.
 */
package unnamed;

public interface HistoryChangeListener {

	public void onHistoryChange(int newIndex);
}
