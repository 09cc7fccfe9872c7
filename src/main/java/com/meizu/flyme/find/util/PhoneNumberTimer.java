/*
 * Counts down 60 seconds on a button, then fetches a device's phone number from the server and
 * shows it in a text view. During the count, each tick disables the button and shows the seconds
 * left. On finish, the device's countdown in DeviceStateManager is cleared, the button is hidden
 * and an AsyncTask requests the status. Its result is handled on the main thread, which shows
 * either the returned number or the fallback, and the button comes back enabled on every path.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meizu.flyme.find.DeviceStateManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.DeviceBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberTimer extends CountDownTimer {
    private Context context;
    private TextView phoneView;
    private TextView buttonView;
    private int deviceId;
    private DeviceBaseInfo deviceInfo;
    /**
     * Number shown when the server gives none; it is used only if it has exactly 11 characters.
     */
    private String fallbackPhone;

    public PhoneNumberTimer(Context context,
                            TextView phoneView,
                            TextView buttonView,
                            int deviceId,
                            DeviceBaseInfo deviceInfo,
                            String fallbackPhone) {
        // 60000 ms in total, ticking every 1000 ms.
        super(60000, 1000);

        this.context = context;
        this.phoneView = phoneView;
        this.buttonView = buttonView;
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;
        this.fallbackPhone = fallbackPhone;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59400 ms left shows as 59.
        buttonView.setText(Long.toString(millisUntilFinished / 1000) + context.getText(R.string.oc));
        buttonView.setEnabled(false);
    }

    @Override
    public void onFinish() {
        // The device's countdown entry is cleared first, and the button stays hidden until the
        // request's result is handled.
        DeviceStateManager.getInstance().clearCountdown(deviceId);
        buttonView.setVisibility(View.GONE);
        fetchPhoneNumber();
    }

    private void fetchPhoneNumber() {
        // SERIAL_EXECUTOR runs this after any tasks already queued on it; doInBackground runs off
        // the main thread, and onPostExecute passes its result back on the main thread.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return requestPhoneNumber((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                handlePhoneResult((JSONObject) o);
            }

            protected JSONObject requestPhoneNumber(Void... params) {
                return FindPhoneApi.getStatusInfo(context, deviceInfo);
            }

            protected void handlePhoneResult(JSONObject result) {
                super.onPostExecute(result);
                // A null result, or one without returnCode, falls back.
                if (result != null && result.has("returnCode")) {
                    try {
                        int returnCode = result.getInt("returnCode");
                        if (returnCode == 200) {
                            try {
                                JSONObject returnValue = result.getJSONObject("returnValue");
                                String phoneNumber = returnValue.getString("phoneNumber");
                                // Only an 11-character number is shown; any other value, or a
                                // missing phoneNumber key (JSONException), falls back.
                                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
                                    phoneView.setText(phoneNumber);
                                    buttonView.setEnabled(true);
                                    buttonView.setText(context.getText(R.string.m6));
                                } else {
                                    showFallbackPhone();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showFallbackPhone();
                            }
                        } else {
                            showFallbackPhone();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showFallbackPhone();
                    }
                } else {
                    // failed to get number from server, use the given fallback phone number
                    // or the placeholder text if there is none
                    showFallbackPhone();
                }
                // Runs on every path and undoes the GONE set in onFinish.
                buttonView.setVisibility(View.VISIBLE);
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    private void showFallbackPhone() {
        // Same 11-character rule as for server numbers; otherwise the placeholder string resource
        // is shown.
        if (!TextUtils.isEmpty(fallbackPhone) && fallbackPhone.length() == 11) {
            phoneView.setText(fallbackPhone);
        } else {
            phoneView.setText(context.getText(R.string.nb));
        }
        // Both outcomes leave the button enabled with its non-countdown label.
        buttonView.setEnabled(true);
        buttonView.setText(context.getText(R.string.m6));
    }
}
