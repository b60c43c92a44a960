/*
 * Two overloads, and Java picks one by the argument's compile-time type, TextView or FontListView.
 */
package unnamed;

import android.widget.TextView;

import dk.dormevan.fontsy.views.FontListView;

public interface ViewCreatedListener {

	public void onViewCreated(TextView view);
	public void onViewCreated(FontListView fontList);
}
