/*
 * Card view that wires a report-loss button and a lock button to their activities, reacts to
 * lock-related broadcasts, and shows or hides action rows from the bound device's state. A
 * lock-screen broadcast updates the lock button and may start a countdown, then refreshes the rows
 * through onDeviceChanged and updateDeviceInfo. The countdown is created on first need, reused
 * after that, and stopped again by cancelTips.
 */
package com.meizu.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.log.LogHelper;
import com.meizu.flyme.find.ui.LockScreenActivity;
import com.meizu.flyme.find.ui.ReportLossActivity;
import com.meizu.flyme.find.util.DialogUtil;
import com.meizu.flyme.find.util.VerifyCodeTimer;
import com.meizu.flyme.find.util.ViewUtils;

public class OperateCardNormal extends BaseOperateCard {
    private View lockButton;
    private TextView lockStatusText;

    /**
     * Created on the first lock-screen broadcast whose lock status is 30 and reused afterwards; it
     * is null until then, which cancelTips checks for.
     */
    private VerifyCodeTimer lockCountdown;

    private View footerView;

    public OperateCardNormal(Context context) {
        super(context);
    }

    public OperateCardNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OperateCardNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.b6;
    }

    @Override
    protected void onOtherBroadcast(Intent intent) {
        switch (intent.getAction()) {
        case "com.meizu.flyme.find.remotelock":
            // Only a device that is not already remote-locked gets the delayed tip; the countdown
            // handed over is still null unless a lock-screen broadcast with status 30 came first.
            if(!deviceInfo.remoteLocked){
                showTipDelayed(lockCountdown, lockStatusText, lockButton, R.string.lx, R.string.kr);
            }
            break;
        case "com.meizu.flyme.find.lockscreen":
            if(!deviceInfo.remoteLocked){
                // The extra key is spelled "enble" and must match exactly; its value enables or
                // dims the lock button.
                boolean result = intent.getExtras().getBoolean("enble");
                ViewUtils.setViewEnabledAlpha(lockButton, result);
                if(intent.getExtras().getInt("lockStatus") == 30){
                    // Building the timer only once means repeated status-30 broadcasts restart the
                    // same countdown instance.
                    if (lockCountdown == null) {
                        lockCountdown = new VerifyCodeTimer(activity, lockButton, lockStatusText,
                                8, R.string.ch, deviceInfo.osSupported, deviceInfo);
                    }
                    lockCountdown.start();
                    // An unsupported OS still gets the countdown, plus a dialog.
                    if(!deviceInfo.osSupported){
                        DialogUtil.showDialog(activity, R.string.ci, R.string.mr);
                    }
                }
            }
            // Runs for every lock-screen broadcast, even when the device is remote-locked, so the
            // rows and stored info follow the latest deviceInfo.
            onDeviceChanged(deviceInfo);
            updateDeviceInfo(deviceInfo);
            break;
        }
    }

    @Override
    protected void onOtherTip(int tip) {

    }

    @Override
    protected void onInitViews() {
        lockButton = findViewById(R.id.h0);
        footerView = findViewById(R.id.gm);
        lockStatusText = (TextView) findViewById(R.id.h1);

        // One listener serves both buttons and picks the target activity by view id; any other id
        // does nothing.
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.eq:
                        ReportLossActivity.start(activity, deviceInfo);
                        break;
                    case R.id.h0:
                        LockScreenActivity.start(getContext(), deviceInfo, false);
                        break;
                }
            }

        };
        lockButton.setOnClickListener(listener);

        findViewById(R.id.eq).setOnClickListener(listener);
    }

    /**
     * A remote-locked device shows only the report-loss button and hides R.id.gw, the lock button
     * and R.id.gr; otherwise report-loss is hidden, the lock button and R.id.gr are shown, and
     * R.id.gw appears only when info.canDelete is true.
     */
    @Override
    protected void onDeviceChanged(BoundDeviceInfo info) {
        // 按钮
        if (info.remoteLocked) {
            findViewById(R.id.eq).setVisibility(View.VISIBLE);
            findViewById(R.id.gw).setVisibility(View.GONE);
            findViewById(R.id.h0).setVisibility(View.GONE);
            findViewById(R.id.gr).setVisibility(View.GONE);
        } else {
            LogHelper.logTrace(info.toString());

            findViewById(R.id.eq).setVisibility(View.GONE);
            if (info.canDelete) {
                findViewById(R.id.gw).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.gw).setVisibility(View.GONE);
            }
            findViewById(R.id.h0).setVisibility(View.VISIBLE);

            findViewById(R.id.gr).setVisibility(View.VISIBLE);
        }
        // follow
        boolean hasFollow = info.hasFeature(4);
        if (info.vibrateSwitch&&hasFollow) {
            findViewById(R.id.gn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gn).setVisibility(View.GONE);
        }
    }

    /**
     * Stops the lock countdown as well as the base tips; the null check covers cards that never
     * received a status-30 broadcast.
     */
    @Override
    protected void cancelTips() {
        super.cancelTips();

        if (lockCountdown != null) {
            lockCountdown.stop();
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
