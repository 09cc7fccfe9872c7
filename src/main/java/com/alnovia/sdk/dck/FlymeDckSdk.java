/*
 * Process-wide client that turns typed requests into bundles for an underlying general SDK, and
 * turns that SDK's asynchronous replies and pushes back into typed listener calls. onCreate must
 * run first. Every request method checks mSDK and, while it is null, only logs and returns, so
 * calls made before creation or after destroy are dropped and get no callback. Each request
 * serializes its IDckReq to JSON under BaseParam.KEY_DATA and sends it under a RequestAction name.
 * Replies come back to callback, which picks a parser by the request_action value and passes the
 * parsed DckResp to every registered IDckSdkCallback. Pushes take a separate path through
 * notifyPushNotificationReceived, keyed by the push types registered in onCreate.
 */
package com.alnovia.sdk.dck;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alnovia.sdk.dck.bean.DCK;
import com.alnovia.sdk.dck.bean.DckResp;
import com.alnovia.sdk.dck.bean.GetVehicleInfoResp;
import com.alnovia.sdk.dck.bean.GetVinByVehicleIdResp;
import com.alnovia.sdk.dck.bean.IDckReq;
import com.alnovia.sdk.dck.bean.RemoteCtrlResp;
import com.alnovia.sdk.dck.bean.UspVehicle;
import com.alnovia.sdk.dck.bean.UspVehicleStatus;
import com.alnovia.sdk.dck.bean.VehicleConnStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meizu.mznfcpay.sdk.general.MeizuPayGeneralSDK;
import com.meizu.mznfcpay.sdk.general.PushMsg;
import com.meizu.mznfcpay.sdk.general.SdkCallback;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlymeDckSdk implements DckConstants {
    private static final String TAG = "FlymeDckSdk";
    /**
     * This is the holder-class idiom: INSTANCE is built on the first getInstance call, and JVM
     * class initialization makes that creation thread-safe.
     */
    private static final class Singleton {
        private static final FlymeDckSdk INSTANCE = new FlymeDckSdk();
    }

    public static FlymeDckSdk getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * The copy-on-write set stores a listener only once. A listener may add or remove listeners
     * during a dispatch loop without a ConcurrentModificationException, because each loop iterates
     * over a snapshot.
     */
    private final Set<IDckSdkCallback> mCallbacks = new CopyOnWriteArraySet<>();

    /**
     * This is null until onCreate and null again after destroy. Every request method tests it
     * before sending.
     */
    private MeizuPayGeneralSDK mSDK;

    /**
     * This is overwritten on every onCreate call, even when creation is skipped, and it is read on
     * every push.
     */
    private boolean mNeedReceivePushMsg;

    /**
     * When push messages were requested in onCreate, each push first triggers
     * requestEventNotifications, and only then is it dispatched by type. A type other than DK,
     * VEHICLE_CONN or VEHICLES_CHANGE is only logged.
     */
    private void notifyPushNotificationReceived(PushMsg pushMsg) {
        if (mNeedReceivePushMsg) {
            requestEventNotifications();
        }
        Log.d(TAG, "notifyPushNotificationReceived: " + pushMsg);
        if (isDCMessage(pushMsg.getType())) {
            for (IDckSdkCallback callback : mCallbacks) {
                // The JSON value is parsed inside the loop, so each listener receives its own DCK
                // object. With no listeners, nothing is parsed.
                DCK dck = new Gson().fromJson(pushMsg.getValue(), DCK.class);
                callback.onDckChange(dck);
            }
        } else if (isVehicleConnMessage(pushMsg.getType())) {
            for (IDckSdkCallback callback : mCallbacks){
                // Connection pushes are read from getData and cast, not parsed from the JSON
                // value. The push therefore has to carry a VehicleConnStatus object, or the cast
                // throws ClassCastException.
                VehicleConnStatus status = (VehicleConnStatus) pushMsg.getData();
                callback.onVehicleConnStatusChange(status);
            }
        } else if (isVehicleMessage(pushMsg.getType())) {
            // 后台车辆列表POST 给到的是List，为了统一接口，构造成仅有data字段的Resp
            for (IDckSdkCallback callback : mCallbacks){
                ArrayList<UspVehicle> list = new Gson().fromJson(pushMsg.getValue(), new TypeToken<ArrayList<UspVehicle>>(){}.getType());
                DckResp<ArrayList<UspVehicle>> resp = new DckResp<>();
                resp.setData(list);
                // The push carries no result code, so success is set here. Listeners cannot tell
                // such a push apart from a successful queryVehicleList reply.
                resp.setResultCode(ResultCode.SUCCESS);
                callback.onQueryVehicleListComplete(resp);
            }
        }
    }

    /**
     * These checks are case-sensitive and null-safe, because equals is called on the literal. The
     * three literals must match the types returned by getPushEventType in onCreate.
     */
    private boolean isDCMessage(String pushMsgType) {
        return "DK".equals(pushMsgType);
    }
    private boolean isVehicleMessage(String pushMsgType) {
        return "VEHICLES_CHANGE".equals(pushMsgType);
    }
    private boolean isVehicleConnMessage(String pushMsgType) {
        return "VEHICLE_CONN".equals(pushMsgType);
    }

    /**
     * Adding the same instance twice has no further effect. Returning this lets the call be
     * chained with onCreate.
     */
    public FlymeDckSdk addCallback(IDckSdkCallback callback) {
        mCallbacks.add(callback);
        return this;
    }

    /**
     * The reply is handled in callback's permissionGranted branch and parsed as a DckResp of
     * Boolean.
     */
    public void checkPermissionGranted(IDckReq req) {
        if (mSDK == null) {
            Log.i(TAG, "checkPermissionGranted() SDK has been NOT initialized");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BaseParam.KEY_DATA, new Gson().toJson(req));
        mSDK.sendRequest(RequestAction.REQ_ACTION_permissionGranted, bundle);
    }

    /**
     * The reply is parsed as a DckResp of RemoteCtrlResp and delivered to onVehicleControlResp.
     */
    public void controlVehicle(IDckReq req) {
        if (mSDK == null) {
            Log.i(TAG, "controlVehicle() SDK has been NOT initialized");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BaseParam.KEY_DATA, new Gson().toJson(req));
        mSDK.sendRequest(RequestAction.REQ_ACTION_controlVehicle, bundle);
    }
    /**
     * Listeners are cleared first, so a reply that arrives later reaches no one. Resetting mSDK to
     * null lets a later onCreate build a fresh SDK.
     */
    public void destroy() {
        mCallbacks.clear();
        if (mSDK != null) {
            mSDK.destroy();
            mSDK = null;
        }
    }

    /**
     * The reply reaches onQueryVehicleInfoComplete as a DckResp of GetVehicleInfoResp.
     */
    public void getVehicleInfo(IDckReq req) {
        if (mSDK == null) {
            Log.i(TAG, "getVehicleInfo() SDK has been NOT initialized");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BaseParam.KEY_DATA, new Gson().toJson(req));
        mSDK.sendRequest(RequestAction.REQ_ACTION_queryVehicleInfo, bundle);
    }

    /**
     * The reply goes to onQueryVehicleListComplete, the same listener method that VEHICLES_CHANGE
     * pushes use.
     */
    public void getVehicleList(IDckReq req) {
        if (mSDK == null) {
            Log.i(TAG, "getVehicleList() SDK has been NOT initialized");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BaseParam.KEY_DATA, new Gson().toJson(req));
        mSDK.sendRequest(RequestAction.REQ_ACTION_queryVehicleList, bundle);
    }

    /**
     * The reply is parsed as a DckResp holding a list of UspVehicleStatus.
     */
    public void getVehicleStatusList(IDckReq req) {
        if (mSDK == null) {
            Log.i(TAG, "getVehicleStatusList() SDK has been NOT initialized");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BaseParam.KEY_DATA, new Gson().toJson(req));
        mSDK.sendRequest(RequestAction.REQ_ACTION_queryVehicleStatusList, bundle);
    }

    /**
     * The reply reaches onQueryVinComplete as a DckResp of GetVinByVehicleIdResp.
     */
    public void getVinByVehicleId(IDckReq req) {
        if (mSDK == null) {
            Log.i(TAG, "getVinByVehicleId() SDK has been NOT initialized");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BaseParam.KEY_DATA, new Gson().toJson(req));
        mSDK.sendRequest(RequestAction.REQ_ACTION_queryVinByVehicleId, bundle);
    }

    /**
     * needReceivePushMsg is stored before the early return, so a repeated call can change the push
     * behaviour without rebuilding the SDK. On such a call the context argument is ignored.
     * Passing the application context keeps this long-lived singleton from holding onto a
     * shorter-lived context.
     */
    public FlymeDckSdk onCreate(Context context, boolean needReceivePushMsg) {
        mNeedReceivePushMsg = needReceivePushMsg;
        if (mSDK != null) {
            Log.d(TAG, "onCreate(), created already, skip");
            return this;
        }
        mSDK = new MeizuPayGeneralSDK(context.getApplicationContext(), new SdkCallback() {
            @Override
            public void onPushMsg(PushMsg pushMsg) {
                notifyPushNotificationReceived(pushMsg);
            }

            @Override
            public String[] getPushEventType() {
                // These are the push types subscribed to. They must match the is*Message checks,
                // or the push is only logged.
                return new String[]{
                        "DK", // 数字钥匙
                        "VEHICLE_CONN", // 车辆连接状态
                        "VEHICLES_CHANGE" // 车辆列表绑定变化
                };
            }

            @Override
            public void onCallback(Bundle args) {
                // Replies to every sendRequest call arrive through this method.
                callback(args);
            }
        });
        return this;
    }

    /**
     * data is the JSON string stored under KEY_DATA, and requestAction selects which TypeToken
     * Gson uses. A null or unknown action parses nothing. If parsing fails or a listener throws,
     * the remaining typed notifications for this reply are skipped. The exception is caught,
     * though, so the raw onCallback loop below still runs.
     */
    private void callback(Bundle args) {
        log("FlymeDckSdk callback", args);
        String data = args.getString(BaseParam.KEY_DATA);
        String requestAction = args.getString(RequestAction.REQ_ACTION_KEY);

        try {
            if (RequestAction.REQ_ACTION_serviceDied.equals(requestAction)) {
                for (IDckSdkCallback callback : mCallbacks) {
                    callback.onDckServiceDied();
                }
            } else if (RequestAction.REQ_QUERY_DK.equals(requestAction)) {
                // The TypeToken keeps the generic argument, so Gson builds a DCK inside data
                // rather than a generic map.
                DckResp<DCK> dckResp = new Gson().fromJson(data, new TypeToken<DckResp<DCK>>() {
                }.getType());
                notifyDckQueryComplete(dckResp);
            } else if (RequestAction.REQ_QUERY_DKs.equals(requestAction)) {
                DckResp<ArrayList<DCK>> dckResp = new Gson().fromJson(data, new TypeToken<DckResp<ArrayList<DCK>>>() {}.getType());
                notifyDckListQueryComplete(dckResp);
            } else if (RequestAction.REQ_ACTION_queryVehicleList.equals(requestAction)) {
                // Calling toJson on a String logs it quoted and escaped, unlike the branches that
                // log data directly.
                Log.d(TAG, "onQueryVehicleListComplete: " + new Gson().toJson(data));

                for (IDckSdkCallback callback : mCallbacks) {
                    // Parsing happens once per listener, so each listener gets a separate response
                    // object.
                    DckResp<ArrayList<UspVehicle>> resp = new Gson().fromJson(data, new TypeToken<DckResp<ArrayList<UspVehicle>>>() {}.getType());
                    callback.onQueryVehicleListComplete(resp);
                }

            } else if (RequestAction.REQ_ACTION_queryVehicleStatusList.equals(requestAction)) {
                Log.d(TAG, "onQueryVehicleStatusListComplete: " + new Gson().toJson(data));
                for (IDckSdkCallback callback : mCallbacks) {
                    DckResp<ArrayList<UspVehicleStatus>> resp= new Gson().fromJson(data, new TypeToken<DckResp<ArrayList<UspVehicleStatus>>>() {
                    }.getType());
                    callback.onQueryVehicleStatusListComplete(resp);
                }
            } else if (RequestAction.REQ_ACTION_queryVehicleStatus.equals(requestAction)) {
                Log.d(TAG, "onQueryVehicleStatusComplete: " + data);
                for (IDckSdkCallback callback : mCallbacks) {
                    DckResp<UspVehicleStatus> resp= new Gson().fromJson(data, new TypeToken<DckResp<UspVehicleStatus>>() {
                    }.getType());
                    callback.onQueryVehicleStatusComplete(resp);
                }
            } else if (RequestAction.REQ_ACTION_queryVehicleInfo.equals(requestAction)) {
                Log.d(TAG, "onQueryVehicleInfoComplete: " + data);
                for (IDckSdkCallback callback : mCallbacks) {
                    DckResp<GetVehicleInfoResp> resp= new Gson().fromJson(data, new TypeToken<DckResp<GetVehicleInfoResp>>() {
                    }.getType());
                    callback.onQueryVehicleInfoComplete(resp);
                }
            } else if (RequestAction.REQ_ACTION_queryVinByVehicleId.equals(requestAction)) {
                Log.d(TAG, "onQueryVinComplete: " + data);
                for (IDckSdkCallback callback : mCallbacks) {
                    DckResp<GetVinByVehicleIdResp> resp= new Gson().fromJson(data, new TypeToken<DckResp<GetVinByVehicleIdResp>>() {
                    }.getType());
                    callback.onQueryVinComplete(resp);
                }
            } else if (RequestAction.REQ_ACTION_controlVehicle.equals(requestAction)) {
                Log.d(TAG, "onVehicleControlResp: " +  new Gson().toJson(data));
                for (IDckSdkCallback callback : mCallbacks) {
                    DckResp<RemoteCtrlResp> result = new Gson().fromJson(data, new TypeToken<DckResp<RemoteCtrlResp>>() {
                    }.getType());
                    callback.onVehicleControlResp(result);
                }

            }else if (RequestAction.REQ_ACTION_queryVehicleConnStatus.equals(requestAction)) {
                Log.d(TAG, "onQueryVehicleConnStatusResp: " + new Gson().toJson(data));
                for (IDckSdkCallback callback : mCallbacks){
                    DckResp<VehicleConnStatus> result = new Gson().fromJson(data, new TypeToken<DckResp<VehicleConnStatus>>(){}.getType());
                    callback.onQueryVehicleConnStatusResp(result);
                }
            } else if (RequestAction.REQ_ACTION_permissionGranted.equals(requestAction)) {
                Log.d(TAG, "onCheckPermissionResp: " + new Gson().toJson(data));
                for (IDckSdkCallback callback : mCallbacks) {
                    // Gson returns null for a null data string, so in that case listeners receive
                    // a null result.
                    DckResp<Boolean> result = new Gson().fromJson(data, new TypeToken<DckResp<Boolean>>() {
                    }.getType());
                    callback.onCheckPermissionResp(result);
                }

            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Every reply is also passed raw to onCallback, after the typed notification. This
        // includes unmatched actions and replies whose parsing failed.
        for (IDckSdkCallback callback : mCallbacks) {
            Log.d(TAG, "callback to " + callback);
            callback.onCallback(args);
        }
    }

    private void notifyDckListQueryComplete(DckResp<ArrayList<DCK>> dckResp) {
        Log.d(TAG, "notifyQueryComplete: " + new Gson().toJson(dckResp));
        for (IDckSdkCallback callback : mCallbacks) {
            callback.onQueryDckListComplete(dckResp);
        }
    }

    /**
     * The output has the form "Bundle{ k=v, ... }", the last entry keeps its trailing ", ", and a
     * null bundle logs as "null".
     */
    public static void log(String tag, Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            sb.append("Bundle{ ");
            for (String k : keys) {
                sb.append(k).append("=").append(bundle.get(k)).append(", ");
            }
            sb.append(" }");
        } else {
            sb.append("null");
        }
        Log.d(tag, sb.toString());
    }

    private void notifyDckQueryComplete(DckResp<DCK> dckResp) {
        Log.d(TAG, "notifyQueryComplete: " + new Gson().toJson(dckResp));
        for (IDckSdkCallback callback : mCallbacks) {
            callback.onQueryDckComplete(dckResp);
        }
    }

    /**
     * The reply goes through notifyDckQueryComplete as a single DCK.
     */
    public void queryDCK(IDckReq req) {
        if (mSDK == null) {
            Log.i(TAG, "queryDCK() SDK has been NOT initialized");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BaseParam.KEY_DATA, new Gson().toJson(req));
        mSDK.sendRequest(RequestAction.REQ_QUERY_DK, bundle);
    }

    /**
     * The reply goes through notifyDckListQueryComplete as a list of DCK.
     */
    public void queryDCKList(IDckReq req) {
        if (mSDK == null) {
            Log.i(TAG, "queryDCKList() SDK has been NOT initialized");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BaseParam.KEY_DATA, new Gson().toJson(req));
        mSDK.sendRequest(RequestAction.REQ_QUERY_DKs, bundle);
    }

    /**
     * The reply reaches onQueryVehicleConnStatusResp wrapped in a DckResp. VEHICLE_CONN pushes, by
     * contrast, reach onVehicleConnStatusChange unwrapped.
     */
    public void queryVehicleConnStatus(IDckReq req) {
        if (mSDK == null) {
            Log.i(TAG, "queryVehicleConnStatus() SDK has been NOT initialized");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BaseParam.KEY_DATA, new Gson().toJson(req));
        mSDK.sendRequest(RequestAction.REQ_ACTION_queryVehicleConnStatus,bundle);
    }

    /**
     * The reply arrives in onQueryVehicleStatusComplete as a DckResp of UspVehicleStatus.
     */
    public void queryVehicleStatus(IDckReq req) {
        if (mSDK == null) {
            Log.i(TAG, "queryVehicleStatus() SDK has been NOT initialized");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BaseParam.KEY_DATA, new Gson().toJson(req));
        mSDK.sendRequest(RequestAction.REQ_ACTION_queryVehicleStatus, bundle);
    }

    public FlymeDckSdk removeCallback(IDckSdkCallback callback) {
        mCallbacks.remove(callback);
        return this;
    }

    /**
     * The caller's bundle is sent unchanged with a null action name, and no IDckReq serialization
     * happens, so the caller must fill in message completely.
     */
    public void request(Bundle message) {
        if (mSDK == null) {
            Log.i(TAG, "request() SDK has been NOT initialized");
            return;
        }
        mSDK.sendRequest(null, message);
    }

    /**
     * This delegates to connectIfNeeded on the SDK. It is also called on every push when push
     * messages were requested in onCreate.
     */
    public void requestEventNotifications() {
        if (mSDK == null) {
            Log.i(TAG, "requestEventNotifications() SDK has been NOT initialized");
            return;
        }
        mSDK.connectIfNeeded();
    }
}
