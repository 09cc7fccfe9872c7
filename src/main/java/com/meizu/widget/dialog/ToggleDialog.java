/*
 * Wraps a confirm dialog whose custom view holds a toggle that starts and stops a ringtone through
 * RingtonePlayer. Tapping the toggle flips the toggled flag and the view's activated state
 * together. Any dismissal stops the ringtone, so playback does not outlast the dialog. showDialog
 * displays the dialog built in the constructor and returns it.
 */
package com.meizu.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.util.RingtonePlayer;

import flyme.support.v7.app.AlertDialog;

public class ToggleDialog {
    private AlertDialog dialog;
    private TextView toggleView;
    private RingtonePlayer tracker;
    /**
     * Mirrors the toggle's activated state; the click handler reads it to choose between starting
     * and stopping.
     */
    private boolean toggled;

    public ToggleDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        tracker = RingtonePlayer.getInstance(context);
        dialog = new AlertDialog.Builder(context, R.style.a8)
                .a(R.string.ll)
                .a(R.string.bn, onClickListener)
                .b(R.string.bo, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        tracker.stopRingtone();
                    }
                })
                .b();
        View view = LayoutInflater.from(context).inflate(R.layout.al, null);
        toggleView = (TextView) view.findViewById(R.id.fp);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!toggled) {
                    tracker.startRingtone();
                    toggleView.setActivated(true);
                    toggled = true;
                } else {
                    tracker.stopRingtone();
                    toggleView.setActivated(false);
                    toggled = false;
                }
            }
        });
        dialog.a(view);
        // Center a single-line title and remove the custom panel's bottom margin
        view.post(new Runnable() {
            @Override
            public void run() {
                // Framework ids are looked up by name at run time. getIdentifier returns 0 when a
                // name is not found, and both looked-up views are null-checked before use.
                TextView titleView = (TextView) dialog.findViewById(dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android"));
                // Only a one-line title is centered; a wrapped title keeps its default gravity.
                if (titleView != null && titleView.getLineCount() == 1) {
                    titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                View panelView = dialog.findViewById(dialog.getContext().getResources().getIdentifier("customPanel", "id", "android"));
                // The margin is changed only when the panel's layout params are LinearLayout
                // params; any other type is left untouched.
                if (panelView != null && (panelView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) panelView.getLayoutParams();
                    lp.bottomMargin = 0;
                    panelView.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Returns the same dialog on every call, and each dismissal still runs the listener that stops
     * the ringtone.
     */
    public AlertDialog showDialog() {
        dialog.show();
        return dialog;
    }
}
