/*
 * A card view that shows one remote device's status (online label, name, battery, icon, location
 * time) and offers remote actions on it: take photo, send message, wipe, lock screen, backup data,
 * report loss, and play or stop a sound. The host calls setHandler, then bindDevice with a device
 * and an analytics map. Clicks send commands through CommandSender or open activities. The host
 * then reports the outcome through onOperateSent or onOperateFailed and forwards push intents to
 * onPushMessage, which ends countdowns and refreshes the menu. A three-state sound machine
 * (Normal, Loading, Playing) is moved by clicks, delayed result checks, a timeout and pushes, all
 * posted on the shared handler.
 */
package com.meizu.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.common.widget.LabelTextView;
import com.meizu.common.widget.LoadingView;
import com.meizu.flyme.find.CommandSender;
import com.meizu.flyme.find.LocationStatus;
import com.meizu.flyme.find.PendingOperations;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.core.ImageLoader;
import com.meizu.flyme.find.core.ServiceLocator;
import com.meizu.flyme.find.core.log.Logger;
import com.meizu.flyme.find.model.Device;
import com.meizu.flyme.find.ui.BackupDataActivity;
import com.meizu.flyme.find.ui.ChattingActivity;
import com.meizu.flyme.find.ui.LockScreenActivity;
import com.meizu.flyme.find.ui.ReportLossActivity;
import com.meizu.flyme.find.ui.StatusInfoActivity;
import com.meizu.flyme.find.util.Analytics;
import com.meizu.flyme.find.util.DialogUtils;
import com.meizu.flyme.find.util.OperateResultChecker;
import com.meizu.flyme.find.util.OperateTimer;
import com.meizu.flyme.find.util.RequestErrors;
import com.meizu.flyme.find.util.TimeUtils;
import com.meizu.flyme.find.util.ViewUtils;
import com.meizu.widget.dialog.OperateFailureDialog;
import com.meizu.widget.dialog.PlaySoundConfirmDialog;
import com.meizu.widget.dialog.SendMessageDialog;

import java.util.HashMap;
import java.util.Map;

public class OperateCard extends LinearLayout {
    private Context context;
    private Activity activity;
    /**
     * Caller-owned map passed to every analytics event; playSound and stopSound put the
     * report_loss and is_report_loss flags into it, so the caller's map is changed.
     */
    private HashMap analyticsParams;
    /**
     * Null until setHandler is called. Take-photo replies, the refresh task, the sound tasks and
     * delayed countdown endings are all posted on it, so it must be set before those paths run.
     */
    private Handler handler;
    private CommandSender commandSender;
    private Device device;
    private LabelTextView onlineLabel;
    private TextView nameText;
    private TextView powerText;
    private View backupDataView;
    private TextView locationText;
    private AnimTextView locatingText;
    private ImageView deviceIcon;
    private View takePhotoView;
    private View sendMessageView;
    private View clearPhoneView;
    private View lockScreenView;
    private TextView takePhotoText;
    private TextView sendMessageText;
    private TextView clearPhoneText;
    private TextView lockScreenText;

    /**
     * Per-operation countdown timers, created in onOperateSent (or onPushMessage for lock screen),
     * cancelled on device change and by finishCountDown.
     */
    private OperateTimer takePhotoTimer;
    private OperateTimer sendMessageTimer;
    private OperateTimer clearPhoneTimer;
    private OperateTimer lockScreenTimer;
    private Button reportLossButton;
    /**
     * Copied from the last LocationStatus; RefreshTask reads both on every run.
     */
    private long locationTime;
    String timeZone;
    private View soundView;
    /**
     * Non-null only while posted; each runnable clears its own field when it runs, so later
     * removals never target a task that already ran.
     */
    private Runnable playSoundRequestTask = null;
    private Runnable playSoundTimeoutTask = null;

    public enum PlaySoundState {
        Normal,          //正常 未播放
        Playing,    //播放中
        Loading        //播放loading中
    }

    /**
     * Changed through setOperatePlaySoundState, except the reset in onDeviceChanged, which needs
     * no view update because initViews reinflates the views in their layout state.
     */
    private PlaySoundState playSoundState = PlaySoundState.Normal;

    private ImageView soundPlayingView;
    private LoadingView soundLoadingView;

    public OperateCard(Context context) {
        super(context);
        init(context);
    }

    public OperateCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OperateCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * bindContext casts the context to Activity, so building this view from a non-Activity context
     * throws ClassCastException.
     */
    private void init(Context context) {
        bindContext(context);
        initViews(context);
    }

    private void bindContext(Context context) {
        this.activity = (Activity) context;
        this.context = context;
        commandSender = CommandSender.getInstance(context.getApplicationContext());
    }

    /**
     * Removes all children before inflating so it can run again when the device changes. Every
     * view field is rebound to the fresh views and one shared listener is attached; the listener
     * reads device and handler at click time, so it always acts on the latest bound device.
     */
    private void initViews(final Context context) {
        this.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.include_operate_view, this);
        onlineLabel = (LabelTextView) findViewById(R.id.online);
        reportLossButton = (Button) findViewById(R.id.btn_report_loss);
        takePhotoView = findViewById(R.id.view_take_photo);
        sendMessageView = findViewById(R.id.view_send_message);
        clearPhoneView = findViewById(R.id.view_clear_phone);
        lockScreenView = findViewById(R.id.view_lock_screen);
        backupDataView = findViewById(R.id.view_backup_data);
        nameText = (TextView) findViewById(R.id.tv_name);
        powerText = (TextView) findViewById(R.id.tv_power);
        locationText = (TextView) findViewById(R.id.tv_location);
        locatingText = (AnimTextView) findViewById(R.id.tv_locating);
        deviceIcon = (ImageView) findViewById(R.id.iv_icon);

        soundView = findViewById(R.id.tv_sound);
        soundPlayingView = (ImageView) findViewById(R.id.play_sound_playing);
        soundLoadingView = (LoadingView) findViewById(R.id.play_sound_loading);
        takePhotoText = (TextView) findViewById(R.id.tv_take_photo);
        sendMessageText = (TextView) findViewById(R.id.tv_send_message);
        clearPhoneText = (TextView) findViewById(R.id.tv_clear_phone);
        lockScreenText = (TextView) findViewById(R.id.tv_lock_screen);

        ViewUtils.styleButton(context, reportLossButton);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_take_photo: {
                        Analytics.getInstance(OperateCard.this.context).onEvent("action_take_photo", analyticsParams);
                        // Command 32 is sent with the handler so its reply reaches the host; the
                        // view stays disabled until onOperateFailed(32) or a take-photo push runs
                        // finishCountDown.
                        commandSender.sendCommandWithHandler(handler, 32, device.deviceId, "");
                        ViewUtils.setOperateEnabled(takePhotoView, false);
                        break;
                    }
                    case R.id.view_send_message: {
                        Analytics.getInstance(OperateCard.this.context).onEvent("action_send_sms", analyticsParams);
                        // A device in report-loss state goes to the chat screen; any other device
                        // gets the free-text message dialog, which is handed the send-message
                        // view.
                        if (device.reportLoss) {
                            //如果已失主则跳转到聊天面板
                            ChattingActivity.a(activity, device);
                        } else {
                            //没有失主则弹自定义信息对话框
                            SendMessageDialog messageDialog = new SendMessageDialog(activity, sendMessageView, device.deviceId);
                            messageDialog.show();
                        }
                        break;
                    }
                    case R.id.view_clear_phone: {
                        //弹对话框
                        showClearPhoneDialog();
                        break;
                    }
                    case R.id.view_lock_screen: {
                        //跳转到锁屏自定义界面
                        Intent lockScreenIntent = new Intent();
                        lockScreenIntent.setClass(activity, LockScreenActivity.class);
                        lockScreenIntent.putExtra("device", device.deviceId);
                        // This path always opens the lock screen editor with reportLoss false,
                        // whatever the device's own flag.
                        lockScreenIntent.putExtra("reportLoss", false);
                        activity.startActivity(lockScreenIntent);
                        break;
                    }
                    case R.id.view_backup_data: {
                        Analytics.getInstance(OperateCard.this.context).onEventValue("click_find_data", "");
                        BackupDataActivity.a(activity, device.deviceId);
                        break;
                    }
                    //失主按钮跳转
                    case R.id.btn_report_loss: {
                        ReportLossActivity.a(activity, device);
                        break;
                    }
                    //跳转到状态信息界面
                    case R.id.device_info_layer: {
                        // This event uses its own map with source "0" instead of the shared
                        // analyticsParams.
                        Map<String, String> param = new HashMap<>();
                        param.put("source", "0");
                        Analytics.getInstance(OperateCard.this.context).onEvent("page_state_information", param);
                        StatusInfoActivity.a(activity, device);
                        break;
                    }
                }
            }
        };
        reportLossButton.setOnClickListener(onClickListener);
        takePhotoView.setOnClickListener(onClickListener);
        sendMessageView.setOnClickListener(onClickListener);
        clearPhoneView.setOnClickListener(onClickListener);
        lockScreenView.setOnClickListener(onClickListener);
        backupDataView.setOnClickListener(onClickListener);
        findViewById(R.id.device_info_layer).setOnClickListener(onClickListener);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Resets only when the new device is non-null, a different instance, and either no device was
     * bound or its deviceId differs. Example: rebinding id A with a fresh Device object for A
     * keeps views and timers; switching from A to B reinflates the views, resets the sound state
     * and cancels all four timers.
     */
    private void onDeviceChanged(Device newDevice) {
        if (null != newDevice && device != newDevice
                && (null == device || !TextUtils.equals(device.deviceId, newDevice.deviceId))) {
            playSoundState = PlaySoundState.Normal;
            initViews(activity);

            if (null != takePhotoTimer) {
                takePhotoTimer.cancel();
            }
            if (null != sendMessageTimer) {
                sendMessageTimer.cancel();
            }
            if (null != clearPhoneTimer) {
                clearPhoneTimer.cancel();
            }
            if (null != lockScreenTimer) {
                lockScreenTimer.cancel();
                // Only this timer is nulled, because onPushMessage reuses an existing lock screen
                // timer; the others are recreated on each onOperateSent.
                lockScreenTimer = null;
            }
        }
    }

    /**
     * onDeviceChanged must run before device is reassigned, since it compares against the old
     * device; the menu and header are then filled on the possibly fresh views.
     */
    public void bindDevice(Device d, HashMap analyticsParam) {
        onDeviceChanged(d);
        analyticsParams = analyticsParam;

        device = d;
        updateOperateMenu(d);
        updateHeader(d);
    }

    /**
     * Pausing first stops an already-posted refresh run from overwriting the text set here; it is
     * resumed only for state 1.
     */
    public void updateStatus(LocationStatus status) {
        refreshTask.pause();
        timeZone = status.timeZone;
        locationTime = status.time;

        // State 0 shows the animated locating text. Any other state shows a single line: state 2
        // gives the no-location string. A non-empty location with time > 0 gives the formatted
        // time plus time zone. A non-empty location with time <= 0 gives the location text itself.
        // An empty location gives the failure string.
        if (status.state == 0) {
            locatingText.setVisibility(VISIBLE);
            locationText.setVisibility(GONE);
            locationText.setText(R.string.locating);
        } else {
            String location;
            if (status.state == 2) {
                location = context.getString(R.string.no_location);
            } else if (!TextUtils.isEmpty(status.location)) {
                if (status.time > 0) {
                    location = TimeUtils.formatTime(context, status.time) + " " + timeZone;
                }else {
                    location = status.location;
                }
            } else {
                location = context.getString(R.string.operate_card_location_fail);
            }
            locatingText.setVisibility(GONE);
            locationText.setVisibility(VISIBLE);
            locationText.setText(location);
        }
        // Only state 1 updates battery and starts periodic refresh. Example: power 55 sets the
        // text from the operate_card_power format with "55"; power 0 leaves the header's value
        // unchanged.
        if (status.state == 1) {
            if (status.power > 0) {
                String power = String.valueOf(status.power);
                String powerString = context.getString(R.string.operate_card_power, power);
                powerText.setText(powerString);
            }
            refreshTask.resume();
            handler.post(refreshTask);
        }
    }

    /**
     * Rewrites the location line from locationTime and timeZone, then reposts itself after the
     * delay TimeUtils.getRefreshDelay returns. The chain stops once paused or when timeZone is
     * empty. pause only makes the next run a no-op; it does not remove a posted callback.
     */
    class RefreshTask implements Runnable {
        boolean paused = false;

        @Override
        public void run() {
            if (!paused && !TextUtils.isEmpty(timeZone)) {
                locationText.setText(TimeUtils.formatDisplayTime(context, locationTime) + " " + timeZone);
                long tomorrowMills = TimeUtils.getRefreshDelay(locationTime);
                handler.postDelayed(this, tomorrowMills);
            }
        }

        public void pause() {
            paused = true;
        }

        public void resume() {
            paused = false;
        }
    }

    /**
     * One instance is shared by all updateStatus calls, so pause and resume affect every queued
     * run of it.
     */
    RefreshTask refreshTask = new RefreshTask();

    /**
     * Sets the label color and text from device.online, the name, battery and icon. A negative
     * power is shown as 20, for example -1 becomes "20". It also re-registers the sound button
     * listener, which captures this device parameter, so clicks use the device from the latest
     * bindDevice or push refresh.
     */
    private void updateHeader(final Device device) {
        //设置状态
        int color = R.color.label_online;
        if (!device.online) {
            color = R.color.label_offline;
        }
        onlineLabel.setBackgroundColor(context.getResources().getColor(color));

        int text = R.string.status_online;
        if (!device.online) {
            text = R.string.status_offline;
        }
        onlineLabel.setText(text);

        //设置名称
        nameText.setText(device.name);
        //设置电量
        int power = device.power;
        if (power < 0) {
            power = 20;
        }
        String powerString = String.valueOf(power);
        powerText.setText(context.getString(R.string.operate_card_power, powerString));

        //设置icon
        ServiceLocator.get(ImageLoader.class).load(device.iconUrl, deviceIcon);

        findViewById(R.id.play_sound_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks while Loading are ignored; Normal starts playback (after confirmation
                // when playSoundConfirm is set) and Playing asks to stop.
                if (playSoundState == PlaySoundState.Normal) {
                    if (device.playSoundConfirm) {
                        //弹对话框 需要用户确认一下
                        showPlaySoundConfirm();
                    } else {
                        playSound();
                    }
                } else if (playSoundState == PlaySoundState.Playing) {
                    showStopSoundConfirm();
                }
            }
        });
    }

    /**
     * The report-loss layer replaces the whole operation menu only when reportLoss is set and
     * lockStatus is 10. Otherwise each action is shown by its own flag: lock screen is hidden
     * whenever reportLoss is set, and backup data needs feature 1.
     */
    private void updateOperateMenu(Device device) {
        //已失主则显示失主状态，隐藏其它操作
        if (device.reportLoss && device.lockStatus == 10) {
            // Re-reads the button so the field points at the view in the current inflated layout.
            reportLossButton = (Button) findViewById(R.id.btn_report_loss);
            findViewById(R.id.report_loss_layer).setVisibility(VISIBLE);
            findViewById(R.id.operate_menu_layer).setVisibility(GONE);
        } else {
            findViewById(R.id.report_loss_layer).setVisibility(GONE);
            findViewById(R.id.operate_menu_layer).setVisibility(VISIBLE);
            if (!device.takePhotoSupported) {
                Logger.log(device.toString());
                takePhotoView.setVisibility(GONE);
            } else {
                takePhotoView.setVisibility(VISIBLE);
            }
            if (!device.clearSupported) {
                Logger.log(device.toString());
                clearPhoneView.setVisibility(GONE);
            } else {
                clearPhoneView.setVisibility(VISIBLE);
            }
            if (device.reportLoss) {
                lockScreenView.setVisibility(GONE);
            } else {
                Logger.log(device.toString());
                lockScreenView.setVisibility(VISIBLE);
            }

            if (device.hasFeature(1)) {
                backupDataView.setVisibility(VISIBLE);
            } else {
                backupDataView.setVisibility(GONE);
            }
        }
    }

    /**
     * Asks for confirmation before wiping; only the confirm action sends command 16 (without the
     * handler), logs the event and disables the wipe view, while cancel does nothing.
     */
    private void showClearPhoneDialog() {
        flyme.support.v7.app.c.a builder = new flyme.support.v7.app.c.a(activity);
        builder.a(R.string.dialog_clear_phone_title)
                .a(R.string.dialog_clear_phone_button_clear,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //下发清空数据指令
                                commandSender.sendCommand(16, device.deviceId, "");
                                Analytics.getInstance(context).onEvent("action_clear_data", analyticsParams);

                                ViewUtils.setOperateEnabled(clearPhoneView, false);
                            }
                        })
                .b(R.string.cancel, null);
        builder.b();
    }

    /**
     * Replaces any pending request check with a new one run 30000 ms (30 s) later. It acts only if
     * operation 4 is still in PendingOperations: it removes it and asks OperateResultChecker for
     * the final state.
     */
    private void scheduleSoundRequest() {
        if (null != playSoundRequestTask) {
            handler.removeCallbacks(playSoundRequestTask);
        }

        playSoundRequestTask = new Runnable() {
            @Override
            public void run() {
                // Cleared before any work so cancelPendingTasks and the next schedule never remove
                // a task that already ran.
                playSoundRequestTask = null;
                if (PendingOperations.getInstance().contains(4)) {
                    PendingOperations.getInstance().remove(4);
                    OperateResultChecker.Callback listener = new OperateResultChecker.Callback() {
                        @Override
                        public void onResult(int finalState) {
                            // The result is dropped if the activity is finishing, so no dialog is
                            // shown on a closing screen. State 0 gives Normal plus a failure
                            // dialog. State 1 gives Playing only for devices that report sound
                            // status. Anything else gives Normal.
                            if (!activity.isFinishing()) {
                                if (finalState == 0) {
                                    setOperatePlaySoundState(PlaySoundState.Normal);
                                    OperateFailureDialog playSoundFailureDialog = new OperateFailureDialog(activity);
                                    playSoundFailureDialog.setTitle(R.string.dialog_play_sound_operate_failure);
                                    playSoundFailureDialog.show();
                                } else if (finalState == 1 && device.soundStatusSupported) {
                                    setOperatePlaySoundState(PlaySoundState.Playing);
                                } else {
                                    setOperatePlaySoundState(PlaySoundState.Normal);
                                }
                            }
                        }
                    };
                    OperateResultChecker.check(activity, 4, device.deviceId, listener);
                }
            }
        };
        handler.postDelayed(playSoundRequestTask, 30000);
    }

    /**
     * 作用：播放声音 3分钟超时
     */
    private void scheduleSoundTimeout() {
        // Posted only for devices with soundStatusSupported, since the checker and push paths set
        // Playing only for those. After 180000 ms it drops Playing back to Normal; Loading or
        // Normal are left alone.
        if (device.soundStatusSupported) {
            if (null != playSoundTimeoutTask) {
                handler.removeCallbacks(playSoundTimeoutTask);
            }
            playSoundTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    playSoundTimeoutTask = null;

                    if (getOperatePlaySoundState() == PlaySoundState.Playing) {
                        setOperatePlaySoundState(PlaySoundState.Normal);
                    }
                }
            };
            handler.postDelayed(playSoundTimeoutTask, 180000);
        }
    }

    /**
     * A messageId of 0 ends the countdown at once; any other id is shown for 2000 ms before the
     * title returns. Example: the takephoto push passes 0 and restores the label immediately,
     * while takingphoto shows its message for 2 s first.
     */
    private void scheduleFinish(final CountDownTimer timer, final TextView textView,
                                final View operateView, int messageId, final int titleId) {
        if (messageId == 0) {
            finishCountDown(timer, textView, operateView, titleId);
        } else {
            textView.setText(messageId);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishCountDown(timer, textView, operateView, titleId);
                }
            }, 2000);
        }
    }

    /**
     * Re-enables the view, restores its title and cancels the timer. A null timer is allowed,
     * since a push can arrive before onOperateSent created one.
     */
    private void finishCountDown(CountDownTimer timer, TextView textView,
                                 View operateView, int titleId) {
        ViewUtils.setOperateEnabled(operateView, true);
        textView.setText(titleId);
        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * Called once a command is accepted. An offline device gets a tip dialog, and the online flag
     * is passed to each new OperateTimer. Command 4 uses no timer but schedules the 30 s result
     * check and the timeout. Lock screen timers come from pushes, and commands not listed are
     * ignored.
     */
    public void onOperateSent(int command) {
        Boolean isTimer = device.online;
        if (!isTimer) {
            //如果没有开机，弹对话框提示一下
            DialogUtils.showTip(activity, R.string.dialog_offline_operate_success, R.string.sure);
        }

        switch (command) {
            case 1: {
                //发短信
                sendMessageTimer = new OperateTimer(activity, sendMessageView, sendMessageText, command,
                        R.string.dialog_send_message_operate_failure, isTimer, device.deviceId);
                sendMessageTimer.start();
                break;
            }
            case 4: {
                scheduleSoundRequest();
                scheduleSoundTimeout();
                break;
            }
            case 16: {
                clearPhoneTimer = new OperateTimer(activity, clearPhoneView, clearPhoneText, command,
                        R.string.dialog_clear_phone_operate_failure, isTimer, device.deviceId);
                clearPhoneTimer.start();
                break;
            }
            case 32: {
                //拍照
                takePhotoTimer = new OperateTimer(activity, takePhotoView, takePhotoText, command,
                        R.string.dialog_take_phone_operate_failure, isTimer, device.deviceId);
                takePhotoTimer.start();
                break;
            }
            default: {
                break;
            }
        }
    }

    public void onOperateFailed(int operation) {
        // Error 120017 is reported with its own tip; every other error shows the generic tip and
        // undoes the pending state for operations 1, 16, 32 and 4. Any other operation gets only
        // the tip.
        if (RequestErrors.getLastErrorCode() == 120017) {
            //code==120017 操作频繁  需要对话框提示给用户
            DialogUtils.showTip(activity, R.string.operate_overflow, R.string.sure);
        } else {
            DialogUtils.showTip(activity, R.string.operate_failure, R.string.sure);
            switch (operation) {
                case 1: {
                    ViewUtils.setOperateEnabled(sendMessageView, true);
                    break;
                }
                case 16: {
                    ViewUtils.setOperateEnabled(clearPhoneView, true);
                    break;
                }
                case 32: {
                    ViewUtils.setOperateEnabled(takePhotoView, true);
                    break;
                }
                case 4: {
                    setOperatePlaySoundState(PlaySoundState.Normal);
                    break;
                }
            }

        }
    }

    /**
     * Removes only the sound request and timeout runnables, which requires the handler to be set;
     * the refresh task and delayed countdown endings stay posted.
     */
    public void cancelPendingTasks() {
        if (null != playSoundRequestTask)
            handler.removeCallbacks(playSoundRequestTask);
        if (null != playSoundTimeoutTask)
            handler.removeCallbacks(playSoundTimeoutTask);
    }

    /**
     * Dispatches on the intent action; actions not listed are ignored. Each case reads the
     * currently bound device and updates it and the views in place.
     */
    public void onPushMessage(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            //远程锁机 得到成功的push消息之后刷新头像信息
            case "com.meizu.flyme.find.lockstatus": {
                // Copies lockStatus and phoneNumber from the push into the device, then rebuilds
                // the header and menu so a lockStatus of 10 with reportLoss can switch to the
                // report-loss layer. The report-loss button is enabled by the "enble" extra.
                Bundle pushData = intent.getExtras();
                boolean enble = pushData.getBoolean("enble");
                device.lockStatus = pushData.getInt("lockStatus");
                device.phoneNumber = pushData.getString("phoneNumber");
                //刷新头像数据
                updateHeader(device);
                //刷新总的UI
                updateOperateMenu(device);

                if (device.lockStatus == 40 && !device.online) {
                    DialogUtils.showTip(activity, R.string.dialog_offline_operate_success, R.string.sure);
                }
                if (null != reportLossButton) {
                    ViewUtils.setButtonEnabled(reportLossButton, enble);
                }
                break;
            }
            //远程锁屏 得到成功的push消息之后显示锁屏按钮-->失主按钮和锁屏按钮不能同时显示
            case "com.meizu.flyme.find.lockscreen": {
                //如果处于失主状态,则无需替换按钮
                if (!device.reportLoss) {
                    Bundle pushData = intent.getExtras();
                    boolean enble = pushData.getBoolean("enble");
                    ViewUtils.setOperateEnabled(lockScreenView, enble);

                    // The lock screen timer is created on the first push with lockStatus 30 and
                    // then reused until the device changes. Its online flag is fixed at that first
                    // creation, and it always uses command 8.
                    if (pushData.getInt("lockStatus") == 30) {
                        if (lockScreenTimer == null) {
                            String command = device.deviceId;
                            boolean clickable = false;
                            if (device.online == true) {
                                clickable = true;
                            }
                            lockScreenTimer = new OperateTimer(activity, lockScreenView, lockScreenText, 8,
                                    R.string.dialog_lock_screen_operate_failure, clickable, command);
                        }
                        lockScreenTimer.start();
                        if (!device.online) {
                            DialogUtils.showTip(activity, R.string.dialog_offline_operate_success, R.string.sure);
                        }
                    }
                } else {
                    device.lockStatus = intent.getExtras().getInt("lockStatus");
                }

                //刷新总的UI
                updateOperateMenu(device);
                //刷新头像数据
                updateHeader(device);
                break;
            }
            //发送短信 得到成功的push消息之后显示短信成功标识
            case "com.meizu.flyme.find.sendmessage": {
                //如果处于失主状态,不更新界面
                if (!device.reportLoss) {
                    //如果已发送短信
                    scheduleFinish(sendMessageTimer, sendMessageText, sendMessageView,
                            R.string.push_operate_send_message, R.string.operate_send_message);
                }
                break;
            }
            //触发同步发声按钮状态
            case "com.meizu.flyme.find.playsound": {
                //如果已播放成功
                if (device.soundStatusSupported) {
                    setOperatePlaySoundState(PlaySoundState.Playing);
                } else {
                    setOperatePlaySoundState(PlaySoundState.Normal);
                }
                break;
            }
            case "com.meizu.flyme.find.stopsound": {
                setOperatePlaySoundState(PlaySoundState.Normal);
                break;
            }
            case "com.meizu.flyme.find.remotelock": {
                //如果处于失主状态,不更新界面
                if (!device.reportLoss) {
                    scheduleFinish(lockScreenTimer, lockScreenText, lockScreenView,
                            R.string.push_operate_lock, R.string.operate_lock_screen);
                }
                break;
            }
            case "com.meizu.flyme.find.clearphone": {
                // Unlike the message and lock pushes, this ends the wipe countdown even in
                // report-loss state.
                scheduleFinish(clearPhoneTimer, clearPhoneText, clearPhoneView,
                        R.string.push_operate_clear, R.string.operate_clear_phone);
                break;
            }
            case "com.meizu.flyme.find.takingphoto": {
                scheduleFinish(takePhotoTimer, takePhotoText, takePhotoView,
                        R.string.push_operate_take_photo, R.string.operate_take_photo);
                break;
            }
            case "com.meizu.flyme.find.takephoto": {
                scheduleFinish(takePhotoTimer, takePhotoText, takePhotoView,
                        0, R.string.operate_take_photo);
                break;
            }
        }
    }

    /**
     * Confirmation dialog for playback; its confirm action calls playSound.
     */
    public void showPlaySoundConfirm() {
        DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                playSound();
            }
        };
        new PlaySoundConfirmDialog(activity, callback).showConfirm();
    }

    /**
     * Confirmation dialog for stopping playback; only the OK action calls stopSound, and cancel
     * leaves the state unchanged.
     */
    public void showStopSoundConfirm() {
        flyme.support.v7.app.c.a builder = new flyme.support.v7.app.c.a(activity);
        builder.a(R.string.stop_sound_dialog_content);
        builder.a(R.string.stop_sound_dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopSound();
            }
        });
        builder.b(R.string.stop_sound_dialog_button_cancel, null);
        builder.b();
    }

    /**
     * Returns the button to Normal before any reply arrives, then sends command 4096.
     * is_report_loss is true only when reportLoss is set and lockStatus is not 10; for example
     * reportLoss true with lockStatus 10 logs report_loss true and is_report_loss false.
     */
    private void stopSound() {
        boolean reportLoss = device.reportLoss;
        boolean isLosted = reportLoss && device.lockStatus != 10;
        setOperatePlaySoundState(PlaySoundState.Normal);
        CommandSender.getInstance(context).sendCommand(4096, device.deviceId, "");
        analyticsParams.put("report_loss", reportLoss);
        analyticsParams.put("is_report_loss", isLosted);

        Analytics.getInstance(context).onEvent("action_stop_sound", analyticsParams);
    }

    /**
     * Shows Loading and sends command 4. The later onOperateSent(4) schedules the result check and
     * timeout that leave Loading, and onOperateFailed(4) resets to Normal. The analytics flags
     * follow the same rule as in stopSound.
     */
    private void playSound() {
        boolean reportLoss = device.reportLoss;
        boolean isLosted = reportLoss && device.lockStatus != 10;
        setOperatePlaySoundState(PlaySoundState.Loading);
        CommandSender.getInstance(context).sendCommand(4, device.deviceId, "");
        analyticsParams.put("report_loss", reportLoss);
        analyticsParams.put("is_report_loss", isLosted);
        Analytics.getInstance(context).onEvent("action_play_sound", analyticsParams);
    }

    public PlaySoundState getOperatePlaySoundState() {
        return playSoundState;
    }

    /**
     * 设置操作按钮播放声音的状态
     */
    public void setOperatePlaySoundState(PlaySoundState playSoundState) {

        // Each branch shows exactly one of the idle, loading and playing views. The playing
        // background must be an AnimationDrawable: it is started only in Playing and stopped
        // otherwise. Null checks let the method run when a view is missing from the layout.
        this.playSoundState = playSoundState;
        if (playSoundState == PlaySoundState.Loading) {

            if (null != soundView) {
                soundView.setVisibility(View.GONE);
            }

            if (null != soundLoadingView) {
                soundLoadingView.setVisibility(View.VISIBLE);
            }

            if (null != soundPlayingView) {
                soundPlayingView.setVisibility(View.GONE);
                AnimationDrawable soundPlayingContainer = (AnimationDrawable) soundPlayingView.getBackground();
                if (soundPlayingContainer.isRunning()) {
                    soundPlayingContainer.stop();
                }
            }
        } else if (playSoundState == PlaySoundState.Playing) {

            if (null != soundView) {
                soundView.setVisibility(View.GONE);
            }

            if (null != soundLoadingView) {
                soundLoadingView.setVisibility(View.GONE);
            }

            if (null != soundPlayingView) {
                soundPlayingView.setVisibility(View.VISIBLE);
                AnimationDrawable soundPlayingContainer = (AnimationDrawable) soundPlayingView.getBackground();
                if (!soundPlayingContainer.isRunning()) {
                    soundPlayingContainer.start();
                }
            }
        } else {
            if (null != soundView) {
                soundView.setVisibility(View.VISIBLE);
            }

            if (null != soundLoadingView) {
                soundLoadingView.setVisibility(View.GONE);
            }

            if (null != soundPlayingView) {
                soundPlayingView.setVisibility(View.GONE);
                AnimationDrawable soundPlayingContainer = (AnimationDrawable) soundPlayingView.getBackground();
                if (null != soundPlayingContainer &&
                        soundPlayingContainer.isRunning()) {
                    soundPlayingContainer.stop();
                }
            }
        }
    }
}
