/*
 * Copies a string to the system clipboard through the application-wide context, picking the older
 * or newer clipboard API by the running SDK level.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;

import dk.dormevan.fontsy.application.FontsyApplication;

public class ClipboardHelper {

	@SuppressWarnings("deprecation")
	// If the device is using Android version lower than 3 (API<11)
	public static void copyToClipboard(String text) {
		// Empty text leaves the clipboard unchanged, while a null string throws here.
		if (text.length() == 0) return;

		// Below HONEYCOMB only the text-based manager exists, so the deprecated class is used
		// there, which is what the warning suppression covers.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) FontsyApplication.getApplication().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) FontsyApplication.getApplication().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The label is only a description attached to the clip, and the text is stored as
            // plain text.
            ClipData clip = ClipData.newPlainText("text label", text);
            clipboard.setPrimaryClip(clip);
        }
		
	}
}
