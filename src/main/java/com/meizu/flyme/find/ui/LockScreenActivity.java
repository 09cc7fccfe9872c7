/*
 * Confirms and sends a lock command for a bound device. start opens it with the device and a
 * loss-mode flag. A tap on the bottom gradient layout records a stats event, disables the layout
 * and sends operation 8 through FindPhoneApi on a background task, passing "lock" only in loss
 * mode. On a 200 reply it broadcasts the enable flag and lock status locally and closes; any other
 * reply re-enables the layout and shows an error dialog. Back also broadcasts the current values
 * before closing.
 */
package com.meizu.flyme.find.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.util.SessionManager;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.StatsTracker;
import com.meizu.flyme.find.util.DialogUtil;
import com.meizu.widget.BottomGradientLayout;

import java.util.HashMap;
import java.util.Map;

public class LockScreenActivity extends BaseActivity {

    private Context mAppContext;
    private BoundDeviceInfo mBoundDevice;
    private BottomGradientLayout mBottomGradientLayout;

    /**
     * Read from the "reportLoss" extra; it decides the command argument and whether the broadcast
     * reports enabled after success.
     */
    private boolean mLossMode;
    /**
     * Drives both the layout's enabled state and the "enble" broadcast extra; after a successful
     * lock it is true only in loss mode.
     */
    private boolean mEnabed = true;
    /**
     * Stays 0 until a successful lock sets it to 30, so a back press before that broadcasts 0.
     */
    private int mLockstatus;
    private Activity mActivity;

    public static void start(Context packageContext, BoundDeviceInfo boundDevice, boolean lossMode) {
        Intent intent = new Intent();
        intent.setClass(packageContext, LockScreenActivity.class);
        intent.putExtra("boundDeviceInfo", boundDevice);
        intent.putExtra("reportLoss", lossMode);
        packageContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a6);
        View view = findViewById(R.id.dm);
        applyTopPadding((ViewGroup)view);
        setupActionBar();

        Bundle bundle = getIntent().getExtras();
        mBoundDevice = (BoundDeviceInfo) bundle.getParcelable("boundDeviceInfo");
        mLossMode = bundle.getBoolean("reportLoss");
        mActivity = this;
        mAppContext = mActivity.getApplicationContext();

        mBottomGradientLayout = (BottomGradientLayout) findViewById(R.id.e2);
        mBottomGradientLayout.setOnClickGradientLayoutListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stats event is recorded before the layout is disabled, so a second tap
                // cannot send another command while one is pending.
                reportLockAction();
                mEnabed = false;
                mBottomGradientLayout.setGradientLayoutEnable(mEnabed);
                requestLock();
            }
        });
    }

    private void reportLockAction() {
        Map<String, String> params = new HashMap<String, String>();
        AccountManager accountManager = AccountManager.getInstance(mAppContext);
        String accountName = accountManager.getAccountName();
        BoundDeviceInfo device = mBoundDevice;
        params.put("account_name", accountName);
        params.put("imei", device.imei);
        params.put("sn", device.sn);
        StatsTracker.getInstance(mAppContext).trackParams("action_lock", params);
    }

    private void requestLock() {
        // THREAD_POOL_EXECUTOR lets this request run without waiting behind other serial tasks.
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                DeviceBaseInfo deviceBaseInfo = DeviceBaseInfo.fromBoundDevice(mBoundDevice);
                // operation type 8 = lock phone
                if (mLossMode) {
                    return FindPhoneApi.operatePhone(mAppContext, 8,
                            deviceBaseInfo, "lock", "");
                } else {
                    return FindPhoneApi.operatePhone(mAppContext, 8,
                            deviceBaseInfo, "", "");
                }
            }

            @Override
            protected void onPostExecute(Integer code) {
                super.onPostExecute(code);
                // Reset first so a failed request re-enables the layout; success may set it false
                // again below.
                mEnabed = true;
                if (code == 200) {
                    if (!mLossMode) {
                        mEnabed = false;
                    }
                    mLockstatus = 30;
                    broadcastLockStatus();
                    finish();
                } else {
                    mBottomGradientLayout.setGradientLayoutEnable(mEnabed);
                    DialogUtil.showDialog(mActivity, R.string.kq, R.string.mr);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void broadcastLockStatus() {
        // Sent through LocalBroadcastManager, so only receivers registered within this app see it.
        Intent intent = new Intent("com.meizu.flyme.find.lockscreen");
        intent.putExtra("enble", mEnabed);
        intent.putExtra("lockStatus", mLockstatus);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mAppContext);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public boolean handleBackPress() {
        // Back also reports the current flag and status, so a listener learns the screen closed
        // even without a lock.
        broadcastLockStatus();
        finish();

        return super.handleBackPress();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A handled session timeout consumes the touch before it reaches the layout.
        if (SessionManager.handleSessionTimeout(mAppContext)) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        super.onStart();

        StatsTracker.getInstance(mAppContext).trackEvent("page_lock");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatsTracker.getInstance(mAppContext).trackEventEnd("page_lock");
    }
}
