/*
 * Asks the user to open the system Settings screen. The positive button launches Settings and the
 * negative button only closes the dialog.
 */
package com.meizu.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.meizu.flyme.find.R;

import flyme.support.v7.app.AlertDialog;

public class SettingsDialog extends AlertDialog {
    private Context context;

    public SettingsDialog(Context context) {
        super(context);
        this.context = context;
        setupDialog();
    }

    private void setupDialog() {
        setTitle(R.string.j1);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.j2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the generic Settings.ACTION_SETTINGS action, which opens the main system
                // Settings screen, and starts it from the context given to the constructor.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getString(R.string.ej),
                (DialogInterface.OnClickListener) null);
    }
}
