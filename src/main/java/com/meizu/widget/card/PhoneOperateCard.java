/*
 * Builds a card that shows a bound phone's location, locate time, distance and battery, and offers
 * remote actions: play or stop a sound, navigate, report or remove loss, take a photo, send a
 * message, back up and clear data. Clicks go through onClick to activities or dialogs, and the
 * dialogs' confirm callbacks send numbered commands through CommandService or DeviceApi. Results
 * come back through onVisibilityChanged, onNewIntent and onStateChanged. These update the
 * per-command OperateFeedback fields and soundState, which setOperatePlaySoundState turns into
 * view changes and a looping background animation. Delayed work is posted on the base handler and
 * is cleared, together with the animator, in onDestroy.
 */
package com.meizu.widget.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.device.Phone;
import com.meizu.flyme.find.info.CurrentLocation;
import com.meizu.flyme.find.ui.BackupDataActivity;
import com.meizu.flyme.find.ui.ChattingActivity;
import com.meizu.flyme.find.ui.ReportLossActivity;
import com.meizu.flyme.find.ui.StatusInfoActivity;
import com.meizu.flyme.find.widget.LoadingTextView;
import com.meizu.widget.LocationTitleView;

import location.CarInfoState;
import location.LocationInfo2;

import flyme.support.v7.app.a_2;

import i6.DialogHelper;

import java.util.HashMap;

import com.meizu.widget.dialog.InfoDialog;
import la.PlaySoundDialog;
import la.SendMessageDialog;

import org.greenrobot.eventbus.EventBus;
import m7.ResultEvent;

import q6.CommandService;
import com.meizu.flyme.find.AccountManager;

import com.meizu.flyme.find.util.AppPrefs;
import v7.DeviceApi;
import com.meizu.flyme.find.util.DialogUtil;
import v7.FeatureUtil;
import util.GeoUtils;
import v7.LossStatusUpdater;
import v7.OperateFeedback;
import v7.SoundPasswordStore;
import v7.StatsUtil;
import com.meizu.flyme.find.util.TimeUtil;

import w7.LocationPermissionHelper;

import n6.NavigationLauncher;
import y6.CustomAreaUtil;
import com.meizu.flyme.find.log.LogHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.meizu.widget.dialog.ToggleDialog;
import w7.PhoneConverter;

public class PhoneOperateCard extends BaseOperateCard<Phone> implements View.OnClickListener {
    /**
     * One feedback tracker per remote command (message, photo, clear). onVisibilityChanged
     * replaces each one on a new send, and hasPendingOperation reads them to keep the matching
     * button hidden while that command is outstanding.
     */
    private OperateFeedback sendMessageOperate;
    private OperateFeedback takePhotoOperate;
    private OperateFeedback clearPhoneOperate;
    /**
     * Current horn state. onClick branches on it, and the loop animator keeps cycling only while
     * it is PLAYING. It is written only through setOperatePlaySoundState.
     */
    private HornState soundState = HornState.NORMAL;
    /**
     * Pending auto-stop posted by scheduleAutoStop, or null when none is pending; it is kept so it
     * can be replaced or removed in onDestroy.
     */
    private Runnable stopSoundRunnable = null;
    private ToggleDialog soundPromptDialog;
    private DialogHelper loadingDialog;
    /**
     * Holds the password dialog between showPlaySoundDialog_confirm and onPlaySoundConfirm, which
     * reads the entered password from it.
     */
    private PlaySoundDialog playSoundDialog;
    private View deviceInfoLayer;
    private LocationTitleView locationTitle;
    private TextView powerText;
    private TextView deviceTimeText;
    private ViewGroup playSoundLayout;
    private View editSoundClickArea;
    private TextView soundStatusText;
    private LoadingTextView soundLoading;
    private TextView playSoundText;
    private LottieAnimationView hornAnim;
    private NormalNavigationCard navigationCard;
    private TextView navigationStatusText;
    private View reportLossButton;
    private View lostCardContainer;
    private View removeLossButton;
    private ViewGroup takePhotoLayout;
    private TextView takePhotoText;
    private ViewGroup sendMessageLayout;
    private TextView sendMessageText;
    private ViewGroup backupDataLayout;
    private TextView backupDataText;
    private ViewGroup clearPhoneLayout;
    private TextView clearPhoneText;
    /**
     * Shared command sender used by the clear-phone and photo paths; the sound paths call
     * CommandService.getInstance() directly.
     */
    private final CommandService commandService;
    /**
     * The looping background AnimatorSet returned by createSoundAnimator; start, cancel and the
     * isRunning checks all act on this loop, not on the intro or restore sets.
     */
    private Animator soundAnimator;

    /**
     * Order matters: the layout must be inflated before findViews looks up children, and the views
     * must exist before listeners and observers touch them.
     */
    public PhoneOperateCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.card_phone_operate, this);
        findViews();
        setClickListeners();
        bindViewModel();
        commandService = CommandService.getInstance();
    }

    private void bindViewModel() {
        // Both observers use the hosting activity as the owner and receive a device id.
        getViewModel().getLocatingData().observe(getActivity(), this::onDeviceLocating);
        getViewModel().getIdChangedData().observe(getActivity(), this::onDeviceIdChanged);
    }

    /**
     * Id changes refresh the info block for that id; updateDeviceInfo ignores ids that do not
     * belong to the bound phone.
     */
    private void onDeviceIdChanged(String id) {
        updateDeviceInfo(id);
    }

    private void onDeviceLocating(String deviceId) {
        Phone phone = getBoundDevice();
        // Events carry a device id; any id that does not match the bound phone is ignored, and a
        // match switches the title to its locating state.
        if (phone == null || !phone.getDeviceId().equals(deviceId)) return;
        locationTitle.setStatus(new CarInfoState(true));
    }

    private void findViews() {
        deviceInfoLayer = findViewById(R.id.device_info_layer);
        locationTitle = findViewById(R.id.tv_locating);
        powerText = findViewById(R.id.tv_power);
        deviceTimeText = findViewById(R.id.tv_device_time);
        playSoundLayout = findViewById(R.id.play_sound_layout);
        editSoundClickArea = findViewById(R.id.edit_sound_click_area);
        soundStatusText = findViewById(R.id.tv_sound_status);
        soundLoading = findViewById(R.id.sound_loading);
        playSoundText = findViewById(R.id.tv_play_sound);
        hornAnim = findViewById(R.id.horn_anim);
        // Puts the horn animation on a fixed frame so it shows a still image until a PLAYING state
        // starts playback.
        hornAnim.setFrame(16);
        navigationCard = findViewById(R.id.navigation_card);
        navigationCard.setCardType(CardType.MAP);
        navigationStatusText = findViewById(R.id.tv_navigation_status);
        reportLossButton = findViewById(R.id.btn_report_loss);
        lostCardContainer = findViewById(R.id.lost_card_container);
        removeLossButton = findViewById(R.id.btn_remove_loss);
        takePhotoLayout = findViewById(R.id.view_take_photo);
        takePhotoText = findViewById(R.id.tv_take_photo);
        sendMessageLayout = findViewById(R.id.view_send_message);
        sendMessageText = findViewById(R.id.tv_send_message);
        backupDataLayout = findViewById(R.id.view_backup_data);
        backupDataText = findViewById(R.id.tv_backup_data);
        clearPhoneLayout = findViewById(R.id.view_clear_phone);
        clearPhoneText = findViewById(R.id.tv_clear_phone);
    }

    private void sendLockStatusBroadcast() {
        // Sent only inside this app's process through LocalBroadcastManager, after cancelLoss gets
        // an accepted reply; receivers get the enabled flag, lock status 10 and an empty phone
        // number.
        Intent i = new Intent("com.meizu.flyme.find.lockstatus");
        i.putExtra("enble", true);
        i.putExtra("lockStatus", 10);
        i.putExtra("phoneNumber", "");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
    }

    private void setClickListeners() {
        deviceInfoLayer.setOnClickListener(this);
        playSoundLayout.setOnClickListener(this);
        editSoundClickArea.setOnClickListener(this);
        navigationCard.setOnClickListener(this);
        reportLossButton.setOnClickListener(this);
        removeLossButton.setOnClickListener(this);
        takePhotoLayout.setOnClickListener(this);
        sendMessageLayout.setOnClickListener(this);
        backupDataLayout.setOnClickListener(this);
        clearPhoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every action needs the bound phone, so clicks before a device is bound are dropped.
        // feeds is a fresh per-click map of extra tracking values.
        Phone phone = getBoundDevice();
        if (phone == null) return;
        HashMap<String, String> feeds = new HashMap<>();
        switch (view.getId()) {
            case R.id.device_info_layer: {
                feeds.put("source", "0");
                StatusInfoActivity.start((Activity) getContext(), PhoneConverter.toBoundDeviceInfo(phone));
                // feeds carries source 0 for this entry point into the status screen.
                StatsUtil.getTracker(getContext()).track("page_state_information", feeds);
            }
            break;
            case R.id.view_clear_phone: {
                showClearPhoneDialog();
            }
            break;
            case R.id.view_backup_data:
                StatsUtil.recordEvent(getContext(), "click_find_data", "");
                BackupDataActivity.start(getActivity(), PhoneConverter.toBoundDeviceInfo(phone));
                break;
            case R.id.view_take_photo:
                // Bails out when the activity is missing or finishing, so no dialog is built on a
                // window that is going away.
                if (getActivity() == null || getActivity().isFinishing()) return;
                String statement = commandService.getLegalStatement();
                // The disclaimer appears only when the service returns a non-empty statement that
                // has not been accepted; the same statement text is passed to this check and to
                // the save in onDisclaimerAgree.
                if (!TextUtils.isEmpty(statement) && !AppPrefs.isLegalStatementAccepted(getContext(), statement)) {
                    DialogInterface.OnClickListener agreeListener = (dialog, which) -> onDisclaimerAgree(statement, dialog, which);
                    DialogInterface.OnClickListener rejectListener = (dialog, which) -> onDisclaimerReject(dialog, which);
                    new a_2.a_3(getActivity())
                            .i(-1, LocationPermissionHelper.getThemeColor())
                            .u(R.string.dialog_disclaimer_title)
                            .m(R.string.dialog_disclaimer_content)
                            .s(R.string.dialog_disclaimer_button_agree, agreeListener)
                            .n(R.string.dialog_disclaimer_button_cancel, rejectListener)
                            .c()
                            .show();
                } else {
                    // With nothing left to accept, the photo command is sent at once through
                    // sendPlaySoundStatus.
                    sendPlaySoundStatus();
                }
                break;
            case R.id.view_send_message:
                StatsUtil.getTracker(getContext()).track("action_send_sms", params);
                // Phones that can report loss open the chat screen; all others get the message
                // dialog, which is given the message layout and the phone.
                if (phone.canReportLoss()) {
                    ChattingActivity.start(getActivity(), PhoneConverter.toBoundDeviceInfo(phone));
                } else {
                    new SendMessageDialog(getActivity(), sendMessageLayout, phone).show();
                }
                break;
            case R.id.play_sound_layout: {
                // NORMAL opens the toggle prompt and PLAYING offers to stop. LOADING does nothing
                // here, and setOperatePlaySoundState also disables the layout in that state.
                if (soundState == HornState.NORMAL) {
                    showPlaySoundPrompt();
                } else if (soundState == HornState.PLAYING) {
                    showStopSoundDialog();
                }
            }
            break;
            case R.id.edit_sound_click_area: {
                // Same state rules as the play layout, except that NORMAL opens the password
                // dialog instead of the toggle prompt.
                if (soundState == HornState.NORMAL) {
                    showPlaySoundDialog_confirm();
                } else if (soundState == HornState.PLAYING) {
                    showStopSoundDialog();
                }
            }
            break;
            case R.id.navigation_card:
                new NavigationLauncher(getActivity(), 0.0, 0.0, null, phone.getLatitude(), phone.getLongitude(), phone.getShortLocation()).launch();
                break;
            case R.id.btn_report_loss: {
                ReportLossActivity.start(getActivity(), PhoneConverter.toBoundDeviceInfo(phone));
            }
            break;
            case R.id.btn_remove_loss: {
                DialogInterface.OnClickListener removeLossListener = (dialog, which) -> onRemoveLossConfirm(feeds, dialog, which);
                // The negative button gets a null listener, so cancelling only closes the dialog.
                DialogUtil.showDialogWithButtons(getActivity(), R.string.dialog_remove_loss_title,
                        R.string.dialog_remove_loss_button_positive, removeLossListener, R.string.cancel, null);
            }
            // The remove-loss case has no break, but default only breaks, so control ends the same
            // way.
            default:
                break;
        }
    }

    /**
     * Runs when the remove-loss dialog's positive button is pressed. It merges the base-class
     * params into feeds when they exist, records the event and starts cancelLoss.
     */
    private void onRemoveLossConfirm(HashMap<String, String> feeds, DialogInterface dialogInterface, int i) {
        if (this.params != null) {
            feeds.putAll(this.params);
        }
        feeds.put("operate_page", "OperateCardLoss");
        StatsUtil.recordEventWithParams(getContext(), "action_cancle_loss", this.params);
        cancelLoss();
    }

    /**
     * Dismisses any earlier loading dialog first so that loadingDialog only ever tracks one;
     * dismissLoadingDialog closes it when cancelLoss finishes.
     */
    private void showRemoveLossLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        String msg = getResources().getString(R.string.operate_remove_loss_loading);
        loadingDialog = DialogHelper.showLoading(getContext(), "", msg);
    }

    /**
     * Confirm callback of the ToggleDialog from showPlaySoundPrompt; it plays the sound with an
     * empty password.
     */
    private void onStopSoundConfirm(DialogInterface dialogInterface, int i) {
        playSound("");
    }

    /**
     * Stop-dialog confirm: stopSound resets the UI at once and then sends the stop command.
     */
    private void onStopSoundConfirmed(DialogInterface dialog, int which) {
        stopSound();
    }

    public void showStopSoundDialog() {
        a_2.a_3 builder = new a_2.a_3(getActivity());
        builder.u(R.string.stop_sound_dialog_content);
        builder.i(-1, LocationPermissionHelper.getThemeColor());
        builder.s(R.string.stop_sound_dialog_button_ok, (dialog, which) -> onStopSoundConfirmed(dialog, which));
        builder.n(R.string.stop_sound_dialog_button_cancel, null);
        builder.x();
    }

    private void showClearPhoneDialog() {
        // Captures the phone when the dialog opens, so the clear command goes to the device that
        // was bound at that moment even if the binding changes before confirm.
        final Phone phone = getBoundDevice();
        if (phone == null) return;
        a_2.a_3 builder = new a_2.a_3(getContext());
        builder.u(R.string.dialog_clear_phone_title)
                .i(-1, LocationPermissionHelper.getThemeColor())
                .s(R.string.dialog_clear_phone_button_clear, (dialog, which) -> onClearPhoneConfirm(phone, dialog, which))
                .n(R.string.cancel, null);
        builder.x();
    }

    /**
     * Hides the clear button right after sending. It comes back through showOperateResult, or
     * through onStateChanged on failure, and updateDevice keeps it hidden while
     * hasPendingOperation(16) is true.
     */
    private void onClearPhoneConfirm(Phone phone, DialogInterface dialogInterface, int i) {
        commandService.sendCommand(16, phone, "");
        StatsUtil.getTracker(getContext()).track("action_clear_data", params);
        FeatureUtil.setVisible(clearPhoneLayout, false);
    }

    /**
     * Builds a new ToggleDialog on every call and keeps only the latest one in soundPromptDialog.
     */
    private void showPlaySoundPrompt() {
        final Phone phone = getBoundDevice();
        if (phone == null) return;
        DialogInterface.OnClickListener promptConfirmListener = (dialog, which) -> onStopSoundConfirm(dialog, which);
        this.soundPromptDialog = new ToggleDialog(getContext(), promptConfirmListener);
        soundPromptDialog.showDialog();
    }

    private void showPlaySoundDialog(final String deviceId) {
        Phone phone = getBoundDevice();
        // Runs only for the phone that is still bound; a late call for another device id shows
        // nothing.
        if (phone == null || !phone.getDeviceId().equals(deviceId)) return;

        a_2.a_3 builder = new a_2.a_3(getContext());
        builder.u(R.string.dialog_prompt_play_sound)
                .i(-1, LocationPermissionHelper.getThemeColor())
                .s(R.string.sure, (dialog, which) -> onPlaySoundPromptConfirm(phone, dialog, which))
                .n(R.string.cancel, null);
        builder.x();
    }

    /**
     * If the phone can play sound, the user gets the toggle prompt. Otherwise command 4 is sent
     * straight away with an empty password, without moving the horn to LOADING.
     */
    private void onPlaySoundPromptConfirm(Phone phone, DialogInterface dialogInterface, int i) {
        if (phone.canPlaySound()) {
            showPlaySoundPrompt();
        } else {
            CommandService.getInstance().sendCommand(4, phone, "");
        }
    }

    public void showPlaySoundDialog_confirm() {
        final Phone phone = getBoundDevice();
        if (phone == null) return;
        DialogInterface.OnClickListener confirmListener = (dialog, which) -> onPlaySoundConfirm(phone, dialog, which);
        // Pre-fills the dialog with the password last saved for this device id; onPlaySoundConfirm
        // saves the new entry back under the same id.
        String password = new SoundPasswordStore(getContext()).load(phone.getDeviceId());
        playSoundDialog = new PlaySoundDialog(true, password, getContext(), confirmListener);
    }

    private void onPlaySoundConfirm(Phone phone, DialogInterface dialogInterface, int i) {
        String password = "";
        // Falls back to an empty password when no dialog is held; only a held dialog's password is
        // saved.
        if (playSoundDialog != null) {
            password = playSoundDialog.getPassword();
            new SoundPasswordStore(getContext()).save(phone.getDeviceId(), password);
        }
        playSound(password);
    }

    /**
     * Final state of an operation: the button is shown again with its result text, and the tracker
     * is cancelled when there is one.
     */
    private void showOperateResult(OperateFeedback feedback, TextView operateText, View operateLayout, int operateId) {
        FeatureUtil.setVisible(operateLayout, true);
        operateText.setText(operateId);
        if (feedback != null) {
            feedback.cancel();
        }
    }

    protected void showOperateFeedback(OperateFeedback feedback, TextView operateText, View operateLayout, int pushOperateId, int operateId) {
        // A pushOperateId of 0 means there is no interim text. Otherwise the interim text shows
        // first and the result follows 2000 ms later; for example, a clearphone push shows
        // push_operate_clear and then operate_clear_phone two seconds on.
        if (pushOperateId == 0) {
            showOperateResult(feedback, operateText, operateLayout, operateId);
        } else {
            operateText.setText(pushOperateId);
            // Posted with this card as the token, so onDestroy's removeCallbacksAndMessages(this)
            // drops any result still waiting.
            handler.postAtTime(() -> delayedShowResult(feedback, operateText, operateLayout, operateId), this,
                    SystemClock.uptimeMillis() + 2000);
        }
    }

    private void delayedShowResult(OperateFeedback feedback, TextView operateText, View operateLayout, int operateId) {
        showOperateResult(feedback, operateText, operateLayout, operateId);
    }

    protected void cancelOperations() {
        if (takePhotoOperate != null) {
            takePhotoOperate.cancel();
        }
        if (sendMessageOperate != null) {
            sendMessageOperate.cancel();
        }
        if (clearPhoneOperate != null) {
            clearPhoneOperate.cancel();
        }
    }

    protected boolean hasPendingOperation(int commandId, String deviceId) {
        OperateFeedback feedback = null;
        // Maps a command id to its tracker: 32 is photo, 1 is message, 16 is clear. Any other id,
        // a null tracker or a tracker for another device gives false.
        switch (commandId) {
            case 32:
                feedback = takePhotoOperate;
                break;
            case 1:
                feedback = sendMessageOperate;
                break;
            case 16:
                feedback = clearPhoneOperate;
                break;
        }
        return feedback != null && feedback.matches(deviceId);
    }

    /**
     * Removes the pending auto-stop, the delayed results and the sound animation so that they
     * cannot run after the card is destroyed.
     */
    @Override
    public void onDestroy() {
        if (stopSoundRunnable != null) {
            handler.removeCallbacks(stopSoundRunnable);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(this);
        }
        if (soundAnimator != null) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd.
            // Without this, the end listener would start the restore set and call
            // setOperatePlaySoundState on a destroyed card.
            soundAnimator.removeAllListeners();
            soundAnimator.cancel();
        }
        hornAnim.cancelAnimation();
    }

    @Override
    public void onVisibilityChanged(int commandId) {
        // Called with the id of a command that was just sent. An offline phone first gets the
        // offline dialog. Then each command's old tracker is cancelled and replaced, so only the
        // newest send per command is tracked; id 4 arms the auto-stop timer instead.
        Phone phone = getBoundDevice();
        if (phone == null) return;
        boolean isOnline = phone.isOnline();
        if (!isOnline) {
            DialogUtil.showDialog(getActivity(), R.string.dialog_offline_operate_success, R.string.sure);
        }
        switch (commandId) {
            case 1:
                if (sendMessageOperate != null) {
                    sendMessageOperate.cancel();
                }
                sendMessageOperate = new OperateFeedback(getActivity(), sendMessageLayout, sendMessageText,
                        commandId, R.string.dialog_send_message_operate_failure, isOnline, phone);
                sendMessageOperate.show();
                break;
            case 4:
                scheduleAutoStop();
                break;
            case 32:
                if (takePhotoOperate != null) {
                    takePhotoOperate.cancel();
                }
                takePhotoOperate = new OperateFeedback(getActivity(), takePhotoLayout, takePhotoText,
                        commandId, R.string.dialog_take_phone_operate_failure, isOnline, phone);
                takePhotoOperate.show();
                break;
            case 16:
                if (clearPhoneOperate != null) {
                    clearPhoneOperate.cancel();
                }
                clearPhoneOperate = new OperateFeedback(getActivity(), clearPhoneLayout, clearPhoneText,
                        commandId, R.string.dialog_clear_phone_operate_failure, isOnline, phone);
                clearPhoneOperate.show();
                break;
        }
    }

    // Falls back to the normal state if the device never reports that the sound stopped.
    private void scheduleAutoStop() {
        Phone phone = getBoundDevice();
        if (phone == null) return;
        // Only phones that can stop sound get the timer.
        if (!phone.canStopPlaySound()) return;
        // A new send restarts the timer rather than adding a second one.
        if (stopSoundRunnable != null) {
            handler.removeCallbacks(stopSoundRunnable);
        }
        stopSoundRunnable = () -> resetPlaySoundState();
        // 3 * 60 * 1000 = 180000 ms, so the horn returns to NORMAL three minutes after the send
        // unless a stop arrives first.
        handler.postDelayed(stopSoundRunnable, 3 * 60 * 1000);
    }

    private void resetPlaySoundState() {
        stopSoundRunnable = null;
        // Changes the UI only if the horn is still PLAYING, so a LOADING or NORMAL state set in
        // the meantime is left alone.
        if (soundState == HornState.PLAYING) {
            setOperatePlaySoundState(HornState.NORMAL);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        final Phone phone = getBoundDevice();
        if (phone == null) return;
        // Push results arrive as intents with these actions. The action must not be null, because
        // a switch on a null String throws.
        switch (intent.getAction()) {
            case "com.meizu.flyme.find.clearphone":
                showOperateFeedback(clearPhoneOperate, clearPhoneText, clearPhoneLayout,
                        R.string.push_operate_clear, R.string.operate_clear_phone);
                break;
            case "com.meizu.flyme.find.takephoto":
                showOperateFeedback(takePhotoOperate, takePhotoText, takePhotoLayout,
                        0, R.string.operate_take_photo);
                break;
            case "com.meizu.flyme.find.stopsound":
                setOperatePlaySoundState(HornState.NORMAL);
                break;
            case "com.meizu.flyme.find.sendmessage":
                // Phones that can report loss use the chat screen, so no button feedback is shown
                // for them.
                if (!phone.canReportLoss()) {
                    showOperateFeedback(sendMessageOperate, sendMessageText, sendMessageLayout,
                            R.string.push_operate_send_message, R.string.operate_send_message);
                }
                break;
            case "com.meizu.flyme.find.takingphoto":
                showOperateFeedback(takePhotoOperate, takePhotoText, takePhotoLayout,
                        R.string.push_operate_take_photo, R.string.operate_take_photo);
                break;
            case "com.meizu.flyme.find.playsound": {
                // A missing result extra defaults to -1 and counts as a failure; only 0 counts as
                // success.
                final int res = intent.getIntExtra("result", -1);
                if (res != 0) {
                    setOperatePlaySoundState(HornState.NORMAL);
                    InfoDialog messageDialog = new InfoDialog(getActivity(), 4);
                    messageDialog.setTitle(R.string.dialog_play_sound_operate_failure);
                    messageDialog.show();
                } else if (phone.canStopPlaySound()) {
                    setOperatePlaySoundState(HornState.PLAYING);
                } else {
                    setOperatePlaySoundState(HornState.NORMAL);
                }
            }
            break;
            case "com.meizu.flyme.find.lockscreen":
                if (phone.canReportLoss()) {
                    // For loss-capable phones, the lock status from the push is stored on the
                    // phone. For others, lock status 30 on an offline phone shows the offline
                    // dialog. A missing lockStatus extra reads as 0.
                    phone.setLockStatus(intent.getExtras().getInt("lockStatus"));
                } else {
                    if (intent.getExtras().getInt("lockStatus") == 30 && !phone.isOnline()) {
                        DialogUtil.showDialog(getActivity(), R.string.dialog_offline_operate_success, R.string.sure);
                    }
                }
                // In both branches the whole card is refreshed from the same phone object.
                updateDevice(phone);
                break;
            default:
                break;
        }
    }

    public void updateDeviceInfo(String deviceId) {
        Phone phone = getBoundDevice();
        if (phone == null || !phone.getDeviceId().equals(deviceId)) return;
        // An empty detail location shows an unavailable title and skips time, distance and the
        // nearby sound prompt; power is updated in both cases.
        if (phone.getDetailLocation().isEmpty()) {
            locationTitle.setStatus(new CarInfoState(false, new LocationInfo2("", false)));
        } else {
            locationTitle.setStatus(new CarInfoState(false, new LocationInfo2(phone.getDetailLocation(), true)));
            deviceTimeText.setText(TimeUtil.format(getContext(), phone.getLocateTime()));
            String distance = "";
            // The distance stays empty for the user's own phone.
            if (!phone.isSelf()) {
                distance = CustomAreaUtil.formatDistance(getContext(), phone.getDistance());
            }
            navigationStatusText.setText(distance);
            showPlaySoundTipIfNear(deviceId);
        }
        updatePower(phone.getPower());
    }

    private void showPlaySoundTipIfNear(String deviceId) {
        Phone phone = getBoundDevice();
        if (phone == null || !phone.getDeviceId().equals(deviceId)) return;
        // The prompt needs a valid current location and a phone that is lost, online and not this
        // device. A distance below 50 from the current position then opens showPlaySoundDialog.
        if (CurrentLocation.isLocationValid() && !phone.isSelf() && phone.isLost() && phone.isOnline()) {
            // Longitude is passed before latitude for both points.
            if (GeoUtils.calculateDistance(phone.getLongitude(), phone.getLatitude(), CurrentLocation.sLongitude, CurrentLocation.sLatitude) < 50) {
                showPlaySoundDialog(phone.getDeviceId());
                return;
            }
            Log.w("PhoneOperateCard", "[checkDistanceForPlaySoundTip], distance >= 50");
        }
        Log.w("PhoneOperateCard", "[checkDistanceForPlaySoundTip], current location is invalid");
    }

    @Override
    public void onStateChanged(int status) {
        // Reads the last API error to pick the message. 120017 shows the overflow dialog and
        // returns without restoring any control. Any other code shows the generic failure and then
        // restores the control for the failed command id: 4 resets the horn, and 1, 32 and 16 show
        // their buttons again.
        int errorCode = DeviceApi.getLastErrorCode();
        if (errorCode == 120017) {
            DialogUtil.showDialog(getActivity(), R.string.operate_overflow, R.string.sure);
            return;
        } else {
            DialogUtil.showDialog(getActivity(), R.string.operate_failure, R.string.sure);
        }
        switch (status) {
            case 4:
                setOperatePlaySoundState(HornState.NORMAL);
                break;
            case 1:
                FeatureUtil.setVisible(sendMessageLayout, true);
                break;
            case 32:
                FeatureUtil.setVisible(takePhotoLayout, true);
                break;
            case 16:
                FeatureUtil.setVisible(clearPhoneLayout, true);
                break;
        }
    }

    @Override
    protected void onRefresh() {
        // A refresh drops any horn state back to NORMAL and cancels all three trackers.
        super.onRefresh();
        setOperatePlaySoundState(HornState.NORMAL);
        cancelOperations();
    }

    private void updatePower(int power) {
        LogHelper.logDebug("power : " + power);
        // The power value is inserted as text into the operate_card_power format string.
        powerText.setText(getContext().getString(R.string.operate_card_power, String.valueOf(power)));
    }

    public void setOperatePlaySoundState(final HornState state) {
        // Records the state first, so the loop animator's end check sees it. LOADING shows the
        // spinner, hides the edit area, disables the layout and cancels the loop.
        soundState = state;
        if (state == HornState.LOADING) {
            soundLoading.setVisibility(View.VISIBLE);
            editSoundClickArea.setVisibility(GONE);
            playSoundLayout.setEnabled(false);
            soundStatusText.setTextColor(LocationPermissionHelper.getTextColor());
            hornAnim.setImageResource(R.drawable.ic_sound);
            playSoundText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            playSoundLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_background_normal));
            cancelSoundAnimator();
        } else if (state == HornState.PLAYING) {
            soundLoading.setVisibility(View.GONE);
            editSoundClickArea.setVisibility(VISIBLE);
            hornAnim.playAnimation();
            soundStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.phone_sound_anim_text_color));
            soundStatusText.setText(R.string.stop_sound_dialog_button_ok);
            playSoundLayout.setEnabled(true);
            startSoundAnimator();
            hornAnim.setImageResource(R.drawable.ic_phone_anim);
            playSoundText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else if (state == HornState.NORMAL) {
            soundLoading.setVisibility(View.GONE);
            if (getBoundDevice() != null) {
                Log.d("PhoneOperateCard", "setOperatePlaySoundState: getBoundDevice() !=null  |state =" + state);
                setViewVisible(editSoundClickArea, getBoundDevice().isLost());
            } else {
                Log.d("PhoneOperateCard", "setOperatePlaySoundState: getBoundDevice() =null");
            }

            hornAnim.cancelAnimation();
            soundStatusText.setTextColor(LocationPermissionHelper.getTextColor());
            soundStatusText.setText(R.string.edit_sound);
            playSoundLayout.setEnabled(true);
            playSoundText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            playSoundLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_background_normal));
            hornAnim.setImageResource(R.drawable.ic_sound);
        } else {
            soundLoading.setVisibility(View.GONE);
            if (getBoundDevice() != null) {
                Log.d("PhoneOperateCard", "setOperatePlaySoundState: getBoundDevice() !=null  |state =" + state);
                setViewVisible(editSoundClickArea, getBoundDevice().isLost());
            } else {
                Log.d("PhoneOperateCard", "setOperatePlaySoundState: getBoundDevice() =null");
            }
            hornAnim.cancelAnimation();
            soundStatusText.setTextColor(LocationPermissionHelper.getTextColor());
            playSoundLayout.setEnabled(true);
            playSoundText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            playSoundLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_background_normal));
            hornAnim.setImageResource(R.drawable.ic_sound);
        }
    }

    // Fades in, pulses the background while the sound is playing, then fades back to the normal colors.
    private Animator createSoundAnimator() {
        final int colorStart = ContextCompat.getColor(getContext(), R.color.horn_anim_bg_start);
        final int colorEnd = ContextCompat.getColor(getContext(), R.color.horn_anim_bg_end);
        final int card_background_normal = ContextCompat.getColor(getContext(), R.color.card_background);
        final int black = ContextCompat.getColor(getContext(), R.color.black);
        final int white = ContextCompat.getColor(getContext(), R.color.white);
        final AnimatorSet animatorSet = new AnimatorSet();
        // Intro, 200 ms: the text fades to white in 100 ms while the background goes from the
        // normal card color to colorStart.
        Animator toW = createTextColorAnimator(playSoundText, playSoundText.getCurrentTextColor(), white, 100);
        Animator toGrey = createPulseAnimator(playSoundLayout, card_background_normal, colorStart, 200);
        animatorSet.playTogether(toW, toGrey);
        // The intro starts here, before the loop is returned; its end listener starts the loop.
        animatorSet.start();

        final AnimatorSet loopAnimatorSet = new AnimatorSet();
        Animator stage1 = createPulseAnimator(playSoundLayout, colorStart, colorEnd, 500);
        Animator stage2 = createPulseAnimator(playSoundLayout, colorEnd, colorStart, 500);
        // A 200 ms pause with no visible change, so one loop lasts 500 + 500 + 200 = 1200 ms.
        Animator stage3 = ValueAnimator.ofInt(0, 0).setDuration(200);
        loopAnimatorSet.playSequentially(stage1, stage2, stage3);

        final AnimatorSet restoreAnimatorSet = new AnimatorSet();
        // Restore ends by setting NORMAL, which resets the text color, background and icon.
        restoreAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setOperatePlaySoundState(HornState.NORMAL);
            }
        });
        Animator toBlack = createTextColorAnimator(playSoundText, playSoundText.getCurrentTextColor(), black, 100);
        Animator toOrigin = createPulseAnimator(playSoundLayout, colorStart, card_background_normal, 200);
        restoreAnimatorSet.playTogether(toBlack, toOrigin);
        loopAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After each cycle the loop runs again while soundState is PLAYING. Any other
                // state lets it finish the current cycle and then run the 200 ms restore.
                if (soundState != HornState.PLAYING) {
                    restoreAnimatorSet.start();
                } else {
                    loopAnimatorSet.start();
                }
            }
        });
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                loopAnimatorSet.start();
            }
        });
        // Returns the loop, so the caller's cancel and isRunning calls act on it.
        return loopAnimatorSet;
    }

    private void stopSound() {
        Phone phone = getBoundDevice();
        if (phone == null) return;
        // True only for a loss-capable phone whose lock status is not 10.
        boolean isReportLoss = (phone.canReportLoss() && phone.getLockStatus() != 10) ? true : false;
        // Resets the UI before sending the stop command, so the card does not wait for a reply.
        setOperatePlaySoundState(HornState.NORMAL);
        CommandService.getInstance().sendCommand(4096, phone, "");
        // These keys are written into the shared params map, so they stay in it for later tracking
        // calls.
        this.params.put("report_loss", String.valueOf(phone.canReportLoss()));
        this.params.put("is_report_loss", String.valueOf(isReportLoss));
        StatsUtil.getTracker(getContext()).track("action_stop_sound", this.params);
    }

    private void onDisclaimerReject(DialogInterface dialogInterface, int i) {
        // Rejecting records 0 and only dismisses the dialog; nothing is sent.
        StatsUtil.recordEvent(getActivity(), "handle_legal_statement_dialog", "0");
        dialogInterface.dismiss();
    }

    private void onDisclaimerAgree(String statement, DialogInterface dialog, int which) {
        // Agreeing records 1, stores the acceptance for this statement and sends the photo
        // command.
        StatsUtil.recordEvent(getActivity(), "handle_legal_statement_dialog", "1");
        AppPrefs.setLegalStatementAccepted(getActivity(), statement, true);
        sendPlaySoundStatus();
    }

    private void sendPlaySoundStatus() {
        Phone phone = getBoundDevice();
        if (phone == null) return;
        StatsUtil.getTracker(getContext()).track("action_take_photo", this.params);
        // Sends the command with a callback that runs through handler, then hides the photo button
        // until a result or failure shows it again.
        commandService.sendCommandWithCallback(handler, phone, success -> onTakePhotoResult(success));
        FeatureUtil.setVisible(takePhotoLayout, false);
    }

    private void onTakePhotoResult(boolean success) {
        // Only success posts a ResultEvent for the current user on the default EventBus; failure
        // does nothing here.
        if (success) {
            ResultEvent resultEvent = new ResultEvent(getContext(), AccountManager.getInstance().getUserId());
            EventBus.getDefault().post(resultEvent);
        }
    }

    private void startSoundAnimator() {
        // Creates a fresh animation only when none is running, so repeated PLAYING updates do not
        // stack loops.
        if (soundAnimator == null || !soundAnimator.isRunning()) {
            soundAnimator = createSoundAnimator();
            soundAnimator.start();
        }
    }

    private void cancelSoundAnimator() {
        if (soundAnimator != null) {
            soundAnimator.cancel();
        }
    }

    @Override
    public void updateDevice(Phone newDevice) {
        Phone currentDevice = getBoundDevice();
        // Returns without change when nothing is bound. Flags and visibility come from newDevice,
        // while power, location text, time and distance are read from the bound device.
        if (currentDevice == null) {
            return;
        }
        LogHelper.logTrace(newDevice.toString());
        setViewVisible(lostCardContainer, newDevice.isLost());
        setViewVisible(reportLossButton, !newDevice.isLost());
        // The edit area is left alone while the sound animation runs or the horn is PLAYING, so
        // this does not fight setOperatePlaySoundState.
        if (soundAnimator == null || (!soundAnimator.isRunning() && soundState != HornState.PLAYING)) {
            setViewVisible(editSoundClickArea, newDevice.isLost());
        }
        navigationCard.setCardEnabled(!newDevice.isSelf());
        updatePower(currentDevice.getPower());

        if (newDevice.isBrand()) {
            backupDataLayout.setVisibility(GONE);
        }
        // The photo and clear buttons show only when the device supports them and no command of
        // that kind (32 or 16) is pending for it.
        if (newDevice.canViewStatus() && !hasPendingOperation(32, newDevice.getDeviceId())) {
            FeatureUtil.setVisible(takePhotoLayout, true);
        } else {
            LogHelper.logTrace(newDevice.toString());
            FeatureUtil.setVisible(takePhotoLayout, false);
        }
        if (newDevice.canClearData() && !hasPendingOperation(16, newDevice.getDeviceId())) {
            FeatureUtil.setVisible(clearPhoneLayout, true);
        } else {
            LogHelper.logTrace(newDevice.toString());
            FeatureUtil.setVisible(clearPhoneLayout, false);
        }
        FeatureUtil.setVisible(backupDataLayout, newDevice.hasFeature(1));

        // A locate in progress for this id takes precedence over the stored address.
        if (getViewModel().isLocating(newDevice.getDeviceId())) {
            locationTitle.setStatus(new CarInfoState(true));
        } else {
            locationTitle.setStatus(new CarInfoState(false, new LocationInfo2(currentDevice.getDetailLocation(), true)));
        }
        deviceTimeText.setText(TimeUtil.format(getContext(), currentDevice.getLocateTime()));
        // The navigation card appears only when the distance is above 100.
        setViewVisible(navigationCard, newDevice.getDistance() > 100);
        String distance = "";
        if (!newDevice.isSelf()) {
            distance = CustomAreaUtil.formatDistance(getContext(), currentDevice.getDistance());
        }
        navigationStatusText.setText(distance);
    }

    @SuppressLint("NewApi")
    public Animator createPulseAnimator(View view, int startColor, int endColor, long duration) {
        // The background must be a GradientDrawable or the cast throws. mutate gives this view its
        // own copy, so color changes do not reach other views sharing the drawable, and setting it
        // back makes the view draw that copy.
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        view.setBackground(drawable);

        // Animates the drawable's color property with ARGB interpolation on an ease-in-out curve.
        ObjectAnimator animator = ObjectAnimator.ofObject(drawable, "color", new ArgbEvaluator(), startColor, endColor);
        animator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        animator.setDuration(duration);

        return animator;
    }

    public Animator createTextColorAnimator(TextView textView, int from, int to, long duration) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        // Each frame writes the interpolated ARGB value to the text view.
        animator.addUpdateListener(
                animator1 -> applyTextColor(textView, animator1));
        animator.setDuration(duration);
        return animator;
    }

    private static void applyTextColor(TextView textView, ValueAnimator animation) {
        int color = (int) animation.getAnimatedValue();
        textView.setTextColor(color);
    }

    private void playSound(String password) {
        Phone phone = getBoundDevice();
        if (phone == null) return;
        boolean isReportLoss = (phone.canReportLoss() && phone.getLockStatus() != 10) ? true : false;
        // LOADING comes before the send; the playsound push later moves the horn to PLAYING or
        // NORMAL. The tracking fields match stopSound.
        setOperatePlaySoundState(HornState.LOADING);
        CommandService.getInstance().sendCommand(4, phone, password);
        this.params.put("report_loss", String.valueOf(phone.canReportLoss()));
        this.params.put("is_report_loss", String.valueOf(isReportLoss));
        StatsUtil.getTracker(getContext()).track("action_play_sound", this.params);
    }

    private void cancelLoss() {
        final Phone phone = getBoundDevice();
        if (phone == null) return;
        // Shows a loading dialog and disables the remove button, so a second request cannot start
        // while one is running.
        showRemoveLossLoading();
        removeLossButton.setEnabled(false);
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                if (isCancelled()) {
                    // A cancelled task returns null, which onPostExecute treats as no result once
                    // it has cleared the loading state.
                    return null;
                }
                return DeviceApi.sendOperate(getContext(), 1024, phone, "cancelLoss");
            }

            @Override
            protected void onPostExecute(Integer result) {
                dismissLoadingDialog();
                removeLossButton.setEnabled(true);
                if (result == null) {
                    return;
                }
                // 200 and 120024 both send the lock broadcast and refresh the loss status. 200 on
                // an offline phone adds the offline dialog, 120024 adds the unloss-failure dialog,
                // and 200 on an online phone shows nothing extra. Every other code shows the
                // generic failure.
                if (result == 200 || result == 120024) {
                    sendLockStatusBroadcast();
                    if (result == 200 && !phone.isOnline()) {
                        DialogUtil.showDialog(getActivity(), R.string.dialog_offline_operate_success, R.string.sure);
                    } else if (result != 200) {
                        DialogUtil.showDialog(getActivity(), R.string.operate_unloss_failure, R.string.sure);
                    }
                    new LossStatusUpdater(getActivity(), phone).update(getContext());
                } else {
                    DialogUtil.showDialog(getActivity(), R.string.operate_failure, R.string.sure);
                }

            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulls the field, so a later showRemoveLossLoading does not dismiss a dialog that is
            // already closed.
            loadingDialog = null;
        }
    }
}
