package com.meizu.mznfcpay.export;

/*
 * Stand-in for the maker's pay app (package com.meizu.mznfcpay) and its exported general SDK
 * service (action com.meizu.mznfcpay.ACTION_GENERAL_SDK), which holds the account's cars and their
 * digital keys. It keeps the cars in memory, answers each request action from their state, and
 * pushes a VEHICLE_CONN message when a car's connection changes.
 */

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.alnovia.sdk.dck.bean.VehicleConnStatus;
import com.meizu.mznfcpay.export.service.IExportServiceCallback;
import com.meizu.mznfcpay.export.service.IMeizuPayExportService;
import com.meizu.mznfcpay.sdk.general.PushMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralSDKService extends Service {
    private static final String TAG = "GeneralSDKService";
    public static final String ACTION = "com.meizu.mznfcpay.ACTION_GENERAL_SDK";
    public static final ComponentName COMPONENT =
            new ComponentName("com.meizu.mznfcpay", "com.meizu.mznfcpay.export.GeneralSDKService");
    public static final String PUSH_ACTION = "com.meizu.mznfcpay.action.GENERAL_SDK_LAUNCH";

    public static final int BLE_DISCONNECTED = 0;
    public static final int BLE_CONNECTED = 2;

    /** One car of the account, with its key and the state the remote commands change. */
    public static class Vehicle {
        public final String vin;
        public final String vehicleId;
        public final String brand;
        public final String oemId;
        public final String name;
        public final String plate;
        public final String keyId;
        public boolean locked = true;
        public boolean trunkLocked = true;
        public boolean windowOpen;
        public boolean engineOn;
        public int hornCount;
        public int lightCount;
        public int bleStatus;

        public Vehicle(String vin, String vehicleId, String brand, String oemId, String name,
                String plate, String keyId, int bleStatus) {
            this.vin = vin;
            this.vehicleId = vehicleId;
            this.brand = brand;
            this.oemId = oemId;
            this.name = name;
            this.plate = plate;
            this.keyId = keyId;
            this.bleStatus = bleStatus;
        }
    }

    private static final Map<String, Vehicle> VEHICLES = new LinkedHashMap<>();
    private static IExportServiceCallback pushCallback;
    private static int requestCount;

    static {
        reset();
    }

    /** The account's cars as the stand-in starts: one near and connected, one not. */
    public static synchronized void reset() {
        VEHICLES.clear();
        add(new Vehicle("LB37624S7NL000001", "V1001", "Geely", "GELY", "Geely Xingyue L",
                "粤C·A1234", "DK-1001", BLE_CONNECTED));
        add(new Vehicle("LB37624S7NL000002", "V1002", "Lynk&Co", "LYCO", "Lynk&Co 09",
                "粤C·B5678", "DK-1002", BLE_DISCONNECTED));
        pushCallback = null;
        requestCount = 0;
    }

    public static synchronized void add(Vehicle vehicle) {
        VEHICLES.put(vehicle.vin, vehicle);
    }

    public static synchronized Vehicle vehicle(String vin) {
        return VEHICLES.get(vin);
    }

    public static synchronized List<Vehicle> vehicles() {
        return new ArrayList<>(VEHICLES.values());
    }

    /** Changes a car's Bluetooth link and pushes VEHICLE_CONN to the bound client. */
    public static void setConnection(String vin, int bleStatus) {
        IExportServiceCallback callback;
        synchronized (GeneralSDKService.class) {
            Vehicle v = VEHICLES.get(vin);
            if (v == null || v.bleStatus == bleStatus) {
                return;
            }
            v.bleStatus = bleStatus;
            callback = pushCallback;
        }
        VehicleConnStatus status = new VehicleConnStatus(vin, bleStatus);
        Bundle data = new Bundle();
        data.putString("request_action", "onReceivePushMsg");
        data.putParcelable("pushMsg", pushMsg("VEHICLE_CONN", connJson(vin, bleStatus).toString(), status));
        if (callback != null) {
            try {
                callback.onCallback(data);
            } catch (RemoteException e) {
                Log.w(TAG, "push failed", e);
            }
        }
    }

    /** A push as the pay app's notification sends it: LaunchEmptyActivity with a JSON pushMsg. */
    public static Intent launchIntent(Context context, String type, String value) {
        return new Intent(PUSH_ACTION)
                .setClassName(context.getPackageName(), "com.meizu.mznfcpay.sdk.general.LaunchEmptyActivity")
                .putExtra("pushMsg", pushJson(type, value))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** A push as the pay app broadcasts it to the client's PushMsgReceiver. */
    public static void broadcast(Context context, String type, String value) {
        context.sendBroadcast(new Intent(PUSH_ACTION)
                .setPackage(context.getPackageName())
                .putExtra("pushMsg", pushJson(type, value)));
    }

    private static String pushJson(String type, String value) {
        try {
            return new JSONObject().put("code", "0000").put("message", "")
                    .put("type", type).put("value", value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PushMsg pushMsg(String type, String value, VehicleConnStatus data) {
        // Built the way it crosses from the pay app: written to a parcel and read back.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString("0000");
            parcel.writeString("");
            parcel.writeString(type);
            parcel.writeString(value);
            parcel.writeParcelable(data, 0);
            parcel.setDataPosition(0);
            return PushMsg.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public static synchronized int requestCount() {
        return requestCount;
    }

    private final IMeizuPayExportService.Stub binder = new IMeizuPayExportService.Stub() {
        @Override
        public void setCallback(IExportServiceCallback callback) {
            synchronized (GeneralSDKService.class) {
                pushCallback = callback;
            }
        }

        @Override
        public void request(Bundle request, Bundle reply) {
            reply.putAll(answer(request));
        }

        @Override
        public void sendReq(Bundle reqData, IExportServiceCallback callback) throws RemoteException {
            Bundle reply = answer(reqData);
            if (callback != null) {
                callback.onCallback(reply);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The binder a client gets when it binds the service. */
    public static IBinder newBinder() {
        return new GeneralSDKService().binder;
    }

    static Bundle answer(Bundle request) {
        String action = request == null ? null : request.getString("request_action");
        String data = request == null ? null : request.getString("data");
        JSONObject req;
        try {
            req = data == null || data.isEmpty() ? new JSONObject() : new JSONObject(data);
        } catch (JSONException e) {
            req = null;
        }
        JSONObject resp;
        synchronized (GeneralSDKService.class) {
            requestCount++;
            resp = req == null ? fail("1008", "bad request data") : handle(action, req);
        }
        Bundle reply = new Bundle();
        reply.putString("request_action", action);
        reply.putString("data", resp.toString());
        reply.putString("result_code", resp.optString("result_code"));
        reply.putString("result_msg", resp.optString("result_msg"));
        return reply;
    }

    private static JSONObject handle(String action, JSONObject req) {
        try {
            if (action == null) {
                return fail("1009", "no request action");
            }
            String vin = req.optString("vin", null);
            Vehicle v = vin == null ? null : VEHICLES.get(vin);
            switch (action) {
                case "dk_query": {
                    if (v == null && vin == null && !VEHICLES.isEmpty()) {
                        v = VEHICLES.values().iterator().next();
                    }
                    return v == null ? fail("1010", "no key for vehicle") : ok(dck(v));
                }
                case "dk_query_all": {
                    JSONArray list = new JSONArray();
                    for (Vehicle each : VEHICLES.values()) {
                        list.put(dck(each));
                    }
                    return ok(list);
                }
                case "permissionGranted":
                    return ok(v != null && !req.optString("pkg").isEmpty());
                case "queryVehicleInfo": {
                    if (v == null) {
                        return fail("1010", "unknown vehicle");
                    }
                    return ok(new JSONObject().put("vin", v.vin).put("vehicleModeName", v.name)
                            .put("vehicleSeriesName", v.brand).put("vehicleNumber", v.plate)
                            .put("vehicleModelCode", v.vehicleId).put("defaultVehicleState", state(v)));
                }
                case "queryVehicleList":
                case "queryVehicleStatusList": {
                    String brand = req.optString("vehicleBrand", null);
                    JSONArray list = new JSONArray();
                    for (Vehicle each : VEHICLES.values()) {
                        if (brand == null || brand.equals(each.brand)) {
                            list.put("queryVehicleList".equals(action) ? vehicle(each) : status(each));
                        }
                    }
                    return ok(list);
                }
                case "queryVehicleStatus":
                    return v == null ? fail("1010", "unknown vehicle") : ok(status(v));
                case "queryVehicleConnStatus":
                    return v == null ? fail("1010", "unknown vehicle") : ok(connJson(v.vin, v.bleStatus));
                case "queryVinByVehicleId": {
                    String id = req.optString("vehicleId");
                    for (Vehicle each : VEHICLES.values()) {
                        if (each.vehicleId.equals(id)) {
                            return ok(new JSONObject().put("vehicleBrand", each.brand)
                                    .put("vehicleId", each.vehicleId).put("vin", each.vin));
                        }
                    }
                    return fail("1010", "unknown vehicle id");
                }
                case "controlVehicle":
                    return v == null ? fail("1010", "unknown vehicle") : ok(control(v, req));
                default:
                    return fail("1009", "unknown action " + action);
            }
        } catch (JSONException e) {
            return fail("1008", e.getMessage());
        }
    }

    private static JSONObject control(Vehicle v, JSONObject req) throws JSONException {
        String commandId = req.optString("commandId");
        boolean start = !"stop".equals(req.optString("command"));
        if (v.bleStatus != BLE_CONNECTED) {
            return ctrl("2", "NOT_CONNECTED", "vehicle not connected");
        }
        switch (commandId) {
            case "ac_light_horn": {
                String rhl = param(req, "rhl");
                if ("1".equals(rhl) || "3".equals(rhl)) {
                    v.hornCount++;
                }
                if ("2".equals(rhl) || "3".equals(rhl)) {
                    v.lightCount++;
                }
                if (!"1".equals(rhl) && !"2".equals(rhl) && !"3".equals(rhl)) {
                    return ctrl("2", "BAD_PARAMETER", "rhl " + rhl);
                }
                break;
            }
            case "ac_car_lock":
                v.locked = !start;
                break;
            case "ac_trunk_lock":
                v.trunkLocked = !start;
                break;
            case "ac_window":
            case "rc_window_2":
                v.windowOpen = start;
                break;
            case "rc_engine":
                v.engineOn = start;
                break;
            case "ac_seat_heat":
            case "ac_seat_ventilate":
            case "ac_conditioner":
                if (!v.engineOn && start) {
                    return ctrl("2", "ENGINE_OFF", "engine not started");
                }
                break;
            default:
                return ctrl("2", "UNSUPPORTED", "unsupported command " + commandId);
        }
        return ctrl("1", "0", "ok");
    }

    private static String param(JSONObject req, String key) {
        JSONArray params = req.optJSONArray("commandParameters");
        if (params == null) {
            return null;
        }
        for (int i = 0; i < params.length(); i++) {
            JSONObject p = params.optJSONObject(i);
            if (p != null && key.equals(p.optString("key"))) {
                return p.optString("value");
            }
        }
        return null;
    }

    private static JSONObject ctrl(String result, String code, String description) throws JSONException {
        return new JSONObject().put("operationResult", result).put("descriptionCode", code)
                .put("description", description).put("requestId", "rc-" + requestCount);
    }

    private static JSONObject dck(Vehicle v) throws JSONException {
        return new JSONObject().put("key_id", v.keyId).put("vin", v.vin)
                .put("vehicleBrand", v.brand).put("keyType", "OWNER").put("status", "ACTIVE");
    }

    private static JSONObject vehicle(Vehicle v) throws JSONException {
        return new JSONObject().put("vin", v.vin).put("vehicleId", v.vehicleId)
                .put("vehicleBrand", v.brand).put("vehicleOemId", v.oemId).put("vehicleName", v.name);
    }

    private static JSONObject status(Vehicle v) throws JSONException {
        return new JSONObject().put("vin", v.vin).put("lockStatus", v.locked ? "1" : "0")
                .put("lightStatus", String.valueOf(v.lightCount))
                .put("hornStatus", String.valueOf(v.hornCount)).put("bleStatus", v.bleStatus);
    }

    private static String state(Vehicle v) {
        return v.engineOn ? "running" : "parked";
    }

    private static JSONObject connJson(String vin, int bleStatus) {
        try {
            return new JSONObject().put("vin", vin).put("bleStatus", bleStatus);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("success", true).put("result_code", "0000")
                .put("result_msg", "成功").put("reqId", "req-" + requestCount).put("data", data);
    }

    private static JSONObject fail(String code, String msg) {
        try {
            return new JSONObject().put("success", false).put("result_code", code)
                    .put("result_msg", msg).put("reqId", "req-" + requestCount);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
