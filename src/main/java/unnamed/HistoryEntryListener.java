/*
 * Receives the history Entry that was clicked, passed as the only argument.
 */
package unnamed;

import dk.dormevan.fontsy.controllers.History.Entry;

/**
 * @uml.dependency   supplier="dk.dormevan.fontsy.controllers.History.Entry"
 */
public interface HistoryEntryListener {

	public void onEntryClick(Entry entry);
	
}
