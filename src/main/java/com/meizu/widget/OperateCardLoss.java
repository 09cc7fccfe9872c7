/*
 * An operation card whose buttons cancel loss mode, open the backup-data screen or request a
 * remote video. It uses the inherited deviceInfo, handler, activity, context, dataManager and
 * statParams. Cancelling runs FindPhoneApi.operatePhone on a serial AsyncTask behind a progress
 * dialog. On success it broadcasts a lock status and clears cached info; otherwise it shows an
 * error dialog. A video request sets isVideoLoading and opens a loading dialog, which the
 * videoresponse broadcast or tip 8192 closes. Cancelling that dialog makes later responses ignored
 * and dims the video button.
 */
package com.meizu.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meizu.flyme.find.DeviceStateManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.log.LogHelper;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.ui.BackupDataActivity;
import com.meizu.flyme.find.util.DeviceActionHelper;
import com.meizu.flyme.find.util.DialogUtil;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.NetworkUtil;
import com.meizu.flyme.find.util.StatsTracker;
import com.meizu.flyme.find.util.ViewUtils;
import com.meizu.flyme.find.video.RoomInfo;
import com.meizu.widget.dialog.InfoDialog;

import java.util.HashMap;
import java.util.Map;

public class OperateCardLoss extends BaseOperateCard {
    public OperateCardLoss(Context context) {
        super(context);
    }

    public OperateCardLoss(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OperateCardLoss(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.b5;
    }

    @Override
    protected void onOtherBroadcast(Intent intent) {
        switch (intent.getAction()) {
            case "com.meizu.flyme.find.lockscreen":
                // While the device is remotely locked, the lockscreen broadcast copies its
                // lockStatus extra into locationSwitch. In every case the buttons and device info
                // are then refreshed.
                if (deviceInfo.remoteLocked) {
                    deviceInfo.locationSwitch = intent.getExtras().getInt("lockStatus");
                }
                onDeviceChanged(deviceInfo);
                updateDeviceInfo(deviceInfo);
                break;
            case "com.meizu.flyme.find.videoresponse":
                // Responses are ignored unless a video request is pending; cancelling the loading
                // dialog clears the flag.
                if (!isVideoLoading) {
                    LogHelper.logDebug("Receive remote video respone, return for mIsVideoLoading is false.");
                    return;
                }
                LogHelper.logDebug("Receive remote video respone, mIsVideoLoading is true.");
                int result = intent.getIntExtra("result", -1);
                LogHelper.logDebug("remote video result = " + result);
                // Result 0 with a RoomInfo keeps the loading dialog open. Result 0 without one, or
                // any other result, closes it and, since isVideoLoading is still true, shows the
                // l3 info dialog.
                if (result == 0) {
                    RoomInfo info = (RoomInfo) intent.getParcelableExtra("roomInfo");
                    if (info == null) {
                        startSoundTimeout();
                        updateVisibility();
                    }
                } else {
                    startSoundTimeout();
                    updateVisibility();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onOtherTip(int tipType) {
        switch (tipType) {
            // Tip type 8192 only closes the video loading dialog; other tip types are ignored.
            case 8192:
                startSoundTimeout();
                break;
        }
    }

    private View cancelLossButton;
    private View backupDataButton;
    private View videoButton;

    @Override
    protected void onInitViews() {
        cancelLossButton = findViewById(R.id.gd);
        backupDataButton = findViewById(R.id.gu);
        videoButton = findViewById(R.id.gy);
        //button click event
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all three buttons and branches on the clicked view id.
                switch (v.getId()) {
                    case R.id.gd:
                        // Confirming records a stats event with the card's statParams plus the
                        // page name, then starts the cancel. The second button has no listener.
                        DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<String, String> params = new HashMap<>();
                                if (OperateCardLoss.this.statParams != null) {
                                    params.putAll(OperateCardLoss.this.statParams);
                                }
                                params.put("operate_page", "OperateCardLoss");
                                StatsTracker.trackParamsWithContext(OperateCardLoss.this.context, "action_cancle_loss",
                                        params);
                                OperateCardLoss.this.stopSound();
                            }
                        };
                        DialogUtil.showDialogWithButtons(activity, R.string.cr, R.string.cq, listener2, R.string.bo, null);
                        break;
                    case R.id.gu:
                        StatsTracker.trackValueWithContext(context, "click_find_data", "");
                        BackupDataActivity.start(activity, deviceInfo);
                        break;
                    case R.id.gy:
                        // With a network, the request waits for confirmation in the l2 dialog,
                        // whose negative button only dismisses it. Without one, requestPhoto runs
                        // straight away.
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPhoto();
                                    dialog.dismiss();
                                }
                            };
                            DialogInterface.OnClickListener listener0 = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                            DialogUtil.showDialogWithButtons(activity, R.string.l2, R.string.mr, listener1, R.string.bo, listener0);
                        } else {
                            requestPhoto();
                        }
                        break;
                }
            }
        };
        backupDataButton.setOnClickListener(listener);
        videoButton.setOnClickListener(listener);
        cancelLossButton.setOnClickListener(listener);

    }

    @Override
    protected void onDeviceChanged(BoundDeviceInfo info) {
        // When isBrandMeizu() returns true, the backup button is made INVISIBLE, so it keeps its
        // space. It is also moved to the end of the gt row by removing and re-adding it.
        if (info.isBrandMeizu()) {
            backupDataButton.setVisibility(INVISIBLE);
            LinearLayout ll = (LinearLayout) findViewById(R.id.gt);
            ll.removeView(backupDataButton);
            ll.addView(backupDataButton);
        }
        // gn is enabled only when vibrateSwitch is on and hasTipMessage finds no type-32 tip for
        // this device. gw likewise needs canDelete and no type-16 tip. Each disabled case logs the
        // device info.
        if (info.vibrateSwitch && !hasTipMessage(32, info.device)) {
            ViewUtils.setViewEnabledAlpha(findViewById(R.id.gn), true);
        } else {
            LogHelper.logTrace(info.toString());
            ViewUtils.setViewEnabledAlpha(findViewById(R.id.gn), false);
        }
        if (info.canDelete && !hasTipMessage(16, info.device)) {
            ViewUtils.setViewEnabledAlpha(findViewById(R.id.gw), true);
        } else {
            LogHelper.logTrace(info.toString());
            ViewUtils.setViewEnabledAlpha(findViewById(R.id.gw), false);
        }
        // The backup button's enabled look follows feature 1 of the device.
        if (info.hasFeature(1)) {
            ViewUtils.setViewEnabledAlpha(backupDataButton, true);
        } else {
            ViewUtils.setViewEnabledAlpha(backupDataButton, false);
        }
    }

    @Override
    public void onOperateResult(int successCode) {
        // The success code is used as a view id. If it names a view in this card, that view is
        // re-enabled; otherwise nothing happens.
        View view = findViewById(successCode);
        if (view != null) {
            ViewUtils.setViewEnabledAlpha(view, true);
        }
    }

    private void disableViewBriefly(View view) {
        // Dims the view now and queues message 33, with the view id in arg1, on the inherited
        // handler 2000 ms later. Any earlier pending 33 is removed first, so only the latest
        // view's message is delivered.
        handler.removeMessages(33);
        Message message = Message.obtain();
        message.what = 33;
        message.arg1 = view.getId();
        ViewUtils.setViewEnabledAlpha(view, false);
        handler.sendMessageDelayed(message, 2000L);
    }

    private void requestPhoto() {
        // The flag is set before the request, because the response handler drops broadcasts while
        // it is false.
        isVideoLoading = true;
        dataManager.requestVideo(handler, deviceInfo);
        showClearDialog();
    }

    private boolean isVideoLoading;

    private void updateVisibility() {
        if (isVideoLoading) {
            // Posted 10 ms later, it shows the l3 info dialog with tip type 8192.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    InfoDialog.createAndShow(getContext(), R.string.l3, 8192);
                }
            }, 10);
        }
    }

    private com.meizu.common.a.a_2 videoLoadingDialog;

    private void showClearDialog() {
        // Any earlier loading dialog is dismissed before the field is replaced, so only one is
        // tracked. Its cancel listener clears isVideoLoading, asks DeviceStateManager to cancel
        // operation 8192, and dims the video button.
        if (this.videoLoadingDialog != null) {
            this.videoLoadingDialog.dismiss();
        }
        String message = getResources().getString(R.string.l0);
        this.videoLoadingDialog = com.meizu.common.a.a_2.a(getContext(), "", message, true);
        this.videoLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogHelper.logDebug("Cancel video action.");
                OperateCardLoss.this.isVideoLoading = false;
                DeviceStateManager.getInstance().cancelOperate(8192);
                disableViewBriefly(videoButton);
            }
        });
    }

    private void startSoundTimeout() {
        // Dismissal is posted to the view's queue. The field is cleared only if it still holds the
        // dismissed dialog, so a dialog opened in the meantime stays tracked.
        if (this.videoLoadingDialog != null) {
            final com.meizu.common.a.a_2 dialog = this.videoLoadingDialog;
            post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    if (OperateCardLoss.this.videoLoadingDialog == dialog) {
                        OperateCardLoss.this.videoLoadingDialog = null;
                    }
                }
            });
        }
    }

    private void stopSound() {
        // The progress dialog shows and the cancel button stays disabled until the result arrives,
        // so the button cannot start a second request meanwhile. Base info is taken from
        // deviceInfo once, before the task starts, and reused for the cache cleanup.
        // SERIAL_EXECUTOR runs such tasks one at a time.
        showCancelLossDialog();
        cancelLossButton.setEnabled(false);
        final DeviceBaseInfo base = DeviceBaseInfo.fromBoundDevice(deviceInfo);
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return cancelLossInBackground(params);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                onCancelLossResult(integer);
            }

            protected Integer cancelLossInBackground(Void... params) {
                // Returns null if the task was cancelled, and the result handler then stops after
                // restoring the UI.
                if (isCancelled()) return null;
                return FindPhoneApi.operatePhone(context,
                        1024, base, "cancelLoss", "");
            }

            protected void onCancelLossResult(Integer result) {
                // The dialog and button are restored first, so they recover on every outcome, null
                // included.
                dismissCancelLossDialog();
                cancelLossButton.setEnabled(true);
                if (result == null) return;
                // 200 and 120024 both count as success: the lock status is broadcast and cached
                // info is cleared. Any other code shows the kq dialog.
                if (result != 200 && result != 120024) {
                    DialogUtil.showDialog(activity, R.string.kq, R.string.mr);
                } else {
                    sendLockStatus();
                    // On 200, an extra ci dialog appears only when the OS is unsupported; 120024
                    // always shows the kz dialog.
                    if ((result == 200) && !deviceInfo.osSupported) {
                        DialogUtil.showDialog(activity, R.string.ci, R.string.mr);
                    } else if (result != 200) {
                        DialogUtil.showDialog(activity, R.string.kz, R.string.mr);
                    }
                    DeviceActionHelper actionHelper = new DeviceActionHelper(activity, base);
                    actionHelper.clearInfoCache(context);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void sendLockStatus() {
        // Sent through LocalBroadcastManager, so only receivers in this app's process see it, with
        // lockStatus 10 and an empty phone number.
        Intent intent = new Intent("com.meizu.flyme.find.lockstatus");
        intent.putExtra("enble", true);
        intent.putExtra("lockStatus", 10);
        intent.putExtra("phoneNumber", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private com.meizu.common.a.a_2 cancelLossDialog;

    private void showCancelLossDialog() {
        // Same replace-and-dismiss pattern as the video dialog, with the ku message.
        if (this.cancelLossDialog != null) {
            this.cancelLossDialog.dismiss();
        }
        String message = getResources().getString(R.string.ku);
        this.cancelLossDialog = com.meizu.common.a.a_2.a(getContext(), "", message);
    }

    private void dismissCancelLossDialog() {
        // Clearing the field makes a second call do nothing.
        if (this.cancelLossDialog != null) {
            this.cancelLossDialog.dismiss();
            this.cancelLossDialog = null;
        }
    }
}
