package com.meizu.common.a;

import android.app.ProgressDialog;
import android.content.Context;

/** Stand-in for the Meizu common library's progress dialog: the platform ProgressDialog. */
public class a_2 extends ProgressDialog {

    public a_2(Context context) {
        super(context);
    }

    /** Creates and shows a progress dialog that can't be cancelled. */
    public static a_2 a(Context context, CharSequence title, CharSequence message) {
        return a(context, title, message, false);
    }

    /** Creates and shows a progress dialog. */
    public static a_2 a(Context context, CharSequence title, CharSequence message, boolean cancelable) {
        a_2 dialog = new a_2(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
