/*
 * Runs a 30-second countdown with one-second ticks on a text view for one bound device, then
 * restores the views and may offer a feedback dialog. The running flag is set by start and cleared
 * by stop or when the countdown finishes; isCountingFor reads it for a given device name. On
 * finish, the device's countdown in DeviceStateManager is cleared, the action view is re-enabled
 * at full opacity and the timer text is reset.
 */
package com.meizu.flyme.find.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.meizu.flyme.find.DeviceStateManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.push.AppPushReceiver;

public class VerifyCodeTimer {

    private Activity activity;
    private TextView timerView;
    private View actionView;
    private int deviceId;
    private int messageResId;
    private boolean pushEnabled;
    private BoundDeviceInfo deviceInfo;
    private CountDownTimer countDown;
    /**
     * Text of the timer view captured at construction and put back on finish, so the object must
     * be built before the view shows countdown text.
     */
    private CharSequence defaultText;

    private boolean running;

    public VerifyCodeTimer(Activity activity,
                           View actionView,
                           TextView timerView,
                           int deviceId,
                           int resId,
                           boolean pushEnabled,
                           BoundDeviceInfo deviceInfo) {
        this.activity = activity;
        this.timerView = timerView;
        this.actionView = actionView;
        this.deviceId = deviceId;
        this.messageResId = resId;
        this.pushEnabled = pushEnabled;
        this.deviceInfo = deviceInfo;
        defaultText = timerView.getText();

        countDown = new CountDownTimer(30000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerView.setVisibility(View.VISIBLE);
                // Remaining seconds are truncated, e.g. 29400 ms shows 29, and filled into a
                // format string resource.
                timerView.setText(activity.getString(R.string.ko, Long.toString(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                running = false;
                DeviceStateManager.getInstance().clearCountdown(VerifyCodeTimer.this.deviceId);
                VerifyCodeTimer.this.actionView.setEnabled(true);
                VerifyCodeTimer.this.actionView.setAlpha(1.0f);
                VerifyCodeTimer.this.timerView.setText(defaultText);

                Log.d("CountTimerUtill", "count timer finish, activity finish =" + VerifyCodeTimer.this.activity.isFinishing());

                boolean hasPushId = AppPushReceiver.isRegistered();
                Log.d("CountTimerUtill", "has push id =" + hasPushId);
                // The dialog appears only when push is enabled for this timer, a push registration
                // exists and the activity is not finishing.
                if (VerifyCodeTimer.this.pushEnabled && hasPushId && !VerifyCodeTimer.this.activity.isFinishing()) {
                    FeedbackTaskUtil.showFeedbackDialog(
                            VerifyCodeTimer.this.activity,
                            VerifyCodeTimer.this.deviceId,
                            DeviceBaseInfo.fromBoundDevice(deviceInfo),
                            VerifyCodeTimer.this.activity.getString(messageResId));
                }

            }
        };
    }

    public CountDownTimer start() {
        running = true;
        countDown.start();
        return countDown;
    }

    public void stop() {
        this.running = false;
        // cancel skips onFinish, so the views are not restored and the device's countdown entry is
        // not cleared here.
        this.countDown.cancel();
    }

    public boolean isCountingFor(String device) {
        // TextUtils.equals treats two nulls as equal; a different device name gives false whatever
        // the running state.
        if (!TextUtils.equals(device, deviceInfo.device)) return false;
        return running;
    }
}
