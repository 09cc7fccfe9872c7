/*
 * Collects a short message for a bound device and hands it to AccountManager.sendMessage. The
 * positive button starts disabled. The text watcher enables it whenever the field is non-empty and
 * caps the text at 76 characters. On submit the text is trimmed and stripped of newlines. An empty
 * result shows a warning dialog instead of sending; a non-empty one disables the caller's
 * submitButton before the send.
 */
package com.meizu.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;

import flyme.support.v7.app.AlertDialog;

public class TextInputDialog extends AlertDialog {
    private EditText inputView;
    private Activity activity;
    private View submitButton;
    private BoundDeviceInfo deviceInfo;
    /**
     * Holds the field text captured in beforeTextChanged, used to undo an edit that would push an
     * already full field past the limit.
     */
    private String lastText;

    public TextInputDialog(Activity activity, View submitButton, BoundDeviceInfo deviceInfo) {
        super(activity);
        this.activity = activity;
        this.submitButton = submitButton;
        this.deviceInfo = deviceInfo;
        setupViews();
    }

    private void setupViews() {
        LinearLayout content = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.an, null);
        inputView = ((EditText) content.findViewById(R.id.ft));
        inputView.setText("");
        inputView.addTextChangedListener(limitWatcher);
        a(content);
        setTitle(R.string.cu);
        setButton(DialogInterface.BUTTON_POSITIVE,
                activity.getString(R.string.mg),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String message = inputView.getText()
                                .toString().trim().replace("\n", "");
                        if (!TextUtils.isEmpty(message)) {
                            submitButton.setEnabled(false);
                            AccountManager manager = AccountManager.getInstance(activity);
                            manager.sendMessage(1, deviceInfo, message);
                        } else {
                            showEmptyWarning();
                        }
                    }
                });
        setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getString(R.string.bo),
                (DialogInterface.OnClickListener) null);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Focus is requested once the dialog is showing. Together with the always-visible
                // soft input mode, this brings up the keyboard on the field.
                inputView.requestFocus();
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    private TextWatcher limitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Keep the text within 76 characters
        @Override
        public void afterTextChanged(Editable s) {
            a(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s.toString()));

            // There are two cases. Typing into a field already at 76 characters restores the
            // previous text, so the extra input is dropped wherever it was inserted. Otherwise,
            // for example pasting 20 characters into 70, the new 90-character text is cut to its
            // first 76. setText calls the watcher again, but the text is then exactly 76 long, so
            // neither branch fires and the recursion stops.
            if (lastText.length() >= 76 && s.length() > 76) {
                inputView.setText(lastText.subSequence(0, 76));
                inputView.setSelection(inputView.getText().length());
            } else if (s.length() > 76) {
                inputView.setText(s.toString().subSequence(0, 76));
                inputView.setSelection(inputView.getText().length());
            }
        }
    };

    private void showEmptyWarning() {
        AlertDialog.Builder warningBuilder = new AlertDialog.Builder(activity);
        warningBuilder.a(R.string.kq).a(R.string.mr, null);
        warningBuilder.c();
    }
}
