/*
 * Wraps the dialog returned by a_2.a for the given title and message. showLoading makes the same
 * call under another name.
 */
package i6;

import android.content.Context;

import com.meizu.common.a.a_2;

/** A shown progress dialog with a message, that the caller dismisses. */
public class DialogHelper {
    private final a_2 dialog;

    private DialogHelper(a_2 dialog) {
        this.dialog = dialog;
    }

    public static DialogHelper show(Context context, String title, String message) {
        return new DialogHelper(a_2.a(context, title, message));
    }

    public static DialogHelper showLoading(Context context, String title, String message) {
        return show(context, title, message);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // dismiss acts only while the dialog is showing, so a second call does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
