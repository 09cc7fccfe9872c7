/*
 * Shows a titled informational dialog with a single positive button that has no listener. Its
 * inflated content holds one view that is visible only for one exact mode value.
 */
package com.meizu.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meizu.flyme.find.R;

import flyme.support.v7.app.AlertDialog;

public class InfoDialog extends AlertDialog {
    private static final int MODE_FALSE_LOCATION = 1 << 13;
    private Context context;
    private int mode = -1;

    public InfoDialog(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
        setupLayout();
    }

    /**
     * Creates, titles and shows the dialog in one call, then returns the instance that is already
     * showing.
     */
    public static final InfoDialog createAndShow(Context context, int titleId, int mode) {
        InfoDialog dialog = new InfoDialog(context, mode);
        dialog.setTitle(titleId);
        dialog.show();
        return dialog;
    }

    private void setupLayout() {
        LinearLayout content = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ak, null);
        View faLocation = content.findViewById(R.id.fo);
        // This is an exact equality test. Mode 8192 (1 << 13) shows the view, while 8193 or any
        // other value hides it, so extra flag bits combined with that value do not count as a
        // match.
        if (mode == MODE_FALSE_LOCATION) {
            faLocation.setVisibility(View.VISIBLE);
        } else {
            faLocation.setVisibility(View.GONE);
        }
        a(content);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.c9), (DialogInterface.OnClickListener) null);
    }
}
