/*
 * Shows an alert dialog with an OK button and, on request, a Cancel button; showMessage and
 * showErrorMessage both route through showMessageWithOptions.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {
    public static void showMessage(Context context, String text) {
        showMessageWithOptions(context, text, null, false);
    }

    public static void showMessageWithOptions(Context context, String text, DialogInterface.OnClickListener onClickListener, boolean canNo) {
        // A context that is not an Activity makes the call return silently, so nothing is shown.
        if (!(context instanceof Activity)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text).setPositiveButton("OK", onClickListener);
        // Cancel appears only when there is a listener and canNo is true; its null listener just
        // dismisses the dialog.
        if (onClickListener != null && canNo) {
            builder.setNegativeButton("Cancel", null);
        }
        builder.create().show();
    }

    public static void showErrorMessage(Context context) {
        showMessage(context, "Something went wrong. Try again later.");
    }

}
