/*
 * Holds at most one progress dialog in a static field: showDialog first dismisses any previous
 * one, and isDialogVisible lets callers, such as the tests, poll whether a request is still
 * pending.
 */
package emrs.cbse.com.acer.emrs_representative.utils;

import android.app.ProgressDialog;
import android.content.Context;

/** The one progress dialog shown while a request to the record server is under way. */
public class ProgressHelper {
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String message) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static boolean isDialogVisible() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialog() {
        if (isDialogVisible()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so isDialogVisible then reports false.
        dialog = null;
    }
}
