/*
 * Shows simple dialogs built from string resource ids, one variant with a single listener and one
 * with confirm and cancel listeners. Both public methods skip the dialog and return null when the
 * activity is null or finishing, since a finishing activity can no longer host a new window;
 * otherwise they return the shown dialog so the caller can dismiss it.
 */
package com.meizu.flyme.find.util;

import android.app.Activity;
import android.content.DialogInterface;

import flyme.support.v7.app.AlertDialog;

public class DialogUtil {

    private static AlertDialog buildDialog(Activity activity, int titleId, int msgId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.a(titleId).a(msgId, null);
        return builder.b();
    }

    private static AlertDialog buildDialogWithButtons(Activity activity, int titleId, int msgId,
                                              DialogInterface.OnClickListener confirmListener,
                                              int cancelId,
                                              DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.a(titleId)
                .a(msgId, confirmListener)
                .b(cancelId, cancelListener);
        return builder.b();
    }

    /**
     * Callers must check the result for null before using it.
     */
    public static AlertDialog showDialog(Activity activity, int titleId, int msgId) {
        AlertDialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            dialog = buildDialog(activity, titleId, msgId);
            dialog.show();
        }

        return dialog;
    }

    public static AlertDialog showDialogWithButtons(Activity activity, int titleId, int msgId,
                                            DialogInterface.OnClickListener confirmListener,
                                            int cancelId,
                                            DialogInterface.OnClickListener cancelListener) {
        AlertDialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            dialog = buildDialogWithButtons(activity, titleId, msgId, confirmListener, cancelId, cancelListener);
            dialog.show();
        }

        return dialog;
    }
}
