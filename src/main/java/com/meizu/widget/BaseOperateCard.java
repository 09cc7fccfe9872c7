/*
 * Builds a card view for one bound device that shows its name, battery, status label and
 * last-update time, and offers buttons to take a photo, send a message, clear data, play or stop a
 * sound, and open status info. A subclass supplies the layout and hooks. bind() stores the device
 * and the statistics map, rebuilds the views when the device identity changes, and then refreshes
 * the shown fields. Clicks send operations through the account manager. Results come back through
 * showOperateTip, showErrorTip and handleBroadcast, which start countdowns, re-enable buttons or
 * move the sound button between its three states. The sound timeout, the delayed tips and the time
 * refresher all post to the one Handler from setHandler, so it must be set before those paths run.
 */
package com.meizu.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.common.widget.LabelTextView;
import com.meizu.common.widget.LoadingView;
import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.AccountManager2;
import com.meizu.flyme.find.CardInfo;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.manager.ImageManager;
import com.meizu.flyme.find.manager.ManagerRegistry;
import com.meizu.flyme.find.log.LogHelper;
import com.meizu.flyme.find.pushmonitor.PhotoObserver;
import com.meizu.flyme.find.pushmonitor.PushObserverManager;
import com.meizu.flyme.find.ui.ChattingActivity;
import com.meizu.flyme.find.ui.ReportLossActivity;
import com.meizu.flyme.find.ui.StatusInfoActivity;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.AppPrefs;
import com.meizu.flyme.find.util.DialogUtil;
import com.meizu.flyme.find.util.StatsTracker;
import com.meizu.flyme.find.util.TimeFormatter;
import com.meizu.flyme.find.util.VerifyCodeTimer;
import com.meizu.flyme.find.util.ViewUtils;
import com.meizu.widget.dialog.InfoDialog;
import com.meizu.widget.dialog.TextInputDialog;
import com.meizu.widget.dialog.ToggleDialog;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseOperateCard extends LinearLayout {


    /**
     * Normal lets a click start a sound (after a confirm when the device asks for one). Playing
     * makes a click ask to stop. Loading leaves the click with no effect and keeps the button
     * disabled while a play request is pending.
     */
    public enum PlaySoundState {
        Normal, Playing, Loading
    }

    private LabelTextView statusLabel;
    private View photoButton;
    private View sendSmsButton;
    private View clearDataButton;
    private View playButton;
    private TextView deviceName;
    private TextView powerText;
    private TextView timeText;
    private AnimTextView timeAnimText;
    private ImageView deviceIcon;
    private ImageView soundIcon;
    private LoadingView loadingView;
    private TextView photoHint;
    private TextView smsHint;
    private TextView clearHint;
    /**
     * Set by updateStatus (true only for card status 0) and read by updateVisibility, so bind can
     * re-apply the last choice of time view.
     */
    private boolean useAnimText;

    protected Activity activity;
    protected Context context;
    protected Handler handler;
    protected AccountManager dataManager;
    protected BoundDeviceInfo deviceInfo;
    /**
     * Stored by reference from bind; playSound and stopSound put extra keys into it, so the
     * caller's map is changed too.
     */
    protected HashMap<String, String> statParams;

    private View playIcon;
    /**
     * Pending fallback that returns Playing to Normal; the runnable sets this back to null when it
     * runs.
     */
    private Runnable soundTimeout = null;
    private PlaySoundState playState = PlaySoundState.Normal;

    /**
     * One countdown per operation (photo 32, message 1, clear 16), created by showOperateTip,
     * stopped before replacement and by cancelTips, and queried by hasTipMessage.
     */
    private VerifyCodeTimer photoTip;
    private VerifyCodeTimer smsTip;
    private VerifyCodeTimer clearTip;

    public BaseOperateCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BaseOperateCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseOperateCard(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called from the constructors through setupViews before subclass field initializers have run,
     * so its result must not depend on subclass fields; requestPhoto also compares it with
     * R.layout.b6.
     */
    protected abstract int getLayoutId();

    /**
     * Runs last in setupViews, after all lookups and click listeners, both at construction and on
     * every rebuild caused by a device change.
     */
    protected abstract void onInitViews();
    protected abstract void onDeviceChanged(BoundDeviceInfo deviceInfo);
    /**
     * Receives failure ids that showErrorTip does not handle itself, i.e. anything other than 1,
     * 4, 16 and 32.
     */
    protected abstract void onOtherTip(int operateId);
    protected abstract void onOtherBroadcast(Intent intent);

    /**
     * Stops the running countdowns; setupViews calls this before replacing the layout, because the
     * timers were built with the previous button and hint views.
     */
    protected void cancelTips() {
        if (photoTip != null) {
            photoTip.stop();
        }

        if (smsTip != null) {
            smsTip.stop();
        }

        if (clearTip != null) {
            clearTip.stop();
        }
    }

    private void init(Context context) {
        initContext(context);
        setupViews(context);
    }

    /**
     * The cast means the card can only be constructed with an Activity as its Context; activity
     * and context end up as the same object.
     */
    private void initContext(Context context) {
        this.activity = (Activity) context;
        this.context = context;
        this.dataManager = AccountManager.getInstance(context.getApplicationContext());
    }

    /**
     * May run more than once for the same card; removeAllViews drops the previous inflation so
     * layouts do not stack, and every view field below is looked up again.
     */
    private void setupViews(Context context) {
        cancelTips();
        removeAllViews();

        LayoutInflater.from(context).inflate(getLayoutId(), this);

        statusLabel = (LabelTextView) findViewById(R.id.gi);
        photoButton = findViewById(R.id.gn);
        sendSmsButton = findViewById(R.id.gr);
        clearDataButton = findViewById(R.id.gw);
        playButton = findViewById(R.id.go);
        deviceName = (TextView) findViewById(R.id.gh);
        powerText = (TextView) findViewById(R.id.gj);
        timeText = (TextView) findViewById(R.id.f8);
        timeAnimText = (AnimTextView) findViewById(R.id.gk);
        deviceIcon = (ImageView) findViewById(R.id.gf);
        playIcon = findViewById(R.id.fp);
        soundIcon = (ImageView) findViewById(R.id.gq);
        loadingView = (LoadingView) findViewById(R.id.gp);
        photoHint = (TextView) findViewById(R.id.f4);
        smsHint = (TextView) findViewById(R.id.gs);
        clearHint = (TextView) findViewById(R.id.gx);

        // One listener serves all buttons and dispatches on the clicked view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.gc:
                        Map<String, String> params = new HashMap<>();
                        params.put("source", "0");
                        StatsTracker.getInstance(context).trackParams("page_state_information", params);
                        StatusInfoActivity.start(activity, deviceInfo);
                        break;
                    case R.id.go:
                        // Only Normal and Playing react; a click during Loading falls through and
                        // does nothing, so repeated taps cannot send a second play request.
                        if (playState == PlaySoundState.Normal) {
                            if (deviceInfo.needPlayConfirm) {
                                showPlayConfirm();
                            } else {
                                playSound();
                            }
                        } else if (playState == PlaySoundState.Playing) {
                            showStopConfirm();
                        }
                        break;
                    case R.id.gr:
                        StatsTracker.getInstance(context).trackParams("action_send_sms", statParams);
                        // A remote-locked device opens the chat screen instead of the text input
                        // dialog.
                        if (deviceInfo.remoteLocked) {
                            ChattingActivity.start(activity, deviceInfo);
                        } else {
                            new TextInputDialog(activity, sendSmsButton, deviceInfo).show();
                        }
                        break;
                    case R.id.gn:
                        // Returns early so no dialog is built on a closing Activity.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        // With an empty username the statement check is skipped and the photo is
                        // requested directly.
                        final String username = dataManager.getUsername();
                        // the legal statement has to be accepted once per account before taking photos
                        if (!TextUtils.isEmpty(username) && !AppPrefs.isLegalStatementAccepted(context, username)) {
                            DialogInterface.OnClickListener leftListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StatsTracker.trackValueWithContext(activity, "handle_legal_statement_dialog", "1");
                                    // Acceptance is stored per username before requesting;
                                    // declining only dismisses, so the dialog appears again on the
                                    // next click.
                                    AppPrefs.setLegalStatementAccepted(activity, username, true);
                                    requestPhoto();
                                }
                            };

                            DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StatsTracker.trackValueWithContext(activity, "handle_legal_statement_dialog", "0");
                                    dialog.dismiss();
                                }
                            };

                            new flyme.support.v7.app.a_2.a_3(activity)
                                    .a(R.string.cc)
                                    .b(R.string.cb)
                                    .a(R.string.c_, leftListener)
                                    .b(R.string.ca, rightListener)
                                    .b().show();
                        } else {
                            requestPhoto();
                        }
                        break;

                    case R.id.gw:
                        showClearDialog();
                        break;

                    case R.id.eq:
                        ReportLossActivity.start(activity, deviceInfo);
                        break;
                }
            }
        };

        // These listeners are attached again on every rebuild, because the views they belong to
        // are new each time.
        photoButton.setOnClickListener(listener);
        sendSmsButton.setOnClickListener(listener);
        clearDataButton.setOnClickListener(listener);
        playButton.setOnClickListener(listener);
        findViewById(R.id.gc).setOnClickListener(listener);

        onInitViews();
    }


    /**
     * The statistics event name depends on which layout the subclass uses. On success the
     * PhotoObserver is registered for the device selected in AccountManager2, not for this card's
     * deviceInfo.
     */
    private void requestPhoto() {
        boolean isFind = getLayoutId() == R.layout.b6;
        String actionId = isFind ? "action_normal_take_photo" : "action_take_photo";
        StatsTracker.getInstance(context).trackParams(actionId, statParams);
        AccountManager.ResultCallback callback = new AccountManager.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    PhotoObserver observer = new PhotoObserver(context, AccountManager2.getInstance().getSelectedDevice());
                    PushObserverManager.getInstance().register(observer);
                }
            }
        };
        dataManager.requestTakePhoto(handler, deviceInfo, callback);
        // The photo button stays greyed until a photo broadcast ends the tip through showTip, or
        // showErrorTip with id 32 re-enables it.
        ViewUtils.setViewEnabledAlpha(photoButton, false);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Rebuilds only for a non-null, different object whose device string differs from the current
     * one, or when no device was bound yet. Example: a fresh object with the same device string
     * keeps the views, countdowns and play state. A different device string resets the play state
     * to Normal and rebuilds, which also stops the countdowns through cancelTips.
     */
    private void resetIfDeviceChanged(BoundDeviceInfo newDeviceInfo) {
        // reset device state
        if (newDeviceInfo != null && deviceInfo != newDeviceInfo && (deviceInfo == null || !TextUtils.equals(deviceInfo.device, newDeviceInfo.device))) {
            playState = PlaySoundState.Normal;
            setupViews(activity);
        }
    }

    /**
     * resetIfDeviceChanged must run before this.deviceInfo is overwritten, because it compares
     * against the old value.
     */
    public void bind(BoundDeviceInfo deviceInfo, HashMap<String, String> statParams) {
        resetIfDeviceChanged(deviceInfo);

        this.statParams = statParams;
        this.deviceInfo = deviceInfo;

        onDeviceChanged(deviceInfo);
        updateDeviceInfo(deviceInfo);
        updateVisibility();
    }

    /**
     * Status 0 shows the animated text. Status 2 shows a fixed string. Any other status shows the
     * card text: the relative date plus suffix when time > 0, the raw text when time is 0 or less,
     * or a fallback string when the text is empty. Status 1 also shows the card's power and
     * restarts the self-repeating time refresh. For that case the handler must be set.
     */
    public void updateStatus(CardInfo card) {
        // Setting the flag and removing an already-posted run ends the previous refresh chain.
        timeUpdater.cancel();
        if (handler != null) {
            handler.removeCallbacks(timeUpdater);
        }

        // Kept in fields so TimeUpdater can reformat the time on each later run.
        timeSuffix = card.suffix;
        timeMillis = card.time;

        if (card.status == 0) {
            useAnimText = true;
            timeAnimText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            timeText.setText(R.string.dz);
        } else {
            useAnimText = false;

            String str;
            if (card.status == 2) {
                str = context.getString(R.string.kg);
            } else if (!TextUtils.isEmpty(card.text)) {
                if (card.time > 0) {
                    str = TimeFormatter.formatRelativeDate(context, card.time) + " " + timeSuffix;
                } else {
                    str = card.text;
                }
            } else {
                str = context.getString(R.string.km);
            }

            timeAnimText.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(str);
        }

        // resume clears the cancelled flag set above, and post runs the updater on the next loop
        // pass. From then on it replaces the relative date with elapsed time and reschedules
        // itself. Other statuses leave the refresh stopped.
        if (card.status == 1) {
            showPower(card.power);
            timeUpdater.resume();
            handler.post(timeUpdater);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onOperateResult(int type) {

    }

    /** onOperateResult under the name PhoneFinderActivity calls (what=33, arg1 = the view id). */
    public void updateLockStatus(int viewId) {
        onOperateResult(viewId);
    }

    /** showOperateTip under the name PhoneFinderActivity calls (what=16, an operation's success). */
    public void updateLocateCountdown(int operateId) {
        showOperateTip(operateId);
    }

    /** showErrorTip under the name PhoneFinderActivity calls (what=17, an operation's failure). */
    public void updateRemoteLockCountdown(int operateId) {
        showErrorTip(operateId);
    }
    /**
     * Re-applies the choice made by the last updateStatus; bind needs this because a rebuild in
     * setupViews creates fresh views with the layout's default visibility.
     */
    private void updateVisibility() {
        if (useAnimText) {
            timeAnimText.setVisibility(VISIBLE);
            timeText.setVisibility(GONE);
        } else {
            timeAnimText.setVisibility(GONE);
            timeText.setVisibility(VISIBLE);
        }
    }


    /**
     * osSupported selects the label text and its colour pair. A negative power is shown as 20:
     * power -1 formats "20" into R.string.kn. The icon is loaded by dmuId through the registered
     * ImageManager.
     */
    protected void updateDeviceInfo(BoundDeviceInfo deviceInfo) {
        int statusColor = deviceInfo.osSupported ? R.color.ik : R.color.ij;
        statusLabel.setTextColor(getResources().getColor(statusColor));

        int bgColor = deviceInfo.osSupported ? R.color.ba : R.color.b_;
        statusLabel.setBackgroundColor(context.getResources().getColor(bgColor));

        int labelResId = deviceInfo.osSupported ? R.string.mn : R.string.mm;
        statusLabel.setText(labelResId);

        deviceName.setText(deviceInfo.name);
        int power = deviceInfo.power < 0 ? 20 : deviceInfo.power;
        showPower(power);

        ImageManager imageManager = ManagerRegistry.getManager(ImageManager.class);
        imageManager.displayImage(deviceInfo.dmuId, deviceIcon);
    }

    private void showPower(int power) {
        LogHelper.logDebug("power : " + power);
        powerText.setText(activity.getString(R.string.kn, String.valueOf(power)));
    }

    /**
     * Confirming sends operation 16, the same id that showOperateTip and showErrorTip treat as
     * clear data; the button stays greyed until one of them, or the clearphone broadcast,
     * re-enables it. The other button has no listener.
     */
    private void showClearDialog() {
        flyme.support.v7.app.a_2.a_3 builder = new flyme.support.v7.app.a_2.a_3(activity);
        builder.a(R.string.c8).a(R.string.c6, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dataManager.sendOperation(16, deviceInfo, "");
                StatsTracker.getInstance(context).trackParams("action_clear_data", statParams);
                ViewUtils.setViewEnabledAlpha(clearDataButton, false);
            }
        }).b(R.string.bo, null);
        builder.c();
    }


    /**
     * Does nothing when the device's soundSwitch is off. Any queued fallback is removed before a
     * new one is created, so only one stays pending. When the fallback runs it only resets a state
     * that is still Playing, so an earlier stop is left untouched.
     */
    private void startSoundTimeout() {
        if (deviceInfo.soundSwitch) {
            if (soundTimeout != null) {
                handler.removeCallbacks(soundTimeout);
            }
            soundTimeout = new Runnable() {
                @Override
                public void run() {
                    soundTimeout = null;
                    if (getOperatePlaySoundState() == PlaySoundState.Playing) {
                        setOperatePlaySoundState(PlaySoundState.Normal);
                    }
                }
            };

            // fall back to the normal state after three minutes
            handler.postDelayed(soundTimeout, 180000L);
        }
    }

    /**
     * With tipResId 0 the tip is finished at once. Otherwise the interim text shows for 2000 ms
     * before showTip runs. Example: a clearphone broadcast shows R.string.lw, and 2 s later sets
     * R.string.kp, re-enables the button and stops the timer. The timer is captured at call time,
     * so a replacement made by showOperateTip within those 2 s is not the one stopped.
     */
    protected void showTipDelayed(final VerifyCodeTimer timer, final TextView textView, final View view, int tipResId, final int seconds) {
        if (tipResId == 0) {
            showTip(timer, textView, view, seconds);
        } else {
            textView.setText(tipResId);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTip(timer, textView, view, seconds);
                }
            }, 2000);
        }
    }

    /**
     * The value passed as seconds goes to setText(int), so it is used as a string resource id;
     * every caller here passes an R.string id.
     */
    private void showTip(VerifyCodeTimer timer, TextView textView, View view, int seconds) {
        ViewUtils.setViewEnabledAlpha(view, true);
        textView.setText(seconds);

        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * On an unsupported OS a dialog is shown, but the switch still runs. Ids match the sent
     * operations: 1 message, 4 sound (playSound), 16 clear (showClearDialog), 32 photo. Each
     * countdown stops its predecessor before replacing it. Any other id does nothing here.
     */
    public void showOperateTip(int operateId) {
        boolean osSupported = deviceInfo.osSupported;

        if (!osSupported) {
            DialogUtil.showDialog(activity, R.string.ci, R.string.mr);
        }

        switch (operateId) {
            case 1:
                if (smsTip != null) {
                    smsTip.stop();
                }
                smsTip = new VerifyCodeTimer(activity, sendSmsButton, smsHint, operateId, R.string.ct, osSupported, deviceInfo);
                smsTip.start();
                break;

            case 4:
                startSoundTimeout();
                break;

            case 16:
                if (clearTip != null) {
                    clearTip.stop();
                }
                clearTip = new VerifyCodeTimer(activity, clearDataButton, clearHint, operateId, R.string.c7, osSupported, deviceInfo);
                clearTip.start();
                break;

            case 32:
                if (photoTip != null) {
                    photoTip.stop();
                }
                photoTip = new VerifyCodeTimer(activity, photoButton, photoHint, operateId, R.string.cy, osSupported, deviceInfo);
                photoTip.start();
                break;
        }
    }

    /**
     * When the API's last return code is 120017, only that specific dialog is shown and no button
     * is restored. Otherwise a generic dialog is shown and the control tied to the id is restored,
     * with unknown ids handed to onOtherTip.
     */
    public void showErrorTip(int operateId) {
        if (FindPhoneApi.getLastReturnCode() == 120017) {
            DialogUtil.showDialog(activity, R.string.ks, R.string.mr);
        } else {
            DialogUtil.showDialog(activity, R.string.kq, R.string.mr);
            switch (operateId) {

                case 1:
                    ViewUtils.setViewEnabledAlpha(sendSmsButton, true);
                    break;

                case 4:
                    setOperatePlaySoundState(PlaySoundState.Normal);
                    break;

                case 16:
                    ViewUtils.setViewEnabledAlpha(clearDataButton, true);
                    break;

                case 32:
                    ViewUtils.setViewEnabledAlpha(photoButton, true);
                    break;

                default:
                    onOtherTip(operateId);
                    break;
            }
        }
    }

    /**
     * Removing a pending fallback needs the handler; the field itself keeps its value.
     */
    public void cancelSoundTimeout() {
        if (soundTimeout != null) {
            handler.removeCallbacks(soundTimeout);
        }
    }

    /**
     * Actions not listed below go to onOtherBroadcast.
     */
    public void handleBroadcast(Intent intent) {

        switch (intent.getAction()) {
            case "com.meizu.flyme.find.sendmessage":
                // For a remote-locked device the message tip is skipped, since clicks there open
                // the chat screen instead of the input dialog.
                if (!deviceInfo.remoteLocked) {
                    showTipDelayed(smsTip, smsHint, sendSmsButton, R.string.m1, R.string.kw);
                }
                break;

            case "com.meizu.flyme.find.playsound":
                // A missing extra defaults to -1 and counts as failure. Example: result 0 with
                // soundSwitch on moves to Playing; result 0 with soundSwitch off returns to
                // Normal; any non-zero result returns to Normal and shows the error dialog.
                int result = intent.getIntExtra("result", -1);
                if (result != 0) {
                    setOperatePlaySoundState(PlaySoundState.Normal);
                    InfoDialog playErrorDialog = new InfoDialog(activity, 4);
                    playErrorDialog.setTitle(R.string.cl);
                    playErrorDialog.show();
                } else if (deviceInfo.soundSwitch) {
                    setOperatePlaySoundState(PlaySoundState.Playing);
                } else {
                    setOperatePlaySoundState(PlaySoundState.Normal);
                }
                break;

            case "com.meizu.flyme.find.stopsound":
                setOperatePlaySoundState(PlaySoundState.Normal);
                break;

            case "com.meizu.flyme.find.clearphone":
                showTipDelayed(clearTip, clearHint, clearDataButton, R.string.lw, R.string.kp);
                break;

            case "com.meizu.flyme.find.takingphoto":
                showTipDelayed(photoTip, photoHint, photoButton, R.string.m2, R.string.kx);
                break;

            case "com.meizu.flyme.find.takephoto":
                // Passing 0 finishes the photo tip immediately, with no interim text.
                showTipDelayed(photoTip, photoHint, photoButton, 0, R.string.kx);
                break;

            default:
                onOtherBroadcast(intent);
                break;
        }
    }

    /**
     * Only the dialog's callback starts the sound; closing the dialog another way sends nothing.
     */
    public void showPlayConfirm() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                playSound();
            }
        };
        ToggleDialog dialog = new ToggleDialog(activity, listener);
        dialog.showDialog();
    }


    public void showStopConfirm() {
        flyme.support.v7.app.a_2.a_3 builder = new flyme.support.v7.app.a_2.a_3(activity);

        builder.a(R.string.mq);

        builder.a(R.string.mp, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopSound();
            }
        });

        builder.b(R.string.mo, null);

        builder.c();
    }

    /**
     * isLost is true only when the device is remote-locked and locationSwitch is not 10. The state
     * returns to Normal at once, without waiting for the stopsound broadcast, and both flags are
     * written into the shared statParams before tracking.
     */
    private void stopSound() {
        boolean isLost = deviceInfo.remoteLocked
                && deviceInfo.locationSwitch != 10;
        setOperatePlaySoundState(PlaySoundState.Normal);
        AccountManager.getInstance(context).sendOperation(4096, deviceInfo, "");

        statParams.put("report_loss", String.valueOf(deviceInfo.remoteLocked));
        statParams.put("is_report_loss", String.valueOf(isLost));
        StatsTracker.getInstance(context).trackParams("action_stop_sound", statParams);
    }

    /**
     * Loading disables the button until a playsound broadcast, showErrorTip with id 4 or stopSound
     * moves the state on; the statistics follow the same rule as stopSound.
     */
    public void playSound() {
        boolean isLost = deviceInfo.remoteLocked
                && deviceInfo.locationSwitch != 10;
        setOperatePlaySoundState(PlaySoundState.Loading);
        AccountManager.getInstance(context).sendOperation(4, deviceInfo, "");

        statParams.put("report_loss", String.valueOf(deviceInfo.remoteLocked));
        statParams.put("is_report_loss", String.valueOf(isLost));
        StatsTracker.getInstance(context).trackParams("action_play_sound", statParams);
    }

    public PlaySoundState getOperatePlaySoundState() {
        return playState;
    }

    /**
     * Each state sets the play icon, loading view and animated sound icon in one step; the nulls
     * are tolerated for layouts that lack these views, while soundIcon's background is expected to
     * be an AnimationDrawable. Only Loading disables playButton.
     */
    public void setOperatePlaySoundState(PlaySoundState state) {
        playState = state;
        if (state == PlaySoundState.Loading) {
            if(playIcon != null) {
                playIcon.setVisibility(View.GONE);
            }
            if(loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            if(soundIcon != null) {
                soundIcon.setVisibility(View.GONE);
                AnimationDrawable animationDrawable = (AnimationDrawable) soundIcon.getBackground();
                if(animationDrawable.isRunning()){
                    animationDrawable.stop();
                }
            }
            playButton.setEnabled(false);
        } else if (state == PlaySoundState.Playing) {
            if(playIcon != null){
                playIcon.setVisibility(View.GONE);
            }
            if(loadingView != null){
                loadingView.setVisibility(View.GONE);
            }
            if (soundIcon != null){
                soundIcon.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) soundIcon.getBackground();
                if(!animationDrawable.isRunning()){
                    animationDrawable.start();
                }
            }
            playButton.setEnabled(true);
        } else {
            if(playIcon != null){
                playIcon.setVisibility(View.VISIBLE);
            }
            if(loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (soundIcon != null){
                soundIcon.setVisibility(View.GONE);
                AnimationDrawable animationDrawable = (AnimationDrawable) soundIcon.getBackground();
                if(animationDrawable != null && animationDrawable.isRunning()){
                    animationDrawable.stop();
                }
            }
            playButton.setEnabled(true);
        }
    }

    /**
     * Written by updateStatus and read by TimeUpdater on each run.
     */
    String timeSuffix;
    private long timeMillis;

    /**
     * Reformats the elapsed time and reposts itself after TimeFormatter.getRefreshDelay; the chain
     * ends once cancelled is set or the suffix is empty.
     */
    class TimeUpdater implements Runnable {
        boolean cancelled = false;

        @Override
        public void run() {
            if (!cancelled) {
                if (!TextUtils.isEmpty(timeSuffix)) {
                    timeText.setText(TimeFormatter.formatElapsedTime(context, timeMillis) + " " + timeSuffix);
                    long refresh = TimeFormatter.getRefreshDelay(timeMillis);
                    handler.postDelayed(this, refresh);
                }
            }
        }

        public void cancel() {
            this.cancelled = true;
        }

        public void resume() {
            this.cancelled = false;
        }
    }

    /**
     * One shared instance, so handler.removeCallbacks(timeUpdater) in updateStatus finds the posts
     * made earlier.
     */
    TimeUpdater timeUpdater = new TimeUpdater();

    /**
     * The card becomes visible when the animation starts, so a hide animation is seen before the
     * end listener sets GONE and runs endAction.
     */
    public void animateVisibility(boolean show, final Runnable endAction) {
        Animation animation;
        if (show) {
            animation = AnimationUtils.loadAnimation(context, R.anim.an);
            animation.setInterpolator(new com.meizu.common.b.a_2(0.12f, 0.26f, 0f, 1f));
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.ao);
            animation.setInterpolator(new com.meizu.common.b.a_2(0.40f, 0.216f, 0.88f, 1f));
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(show ? View.VISIBLE : View.GONE);
                if (endAction != null) {
                    endAction.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.startAnimation(animation);
    }

    /**
     * Ids 1, 16 and 32 map to their countdowns. Id 4, any other id, or a timer not yet created
     * gives false; otherwise the timer decides for deviceId.
     */
    protected boolean hasTipMessage(int operateId, String deviceId) {

        VerifyCodeTimer timer = null;

        switch (operateId) {
            case 1:
                timer = smsTip;
                break;

            case 16:
                timer = clearTip;
                break;

            case 32:
                timer = photoTip;
                break;

        }

        if (timer != null) {
            return timer.isCountingFor(deviceId);
        }

        return false;
    }

}
