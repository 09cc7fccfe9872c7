/*
 * Singleton client that signs in to the find-phone service, loads the account's bound devices,
 * locates a device and sends remote operations, reporting outcomes to an Android Handler as
 * Message codes. Network work is handed to asyncExec, and the worker methods turn HttpMethods
 * results into posted messages. Credentials, the device maps, the selected sn and the map type are
 * static, so they outlive destroy and are reset by clearLoginInfoForLogout.
 * initFindPhoneClientHandler must run before calls that post to the shared handler, and bound
 * devices must be loaded before getPhotoList, which reads the bound entry.
 */
package com.meizu.flyme.find;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.find.reflect.ActionBarProxy;
import com.meizu.flyme.find.reflect.BlurDrawProxy;
import com.meizu.flyme.find.util.AddressUtil;
import com.meizu.flyme.find.util.HttpMethods;
import com.meizu.flyme.find.util.PreferenceUtility;
import com.meizu.flyme.find.util.SmartBarPaddingUtil;
import com.meizu.http.exception.InvalidTokenException;
import com.meizu.http.oauth.NetworkRequestException;
import com.meizu.thread.component.ExecBaseObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPhoneClient extends ExecBaseObject{
    /**
     * Ten minutes: 10 * 60 * 1000 = 600,000 ms, the idle span after which checkTime reports true.
     */
    private static final long TIME_OUT = 10 * 60 * 1000;
    private static final String TAG = "FindPhoneClient";
    /**
     * 30,000 ms: a locate request within this span of the cached locatedTime reuses the cached
     * result instead of asking the server.
     */
    private static final long MIN_LOCATE_TIME_LIMIT = 30 * 1000;
    /**
     * Created lazily by getInstance and set to null by destroy; the static maps are not tied to
     * it.
     */
    private static FindPhoneClient mFlyMeClient;
    /**
     * Shared handler used by loadBindDevicesFromServer, the locate flow and operatePhone(type, sn,
     * param); set through initFindPhoneClientHandler.
     */
    private static Handler mHandler;

    private static String mUsername;
    private static String mPassword;
    /**
     * Bound devices keyed by sn, rebuilt on each load; when an sn repeats, the last entry wins.
     */
    private static HashMap<String, BoundDeviceInfo> mBoundDeviceMap = new HashMap<String, BoundDeviceInfo>();
    /**
     * Latest location per sn. After a failed locate with no history an sn maps to null, which
     * containsKey still reports while get returns null.
     */
    private static HashMap<String, DeviceLocationInfo> mLocatedDevicesMap = new HashMap<String, DeviceLocationInfo>();
    /**
     * Bound devices in the order the server returned them; this is per instance, so it is gone
     * after destroy while mBoundDeviceMap keeps its contents.
     */
    private ArrayList<BoundDeviceInfo> mUserDeviceList;

    private static String mSelectedSn;
    private Context mContext;
    /**
     * Starts at 0, so checkTime returns true until resetTime is first called.
     */
    private static long mActiveTime = 0;

    /**
     * 0 selects the "baidu" request string; any other value selects "google".
     */
    private static int mMapType = 0;
    private LinearLayout mCustomProgressLayout;
    /**
     * True between showWaitLayout and hideWaitLayout; isFindingPhone exposes it.
     */
    private boolean mIsWaiting;

    /**
     * Drops only the instance; credentials and static maps stay until clearLoginInfoForLogout.
     */
    public static void destroy(){
        if(mFlyMeClient != null){
           mFlyMeClient = null;
        }
        
    }
    public static void resetTime() {
        mActiveTime = System.currentTimeMillis();
    }

    /**
     * Example: resetTime at t, then a call at t + 9 min gives false and at t + 10 min gives true;
     * Math.abs also gives true if the clock moves back 10 minutes or more.
     */
    public static boolean checkTime() {
        long ct = System.currentTimeMillis();

        return Math.abs(ct - mActiveTime) >= TIME_OUT;
    }
    
    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }
    
    private FindPhoneClient(Context context){
        mContext = context;
    }

    public boolean containBindDevice(String sn){
        return mBoundDeviceMap.containsKey(sn);
    }

    /**
     * Null when the sn was never loaded or the map has been cleared.
     */
    public BoundDeviceInfo getBindDeviceInfo(String sn){
        return mBoundDeviceMap.get(sn);
    }
    
    /**
     * Built from mUserDeviceList, so it keeps server order and any duplicate sn, and it is empty
     * before the first successful load.
     */
    public ArrayList<String> getBindSnList(){
        ArrayList<String> list = new ArrayList<String>();
        
        if(mUserDeviceList!=null){
            for (BoundDeviceInfo udi : mUserDeviceList) {
                list.add(udi.sn);
            }
        }
        
        return list;
    }

    /**
     * Returns null for an unknown sn, as getDeviceImei does; isDeviceOnline returns false in that
     * case.
     */
    public String getDeviceName(String sn){
        BoundDeviceInfo info =  mBoundDeviceMap.get(sn);
        String name = null;
        if(info != null){
            name = info.name;
        }
        return name;
    }

    public String getDeviceImei(String sn){
        String imei = null;
        BoundDeviceInfo info =  mBoundDeviceMap.get(sn);
        if(info != null){
            imei = info.imei;
        }
        return imei;
    }

    public boolean isDeviceOnline(String sn){
        BoundDeviceInfo info =  mBoundDeviceMap.get(sn);
        boolean isOnline = false;
        if(info != null){
            isOnline = info.online;
        }
        return isOnline;
    }

    /**
     * Any nonzero isInternational counts as true, e.g. 1 or 2, and the value is logged.
     */
    public boolean isDeviceInternational(String sn){
        boolean isInternational = false;
        BoundDeviceInfo info =  mBoundDeviceMap.get(sn);
        if(info != null){
            if(info.isInternational != 0){
                isInternational = true;
                logW(TAG + sn + info.isInternational);
            }
        }
        return isInternational;
    }

    public static void initFindPhoneClientHandler(Handler handler){
        mHandler = handler;
    }
    
    /**
     * Keeps the first context passed; later calls return the same instance and ignore their
     * argument until destroy clears it.
     */
    public static FindPhoneClient getInstance(Context context){
        if(mFlyMeClient == null){
            mFlyMeClient = new FindPhoneClient(context);
        }
        return mFlyMeClient;
    }
    
    /**
     * True only while an instance exists and login has stored non-empty credentials; logout
     * empties both and drops the instance.
     */
    public static boolean isRunning() {
        return mFlyMeClient != null && !TextUtils.isEmpty(mUsername) && !TextUtils.isEmpty(mPassword);
    }

    /**
     * The result arrives on the given handler: what 0 on success, or what 1 with an error string.
     */
    public void login(final Handler handler, final String username, final String password){
        Log.w(TAG, "start login : " + username);
        asyncExec(new Runnable(){
            public void run(){
                loginImpl(handler, username, password);
            }
        });
    }
    private void loginImpl(Handler handler, String username, String password){
        String errorMessage = "";
        boolean ret = false;
        boolean isException = false;
        
        try {
            // A false return without an exception falls through to the loginfailureHint message
            // below.
            ret = HttpMethods.getAccessToken(mContext, username, password);
        } catch (NetworkRequestException e) {
            e.printStackTrace();
            // Network failures default to the timeout message; a 403 status replaces it with the
            // login failure tip.
            errorMessage = mContext.getString(R.string.networkAccessFailureForTimeOut);
            if (e.getStatusCode() == 403) {
                errorMessage = mContext.getString(R.string.login_failure_tip);
            }
            isException = true;
        } catch (InvalidTokenException e) {
            e.printStackTrace();
            errorMessage = mContext.getString(R.string.login_failure_tip);
            isException = true;
        }
        if(ret){
            // Credentials are stored only after the token call succeeds, which is what makes
            // isRunning true.
            PreferenceUtility.saveUsername(mContext, username);
            mUsername = username;
            mPassword = password;
            sendMessage(handler, 0);
        }else{
            if (!isException) {
                Log.d(TAG, "the Notice is login failure");
                errorMessage = mContext.getString(R.string.loginfailureHint);
            }
            sendMessage(handler, 1, errorMessage);
        }
    }

    public void loadBindDevicesFromServer() {
        asyncExec(new Runnable(){
            public void run(){
                loadBindSnListFromServerImpl();
            }
        });
    }

    /**
     * Clearing first means lookups find no bound devices between the clear and the refill, and
     * after a failed fetch.
     */
    private void loadBindSnListFromServerImpl() {
        if(mBoundDeviceMap!=null){
            Log.w(TAG, "clear bound device data !");
            mBoundDeviceMap.clear();
        }
        
        mUserDeviceList = HttpMethods.getUserSnList(mContext);
        
        // All results go to the static mHandler: what 9 when the fetch returned null, what 2 for
        // an empty list, and what 19 after the map is filled.
        if (mUserDeviceList == null) {
            mHandler.sendEmptyMessage(9);
        } else if (mUserDeviceList.size() == 0) {
            mHandler.sendEmptyMessage(2);
        } else {

            for (BoundDeviceInfo udi : mUserDeviceList) {
                mBoundDeviceMap.put(udi.sn, udi);
            }

            sendMessage(mHandler, 19);
        }
    }
    
    /**
     * Posts what 28 with the returnValue object, or what 29 with an error string when the response
     * is null or lacks that object.
     */
    public void getNotice(final Handler handler) {
        asyncExec(new Runnable() {

            @Override
            public void run() {
                JSONObject jsonObject = HttpMethods.getNotice(mContext);

                try {
                    if (jsonObject != null) {
                        
                        sendMessage(handler, 28, jsonObject.getJSONObject("returnValue"));
                            
                    } else {
                        String errer = "getPhoneStatus Error response is null";
                        sendMessage(handler, 29, errer);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String errer = " getPhoneStatus JSONException " + jsonObject.toString();
                    sendMessage(handler, 29, errer);
                }
            }
        });
    }
    
    /**
     * Posts what 1 with the returnValue array, or what -1 with an error string.
     */
    public void getPhoneStatus(final Handler handler, final String sn){
        asyncExec(new Runnable() {
            
            @Override
            public void run() {
                JSONObject jsonObject = HttpMethods.getPhoneStatus(mContext, sn);

                try {

                    if (jsonObject != null) {
                            sendMessage(handler, 1, jsonObject.getJSONArray("returnValue"));
                    } else {
                        String error = sn + " getPhoneStatus Error response is null";
                        sendMessage(handler, -1, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String error = sn + " getPhoneStatus JSONException " + jsonObject.toString();
                    sendMessage(handler, -1, error);
                }
            }
        });
    }

    public void getPhotoList(final Handler handler, final String sn, final int type) {
        asyncExec(new Runnable() {
            @Override
            public void run() {
                // The sn must be in mBoundDeviceMap, because the request uses the bound entry's
                // device field.
                BoundDeviceInfo info = getBindDeviceInfo(sn);
                final JSONObject jsonObject = HttpMethods.getPhotoList(mContext, info.device, type);

                try {
                    // Success needs a returnCode of 200; the photo type is echoed in arg1 of both
                    // the what 4 and the what -4 message.
                    if (jsonObject != null && jsonObject.getInt("returnCode") == 200) {
                        sendMessage(handler, 4, jsonObject.getJSONArray("returnValue"), type);
                    } else {
                        String error = sn + " getPhotoList Error response is null";
                        sendMessage(handler, -4, error, type);
                    }
                } catch (JSONException e) {
                    String error = sn + " getPhotoList JSONException " + jsonObject.toString();
                    sendMessage(handler, -4, error, type);
                }
            }
        });
    }
    /**
     * operateRefresh true forces a server round even inside the 30 s cache window.
     */
    public void locateDevice(final String sn, final boolean operateRefresh) {
        asyncExec(new Runnable() {
            @Override
            public void run() {
                locateDeviceImpl(sn, operateRefresh);
            }
        });
    }

    private void locateDeviceImpl(String sn, boolean operateRefresh) {
        Log.d(TAG, "locate device " + sn);

        long operateTime = System.currentTimeMillis();

        if (operateRefresh || isTimeIntervalEnough(sn, operateTime)) {

            // Refreshing the cached history before sending the command gives waitLocateResult a
            // baseline lastLocatedTime, so only a later fix counts as new.
            DeviceLocationInfo info = HttpMethods.findFlyMeInfo(mContext, sn);
            if(info != null && info.hasLocationHistory()){
                mLocatedDevicesMap.put(sn, info);
            }

            // Sends operation type 2 for this sn with the current map type string; on success the
            // result is polled.
            boolean ret = HttpMethods.operatePhone(mContext, 2, sn, "", getStrMapType());
            if(ret){
                waitLocateResult(sn);
            } else {
                onLocateFailure(sn);
                // After a rejected command, any cached history is reported first. Codes 21 and 22
                // then go out as what 12 with that code in arg1, code 24 sends nothing more, and
                // any other code sends what 12 with arg1 0.
                if(HttpMethods.getErrorCode() == 21){
                    sendMessage(mHandler, 12, 21);
                }
                else if(HttpMethods.getErrorCode()== 22){
                    sendMessage(mHandler, 12, 22);
                }else if (HttpMethods.getErrorCode() != 24) {
                    sendMessage(mHandler, 12);
                }
            }
        } else {
            // Reached only when the map holds a non-null entry located under 30 s ago, so info is
            // never null here; the cached result is reported without a new timestamp.
            DeviceLocationInfo info = mLocatedDevicesMap.get(sn);
            onLocateSuccess(sn, info, false);
        }
    }


    private void waitLocateResult(final String sn){
        boolean bSuccess = false;
        int retryCount = 0;
        int retryTimes = 12;
        // Baseline from the history just stored by locateDeviceImpl; null when the server had
        // none.
        DeviceLocationInfo infoFirst = mLocatedDevicesMap.get(sn);
        if(infoFirst != null){
            Log.d(TAG, "waitLocateResult last local time : " + infoFirst.lastLocatedTime);
        } else {
            Log.e(TAG, "waitLocateResult while history is null");
        }
        // Polls up to 12 times and sleeps 5 s after each miss, so a device gets about 60 s to
        // report before the locate fails.
        while(retryCount < retryTimes){
            retryCount++;
            DeviceLocationInfo info = HttpMethods.findFlyMeInfo(mContext, sn);

            // A fix counts as new when it has history and its lastLocatedTime differs from the
            // baseline; with no baseline, any history counts.
            if(info != null && info.hasLocationHistory() && (infoFirst == null || info.lastLocatedTime != infoFirst.lastLocatedTime)){
                Log.e(TAG, "get new locate history time =" + info.lastLocatedTime);
                infoFirst = info;
                infoFirst.locationState = DeviceLocationInfo.LOCATION_STATE_SUCCEED;
                bSuccess = true;
                break;
            }

            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // bSuccess is only set together with a non-null infoFirst, so this branch means all 12
        // polls missed.
        if(infoFirst == null || !bSuccess){
            onLocateFailure(sn);
        }
        else{
            onLocateSuccess(sn, infoFirst, true);
        }
    }

    /**
     * True when there is no entry or only a null one, or when at least 30,000 ms separate now from
     * the cached locatedTime. Example: locatedTime 100,000 and now 120,000 give 20,000, so the
     * cache is used.
     */
    private boolean isTimeIntervalEnough(String sn, long operateTime) {
        return mLocatedDevicesMap.get(sn) == null || Math.abs(operateTime - mLocatedDevicesMap.get(sn).locatedTime) >= MIN_LOCATE_TIME_LIMIT;
    }

    /**
     * refreshGettedTime is true only for a fresh fix from polling: it stamps locatedTime with now,
     * which starts the 30 s cache window, and resolves the address. Posts what 15 when the lookup
     * returns null, then always posts what 14 with info.
     */
    private void onLocateSuccess(String sn, DeviceLocationInfo info, boolean refreshGettedTime){

        mLocatedDevicesMap.put(sn, info);
        info.locationState = DeviceLocationInfo.LOCATION_STATE_SUCCEED;
        if(refreshGettedTime){
            info.locatedTime = System.currentTimeMillis();

            LocationAddress address = AddressUtil.getAddressFromLocation(mContext, FindPhoneClient.getCurrentMapType(), info.latitude, info.longitude);
            if(address != null){
                // Joins district, street and streetNumber with no separators; district A, street B
                // and number 5 give "AB5".
                info.address = address.district  + address.street + address.streetNumber;
            }
            else{
                sendMessage(mHandler, 15);
            }
        }
        sendMessage(mHandler, 14, info);
    }

    /**
     * With cached history, reports it as LOCATION_STATE_HISTORY and posts what 14; without
     * history, stores a null entry and posts what 6 with the sn.
     */
    private void onLocateFailure(String sn) {
        
        DeviceLocationInfo info = mLocatedDevicesMap.get(sn);
        if (info != null) {
            info.locationState = DeviceLocationInfo.LOCATION_STATE_HISTORY;
            // An exception from the address lookup is logged and swallowed so that what 14 is
            // still posted.
            try {
                // When the history time is over 30 s old, the next locate goes to the server
                // instead of reusing this entry.
                info.locatedTime = info.lastLocatedTime;

                LocationAddress address = AddressUtil.getAddressFromLocation(mContext, FindPhoneClient.getCurrentMapType(), info.latitude, info.longitude);
                if(address != null){
                    info.address = address.district  + address.street + address.streetNumber;
                }
                else{
                    sendMessage(mHandler, 15);
                }
            } catch (Exception e) {
                    e.printStackTrace();
             }
            sendMessage(mHandler, 14, info);
        } else {
            mLocatedDevicesMap.put(sn, null);
            sendMessage(mHandler, 6, sn);
        }
    }

    public DeviceLocationInfo getLocatedInfo(String sn){
        return mLocatedDevicesMap.get(sn);
    }

    /**
     * Posts its result to the static mHandler, not to a caller's handler.
     */
    public void operatePhone(int type, String sn, String param) {
        operatePhone(mHandler, type, sn, param);
    }

    public void operatePhone(final Handler handler, final int type, final String sn, final String message) {
        asyncExec(new Runnable() {
            @Override
            public void run() {
                operatePhoneImpl(handler, type, sn, message);
            }
        });
    }
    /**
     * A null or empty sn is ignored and nothing is posted. Otherwise what 16 follows a successful
     * operation and what 17 a failed one, both carrying HttpMethods.getErrorCode() and the
     * operation type.
     */
    private void operatePhoneImpl(Handler handler, int type, String sn, String message){
        if (!TextUtils.isEmpty(sn)) {
            final boolean ret = HttpMethods.operatePhone(mContext, type, sn, message, getStrMapType());

            if (ret) {
                sendMessage(handler, 16, HttpMethods.getErrorCode(), type);
            } else {
                sendMessage(handler, 17, HttpMethods.getErrorCode(), type);
            }
        }
    }
    
    /**
     * Resolves the address for the current map type and posts what 5 with the LocationAddress, or
     * what -5 with an error string.
     */
    public void getAddress(final Handler handler, final MapLocationInfo info){
        asyncExec(new Runnable(){
            @Override
            public void run() {

                LocationAddress address = AddressUtil.getAddressFromLocation(mContext, FindPhoneClient.getCurrentMapType(), info.lat, info.lon);
                 if (address != null) {
                     sendMessage(handler, 5, address);
                 } else {
                     String error = "getAddressFromBaidu Error";
                     sendMessage(handler, -5, error);
                 }
            }
        });
    }

    /**
     * Clears credentials, both device maps, the selected sn and the OAuth token, then drops the
     * instance; mMapType is kept.
     */
    public static void clearLoginInfoForLogout() {
        Log.w(TAG, "clear data for logout");
        mPassword = "";
        mUsername = "";
        mBoundDeviceMap.clear();
        mLocatedDevicesMap.clear();
        mSelectedSn = null;
        HttpMethods.clearOAuthToken();
        destroy();
    }
    
    public void switchSelectSn(String sn) {
        Log.d(TAG, "switch device " + mSelectedSn + " -> " + sn);
        mSelectedSn = sn;
    }
    
    /**
     * False for both a null and an empty sn.
     */
    public boolean hasSelectSn(){
        return !TextUtils.isEmpty(mSelectedSn);
    }

    public String getSelectSn() {
        return mSelectedSn;
    }

    /**
     * obj travels in Message.obj and arg1 in Message.arg1, with arg2 left at 0.
     */
    private static void sendMessage(Handler handler, int what, Object obj, int arg1) {
        Message msg = handler.obtainMessage(what, arg1, 0, obj);
        handler.sendMessage(msg);
    }

    private static void sendMessage(Handler handler, int what, Object obj) {
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }

    private static void sendMessage(Handler handler, int what, int arg1, int arg2) {
        Message msg = handler.obtainMessage(what, arg1, arg2);
        handler.sendMessage(msg);
    }

    private static void sendMessage(Handler handler, int what, int arg1) {
        sendMessage(handler, what, arg1, 0);
    }

    /**
     * The overloads chain down, so sendMessage(h, what) posts what with arg1 and arg2 both 0.
     */
    private static void sendMessage(Handler handler, int what) {
        sendMessage(handler, what, 0);
    }
    
    /**
     * Drops the reference to any earlier wait layout, inflates a new progress view and adds it to
     * mainLayout anchored bottom-center.
     */
    public void showWaitLayout(FrameLayout mainLayout , Context ctx , String tip){
        
        if (mCustomProgressLayout != null) {
            mCustomProgressLayout.setVisibility(View.GONE);
            mCustomProgressLayout = null;
        }
        
        
        mCustomProgressLayout = (LinearLayout) LayoutInflater.from(ctx)
                .inflate(R.layout.progress_layout, null);
        mCustomProgressLayout.setVisibility(View.GONE);
        
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The bottom margin comes from toast_margin_bottom and is raised by the action bar height
        // when the blur draw method exists and a smart bar is detected.
        layoutParams.bottomMargin = ctx.getResources().getDimensionPixelSize(R.dimen.toast_margin_bottom);

        if (BlurDrawProxy.getDrawBlurRectMethod() != null
                && ActionBarProxy.checkIsSmartBar()) {
            layoutParams.bottomMargin += SmartBarPaddingUtil
                    .getActionBarHeight(ctx);
        }
        
        TextView textView = (TextView) mCustomProgressLayout.findViewById(R.id.message);
        textView.setText(tip);
        
        mainLayout.addView(mCustomProgressLayout, layoutParams);
        mCustomProgressLayout.setVisibility(View.VISIBLE);
        mIsWaiting = true;
    }

    /**
     * A second call does nothing, because the reference is already null.
     */
    public void hideWaitLayout(){
        if (mCustomProgressLayout != null) {
            mCustomProgressLayout.setVisibility(View.GONE);
            mIsWaiting = false;
            mCustomProgressLayout = null;
        }
    }

    public boolean isFindingPhone(){
        return mIsWaiting;
    }

    public static int getCurrentMapType(){
        return mMapType;
    }
    
    public static void setCurrentMapType(int mapType){
        mMapType = mapType;
    }
    /**
     * For example, mMapType 1 or 2 both give "google".
     */
    private String getStrMapType(){
        return mMapType == 0 ? "baidu" : "google";
    }
}
