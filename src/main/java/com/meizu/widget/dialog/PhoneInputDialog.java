/*
 * Lets the user register, change or remove a phone number for a device, and reports the outcome
 * through Listener. With no existing number the dialog offers a remind action; with one, it
 * prefills the field and offers update and unbind. Each action disables the caller's confirmButton
 * and runs one FindPhoneApi call in an AsyncTask. On status 200 it passes the stored number to the
 * callback; otherwise it shows an error message. It then re-enables the button either way. The
 * phone field is shared state: it is written before a request and read when the callback fires.
 */
package com.meizu.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.util.DialogUtil;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.StatsTracker;

import java.util.Map;

import flyme.support.v7.app.AlertDialog;

public class PhoneInputDialog extends AlertDialog {

    /**
     * Operation kinds passed to handleError, so that an unrecognised error code gets a message
     * specific to the action that failed.
     */
    private static int TYPE_REMIND = 1;
    private static int TYPE_UPDATE = 2;
    private static int TYPE_UNBIND = 3;
    private Activity activity;
    private TextView firstLabel;
    private TextView secondLabel;
    private EditText phoneInput;
    private View confirmButton;
    /**
     * Holds the current number: first the one passed in, then the submitted input, then empty
     * after a successful unbind. The text watcher also compares against it.
     */
    private String phone = "";
    private DeviceBaseInfo deviceInfo;
    private Listener callback;
    private Context appContext;
    private Map<String, String > statsParams;

    public PhoneInputDialog(Activity activity, DeviceBaseInfo deviceInfo, String phone, View confirmButton,
                            Map<String, String> statsParams, Listener callback) {
        super(activity);
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.deviceInfo = deviceInfo;
        this.phone = phone;
        this.confirmButton = confirmButton;
        this.statsParams = statsParams;
        this.callback = callback;
        setupViews();
    }

    private void setupViews() {
        LinearLayout content = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.am, null);
        firstLabel = (TextView) content.findViewById(R.id.fq);
        secondLabel = (TextView) content.findViewById(R.id.fr);
        phoneInput = (EditText) content.findViewById(R.id.fs);
        phoneInput.requestFocus();
        a(content);
        // A null or empty number selects the first-time layout with only remind and cancel; any
        // other value is treated as an existing number to edit.
        if (TextUtils.isEmpty(phone)) {
            setTitle(appContext.getResources().getString(R.string.cp));
            setButton(DialogInterface.BUTTON_POSITIVE,
                    appContext.getString(R.string.mr),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Repeats the 11-character rule that the watcher enforces on the
                            // button state. It counts characters only and does not look at what
                            // they are.
                            if (phoneInput.getText().length() != 11) {
                                return;
                            }
                            // Only the remind path records a stats event, using the params the
                            // caller supplied.
                            StatsTracker.getInstance(appContext).trackParams("action_online_remind", statsParams);
                            confirmButton.setEnabled(false);
                            // Stored before the request because the background task reads the
                            // phone field rather than taking an argument.
                            phone = phoneInput.getText().toString();
                            remindOnline();
                        }
                    });
            setButton(DialogInterface.BUTTON_NEGATIVE,
                    appContext.getString(R.string.bo),
                    (DialogInterface.OnClickListener) null);
        } else {
            setTitle(appContext.getResources().getString(R.string.cp));
            phoneInput.setText(phone);
            phoneInput.setSelection(phone.length());
            setButton(DialogInterface.BUTTON_NEGATIVE,
                    appContext.getString(R.string.bo),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            setButton(DialogInterface.BUTTON_POSITIVE,
                    appContext.getString(R.string.bq),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (phoneInput.getText().length() != 11) {
                                return;
                            }
                            confirmButton.setEnabled(false);
                            phone = phoneInput.getText().toString();
                            updatePhone();
                        }
                    });
            setButton(DialogInterface.BUTTON_NEUTRAL,
                    appContext.getString(R.string.ea),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unbind needs no valid input, so it skips the length check and sends
                            // only the device info.
                            confirmButton.setEnabled(false);
                            unbindPhone();
                        }
                    });
        }
        // The watcher is attached after setText has prefilled the field, so the prefill does not
        // trigger it.
        phoneInput.addTextChangedListener(phoneWatcher);
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Allow confirming only a complete 11-digit number that differs from the current one
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phoneValue = phoneInput.getText().toString();
            // Example: with 12345678901 stored, retyping that same number keeps the button
            // disabled. Changing one digit enables it, and deleting a digit (10 characters)
            // disables it again. With no stored number, any 11 characters enable it.
            if (phoneInput.length() == 11 && !phoneValue.equals(phone)) {
                a(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            } else {
                a(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Runs FindPhoneApi.openSms on the thread pool executor, so it can run alongside other
     * AsyncTasks instead of waiting in the default serial queue. doInBackground runs off the main
     * thread; onPostExecute runs back on the main thread, where the callback and view changes
     * happen.
     */
    private void remindOnline() {
        (new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return FindPhoneApi.openSms(appContext, deviceInfo, phone);
            }

            @Override
            protected void onPostExecute(Integer code) {
                super.onPostExecute(code);
                if (code == 200) {
                    notifyCallback();
                } else {
                    handleError(code, TYPE_REMIND);
                }
                // Re-enabled on success and failure alike, undoing the disable done in the click
                // handler.
                confirmButton.setEnabled(true);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
    }

    /**
     * Follows the same flow as remindOnline but calls changeSmsPhone, and falls back to the
     * update-specific message on failure.
     */
    private void updatePhone() {
        (new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return FindPhoneApi.changeSmsPhone(appContext, deviceInfo, phone);
            }

            @Override
            protected void onPostExecute(Integer code) {
                super.onPostExecute(code);
                if (code == 200) {
                    notifyCallback();
                } else {
                    handleError(code, TYPE_UPDATE);
                }
                confirmButton.setEnabled(true);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
    }

    private void unbindPhone() {
        (new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return FindPhoneApi.closeSms(appContext, deviceInfo);
            }

            @Override
            protected void onPostExecute(Integer code) {
                super.onPostExecute(code);
                if (code == 200) {
                    // Cleared before notifying, so the listener receives an empty string after an
                    // unbind.
                    phone = "";
                    notifyCallback();
                } else {
                    handleError(code, TYPE_UNBIND);
                }
                confirmButton.setEnabled(true);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
    }

    /**
     * Six specific server codes each map to a fixed message whatever the action was. Any other
     * code, such as 500 during an update, gets the message for the failed action type. A type
     * outside the three constants shows nothing.
     */
    private void handleError(int code, int type) {
        switch (code) {
            case 120025:
                showMessage(R.string.mw);
                break;
            case 120024:
                showMessage(R.string.mu);
                break;
            case 120009:
                showMessage(R.string.mv);
                break;
            case 120023:
                showMessage(R.string.my);
                break;
            case 120028:
                showMessage(R.string.mx);
                break;
            case 120004:
                showMessage(R.string.mt);
                break;
            default:
                if (type == TYPE_REMIND) {
                    showMessage(R.string.kk);
                } else if (type == TYPE_UPDATE) {
                    showMessage(R.string.br);
                } else if (type == TYPE_UNBIND) {
                    showMessage(R.string.bu);
                }
                break;
        }
    }

    private void showMessage(int messageId) {
        // Shows the message through DialogUtil on the activity rather than appContext, passing
        // R.string.mr as the second string resource.
        DialogUtil.showDialog(activity, messageId, R.string.mr);
    }

    private void notifyCallback() {
        callback.onResult(phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The positive action starts disabled once the dialog is created. Only the watcher enables
        // it, once the input is 11 characters and differs from the stored number.
        a(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    public interface Listener {
        /**
         * Receives the stored number: the submitted one after remind or update, or an empty string
         * after unbind.
         */
        void onResult(String result);
    }
}
