/*
 * Shows a yes/no alert with the system's labels. Both buttons report to the same listener, which
 * tells them apart by its which argument.
 */
package tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Dialog {
    /** The listener gets BUTTON_POSITIVE for yes and BUTTON_NEGATIVE for no. */
    public void showYNDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        // The dialog is shown at once and not kept, so the caller has no handle to dismiss it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, listener)
                .show();
    }
}
