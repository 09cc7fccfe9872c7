/*
 * Runs a map screen that finds a user's bound devices and sends remote commands to them, for a
 * host Activity that forwards its lifecycle, menu, back-key and touch calls here. Subclasses
 * supply the map engine through the abstract hooks: the layout, the map view, two overlays (the
 * user's own position and the located device) and the start, stop and destroy steps of the map
 * manager. onCreate wires the views and the client, then asks the client to load the bound
 * devices. Results come back as messages on mHandler, which selects a device, places its marker
 * and shows notices and dialogs. mSn, mBoundDeviceInfo and mLastLocationInfo hold the selected
 * device and its last shown position, and the handler, menu and click code all share them.
 */
package com.meizu.flyme.find.map;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meizu.flyme.find.BoundDeviceInfo;
import com.meizu.flyme.find.DeviceLocationInfo;
import com.meizu.flyme.find.FindPhoneClient;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.map.interfaces.GestureListener;
import com.meizu.flyme.find.map.interfaces.LocationOverlayInterface;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;
import com.meizu.flyme.find.map.interfaces.OverlayItemInterface;
import com.meizu.flyme.find.map.interfaces.SelfLocationOverlayInterface;
import com.meizu.flyme.find.reflect.ActionBarProxy;
import com.meizu.flyme.find.reflect.BlurDrawProxy;
import com.meizu.flyme.find.reflect.StatusBarProxy;
import com.meizu.flyme.find.reflect.WindowAttributeProxy;
import com.meizu.flyme.find.ui.LoadWebActivity;
import com.meizu.flyme.find.ui.LoginActivity;
import com.meizu.flyme.find.ui.PhoneFinderHelper;
import com.meizu.flyme.find.ui.StatusInfoActivity;
import com.meizu.flyme.find.util.AnimationHelp;
import com.meizu.flyme.find.util.HttpMethods;
import com.meizu.flyme.find.util.NetworkUtil;
import com.meizu.flyme.find.util.OpenNetAlarmHelper;
import com.meizu.flyme.find.util.SlideNoticeUtil;
import com.meizu.flyme.find.util.SmartBarPaddingUtil;
import com.meizu.flyme.find.util.Utility;
import com.meizu.widget.MenuPopupWindow;
import com.meizu.widget.adapter.ImeiListAdapter;
import com.meizu.widget.dialog.CustomDialog;
import com.meizu.widget.dialog.LossInformationDialog;
import com.meizu.widget.dialog.PlaySoundDialog;
import com.meizu.widget.dialog.SendMessageDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * GeoPointType and OverlayType are the map engine's own point and overlay classes, passed through
 * to the interfaces so this class never names an engine type. It is the click listener for the
 * operate-panel buttons, which register `this` in showOperateView.
 */
public abstract class BaseMapActivityImpl<GeoPointType, OverlayType> implements View.OnClickListener {
    private static final String TAG="BaseMapActivityImpl";
    /**
     * These menu codes are used by selectMenuBackground and showOperateView; showOperateView
     * builds the data-safety panel for any code other than FINDPHONEMENU.
     */
    private static final int SELECTDEVICESMENU=0;
    private static final int FINDPHONEMENU=1;
    private static final int DATASATEMENU=2;
    protected Activity mActivity;
    protected FindPhoneClient mFlyMeClient;
    protected MapViewInterface<GeoPointType, OverlayType> mMapView;
    private SelfLocationOverlayInterface<GeoPointType, OverlayType> mMyLocationOverlay;
    private LocationOverlayInterface<GeoPointType, OverlayType> mLocationOverlay;
    private FrameLayout mMainLayout;
    private LinearLayout mOperateLayout;
    private LinearLayout mTakePhotoView;
    private TextView mTakePhotoText;
    private LinearLayout mGetNemberView;
    private TextView mGetNumberText;
    private TextView mSendMessageText;
    private TextView mPlaySoundText;
    private LinearLayout mClearPhoneView;
    private TextView mClearPhoneText;
    private TextView mRemoteLockText;
    private LinearLayout mTitleLayout;
    private LinearLayout mSelectDevicesLayout;
    private View mSelectDevicesView;
    private TextView mSelectDevicesTextView;
    private View mSelectDevicesListLayout;
    private View mOtherView;
    private ImeiListAdapter mImeiListAdapter;
    private ListView mSelectDevicesListView;
    /**
     * mSn is the serial of the selected device. It stays null until onSelectDevice sets it, and
     * onSelectDevice acts only when the new serial differs from it.
     */
    private String mSn;
    private Menu mMenu;
    private BoundDeviceInfo mBoundDeviceInfo;
    private boolean mSelectDevice;
    private boolean mHasSmartBar;
    private boolean mHasPermanetMenu;
    /**
     * mLastLocationInfo is the position last put on the map. resumeLocatedItem prefers it over the
     * client's cached result, and showLocatingPopup creates a placeholder when it is null.
     */
    private DeviceLocationInfo mLastLocationInfo;
    private ActionBar mActionBar;
    /**
     * mIsShowSlideNotice is true only between onResume and onPause, so finishLocate skips the
     * same-place hint while the screen is in the background.
     */
    private boolean mIsShowSlideNotice;
    private MenuItem mFindMenuItem;
    private MenuItem mDataMenuItem;
    /**
     * mTitleLayoutHeight is measured only when there is no smart bar and stays 0 otherwise. It is
     * used as the device list's top margin and is passed to the status screen.
     */
    private int mTitleLayoutHeight;
    private boolean mRegisteredSensor;
    private SensorManager mSensorManager;
    private MenuPopupWindow mMenuPopup;
    private View mMenuPoupAnchor;
    /**
     * values[0] of the orientation sensor is the azimuth in degrees, which turns the own-location
     * marker. The listener is registered in onResume and removed in onPause.
     */
    private SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if(sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION){
                float X_longitudinal = sensorEvent.values[0];
                if (mMyLocationOverlay != null) {
                    mMyLocationOverlay.setAngle(X_longitudinal);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };

    /**
     * checkRunningState may call finish, but init still runs, so the views and the client always
     * exist afterwards. Loading the bound devices is posted, so it runs after onCreate returns.
     * Its result arrives as message 19 (devices loaded), 2 (no device) or 9 (load failed).
     */
    public void onCreate(Activity activity){
        mActivity = activity;
        checkRunningState();
        init();

        AnimationHelp.init(mHandler);
        AnimationHelp.startUpdateLocationTime();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFlyMeClient.loadBindDevicesFromServer();
            }
        });
    }

    /**
     * The order matters. The window feature has to be requested before setContentView.
     * mFlyMeClient must exist before initView, which shows its wait layout. initMap needs the
     * mMapView that initView creates.
     */
    private void init(){
        mSensorManager = (SensorManager)mActivity.getSystemService(Activity.SENSOR_SERVICE);
        mHasSmartBar = ActionBarProxy.checkIsSmartBar();
        mHasPermanetMenu = ViewConfiguration.get(mActivity).hasPermanentMenuKey();

        if(mHasSmartBar) {
            ActionBarProxy.setActionBarBackButton(mActivity);
            ActionBarProxy.setActionBarTitleSelectDevices(mActivity);
            mActivity.getActionBar().setSplitBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.smartbar_background));
        }else{
            // Android rejects requestWindowFeature once content has been set, so this branch has
            // to run before setContentView below.
            mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        createMapManager();
        mActivity.setContentView(getContentRes());
        mActivity.getWindow().setBackgroundDrawable(null);
        if (!mHasSmartBar && !mHasPermanetMenu){
            // FLAG_NEEDS_MENU_KEY is looked up by reflection. If the platform lacks the field or
            // denies access, both exceptions are swallowed and the window flags stay unchanged.
            try {
                Field WindowManager_LayoutParams_FLAG_NEEDS_MENU_KEY = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
                mActivity.getWindow().addFlags(WindowManager_LayoutParams_FLAG_NEEDS_MENU_KEY.getInt(null));
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        }

        // The client's static type, timer and handler are set before getInstance, so its results
        // go to this mHandler. onResume registers the handler again.
        FindPhoneClient.setCurrentMapType(getCurrentMapType());
        FindPhoneClient.resetTime();
        FindPhoneClient.initFindPhoneClientHandler(mHandler);
        mFlyMeClient = FindPhoneClient.getInstance(mActivity);
        initView();
        initMap();

        // When the blur-drawing method exists and a smart bar is present, the window asks for a
        // white navigation bar and dark status icons. Otherwise it only asks for a translucent
        // status bar.
        if(BlurDrawProxy.getDrawBlurRectMethod()!=null && mHasSmartBar){
            WindowManager.LayoutParams winParams = mActivity.getWindow().getAttributes();
            WindowAttributeProxy.requestNavigationWhite(winParams);
            StatusBarProxy.setDarkStatus(mActivity,true);
        }else{
            WindowAttributeProxy.requestTranslucentStatusBar(mActivity);
        }
    }

    public void onStart(){
        startMapManager();
    }

    /**
     * If the subclass requires location settings and neither the GPS nor the network provider is
     * on, only the periodic own-location refresh is stopped. In every other case the own-location
     * overlay is put on the map and enabled.
     */
    public void onResume(){
        mIsShowSlideNotice = true;
        if (needOpenLocationSetting() && !isOpenGPS()) {
            setMyLocationEnabled(false);
        } else {
            showMyLocation();
        }

        // With no network, a persistent notice is shown under the title bar as soon as the screen
        // resumes.
        if(NetworkUtil.isNetworkAvailable(mActivity) == false){
            SlideNoticeUtil.getInstance();
            SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.networkBrokenDown), mTitleLayout, false, true);
        }

        FindPhoneClient.initFindPhoneClientHandler(mHandler);
        Log.v(TAG,"is finding phone : "+mFlyMeClient.isFindingPhone());
        // resumeLocatedItem rebuilds the device marker from the last known position and restarts
        // both timers with this handler.
        resumeLocatedItem();
        if (AnimationHelp.getHandler() != null) {
            AnimationHelp.startUpdateLocationTime();
        }
        RefreshMyLocationHelper.startRefreshMyLocation();

        // Only the first orientation sensor is used. mRegisteredSensor ends up as the result of
        // registerListener, so onPause unregisters only after a successful registration.
        List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if(sensors.size() > 0){
            Sensor sensor = sensors.get(0);
            mRegisteredSensor = true;
            mRegisteredSensor = mSensorManager.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    /**
     * onPause undoes what onResume started: the map manager, the sensor, own-location tracking,
     * both timers and the slide notice. An open popup menu is dismissed.
     */
    public void onPause() {
        stopMapManager();
        if(mRegisteredSensor){
            mSensorManager.unregisterListener(mSensorEventListener);
            mRegisteredSensor = false;
        }
        mMyLocationOverlay.disableMyLocation();

        if (mMenuPopup!=null && mMenuPopup.ishowing()){
            mMenuPopup.dismiss();
        }
        AnimationHelp.stopUpdateLocationTime();
        RefreshMyLocationHelper.stopRefreshMyLocation();
        mIsShowSlideNotice = false;
        SlideNoticeUtil.getInstance();
        SlideNoticeUtil.hideNotice();
    }

    /**
     * The timer helpers hold one handler for the whole process. They are stopped only if they
     * still point at this mHandler, so a newer screen that has re-initialised them with its own
     * handler keeps running.
     */
    public void onDestroy(){
        if(mFlyMeClient != null) {
            destroyMapManager();
            mFlyMeClient.hideWaitLayout();
            saveUseSettings();
        }
        if(AnimationHelp.getHandler() == mHandler) {
            AnimationHelp.stopUpdateLocationTime();
        }
        if(RefreshMyLocationHelper.getHandler() == mHandler){
            RefreshMyLocationHelper.stopRefreshMyLocation();
        }
    }

    public void onNewIntent(Intent intent){
        mActivity.setIntent(intent);
    }

    protected void startActivity( Intent intent){
        mActivity.startActivity(intent);
    }

    protected Resources getResources(){
        return mActivity.getResources();
    }

    protected void finish(){
        mActivity.finish();
    }

    protected String getString(int resId){
        return mActivity.getString(resId);
    }

    /**
     * With the blur method and a smart bar, the operate panel's bottom margin grows by the action
     * bar height so the panel sits above the split bar. The title views are looked up only without
     * a smart bar, so mTitleLayout stays null on smart-bar devices. If the subclass cannot create
     * the map view, the stack trace is printed and the activity finishes.
     */
    private void initView() {

        mMainLayout = (FrameLayout) mActivity.findViewById(R.id.main_layout);
        mOperateLayout = (LinearLayout)mActivity.findViewById(R.id.operate_view);
        mSelectDevicesLayout = (LinearLayout)mActivity.findViewById(R.id.select_devices_view);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mOperateLayout.getLayoutParams();
        if (BlurDrawProxy.getDrawBlurRectMethod()!=null && mHasSmartBar){
            layoutParams.bottomMargin += SmartBarPaddingUtil.getActionBarHeight(mActivity);
        }
        if (!mHasSmartBar){
            mTitleLayout = (LinearLayout)mActivity.findViewById(R.id.top_title);
            mMenuPoupAnchor = (View)mActivity.findViewById(R.id.menu_popup_anchor);
        }
        initSelectDevicesView();
        setSelectDevicesOnClickListener();
        mFlyMeClient.showWaitLayout(mMainLayout,mActivity, getString(R.string.getting_devices));
        try {
            mMapView = onCreateMapViewImpl(mActivity.findViewById(R.id.mapview));
        } catch (Exception e) {
            e.printStackTrace();
            mActivity.finish();
        }
    }

    /**
     * With a smart bar, the device label is a custom view aligned right in the action bar. Without
     * one, it is added to the top title layout. measure(0, 0) passes UNSPECIFIED specs, which
     * gives the title's natural height before any layout pass.
     */
    private void initSelectDevicesView(){
        if(mHasSmartBar){
            mSelectDevicesView = mActivity.getLayoutInflater().inflate(R.layout.title_bar_select_devices, null);
            mActionBar = mActivity.getActionBar();
            mActionBar.setDisplayShowCustomEnabled(true);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Gravity.RIGHT);
            mActionBar.setCustomView(mSelectDevicesView, layoutParams);
            ViewGroup actionBarLayout = (ViewGroup) mActionBar.getCustomView();
            mSelectDevicesTextView = (TextView) actionBarLayout.findViewById(R.id.select_devices);
        }else{
            mSelectDevicesView = mActivity.getLayoutInflater().inflate(R.layout.top_titleview_layout,null);
            mSelectDevicesTextView = (TextView)mSelectDevicesView.findViewById(R.id.select_devices);
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitleLayout.addView(mSelectDevicesView);
            mTitleLayout.measure(0,0);
            mTitleLayoutHeight = mTitleLayout.getMeasuredHeight();
        }
    }

    /**
     * Maps the operation code carried in a success message to its notice. For example, message 16
     * with arg2 8 shows lock_success. Codes not listed show nothing.
     */
    private void operateRemotePhone(int operate, boolean netSuccess){
        switch (operate) {
            case 4:
                SlideNoticeUtil.getInstance();
                SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.play_sound_success), mTitleLayout, true, true);
                break;
            case 8:
                SlideNoticeUtil.getInstance();
                SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.lock_success), mTitleLayout, true, true);
                break;
            case 16:
                SlideNoticeUtil.getInstance();
                SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.clear_phone_success), mTitleLayout, true, true);
                break;
            case 1:
                SlideNoticeUtil.getInstance();
                SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.send_message_success), mTitleLayout, true, true);
                break;
            case 64:
                SlideNoticeUtil.getInstance();
                SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.get_number_success), mTitleLayout, true, true);
                break;
            case 32:
                SlideNoticeUtil.getInstance();
                SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.take_photo_success), mTitleLayout, true, true);
                break;
            case 256:
                SlideNoticeUtil.getInstance();
                SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.open_net_success), mTitleLayout, true, true);
                break;
        }
    }

    /**
     * When Utility.checkError returns false, the failure is treated as a lost session: a
     * server-error notice, the login screen opened with the current username, this screen finished
     * and the login info cleared. Otherwise error code 21 shows the over-limit notice, and 22 or
     * any other code shows the generic failure hint.
     */
    private void opreateRemotePhoneFailure(){
        // remote operate fail, check login.
        if(Utility.checkError(mActivity) == false){
            SlideNoticeUtil.getInstance();
            SlideNoticeUtil.showNotice(mActivity, mActivity.getResources().getString(R.string.serverError), mTitleLayout, false, true);
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("username",mFlyMeClient.getUsername());
            startActivity(intent);
            finish();
            FindPhoneClient.clearLoginInfoForLogout();
        }else{
            int errorCode = HttpMethods.getErrorCode();
            if (errorCode == 22){
                SlideNoticeUtil.getInstance();
                SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.sendOperaFailureHint), mTitleLayout, false, true);
            }else if (errorCode == 21){
                SlideNoticeUtil.getInstance();
                SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.operateOverflow), mTitleLayout, false, true);
            }else{
                SlideNoticeUtil.getInstance();
                SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.sendOperaFailureHint), mTitleLayout, false, true);
            }
        }
    }

    /**
     * Every client result comes through here on the main thread. Messages that arrive while the
     * activity is finishing are logged and dropped, so no view or dialog is touched after finish.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(mActivity.isFinishing()){
                Log.d(TAG,"Activity is finishing. Abort Message:"+msg.what);
                return;
            }
            switch (msg.what) {
                // Redraws every device marker item.
                case 4:
                    mLocationOverlay.updateAllItem();
                    break;
                // A new position for the selected device: markers of other devices are dropped,
                // the marker is replaced, and the position is stored for finishLocate and later
                // resumes. A null payload is ignored.
                case 14:
                    DeviceLocationInfo locationInfoOfSn = (DeviceLocationInfo)msg.obj;
                    if(locationInfoOfSn != null) {
                        clearExpireItem(mSn);
                        mLocationOverlay.removeAllItem();
                        mLocationOverlay.addItem(locationInfoOfSn);
                        mLastLocationInfo = locationInfoOfSn;
                        finishLocate();
                    }
                    break;
                // The bound-device list has loaded. Unless the timeout check reports expiry, the
                // wait layout is hidden and a device is picked or the picker is shown.
                case 19:
                    if(Utility.checkTimeout(mActivity) == false) {
                        mFlyMeClient.hideWaitLayout();
                        showSelectDevices();
                    }
                    break;
                // Loading the device list failed. The retry dialog is skipped if the session has
                // timed out.
                case 9:
                    mFlyMeClient.hideWaitLayout();
                    if (Utility.checkTimeout(mActivity) == false) {
                        showNoResposeServerDialog();
                    }
                    break;
                case 10:
                    Utility.checkTimeout(mActivity);
                    break;
                case 15:
                    SlideNoticeUtil.getInstance();
                    SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.get_locate_address_failure), mTitleLayout, false, true);
                    break;
                // Locating failed. A session failure sends the user to login, as in
                // opreateRemotePhoneFailure. Otherwise finishLocate redraws from
                // mLastLocationInfo, which showLocatingPopup set when the locate started.
                case 6:
                    clearExpireItem(mSn);
                    if (Utility.checkError(mActivity) == false) {
                        SlideNoticeUtil.getInstance();
                        SlideNoticeUtil.showNotice(mActivity, mActivity.getResources().getString(R.string.serverError), mTitleLayout, false, true);
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.putExtra("username",mFlyMeClient.getUsername());
                        startActivity(intent);
                        finish();
                        FindPhoneClient.clearLoginInfoForLogout();
                    } else {
                        finishLocate();
                    }
                    break;
                // A remote command succeeded; arg2 carries its operation code.
                case 16:
                    operateRemotePhone(msg.arg2,true);
                    break;
                case 65:
                    // The expression reads obj from msg.
                    if (Boolean.TRUE.equals(msg.obj)) {
                    }
                    break;
                case 17:
                    opreateRemotePhoneFailure();
                    break;
                // No bound device: the label shows no_device and can no longer open the picker.
                case 2:
                    mFlyMeClient.hideWaitLayout();
                    if(Utility.checkTimeout(mActivity) == false) {
                        showUnbindDeviceDialog();
                        mSelectDevicesTextView.setText(getString(R.string.no_device));
                        mSelectDevicesTextView.setClickable(false);
                    }
                    break;
                // arg1 holds the server's error code. 21 opens the over-limit dialog, 18 shows the
                // closed-phone notice, 22 shows nothing, and any other code shows the server's
                // message when it is not empty.
                case 12:
                    mFlyMeClient.hideWaitLayout();
                    if(Utility.checkTimeout(mActivity) == false) {
                        if(msg.arg1 == 21) {
                            showSMSOutDialog();
                        }else if(msg.arg1 == 18) {
                            //远程服务关闭
                            SlideNoticeUtil.getInstance();
                            SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.closedPhone), mTitleLayout, false, true);
                        }else if(msg.arg1 != 22) {
                            String errorStr = HttpMethods.getErrorMessage();
                            if(errorStr != null && errorStr.length() > 0){
                                Log.i("ErrorNotice", errorStr);
                                SlideNoticeUtil.getInstance();
                                SlideNoticeUtil.showNotice(mActivity, errorStr, mTitleLayout, false, true);
                            }
                        }
                    }
                    break;
                // The payload is the JSON notice requested by the get-number button. Its "content"
                // text becomes the dialog title, and a missing key shows nothing. Parse errors are
                // only printed.
                case 28:
                    if(Utility.checkTimeout(mActivity) == false) {
                        JSONObject noticeJson = (JSONObject)msg.obj;
                        try {
                            if (noticeJson.has("content")) {
                                String hintText = noticeJson.getString("content");
                                showSmsServiceRepairDialog(hintText);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 29:
                    if(Utility.checkTimeout(mActivity) == false) {
                        SlideNoticeUtil.getInstance();
                        SlideNoticeUtil.showNotice(mActivity, mActivity.getResources().getString(R.string.serverError), mTitleLayout, false, true);
                    }
                    break;
                // The open-network prompt is capped by a stored counter. A count of 9 is saved as
                // 10 and the dialog shows; at 10 no further prompt appears.
                case 256:
                    Utility.checkUpdataForDate(mActivity);
                    int count = OpenNetAlarmHelper.getNetAlarmHelper().getOpenNetOperateCount(mActivity);
                    if (count < 10){
                        OpenNetAlarmHelper.getNetAlarmHelper().setOpenNetOperateCount(mActivity, count + 1);
                        showOpenNetworkForTargetDevice();
                    }
                    break;
                // The periodic own-location refresh posts this message, so the overlay updates on
                // the main thread.
                case 26:
                    if (mMyLocationOverlay != null) {
                        mMyLocationOverlay.refreshMyLocation();
                    }
                    break;
                default:break;
            }
        }
    };

    /**
     * Tapping the device label toggles the picker. Opening it hides the operate panel, resets the
     * smart-bar icons and hides any notice.
     */
    public void setSelectDevicesOnClickListener(){
        mSelectDevicesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSelectDevicesLayout.isShown()){
                    animationHideInTop();
                }else{
                    mOperateLayout.setVisibility(View.GONE);
                    selectMenuBackground(SELECTDEVICESMENU);
                    animationShowInTop();
                    SlideNoticeUtil.getInstance();
                    SlideNoticeUtil.hideNotice();
                }
            }
        });
    }


    /**
     * With exactly one bound device, it is selected at once and the label becomes unclickable.
     * With any other count, the picker is built only while the label is still empty, so reloading
     * the list later does not add a second picker.
     */
    public void showSelectDevices(){
        ArrayList<String> snList = mFlyMeClient.getBindSnList();
        if(snList.size()==1){
            String sn = snList.get(0);
            mSelectDevicesTextView.setText(mFlyMeClient.getDeviceName(sn));
            mSelectDevicesTextView.setClickable(false);
            onSelectDevice(sn,true);
            mFlyMeClient.switchSelectSn(sn);
        }else if(mSelectDevicesTextView.getText().equals("")){
            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrows);
            int padding = (int)getResources().getDimensionPixelSize(R.dimen.select_devices_text_padding_right);
            mSelectDevicesTextView.setText(getString(R.string.select_devices_text));
            mSelectDevicesTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
            mSelectDevicesTextView.setCompoundDrawablePadding(padding);
            mSelectDevicesTextView.setActivated(true);
            showSelectDevicesListView(snList);
        }
    }

    /**
     * Inflates the picker and fills it with the serials. With three or more devices the list
     * height is set from the first three rows plus dividers. For example, five rows of 60 px with
     * 1 px dividers give 180 + 4 = 184 px, and the rest scrolls.
     */
    public void showSelectDevicesListView(ArrayList<String> snList){
        mSelectDevicesListLayout = LayoutInflater.from(mActivity).inflate(R.layout.select_devices_layout,null);
        mSelectDevicesListView = (ListView)mSelectDevicesListLayout.findViewById(R.id.select_devices_list);
        mOtherView = (View)mSelectDevicesListLayout.findViewById(R.id.view);
        mImeiListAdapter = new ImeiListAdapter(mActivity);
        mImeiListAdapter.setList(snList);
        mSelectDevicesListView.setAdapter(mImeiListAdapter);
        if (snList.size() >= 3){
            int totalHeight = 0;
            ListAdapter listAdapter = mSelectDevicesListView.getAdapter();
            for (int i=0; i<3; ++i){
                View itemView = listAdapter.getView(i, null, mSelectDevicesListView);
                itemView.measure(0, 0);
                totalHeight += itemView.getMeasuredHeight();
            }
            totalHeight += mSelectDevicesListView.getDividerHeight() * (snList.size() -1);
            ViewGroup.LayoutParams layoutParams = mSelectDevicesListView.getLayoutParams();
            layoutParams.height = totalHeight;
            mSelectDevicesListView.setLayoutParams(layoutParams);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The picker starts below the action bar and status bar on blur-capable smart-bar devices,
        // below the measured title bar without a smart bar, and at the top otherwise.
        int topMargin = 0;
        if (BlurDrawProxy.getDrawBlurRectMethod()!=null && mHasSmartBar){
            topMargin = SmartBarPaddingUtil.getActionBarStatusBarHeight(mActivity);
        }else if (!mHasSmartBar){
            topMargin = mTitleLayoutHeight;
        }
        params.setMargins(0, topMargin, 0, 0);
        mSelectDevicesListLayout.setLayoutParams(params);
        mSelectDevicesLayout.addView(mSelectDevicesListLayout);
        animationShowInTop();

        SlideNoticeUtil.getInstance();
        SlideNoticeUtil.hideNotice();
        // Picking a row is ignored after a timeout. Otherwise it selects that serial without a
        // forced refresh, closes the picker and shows the device's name on the label.
        mSelectDevicesListView.setOnItemClickListener(new ListView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(Utility.checkTimeout(mActivity) == false) {
                    String sn = mImeiListAdapter.getItem(position);
                    onSelectDevice(sn, false);
                    animationHideInTop();
                    mSelectDevicesTextView.setText(mFlyMeClient.getDeviceName(sn));
                }
            }
        });

        setOtherViewOnClickLister();


    }

    /**
     * mOtherView is the area outside the list; tapping it closes the picker.
     */
    private void setOtherViewOnClickLister(){
        mOtherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationHideInTop();
            }
        });
    }

    /**
     * While the picker is open, the map is made unclickable and the title bar uses the solid
     * colour instead of the normal drawable background.
     */
    private void animationShowInTop(){
        mOtherView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mActivity,R.anim.scale_show_in_top);
        mSelectDevicesLayout.startAnimation(animation);
        mSelectDevicesLayout.setVisibility(View.VISIBLE);
        mSelectDevicesTextView.setActivated(true);
        mMapView.setClickable(false);
        if(mHasSmartBar) {
            mActionBar.setBackgroundDrawable(getResources().getDrawable(R.color.actionbar_background));
            mActionBar.setTitle(getString(R.string.app_name));
        }else{
            mTitleLayout.setBackgroundResource(R.color.actionbar_background);
        }
    }

    private void animationHideInTop(){
        mOtherView.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(mActivity,R.anim.scale_hide_in_top);
        mSelectDevicesLayout.startAnimation(animation);
        mSelectDevicesLayout.setVisibility(View.GONE);
        mSelectDevicesTextView.setActivated(false);
        if(mHasSmartBar) {
            mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
            mActionBar.setTitle(getString(R.string.app_name));
        }else{
            mTitleLayout.setBackgroundResource(R.drawable.actionbar_background);
        }
    }

    /**
     * An empty serial is logged and ignored. Selecting the current device again does nothing, so
     * it does not re-locate. For a new device, an offline domestic device that can open its
     * network queues message 256 (the open-network prompt). Other devices' markers are dropped,
     * locating starts with a placeholder popup, and the smart-bar menu is refreshed. The popup
     * menu is rebuilt each time it opens instead.
     */
    private void onSelectDevice(String sn, boolean operateRefresh){
        if(TextUtils.isEmpty(sn)){
            Log.e(TAG, "[onSelectDevice] Sn is empty.");
            return;
        }
        if(sn.equals(mSn) == false) {
            mSn = sn;
            mFlyMeClient.switchSelectSn(mSn);
            mBoundDeviceInfo = mFlyMeClient.getBindDeviceInfo(mSn);
            if (!mBoundDeviceInfo.online && mBoundDeviceInfo.canOpenNet == 1 && mBoundDeviceInfo.isInternational == 0){
                Message message = mHandler.obtainMessage();
                message.what = 256;
                message.obj = mSn;
                mHandler.sendMessage(message);
            }
            clearExpireItem(mSn);
            mFlyMeClient.locateDevice(mSn, operateRefresh);
            showLocatingPopup();
            if(mMenu != null && mHasSmartBar){
                updateMenu(mMenu);
            }
        }
    }
    /**
     * Confirming shows the wait layout again and reloads the device list. Cancelling exits the
     * whole app, and a tap outside the dialog cannot dismiss it.
     */
    private void showNoResposeServerDialog(){
        CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setTitle(R.string.getBindListError);
        dialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlyMeClient.showWaitLayout(mMainLayout,mActivity, getString(R.string.getting_devices));
                mFlyMeClient.loadBindDevicesFromServer();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Confirming exits the app; cancel just closes the dialog.
     */
    private void showUnbindDeviceDialog(){
        CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setTitle(R.string.unbind_device_title);
        dialog.setMessage(R.string.unbind_device_content);
        dialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    private void showSMSOutDialog(){
        CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setTitle(R.string.operateOverflow);
        dialog.setPositiveButton(R.string.sure, null);
        dialog.show();
    }

    /**
     * Confirming sends operation 256, whose success message shows open_net_success.
     */
    private void showOpenNetworkForTargetDevice(){
        CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setTitle(R.string.open_net_title);
        dialog.setMessage(R.string.open_net_message);
        dialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlyMeClient.operatePhone(256, mSn, "");
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * Erasing needs this confirmation. Only the positive button sends operation 16.
     */
    private void showClearAlertDialog(){
        CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setTitle(R.string.clear_phone_title);
        dialog.setMessage(R.string.clear_phone_message);
        dialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlyMeClient.operatePhone(16, mSn, "");
            }
        });
        dialog.setNegativeButton(R.string.cancel,null);
        dialog.show();
    }

    /**
     * A new dialog is created on each call.
     */
    private void showLossInformationDialog(){
        CustomDialog dialog = new LossInformationDialog(mActivity, mTitleLayout);
        if(dialog==null || dialog.isShowing()==false){
            dialog.show();
        }
    }

    public void showMessageDialog(){
        CustomDialog dialog = new SendMessageDialog(mActivity, mTitleLayout);
        if(dialog==null || dialog.isShowing()==false){
            dialog.show();
        }
    }

    public void showPlaySoundDialog(){
        CustomDialog dialog = new PlaySoundDialog(mActivity, mSn);
        if (dialog==null||dialog.isShowing()==false){
            dialog.show();
        }
    }

    /**
     * Confirming disables the get-number button and clears canGetNumber, so showOperateView keeps
     * the button disabled when it rebuilds the panel.
     */
    public void showSmsServiceRepairDialog(String hint){
        CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setTitle(hint);
        dialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGetNumberText.setEnabled(false);
                mBoundDeviceInfo.canGetNumber = false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Back never just closes the screen; confirming exits the whole app through exit().
     */
    public void onBackPressed(){
        CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setTitle(R.string.logoutTitleHint);
        dialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * Without a running client, the login screen opens and this screen finishes.
     */
    private void checkRunningState(){
        if(FindPhoneClient.isRunning() == false){
            startActivity(new Intent(mActivity,LoginActivity.class));
            finish();
        }
    }

    /**
     * The map starts at zoom 5. The own-location overlay is added and its refresh timer started
     * before the device overlay is created.
     */
    private void initMap(){
        initMapActivity();
        mMapView.setClickable(true);
        mMapView.setZoom(5);

        mMyLocationOverlay = getSelfLocationOverlay();
        RefreshMyLocationHelper.init(mHandler);
        mMyLocationOverlay.enableMyLocation();
        mMapView.addOverlay(mMyLocationOverlay);
        RefreshMyLocationHelper.startRefreshMyLocation();

        mLocationOverlay = getLocationOverlay();
        // Tapping a marker shows its popup, and tapping empty map hides every popup. Both are
        // ignored once the session has timed out.
        mLocationOverlay.setGestureListener(new GestureListener<GeoPointType, OverlayType>() {
            public void onSingleTap(OverlayItemInterface<GeoPointType, OverlayType> item, GeoPointType geoPointType) {
                if(Utility.checkTimeout(mActivity) == false) {
                    if (item != null) {
                        item.showPopup();
                    } else {
                        int size = mLocationOverlay.size();
                        for (int i = 0; i < size; i++) {
                            OverlayItemInterface<GeoPointType, OverlayType> t = mLocationOverlay.getOverlayItem(i);
                            t.hidePopup();
                        }
                    }
                }
            }
        });
        mMapView.addOverlay(mLocationOverlay);
        // Before every frame each popup is repositioned, so it follows its marker while the map
        // pans or zooms. Returning true lets the frame draw.
        mMapView.setOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
            @Override
            public boolean onPreDraw() {
                int size = mLocationOverlay.size();
                for (int i = 0; i < size; i++) {
                    OverlayItemInterface<GeoPointType, OverlayType> t = mLocationOverlay.getOverlayItem(i);
                    t.updatePopup();
                }
                return true;
            }
        });
    }

    /**
     * The device overlay is taken off the map and emptied, then rebuilt from the last position.
     * For state 2, the state finishLocate treats as no info, the item is added but the overlay
     * stays off the map.
     */
    private void resumeLocatedItem() {
        // replace the current intent with an empty one
        Intent emptyIntent = new Intent();
        mActivity.setIntent(emptyIntent);

        mMapView.removeOverlay(mLocationOverlay);
        mLocationOverlay.removeAllItem();
        DeviceLocationInfo deviceLocationInfo = mLastLocationInfo!=null?mLastLocationInfo:mFlyMeClient.getLocatedInfo(mSn);
        if(deviceLocationInfo != null) {
            mLocationOverlay.addItem(deviceLocationInfo);
            if(deviceLocationInfo.locationState != 2){
                mMapView.addOverlay(mLocationOverlay);
                int size2 = mLocationOverlay.size();
                for (int i = 0; i < size2; i++) {
                    OverlayItemInterface<GeoPointType, OverlayType> t = mLocationOverlay.getOverlayItem(i);
                    t.showPopup();
                }
                if (mLocationOverlay.size() > 0) {
                    locatTo(mLocationOverlay.getOverlayItem(0).getPoint(),0);
                }
            }
        }
        mMapView.onRefresh();

        AnimationHelp.init(mHandler);
        AnimationHelp.startUpdateLocationTime();

        RefreshMyLocationHelper.init(mHandler);
        RefreshMyLocationHelper.startRefreshMyLocation();
    }

    /**
     * The zoom never drops below 15: a level of 0 becomes 15 and 17 stays 17. The map ignores
     * clicks while the camera animates.
     */
    void locatTo(GeoPointType point, int zoomeLevel) {
        mMapView.setClickable(false);
        mMapView.setZoom(zoomeLevel<=15?15:zoomeLevel);
        mMapView.animateTo(point);
        mMapView.setClickable(true);
    }

    private void setMyLocationEnabled(boolean enabled) {
        if (enabled) {
            showMyLocation();
            RefreshMyLocationHelper.startRefreshMyLocation();
        } else {
            RefreshMyLocationHelper.stopRefreshMyLocation();
        }
    }

    /**
     * The own-location overlay is added only if it is missing, so repeated resumes do not stack
     * copies of it.
     */
    private void showMyLocation() {
        if (!mMapView.containsOverlay(mMyLocationOverlay)) {
            mMapView.addOverlay(mMyLocationOverlay);
        }
        mMyLocationOverlay.enableMyLocation();
        mMapView.invalidate();
    }

    /**
     * Serials are collected first and removed in a second pass, so the indexes do not shift while
     * the overlay is being read. For example, items A, B and C with sn B leave only B. A null sn
     * removes every item.
     */
    private void clearExpireItem(String sn){
        ArrayList<String> removeItemList = new ArrayList<String>();
        int size = mLocationOverlay.size();
        for (int i = 0; i < size; i++) {
            if(mLocationOverlay.getOverlayItem(i).getSn().equals(sn) == false){
                removeItemList.add(mLocationOverlay.getOverlayItem(i).getSn());
            }
        }
        int removeItemListSize = removeItemList.size();
        for(int j = 0; j < removeItemListSize; j++){
            mLocationOverlay.removeItem(removeItemList.get(j));
        }
    }
    /**
     * Runs after a locate finishes, from its result or its failure. State 1 shows the popup,
     * centres the map and may hint at playing a sound. State 2 clears the markers and shows
     * no-info. State 3 rebuilds the marker and centres on it. State 0, set by showLocatingPopup,
     * and any other state change nothing.
     */
    private void finishLocate(){
        mFlyMeClient.hideWaitLayout();
        if(Utility.checkTimeout(mActivity) == false) {
            switch (mLastLocationInfo.locationState) {
                case 1:
                    mLocationOverlay.getOverlayItem(0).showPopup();
                    locatTo(mLocationOverlay.getOverlayItem(0).getPoint(),0);
                    if (mIsShowSlideNotice) {
                        getDistance();
                    }
                    break;
                case 2:
                    mMapView.removeOverlay(mLocationOverlay);
                    mLocationOverlay.removeAllItem();
                    SlideNoticeUtil.getInstance();
                    SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.noinfosforshow), mTitleLayout, false, true);
                    break;
                case 3:
                    mMapView.removeOverlay(mLocationOverlay);
                    mLocationOverlay.removeAllItem();
                    mLocationOverlay.reAddMark(mLastLocationInfo);
                    mMapView.addOverlay(mLocationOverlay);
                    mLocationOverlay.addItem(mLastLocationInfo);
                    mLocationOverlay.getOverlayItem(0).showPopup();
                    locatTo(mLocationOverlay.getOverlayItem(0).getPoint(),0);
                    mMapView.onRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The own point holds integer microdegrees, and dividing by 1E6 gives degrees: for example
     * 22543096 becomes 22.543096. x is used as latitude and y as longitude. If Utility judges both
     * positions to be the same place, a hint to play a sound is shown.
     */
    private void getDistance(){
        Point myLocationPoint = mMyLocationOverlay.getMyLocationPoint();
        if (myLocationPoint!=null) {
            double mLatitude = myLocationPoint.x * 1.0f / 1E6;
            double mLongitude = myLocationPoint.y * 1.0f / 1E6;
            boolean isPromptPlaySound = Utility.checkIsSameLocation(mLastLocationInfo.latitude, mLastLocationInfo.longitude, mLatitude, mLongitude);
            if (isPromptPlaySound) {
                SlideNoticeUtil.getInstance();
                SlideNoticeUtil.showNotice(mActivity, getString(R.string.prompt_play_sound), mTitleLayout, true, true);
            }
        }
    }

    /**
     * Without a smart bar, the system menu is replaced by a popup anchored at the title anchor.
     * The popup is created once and refreshed on each open. Returning false stops the system menu
     * from showing.
     */
    public boolean onMenuOpened(int featureId,Menu menu){
        boolean continueExecute = true;
        if(mHasSmartBar == false) {
            if (mMenuPopup == null) {
                mMenuPopup = new MenuPopupWindow(mActivity, mMenuPoupAnchor);
                mMenuPopup.inflate(R.menu.base_map_menu);
            }
            Menu menuPopupMenu = mMenuPopup.getMenu();
            updateMenu(menuPopupMenu);
            mMenuPopup.show();
            mMenuPopup.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    onOptionsItemSelected(menuItem);
                    return true;
                }
            });
            continueExecute = false;
        }
        return continueExecute;
    }

    /**
     * Without a smart bar, one blank item is added because an empty menu is never opened, and
     * onMenuOpened would then never run.
     */
    public void onCreateOptionsMenu(Menu menu) {
        if(mHasSmartBar) {
            mActivity.getMenuInflater().inflate(R.menu.base_map_menu, menu);
        }else{
            menu.add("");
        }
        mMenu = menu;
    }

    public void onPrepareOptionsMenu(Menu menu) {
        if(mHasSmartBar) {
            updateMenu(menu);
        }
    }

    /**
     * Every menu action is ignored after a timeout.
     */
    public void onOptionsItemSelected(MenuItem item){
        if(Utility.checkTimeout(mActivity) == false){
            int id = item.getItemId();
            switch (id)
            {
                case R.id.menu_find_phone:
                    showOperateView(mBoundDeviceInfo, FINDPHONEMENU);
                    selectMenuBackground(FINDPHONEMENU);
                    break;
                case R.id.menu_data_safe:
                    showOperateView(mBoundDeviceInfo, DATASATEMENU);
                    selectMenuBackground(DATASATEMENU);
                    break;
                case R.id.menu_status_info:
                    // The random URI makes each status intent distinct. The screen gets the serial
                    // and the title height.
                    Intent intent = new Intent();
                    intent.putExtra("sn", mSn);
                    intent.putExtra("height", mTitleLayoutHeight);
                    intent.setData(Uri.parse(UUID.randomUUID().toString()));
                    intent.setClass(mActivity, StatusInfoActivity.class);
                    startActivity(intent);
                    StatService.onEvent(mActivity, "7", "phonestatus", 1);
                    break;
                case R.id.menu_relocation:
                    locating();
                    break;
                case R.id.menu_loss_information:
                    showLossInformationDialog();
                    break;
                case R.id.menu_success_case:
                    if (NetworkUtil.isNetworkAvailable(mActivity) == false){
                        SlideNoticeUtil.getInstance();
                        SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.networkBrokenDown), mTitleLayout, false, true);
                    }else{
                        Intent intent2 = new Intent();
                        intent2.putExtra("uri", "http://forum.example/thread-111296-1-1.html");
                        intent2.putExtra("title", item.getTitle());
                        intent2.setClass(mActivity, LoadWebActivity.class);
                        startActivity(intent2);
                    }
                    break;
                case R.id.menu_about_phonefinder:
                    Intent intent3 = new Intent(mActivity, PhoneFinderHelper.class);
                    startActivity(intent3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Works only with a smart bar, and needs updateMenu to have stored mFindMenuItem and
     * mDataMenuItem first.
     */
    private void selectMenuBackground(int menuItem){
        if(mHasSmartBar) {
            if (menuItem == FINDPHONEMENU) {
                mFindMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_sb_find_on));
                mDataMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_sb_data));
            } else if (menuItem == DATASATEMENU) {
                mFindMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_sb_find));
                mDataMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_sb_data_on));
            } else if (menuItem == SELECTDEVICESMENU) {
                mFindMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_sb_find));
                mDataMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_sb_data));
            }
        }
    }

    /**
     * Find, data-safety and relocate are shown only when the selected serial is still bound.
     * Status info is shown only when canViewStatus is nonzero. The loss-info and success-case
     * entries are shown only when checkLanguage returns 1.
     */
    private void updateMenu(Menu menu){
        mSelectDevice = mFlyMeClient.containBindDevice(mSn);
        mFindMenuItem = menu.findItem(R.id.menu_find_phone);
        if (mFindMenuItem!=null) {
            mFindMenuItem.setVisible(mSelectDevice);
        }
        mDataMenuItem = menu.findItem(R.id.menu_data_safe);
        if (mDataMenuItem!=null) {
            mDataMenuItem.setVisible(mSelectDevice);
        }
        MenuItem statusInfoItem = menu.findItem(R.id.menu_status_info);
        if(statusInfoItem != null && mSelectDevice){
            statusInfoItem.setVisible(mBoundDeviceInfo.canViewStatus != 0 ? true : false);
        }
        MenuItem lossInfoItem = menu.findItem(R.id.menu_loss_information);
        lossInfoItem.setVisible(lossInfoItem != null && Utility.checkLanguage() == 1);
        MenuItem successCaseItem = menu.findItem(R.id.menu_success_case);
        successCaseItem.setVisible(successCaseItem != null && Utility.checkLanguage() == 1);
        MenuItem relocationItem = menu.findItem(R.id.menu_relocation);
        if (relocationItem != null){
            relocationItem.setVisible(mSelectDevice);
        }
    }

    /**
     * Rebuilds the panel on every call. The find panel enables get-number from canGetNumber, hides
     * photo and number when canViewStatus is 0, and hides number for international devices. The
     * data panel hides erase when canClearData is 0. An open picker is closed.
     */
    private void showOperateView(BoundDeviceInfo udi, int selectedItem){
        if (mOperateLayout != null)
        {
            mOperateLayout.removeAllViews();
        }
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = null;
        int mOperateCode = selectedItem;
        if (mOperateCode == FINDPHONEMENU)
        {
            layoutView = inflater.inflate(R.layout.find_phone_operate_layout, null);
            mTakePhotoView = (LinearLayout)layoutView.findViewById(R.id.view_take_photo);
            mGetNemberView = (LinearLayout)layoutView.findViewById(R.id.view_get_number);
            mTakePhotoText = (TextView)layoutView.findViewById(R.id.text_take_photo);
            mSendMessageText = (TextView)layoutView.findViewById(R.id.text_send_message);
            mPlaySoundText = (TextView)layoutView.findViewById(R.id.text_play_sound);
            mGetNumberText = (TextView)layoutView.findViewById(R.id.text_get_number);
            mTakePhotoText.setOnClickListener(this);
            mSendMessageText.setOnClickListener(this);
            mPlaySoundText.setOnClickListener(this);
            mGetNumberText.setOnClickListener(this);
            mGetNumberText.setEnabled(udi.canGetNumber);
            if (udi.canViewStatus==0){
                mTakePhotoView.setVisibility(View.GONE);
                mGetNemberView.setVisibility(View.GONE);
            }
            if (udi.isInternational==1) {
                mGetNemberView.setVisibility(View.GONE);
            }
        }
        else
        {
            layoutView = inflater.inflate(R.layout.data_safe_operate_layout, null);
            mClearPhoneView = (LinearLayout)layoutView.findViewById(R.id.view_clear_phone);
            mRemoteLockText = (TextView)layoutView.findViewById(R.id.text_remote_lock);
            mClearPhoneText = (TextView)layoutView.findViewById(R.id.text_clear_phone);
            mRemoteLockText.setOnClickListener(this);
            mClearPhoneText.setOnClickListener(this);
            if (udi.canClearData == 0){
                mClearPhoneView.setVisibility(View.GONE);
            }
        }
        mOperateLayout.addView(layoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mOperateLayout.setVisibility(View.VISIBLE);
        if(mSelectDevicesLayout.isShown()) {
            animationHideInTop();
        }
    }

    /**
     * Lock (8) is sent at once, and erase (16) waits for confirmation. Photo (32) and get-number
     * (64) pass this handler so their results come back here. Play-sound (4) opens a dialog when
     * the device can show status. Get-number first fetches the notice (message 28) when
     * smsServiceStatus is 0.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.text_remote_lock:
                FindPhoneClient.getInstance(mActivity).operatePhone(8, mSn, "");
                StatService.onEvent(mActivity, "6", "lockphone", 1);
                break;
            case R.id.text_clear_phone:
                showClearAlertDialog();
                StatService.onEvent(mActivity, "5", "clearphone", 1);
                break;
            case R.id.text_take_photo:
                FindPhoneClient.getInstance(mActivity).operatePhone(mHandler, 32, mSn, "");
                StatService.onEvent(mActivity, "1", "takephoto", 1);
                break;
            case R.id.text_send_message:
                showMessageDialog();
                break;
            case R.id.text_play_sound:
                if (mBoundDeviceInfo.canViewStatus == 1){
                    showPlaySoundDialog();
                }
                else {
                    FindPhoneClient.getInstance(mActivity).operatePhone(4, mSn, "");
                    StatService.onEvent(mActivity, "2", "playsound", 1);
                }
                break;
            case R.id.text_get_number:
                if (mBoundDeviceInfo.smsServiceStatus == 0){
                    mFlyMeClient.getNotice(mHandler);
                }else{
                    FindPhoneClient.getInstance(mActivity).operatePhone(mHandler, 64, mSn,"");
                    StatService.onEvent(mActivity, "4", "getnumber", 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offline, only the network notice shows. While a find is already running, the request is
     * dropped. Without a selected serial, the device list is reloaded instead of locating.
     */
    private void locating(){
        if(NetworkUtil.isNetworkAvailable(mActivity) == false){
            SlideNoticeUtil.getInstance();
            SlideNoticeUtil.showNotice(mActivity, getResources().getString(R.string.networkBrokenDown), mTitleLayout, false, true);
        }else if(mFlyMeClient.isFindingPhone() == false) {
            if(mFlyMeClient.hasSelectSn()){
                showLocatingPopup();
                mFlyMeClient.locateDevice(mSn, true);
            }else{
                showLocatingPopup();
                mFlyMeClient.loadBindDevicesFromServer();
                Log.w(TAG, "locating to bind devices from server");
            }
        }
    }

    /**
     * With no previous position, a placeholder uses the own location, or the overlay's point if
     * there is none, converted from microdegrees as in getDistance. State 0 marks the marker as
     * locating until the result arrives.
     */
    private void showLocatingPopup(){

        DeviceLocationInfo deviceLocationInfo = mLastLocationInfo;
        if(deviceLocationInfo == null){
            deviceLocationInfo = new DeviceLocationInfo();
            deviceLocationInfo.sn = mSn;
            deviceLocationInfo.locatedTime = System.currentTimeMillis();
            Point point = mLocationOverlay.getPoint();
            Point myPoint = mMyLocationOverlay.getMyLocationPoint();
            if(myPoint != null){
                point = myPoint;
            }
            deviceLocationInfo.latitude = point.x * 1.0f / 1E6;
            deviceLocationInfo.longitude = point.y * 1.0f / 1E6;
            mLastLocationInfo = deviceLocationInfo;
        }
        deviceLocationInfo.locationState = 0;
        mMapView.removeOverlay(mLocationOverlay);
        mLocationOverlay.removeAllItem();
        mLocationOverlay.reAddMark(deviceLocationInfo);
        mMapView.addOverlay(mLocationOverlay);
        mLocationOverlay.addItem(deviceLocationInfo);
        locatTo(mLocationOverlay.getOverlayItem(0).getPoint(), 0);
        mLocationOverlay.getOverlayItem(0).showPopup();
        mMapView.onRefresh();
    }

    /**
     * Location counts as on when either the GPS or the network provider is enabled. A missing
     * LocationManager counts as off.
     */
    protected boolean isOpenGPS() {
        LocationManager locationManager = (LocationManager) mActivity
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // either satellite or network based location counts as enabled
        boolean gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsProviderEnabled || networkProviderEnabled;
    }

    /**
     * Confirming opens the system location settings; cancelling shows a notice that location stays
     * off.
     */
    private void showGpsSetting(){
        CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setTitle(R.string.location_setting_message);
        dialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toast = getString(R.string.location_setting_alert);
                SlideNoticeUtil.getInstance();
                SlideNoticeUtil.showNotice(mActivity, toast, mTitleLayout, false, true);
            }
        });
        dialog.show();
    }

    /**
     * Sends the user to the home screen, finishes this screen, clears the stored login and then
     * kills the process.
     */
    public void exit(){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        FindPhoneClient.clearLoginInfoForLogout();
        Utility.killProcess();
    }

    /**
     * Runs the session timeout check on each touch the host forwards.
     */
    public void dispatchTouchEvent(MotionEvent ev){
        Utility.checkTimeout(mActivity);
    }

    /**
     * When this returns true, onResume skips showing the own location while location providers are
     * off.
     */
    protected abstract boolean needOpenLocationSetting();

    protected abstract int getCurrentMapType();

    protected abstract LocationOverlayInterface<GeoPointType, OverlayType> getLocationOverlay();

    protected abstract SelfLocationOverlayInterface<GeoPointType, OverlayType> getSelfLocationOverlay();

    protected abstract Class<? extends Activity> getNextMapActivityClass();

    /**
     * Wraps the inflated map view for the engine. Throwing makes initView finish the activity.
     */
    protected abstract MapViewInterface onCreateMapViewImpl(View view) throws Exception;

    protected abstract void saveUseSettings();

    /**
     * The layout must contain main_layout, operate_view, select_devices_view and mapview, plus
     * top_title and menu_popup_anchor when there is no smart bar.
     */
    protected abstract int getContentRes();

    protected abstract void initMapActivity();

    /**
     * Called before the layout is inflated.
     */
    protected abstract void createMapManager();

    protected abstract void stopMapManager();

    protected abstract void startMapManager();

    protected abstract void destroyMapManager();
}
