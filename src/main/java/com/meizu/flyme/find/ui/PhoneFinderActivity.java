/*
 * Shows the user's bound devices on a map with an operation card, and turns account, locate and
 * command results into dialogs and card changes. onCreate sets up services, views and a local
 * broadcast receiver, then after 300 ms shows a default map and asks accountManager to refresh.
 * Results come back as messages on messageHandler, which AccountManager and both cards hold.
 * MSG_LIST_LOADED leads to updateDeviceList and selectDevice, which query the device, pick a map
 * fragment and bind a card. Locate results are stored in locationInfo and drawn by refreshCard
 * only while the activity is resumed.
 */
package com.meizu.flyme.find.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.d;
import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.AccountManager2;
import com.meizu.flyme.find.CardInfo;
import com.meizu.flyme.find.DeviceStateManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.auth.FlymeAuthenticator;
import com.meizu.flyme.find.log.LogHelper;
import com.meizu.flyme.find.geo.BaiduMapFragment;
import com.meizu.flyme.find.geo.GeoPoint;
import com.meizu.flyme.find.geo.GoogleMapFragment;
import com.meizu.flyme.find.geo.MapListener;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.pushmonitor.LooperPushService;
import com.meizu.flyme.find.util.AddressLookup;
import com.meizu.flyme.find.util.AlarmPrefs;
import com.meizu.flyme.find.util.AppExitHelper;
import com.meizu.flyme.find.util.CommonUtils;
import com.meizu.flyme.find.util.DialogUtil;
import com.meizu.flyme.find.util.GoogleMapsHelper;
import com.meizu.flyme.find.util.NetworkUtil;
import com.meizu.flyme.find.util.SessionManager;
import com.meizu.flyme.find.util.StatsTracker;
import com.meizu.widget.BaseOperateCard;
import com.meizu.widget.DevicesSelector;
import com.meizu.widget.OperateCardLoss;
import com.meizu.widget.OperateCardNormal;
import com.meizu.widget.StatusCard;
import com.meizu.widget.dialog.LossInformationDialog;
import com.meizu.widget.dialog.SettingsDialog;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhoneFinderActivity extends BaseActivity {

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Stays null until the first MSG_LIST_LOADED; MSG_LIST_FAILURE uses that null to tell a first
     * load that failed from a later refresh that failed.
     */
    private ArrayList<BoundDeviceInfo> boundDeviceList;
    /**
     * One CardInfo reused across locates; updateLocationInfo keeps the last coordinates so they
     * stay on the map while a new locate runs.
     */
    private CardInfo locationInfo;
    /**
     * The device currently selected; null before the first selection and again after the user
     * confirms showDeviceMissingDialog.
     */
    private BoundDeviceInfo boundDevice;
    /**
     * Always one of normalCard or lossCard; bindViews starts it as normalCard and
     * selectCardForDevice re-chooses it.
     */
    private BaseOperateCard currentCard;
    private Context context;
    private Activity activity;
    private Dialog waitingDialog;
    private DevicesSelector devicesSelector;
    private OperateCardNormal normalCard;
    private OperateCardLoss lossCard;
    private AccountManager accountManager;
    private AccountManager2 boundDeviceRepository;
    private MapListener mapController;
    // -1 until a map fragment has been chosen, then 0 (Baidu) or 1 (Google)
    private int lastFragmentType = -1;
    /**
     * True means no locate result is waiting to be drawn; the locate handlers set it false and
     * refreshCard sets it back to true after drawing, so a second onResume does not redraw or
     * repeat the failure dialog.
     */
    private boolean locationReady = true;
    /**
     * True from updateLocationInfo until a matching locate result arrives; onPrepareOptionsMenu
     * disables the find item while it is set.
     */
    private boolean locating;
    /**
     * Set in onPause so refreshCard defers drawing; onResume clears it and draws whatever arrived
     * meanwhile.
     */
    private boolean paused;
    private MenuItem findMenuItem;
    /**
     * Rebuilt by initRequestParams on every selectDevice, then copied for stats and passed to the
     * card in selectCardForDevice.
     */
    private HashMap<String, String> requestParams;

    /**
     * Created on the main thread during field setup, so it runs there; AccountManager gets it in
     * initServices and both cards in bindViews. Messages that arrive once the activity is
     * finishing are logged and dropped.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                Log.d("PhoneFinderActivity", "Activity is finishing. Abort Message:" + msg.what);
                return;
            }
            switch (msg.what) {
                // With no device there is nothing to show, so overlays are cleared and an error
                // dialog opens whose only button calls goHome.
                case AccountManager.MSG_NO_DEVICE: {
                    hideWaitingDialog();
                    if (mapController != null) {
                        mapController.clearOverlays();
                    }
                    showErrorDialog();
                    break;
                }
                // Only acts when no list has loaded yet; a failed refresh after a list is shown
                // changes nothing. A non-empty auth token means the session is still there, so a
                // network dialog is offered; an empty token logs out and opens the login screen
                // with the timeout extra.
                case AccountManager.MSG_LIST_FAILURE: {
                    hideWaitingDialog();
                    if (null == boundDeviceList) {
                        if (null == context || !TextUtils.isEmpty(FlymeAuthenticator.getInstance(context).getAuthToken())) {
                            showNetworkErrorDialog();
                            break;
                        }

                        AccountManager.getInstance(context).logout(context);
                        final Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("timeout", true);
                        startActivity(intent);
                        finish();
                    }
                    break;
                }
                case AccountManager.MSG_LIST_LOADED: {
                    hideWaitingDialog();
                    // The list is read from the repository, not from the message, so the message
                    // only signals that it is ready.
                    boundDeviceList = boundDeviceRepository.getDeviceList();
                    updateDeviceList();
                    break;
                }
                case AccountManager.MSG_LOCK_STATUS: {
                    if (currentCard != null) {
                        // arg1 carries the id of the card view to enable again.
                        currentCard.updateLockStatus(msg.arg1);
                    }
                    break;
                }
                case AccountManager.MSG_COMMAND_REFUSED:
                    // Command failed; the error code selects the message
                    if (msg.arg1 == 120008) {
                        DialogUtil.showDialog(activity, R.string.ks, R.string.mr);
                        break;
                    }
                    if (msg.arg1 == 18) {
                        DialogUtil.showDialog(activity, R.string.bv, R.string.mr);
                        break;
                    }
                    DialogUtil.showDialog(activity, R.string.dy, R.string.mr);
                    break;
                case AccountManager.MSG_OPERATE_SUCCESS:
                    // Command results carry the command type in arg2.
                    currentCard.updateLocateCountdown(msg.arg2);
                    break;
                case AccountManager.MSG_OPERATE_FAILURE:
                    currentCard.updateRemoteLockCountdown(msg.arg2);
                    break;
                // Results are accepted only for the device selected now, so a late result for a
                // device the user has left is dropped. Setting locationReady false hands the
                // result to refreshCard, which waits for onResume if the activity is paused.
                case AccountManager.MSG_LOCATE_SUCCESS: {
                    // Locate success
                    CardInfo info = (CardInfo) msg.obj;
                    if ((info == null) || boundDevice == null) {
                        Log.d("PhoneFinderActivity", "MSG_LOCATE_SUCCESS, info == null || mBoundDeviceInfo == null");
                        break;
                    }
                    if (!TextUtils.equals(info.device, boundDevice.device)) {
                        Log.d("PhoneFinderActivity", "MSG_LOCATE_SUCCESS, !TextUtils.equals(info.device, mBoundDeviceInfo.device)");
                        break;
                    }
                    locating = false;
                    locationReady = false;
                    locationInfo = info;
                    refreshCard();
                    break;
                }
                // A failure only marks the existing locationInfo as failed; if no locate has
                // started there is nothing to draw.
                case AccountManager.MSG_LOCATE_FAILURE: {
                    // Locate failure
                    String device = (String) msg.obj;
                    if ((device == null) || boundDevice == null) {
                        Log.d("PhoneFinderActivity", "MSG_LOCATE_FAILURE, device == null || mBoundDeviceInfo == null");
                        break;
                    }
                    if (!TextUtils.equals(device, boundDevice.device)) {
                        Log.d("PhoneFinderActivity", "MSG_LOCATE_FAILURE, !TextUtils.equals(device, mBoundDeviceInfo.device)");
                        break;
                    }
                    locating = false;
                    if (locationInfo != null) {
                        locationInfo.status = CardInfo.STATUS_FAILED;
                        locationReady = false;
                        refreshCard();
                    }
                    break;
                }
                case AccountManager.MSG_SESSION_TIMEOUT:
                    SessionManager.handleSessionTimeout(context);
                    break;
                // Posted by selectDevice. checkDailyReset runs before the stored count is read,
                // and the prompt is shown only while that count is below 10: a count of 9 is saved
                // as 10 and shows the dialog, while a count of 10 shows nothing.
                case 256:
                    AlarmPrefs.checkDailyReset(context);
                    int operateCount = AlarmPrefs.getInstance().getOpenNetOperateCount(context);
                    if (operateCount < 10) {
                        AlarmPrefs.getInstance().setOpenNetOperateCount(context, operateCount + 1);
                        showRetryDialog();
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app reach it.
     * The lock-status action is handled here and every other registered action is forwarded to the
     * visible card.
     */
    private BroadcastReceiver lockStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int feedbackSource = intent.getIntExtra("appFeedbackSource", 0);
            LogHelper.logDebug("Finder operate feedback source is " + feedbackSource);

            String action = intent.getAction();
            switch (action) {
                case "com.meizu.flyme.find.lockstatus": {
                    Bundle bundle = intent.getExtras();
                    // The old value is read before the extras overwrite it, so switchCardForStatus
                    // can compare old and new.
                    int oldLockStatus = boundDevice.locationSwitch;
                    LogHelper.logDebug("oldLockStatus = " + oldLockStatus);
                    boundDevice.locationSwitch = bundle.getInt("lockStatus");
                    if (bundle.containsKey("phoneNumber")) {
                        boundDevice.smsPhoneNumber = bundle.getString("phoneNumber");
                    }
                    // The card is re-chosen before switchCardForStatus animates, so currentCard
                    // already matches the new status.
                    selectCardForDevice();
                    switchCardForStatus(boundDevice.locationSwitch, oldLockStatus);

                    // A status of 40 on a device without osSupported also gets an informational
                    // dialog.
                    if (boundDevice.locationSwitch == 40 && !boundDevice.osSupported) {
                        DialogUtil.showDialog(activity, R.string.ci, R.string.mr);
                    }
                    break;
                }
                default: {
                    currentCard.handleBroadcast(intent);
                    break;
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBarCompat();
        if (actionBar != null) {
            try {
                // Any exception from this call is swallowed so the rest of onCreate still runs.
                actionBar.a(getDrawable(R.drawable.zm));
            } catch (Exception ignore) {
            }

            actionBar.d();
        }
        setContentView(R.layout.a_);
        // initServices must run first: it sets context, which registerReceivers needs for
        // LocalBroadcastManager.
        initServices();
        bindViews();
        registerReceivers();
        // If no device has chosen a map yet, map type 0 is shown at a default point at zoom 6. If
        // switchFragment left mapController null, the runnable returns before the refresh;
        // otherwise the refresh result arrives later as MSG_LIST_LOADED or MSG_LIST_FAILURE.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lastFragmentType == -1) {
                    switchFragment(0);
                    if (mapController == null) {
                        return;
                    }
                    lastFragmentType = 0;
                    mapController.showPoint(new GeoPoint(36.67, 116.98), 6f);
                }
                showWaitingDialog();
                accountManager.refresh();
            }
        }, 300);
    }

    private void initServices() {
        activity = this;
        context = getApplicationContext();
        SessionManager.updateLastActivity();
        accountManager = AccountManager.getInstance(context);
        boundDeviceRepository = AccountManager2.getInstance();
        // AccountManager holds the handler through a static setter, so each new instance of this
        // activity replaces the previous one.
        AccountManager.setHandler(messageHandler);
        // Results of commands come back through polling where the push SDK does not deliver them.
        LooperPushService.start(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Draws a locate result that arrived while the activity was paused.
        refreshCard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Draws a pending locate result. When locationReady is false, locationInfo has been set by a
     * locate handler that first checked boundDevice, so both are non-null here.
     */
    private void refreshCard() {
        if (paused || locationReady) {
            return;
        }

        // findMenuItem is set in onPrepareOptionsMenu, once the menu has been prepared.
        if (findMenuItem != null) {
            findMenuItem.setEnabled(true);
        }
        // On failure the card still gets the failed status so it can show it, and the map is left
        // empty.
        if (locationInfo.status == CardInfo.STATUS_FAILED) {
            mapController.clearOverlays();
            DialogUtil.showDialog(activity, R.string.kg, R.string.mr);
            updateCards(locationInfo);
        } else {
            // The device's current switches are copied in so the cards reflect the device, not the
            // state when the locate began.
            locationInfo.photoSwitch = boundDevice.photoSwitch;
            locationInfo.name = boundDevice.name;
            locationInfo.remoteLocked = boundDevice.remoteLocked;

            mapController.enableLocation(true);
            updateCards(locationInfo);

            // Only a position that parsed gets a marker and a zoom-14 view; isLocationValid
            // rejects the Double.MIN_VALUE marker.
            if (isLocationValid(locationInfo)) {
                mapController.clearOverlays();
                mapController.showItem(locationInfo, new StatusCard(activity, locationInfo));
                GeoPoint point = new GeoPoint(locationInfo.latitude, locationInfo.longitude);
                mapController.showPoint(point, 14f);
            }

            // Only a fully succeeded locate is checked against the phone's own position.
            if (locationInfo.status == CardInfo.STATUS_SUCCEED) {
                checkNearby();
            }
        }
        locationReady = true;
    }

    /**
     * All ten actions share one receiver: the lock-status action is handled in the activity and
     * the rest go to currentCard. onDestroy unregisters it.
     */
    private void registerReceivers() {
        IntentFilter lockFilter = new IntentFilter();
        lockFilter.addAction("com.meizu.flyme.find.lockstatus");
        lockFilter.addAction("com.meizu.flyme.find.lockscreen");
        lockFilter.addAction("com.meizu.flyme.find.sendmessage");
        lockFilter.addAction("com.meizu.flyme.find.playsound");
        lockFilter.addAction("com.meizu.flyme.find.stopsound");
        lockFilter.addAction("com.meizu.flyme.find.remotelock");
        lockFilter.addAction("com.meizu.flyme.find.clearphone");
        lockFilter.addAction("com.meizu.flyme.find.takingphoto");
        lockFilter.addAction("com.meizu.flyme.find.takephoto");
        lockFilter.addAction("com.meizu.flyme.find.videoresponse");

        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(lockStatusReceiver, lockFilter);
    }

    /**
     * Both cards receive messageHandler; currentCard starts as normalCard so it is never null
     * before a device is chosen.
     */
    private void bindViews() {
        devicesSelector = (DevicesSelector) findViewById(R.id.el);
        normalCard = (OperateCardNormal) findViewById(R.id.ej);
        normalCard.setHandler(messageHandler);
        lossCard = (OperateCardLoss) findViewById(R.id.ek);
        lossCard.setHandler(messageHandler);
        currentCard = normalCard;
    }

    /**
     * With one device the selector is skipped and that device is used directly; with several the
     * selector drives the choice. A device with a different id, or the first one, gets a full
     * selectDevice after a state reset, while the same id only swaps in the fresh object.
     */
    private void updateDeviceList() {
        if (boundDeviceList.size() == 1) {
            getActionBarCompat().a(false);
            getActionBarCompat().b(false);
            getActionBarCompat().e(false);
            getActionBarCompat().b(R.string.b8);
            BoundDeviceInfo device = boundDeviceList.get(0);
            int newLocationSwitch = device.locationSwitch;
            // On the first selection old and new are equal, so switchCardForStatus returns without
            // animating.
            int oldLocationSwitch = boundDevice == null ? device.locationSwitch : boundDevice.locationSwitch;
            if (boundDevice == null || !TextUtils.equals(boundDevice.device, device.device)) {
                DeviceStateManager.getInstance().reset();
                selectDevice(device);
            } else {
                setBoundDevice(device);
            }

            setSelectorVisible(false);
            switchCardForStatus(newLocationSwitch, oldLocationSwitch);
        } else {
            getActionBarCompat().a(false);
            getActionBarCompat().b(true);
            getActionBarCompat().e(true);
            devicesSelector.setOnClickListener(new DevicesSelector.OnDeviceSelectedListener() {

                @Override
                public void onDeviceSelected(BoundDeviceInfo deviceInfo) {
                    if (deviceInfo != null) {
                        getActionBarCompat().a(deviceInfo.name);
                    }
                    // The check compares references, so tapping the object already selected only
                    // rebinds the card, with no new query or reset.
                    if (deviceInfo != null && boundDevice != deviceInfo) {
                        DeviceStateManager.getInstance().reset();
                        selectDevice(deviceInfo);
                    } else if (boundDevice != null) {
                        selectCardForDevice();
                    }
                    toggleSelectorVisibility();
                }
            });
            devicesSelector.setBoundDeviceList(boundDeviceList);

            // With nothing selected yet the card is hidden and the selector shown so the user
            // picks one.
            if (boundDevice == null) {
                toggleCardVisibility();
            } else if (boundDeviceRepository.hasDevice(boundDevice.device)) {
                BoundDeviceInfo device = boundDeviceRepository.getDevice(boundDevice.device);
                int newLocationSwitch = device.locationSwitch;
                int oldLocationSwitch = boundDevice.locationSwitch;
                setBoundDevice(device);
                switchCardForStatus(newLocationSwitch, oldLocationSwitch);
            } else {
                showDeviceMissingDialog();
            }
        }
    }

    /**
     * Shows either the selector or the current card, never both.
     */
    private void setSelectorVisible(boolean visible) {
        if (visible) {
            devicesSelector.setVisibility(View.VISIBLE);
            currentCard.setVisibility(View.GONE);
            getActionBarCompat().e(0);
        } else {
            devicesSelector.setVisibility(View.GONE);
            currentCard.setVisibility(View.VISIBLE);
            getActionBarCompat().d(0);
        }
    }

    /**
     * Replaces the device object and rebinds the card without querying, reporting stats or
     * changing the map.
     */
    private void setBoundDevice(BoundDeviceInfo device) {
        boundDevice = device;
        selectCardForDevice();
    }

    /**
     * Runs the full selection. requestParams is rebuilt before selectCardForDevice binds the card
     * with it, and the map fragment is switched before updateLocationInfo draws on mapController.
     */
    private void selectDevice(BoundDeviceInfo deviceInfo) {
        boundDevice = deviceInfo;
        // Sound timeouts on both cards are cancelled so a timer from the old device does not act
        // on the new one.
        normalCard.cancelSoundTimeout();
        lossCard.cancelSoundTimeout();
        initRequestParams();

        Map<String, String> params = new HashMap<>(requestParams);
        params.put("online", String.valueOf(boundDevice.osSupported));
        StatsTracker.report(context, "action_select_device", params);

        boundDeviceRepository.setSelectedDevice(boundDevice.device);

        // The message is handled later on messageHandler, after this method finishes.
        if (!boundDevice.osSupported && boundDevice.online && !boundDevice.international) {
            Message msg = messageHandler.obtainMessage();
            msg.what = 256;
            msg.obj = boundDevice.device;
            messageHandler.sendMessage(msg);
        }

        // The find item stays disabled until refreshCard re-enables it when the locate result is
        // drawn.
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (findMenuItem != null) {
                findMenuItem.setEnabled(false);
            }
            DeviceBaseInfo deviceInfo1 = DeviceBaseInfo.from(boundDevice);
            accountManager.queryDevice(deviceInfo1);
        } else {
            new SettingsDialog(activity).show();
        }

        // 0 = Baidu map, 1 = Google map
        int type = 0;
        if (boundDevice.international) {
            Log.d("PhoneFinderActivity", "google is Available=" + d.a(context));
            // Without Play services the type stays 0, and the user is offered the store intent or,
            // if none exists, a plain dialog.
            if (GoogleMapsHelper.isGooglePlayAvailable(context)) {
                type = 1;
            } else {
                Intent intent = GoogleMapsHelper.buildMStoreIntent(context, getPackageManager());
                if (intent != null) {
                    showInstallPrompt(intent);
                } else {
                    DialogUtil.showDialog(activity, R.string.kf, R.string.mr);
                }
            }
        }
        // The fragment is replaced only when the chosen type changes, so reselecting a device of
        // the same kind keeps the current map.
        if (lastFragmentType == -1 || lastFragmentType != type) {
            switchFragment(type);
            lastFragmentType = type;
        }

        updateLocationInfo();
        selectCardForDevice();
        // Makes onPrepareOptionsMenu run again, so menu visibility follows the new boundDevice.
        invalidateOptionsMenu();
    }

    private void setActionBarShown(boolean shown) {
        ActionBar actionBar = getActionBarCompat();
        if (actionBar != null) {
            if (shown) {
                actionBar.d(300);
            } else {
                actionBar.e(300);
            }
        }
    }

    /**
     * Requires boundDevice to be set, because imei and sn are read from it.
     */
    private void initRequestParams() {
        requestParams = new HashMap<>();
        String accountName = AccountManager.getInstance(context).getAccountName();
        requestParams.put("account_name", accountName);
        requestParams.put("imei", boundDevice.imei);
        requestParams.put("sn", boundDevice.sn);
    }

    /**
     * Marks a locate as started and resets the map. The last known point is kept at zoom 14, while
     * with no point yet a fixed default point is shown at zoom 6.
     */
    private void updateLocationInfo() {
        locating = true;
        CardInfo info = locationInfo != null ? locationInfo : new CardInfo();
        info.status = CardInfo.STATUS_LOCATING;
        locationInfo = info;

        if (mapController != null) {
            mapController.clearOverlays();
            mapController.enableLocation(true);

            GeoPoint geoPoint;
            float zoom;
            if (info != null && info.hasLocation()) {
                zoom = 14f;
                geoPoint = new GeoPoint(locationInfo.latitude, locationInfo.longitude);
            } else {
                zoom = 6f;
                geoPoint = new GeoPoint(39.54, 115.23);
            }

            mapController.showPoint(geoPoint, zoom);
            updateCards(locationInfo);
            mapController.showItem(locationInfo, null);
        }
    }

    /**
     * Both cards get the status, so whichever one becomes visible later is already current.
     */
    private void updateCards(CardInfo info) {
        if (normalCard != null) {
            normalCard.updateStatus(info);
        }

        if (lossCard != null) {
            lossCard.updateStatus(info);
        }
    }

    /**
     * Requires a non-null boundDevice, because shouldShowLossCard dereferences it.
     */
    private void selectCardForDevice() {
        if (shouldShowLossCard(boundDevice)) {
            currentCard = lossCard;
        } else {
            currentCard = normalCard;
        }
        currentCard.bind(boundDevice, requestParams);
    }

    /**
     * Compares the device's located position with the phone's own location on the map and offers
     * the found dialog when they are within range.
     */
    private void checkNearby() {
        if (mapController == null) {
            return;
        }
        Point point = mapController.getLocationPoint();
        if (point != null) {
            // The point stores coordinates scaled by 1E6, so an x of 39900000 becomes 39.9.
            double latitude = point.x * 1.0f / 1E6;
            double longitude = point.y * 1.0f / 1E6;
            boolean within = AddressLookup.isWithinRange(locationInfo.longitude, locationInfo.latitude,
                    longitude, latitude);
            if (within) {
                showFoundDialog();
            }
        }
    }

    /**
     * No second dialog is created while one is showing, and none is created once the activity is
     * finishing.
     */
    private void showWaitingDialog() {
        if (waitingDialog == null || !waitingDialog.isShowing()) {
            if (!isFinishing()) {
                waitingDialog = com.meizu.common.a.a_2.a(this, "", getString(R.string.dn));
            }
        }
    }

    private void hideWaitingDialog() {
        Log.d("PhoneFinderActivity", "hideWaitingDialog");
        // The field is cleared so the next showWaitingDialog creates a new dialog.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    /**
     * The positive button plays sound through the card when photoSwitch is on, and otherwise sends
     * command 4 for the device; the negative button does nothing.
     */
    private void showFoundDialog() {
        a_2.a_3 builder = new a_2.a_3(this);

        builder.a(R.string.cm)
                .a(R.string.mr, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (boundDevice.photoSwitch) {
                            currentCard.playSound();
                        } else {
                            AccountManager.getInstance(context).sendCommand(4, boundDevice, "");
                        }
                    }
                })
                .b(R.string.bo, null);

        builder.c();
    }

    /**
     * Retry shows the waiting dialog and refreshes again when the network is up, or opens the
     * settings dialog when it is not; the other button leaves through goHome.
     */
    private void showNetworkErrorDialog() {
        a_2.a_3 builder = new a_2.a_3(this);

        builder.a(R.string.ce)
                .a(R.string.cd, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            showWaitingDialog();
                            accountManager.refresh();
                        } else {
                            new SettingsDialog(activity).show();
                        }
                    }
                })
                .b(R.string.bo, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goHome();
                    }
                });

        builder.c();
        builder.a(false);
    }

    /**
     * Confirming clears boundDevice and runs updateDeviceList again, which with several devices
     * reopens the selector.
     */
    private void showDeviceMissingDialog() {
        a_2.a_3 builder = new a_2.a_3(this);

        builder.a(R.string.cs)
                .a(R.string.mr, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boundDevice = null;
                        updateDeviceList();
                    }
                })
                .b(R.string.bo, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goHome();
                    }
                }).a(false);

        builder.c();
    }

    private void showErrorDialog() {
        a_2.a_3 builder = new a_2.a_3(this);
        builder.a(R.string.cz)
                .a(R.string.c9, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goHome();
                    }
                }).a(false);

        builder.c();
    }

    /**
     * Confirming opens the store intent without keeping it in history; declining switches the map
     * to fragment type 0.
     */
    private void showInstallPrompt(final Intent intent) {
        a_2.a_3 builder = new a_2.a_3(this);

        builder.a(R.string.kf)
                .a(R.string.dv, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                })
                .b(R.string.bo, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchFragment(0);
                    }
                });

        builder.c();
    }

    /**
     * Confirming sends command 256 for the selected device.
     */
    private void showRetryDialog() {
        a_2.a_3 builder = new a_2.a_3(this);
        builder.a(R.string.ck)
                .a(R.string.cj, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        accountManager.sendCommand(256, boundDevice, "");
                    }
                })
                .b(R.string.bo, null);

        builder.c();
    }

    /**
     * Back never finishes the activity directly; only confirming the dialog leaves, through
     * goHome.
     */
    @Override
    public void onBackPressed() {
        a_2.a_3 builder = new a_2.a_3(this);
        builder.a(R.string.d7)
                .a(R.string.d6, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goHome();
                    }
                })
                .b(R.string.d5, null);

        builder.c();
    }

    /**
     * Opens the launcher, logs out, finishes, and then ends the process, so logout happens before
     * the process is killed.
     */
    public void goHome() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        AccountManager.getInstance(context).logout(context);
        finish();
        AppExitHelper.exitAppByKill();
    }

    /**
     * Nothing changes once the fragment manager is destroyed. Each call makes a new fragment and
     * points mapController at it; commitAllowingStateLoss lets the commit go through even after
     * state has been saved, as can happen from the delayed runnable in onCreate.
     */
    private void switchFragment(int type) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.isDestroyed()) {
            return;
        }

        if (type == 0) {
            BaiduMapFragment fragment = new BaiduMapFragment();
            fragment.setTimeout(30000);
            manager.beginTransaction().replace(R.id.eh, fragment).commitAllowingStateLoss();
            mapController = fragment;
        } else {
            GoogleMapFragment fragment = new GoogleMapFragment();
            fragment.setTimeout(30000);
            manager.beginTransaction().replace(R.id.eh, fragment).commitAllowingStateLoss();
            mapController = fragment;
        }
    }

    /**
     * Shows the card: if the selector is visible it is hidden first, and the card appears once
     * that animation ends.
     */
    private void toggleSelectorVisibility() {
        if (devicesSelector.getVisibility() != View.VISIBLE) {
            setActionBarShown(true);
            currentCard.animateVisibility(true, null);
        } else {
            devicesSelector.animateVisibility(false, new Runnable() {
                @Override
                public void run() {
                    setActionBarShown(true);
                    currentCard.animateVisibility(true, null);
                }
            });
        }
    }

    /**
     * Does the reverse of toggleSelectorVisibility: it hides the card and action bar and then
     * reveals the selector.
     */
    private void toggleCardVisibility() {
        if (currentCard.getVisibility() != View.VISIBLE) {
            devicesSelector.animateVisibility(true, null);
        } else {
            setActionBarShown(false);
            currentCard.animateVisibility(false, new Runnable() {
                @Override
                public void run() {
                    devicesSelector.animateVisibility(true, null);
                }
            });
        }
    }

    /**
     * Hides the card given as to and then shows the one given as from. For example,
     * switchCard(normalCard, lossCard) hides lossCard and shows normalCard. It does nothing while
     * the selector is on screen.
     */
    private void switchCard(final BaseOperateCard from, final BaseOperateCard to) {
        if (devicesSelector.isShown()) {
            return;
        }

        to.animateVisibility(false, new Runnable() {
            @Override
            public void run() {
                from.animateVisibility(true, null);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Event of the arrow button on the left of the title
                toggleCardVisibility();
                break;
            // Refreshes the device list; with a device selected it also restarts the locate and
            // queries the device, and otherwise it shows the waiting dialog until the list
            // arrives.
            case R.id.ny:
                // Event of refresh location button on the right of the title
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    // Prompt user when network is unaccessible
                    new SettingsDialog(activity).show();
                    break;
                }

                findMenuItem.setEnabled(false);
                accountManager.refresh();
                if (boundDevice != null) {
                    updateLocationInfo();
                    DeviceBaseInfo deviceInfo = DeviceBaseInfo.from(boundDevice);
                    accountManager.queryDevice(deviceInfo);
                } else {
                    showWaitingDialog();
                }
                break;
            case R.id.nz:
                Map<String, String> params = new HashMap<>();
                params.put("source", "1");

                StatsTracker.getInstance(context)
                        .trackParams("page_state_information", params);
                StatusInfoActivity.start(activity, boundDevice);
                break;
            case R.id.o0:
                StatsTracker.getInstance(context)
                        .trackValue("action_loss_info", accountManager.getAccountName());

                // The dialog is given the map container view.
                new LossInformationDialog(activity, findViewById(R.id.eh)).show();
                break;
            case R.id.o1:
                Intent intent = new Intent(PhoneFinderActivity.this, PhoneFinderHelper.class);
                startActivity(intent);
            default:
                break;
        }
        return true;
    }

    /**
     * Every touch first checks the session; when it has timed out the event is consumed and never
     * reaches the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isTimeout = SessionManager.handleSessionTimeout(context);
        return isTimeout ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsTracker.getInstance(context).trackEvent("page_phone_finder");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatsTracker.getInstance(context).trackEventEnd("page_phone_finder");
    }

    /**
     * Clearing the handler queue stops the delayed runnable from onCreate and any queued result
     * from running after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(lockStatusReceiver);
        currentCard.cancelSoundTimeout();
        hideWaitingDialog();

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The visible card gets the result before the superclass does.
        currentCard.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.b, menu);
        return true;
    }

    /**
     * findMenuItem is cached here for refreshCard and selectDevice. The find item shows only with
     * an account name and a selected device, and it is enabled while no locate runs. The nz item
     * needs vibrateSwitch and the device still in the repository, and the o0 item shows only in a
     * Chinese locale.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        findMenuItem = menu.findItem(R.id.ny);
        if ((findMenuItem != null)
                && !TextUtils.isEmpty(boundDeviceRepository.getAccountName())
                && boundDevice != null) {
            findMenuItem.setVisible(true);
        } else if (findMenuItem != null) {
            findMenuItem.setVisible(false);
        }
        if (findMenuItem != null) {
            findMenuItem.setEnabled(!locating);
        }

        MenuItem warningItem = menu.findItem(R.id.nz);
        if ((warningItem != null)
                && !TextUtils.isEmpty(boundDeviceRepository.getAccountName())
                && boundDevice != null) {
            boolean ss = boundDevice.vibrateSwitch && boundDeviceRepository.hasDevice(boundDevice.device);
            warningItem.setVisible(ss);
        }

        MenuItem lossItem = menu.findItem(R.id.o0);
        if (lossItem != null) {
            lossItem.setVisible(CommonUtils.isChineseLocale());
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Double.MIN_VALUE in either coordinate marks a position that failed to parse.
     */
    private boolean isLocationValid(CardInfo info) {
        boolean ret = true;
        if (info.latitude == Double.MIN_VALUE || info.longitude == Double.MIN_VALUE) {
            ret = false;
            Log.d("PhoneFinderActivity", "validateLocation parse location value error!");
        }
        return ret;
    }

    // Status values: 10 normal, 30 locked, 40 lost
    private void switchCardForStatus(int newStatus, int oldStatus) {
        if (devicesSelector != null && devicesSelector.isShown()) {
            LogHelper.logDebug("mDevicesSelector isShown, card can not switch.");
            return;
        }

        if (newStatus == oldStatus) {
            LogHelper.logDebug("status match, card can not switch.");
            return;
        }

        if (newStatus == 40 && oldStatus == 30) {
            LogHelper.logDebug("status are LOSS and LOCK, card can not switch.");
            return;
        }

        if (newStatus == 30 && oldStatus == 40) {
            LogHelper.logDebug("status are LOCK and LOSS, card can not switch.");
            return;
        }

        if (newStatus == 10) {
            switchCard(normalCard, lossCard);
        } else {
            switchCard(lossCard, normalCard);
        }
    }

    /**
     * The loss card is used only when the device is remote-locked and its status is not 10; for
     * example, remoteLocked with 30 gives the loss card, while 10 always gives the normal card.
     */
    private static boolean shouldShowLossCard(BoundDeviceInfo deviceInfo) {
        return deviceInfo.remoteLocked && deviceInfo.locationSwitch != 10;
    }
}
