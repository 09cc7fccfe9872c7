/*
 * Handles push payloads forwarded by AppPushReceiver on the IntentService worker thread.
 * handlePushData parses the JSON and drops messages for any device other than the selected one, as
 * well as operations that DeviceStateManager does not mark as pending. dispatchOperate then turns
 * the operation type into a local broadcast; for a photo it also starts an activity. The static
 * currentDevice is written by handlePushData and then read by dispatchOperate, and every broadcast
 * uses the context that onCreate sets.
 */
package com.meizu.flyme.find.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.AccountManager2;
import com.meizu.flyme.find.DeviceStateManager;
import com.meizu.flyme.find.log.LogHelper;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.ChannelKeyInfo;
import com.meizu.flyme.find.ui.ShowImageActivity;
import com.meizu.flyme.find.util.FeedbackParser;
import com.meizu.flyme.find.util.StatsTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPushService extends IntentService {

    /**
     * Static, so it keeps the last message's device id across intents and service instances; it is
     * updated even when that device is not the selected one.
     */
    private static String currentDevice = "";
    private Context context ;
    public AppPushService() {
        this("AppPushService");
    }

    public AppPushService(String name) {
        super(name);
    }
    @Override
    protected void onHandleIntent(Intent intent) {

        if(intent!=null){

            // The extras may be null; handlePushData checks for that and for a missing data key.
            Bundle bundle = intent.getExtras();
            handlePushData(bundle);
        }
    }

    // keeps the application context
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any intent is handled; dispatchOperate relies on it for broadcasts and the
        // activity start.
        if(context==null)
            context = getApplicationContext();
    }

    private void handlePushData(Bundle bundle){
        Log.d("AppPushService", "msg come from ->" + (bundle != null ? bundle.getString("from") : null));
        // Without a data extra the message is dropped silently.
        if (bundle != null && bundle.containsKey("data")) {
            String data = bundle.getString("data");

             try {
                 JSONObject jsonData = new JSONObject(data);
                 if(jsonData.has("device")){
                     currentDevice = jsonData.getString("device");

                     String boundDevice = AccountManager2.getInstance().getSelectedDevice();
                     // Only messages for the device currently selected in AccountManager2 are
                     // acted on.
                     if(currentDevice.equals(boundDevice)){
                        // Defaults when a key is absent: type -1, empty url and opId, time -1,
                        // status -1 and id -1.
                        int operateType = -1;
                        String url = "";
                        long time = -1l;
                        String opId = "";
                        int status =-1;
                        int id = -1;
                        // The id, url and createTime keys are only read together; if any one of
                        // them is missing, all three keep their defaults.
                        if(jsonData.has("id") && jsonData.has("url") && jsonData.has("createTime") ){
                            id = jsonData.getInt("id");
                            url = jsonData.getString("url");
                            time = jsonData.getLong("createTime");
                        }
                        if(jsonData.has("opId") && jsonData.has("status") ){
                            opId = jsonData.getString("opId");
                            status = jsonData.getInt("status");
                        }
                        // Later blocks overwrite earlier ones: a message with both url and content
                        // ends with url set to content and time taken from time rather than
                        // createTime, and phoneNumber overrides url again.
                        if(jsonData.has("content") && jsonData.has("time") ){
                            url = jsonData.getString("content");
                            time = jsonData.getLong("time");
                        }
                        if(jsonData.has("phoneNumber") ){
                            url = jsonData.getString("phoneNumber");
                        }
                        if(jsonData.has("type")){
                            operateType = jsonData.getInt("type");
                        }

                        // Only operations still marked pending are dispatched; a message without a
                        // type key is checked as -1.
                        if(DeviceStateManager.getInstance().isPending(operateType)){
                            boolean isopenLostMode=false;
                            // message push while the device is remote locked
                            isopenLostMode = AccountManager2.getInstance().getBoundDevice(currentDevice).remoteLocked&&operateType==1;
                            if(!isopenLostMode)
                                DeviceStateManager.getInstance().clearPending(operateType);
                            dispatchOperate(jsonData, operateType, id,url,time,opId,status);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps each operation code to an in-process local broadcast action; unknown codes do nothing.
     */
    private void dispatchOperate(JSONObject jsonData, int operateType, int id, String url, long time, String opId, int status) {

        LogHelper.logInfo("handle operate type ="+operateType);
        Intent intent;
        switch (operateType) {
            case 4: // remote ring

                intent = new Intent("com.meizu.flyme.find.playsound");
                intent.putExtra("result",0);
                intent.putExtra("device",currentDevice);
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                break;
            case 1: // remote message
                boolean isopenLostMode=false;
                //获取是否开启丢失模式
                isopenLostMode = AccountManager2.getInstance().getBoundDevice(currentDevice).remoteLocked;
                // In lost mode the broadcast carries opId, status, content and time; otherwise it
                // goes out with no extras.
                if(isopenLostMode){
                    Log.d("AppPushService","get the push msg");
                    intent = new Intent("com.meizu.flyme.find.sendmessage");
                    intent.putExtra("opId",opId);
                    intent.putExtra("status",status);
                    intent.putExtra("content",url);
                    intent.putExtra("time",time);
                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                }else{
                    intent = new Intent("com.meizu.flyme.find.sendmessage");
                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                    return;
                }
                break;
            case 32: // remote photo

                Log.d("AppPushService","the take photo url ="+url);
                // An empty url, for example when the push had no url, content or phoneNumber key,
                // sends only the takingphoto broadcast.
                if(TextUtils.isEmpty(url)){
                    intent = new Intent("com.meizu.flyme.find.takingphoto");
                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                    return;
                }else{
                    Log.d("AppPushService","show the take photo!");
                    BoundDeviceInfo info = AccountManager2.getInstance().getBoundDevice(currentDevice);

                    intent = new Intent("com.meizu.flyme.find.takephoto");

                    // Records a stats event with the account name and the device's imei and sn
                    // before the photo is shown.
                    HashMap<String, String> event = new HashMap<String, String>();
                    event.put("account_name", AccountManager.getInstance(this.context).getAccountName());
                    event.put("imei", info.imei);
                    event.put("sn", info.sn);
                    StatsTracker.getInstance(this.context).trackParams("action_photo_uploaded", event);

                    // Wraps the pushed photo in a one-item list: channelId takes the push id, and
                    // name and path both take the url.
                    ChannelKeyInfo photo = new ChannelKeyInfo();
                    photo.name = url;
                    photo.channelId = id;
                    photo.path = url;
                    photo.timestamp = time;
                    ArrayList<ChannelKeyInfo> photoList = new ArrayList<ChannelKeyInfo>();
                    photoList.add(photo);
                    // Extras for ShowImageActivity: show item 0 of the list, with the device info
                    // as a Parcelable and the list as a Serializable ArrayList.
                    intent.putExtra("position", 0);
                    intent.putExtra("boundDeviceInfo", info);
                    intent.putExtra("photoList", photoList);
                    intent.putExtra("photoChange",false);

                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context, not from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(this.context, ShowImageActivity.class);
                    this.context.startActivity(intent);

                    // The same intent, with all its extras, is also sent as a local broadcast.
                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                }
                break;
            case 16: // remote clear

                intent = new Intent("com.meizu.flyme.find.clearphone");
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                break;
            case 8: // remote lock

                intent = new Intent("com.meizu.flyme.find.remotelock");
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                break;
            case 128: // remote unlock

                intent = new Intent("com.meizu.flyme.find.unlock");
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                break;
            case 4096: // stop ring

                intent = new Intent("com.meizu.flyme.find.stopsound");
                intent.putExtra("device",currentDevice);
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                break;
            case 64: // get mobile number

                intent = new Intent("com.meizu.flyme.find.getnumber");
                // url holds the phoneNumber value when the push had that key.
                intent.putExtra("phoneNumber",url);
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                break;
            case 8192: // remote video
                LogHelper.logDebug("push feedback, type = OPERATE_REMOTE_VIDEO");
                intent = new Intent("com.meizu.flyme.find.videoresponse");
                try {
                    // The content key must hold a nested JSON object here; FeedbackParser turns it
                    // into the intent extras.
                    JSONObject content = jsonData.getJSONObject("content");
                    intent.putExtras(FeedbackParser.parseVideoFeedback(content));
                } catch (JSONException e) {
                    LogHelper.logErrorWithException("remote video feedback, parse result exception", e);
                }
                // If parsing failed, the broadcast is still sent, only without the feedback
                // extras.
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                break;
            default:
                break;
        }
    }
}
