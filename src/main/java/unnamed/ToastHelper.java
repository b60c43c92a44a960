/*
 * Shows long-duration toasts over an activity, including one fixed generic error message.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

public class ToastHelper {

	/**
	 * The toast is created against the given activity as its context.
	 */
	public static void showToast(Activity activity, String text) {

		// Show long toast
		Toast toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
		toast.show();

	}

	public static void showGenericError(Activity activity) {
		showToast(activity, "Something went wrong. Try again later.");
	}
}
