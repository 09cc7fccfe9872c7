/*
 * Wraps each find-phone request for the UI: public methods build name-value pairs, the device
 * overload of post prepends the device's id, imei and sn, and the token overload adds the access
 * token, sends the form through HttpClient to an address passed through ServerUrls.resolve, and
 * parses the JSON envelope. Callers then read returnValue, or the returnCode through codeOf. Every
 * request, from any thread, overwrites the shared lastReturnCode, so getLastReturnCode describes
 * only the most recent call. Sign-in goes through postToken instead, which reports failures by
 * throwing.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.common.net.NameValuePair;
import com.meizu.flyme.find.BackupItem;
import com.meizu.flyme.find.DeviceStateManager;
import com.meizu.flyme.find.api.ApiException;
import com.meizu.flyme.find.api.model.AccessToken;
import com.meizu.flyme.find.api.model.JsonResponse;
import com.meizu.flyme.find.auth.FlymeAuthenticator;
import com.meizu.flyme.find.http.HttpClient;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.info.DeviceRecord;
import com.meizu.request.error.RequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Response;

/**
 * The find-phone service: every call answers the envelope {returnCode, returnMessage, returnValue}
 * (returnCode 200 = ok), authorised by the access token FlymeAuthenticator holds. A refused token
 * (HTTP 401) is refreshed once; when that fails too, the token is dropped and the call fails.
 */
public class FindPhoneApi {
    private static final String TAG = "FindPhoneApi";
    /** returnCode of a call that got no answer. */
    public static final int CODE_NO_RESPONSE = -1;
    public static final int CODE_OK = 200;

    /**
     * Created once when the class loads, so every request in one process reports the same session
     * id.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();
    /**
     * Written by every post call on any thread; volatile makes the latest write visible, but when
     * calls overlap a reader may see another call's code.
     */
    private static volatile int lastReturnCode;

    public static class FeedbackRecord {
        public int type;
        /** 1 when the device has reported; 0 when it has not yet. */
        public int status;
        public JSONObject remark;
    }

    public static String getClientId() {
        return "com.meizu.flyme.find";
    }

    /** Kept by the native key library on the real product; none here. */
    public static String getClientSecret() {
        return "";
    }

    public static String getAppKey() {
        return getClientId();
    }

    public static String getAppSecret() {
        return getClientSecret();
    }

    public static String getDeviceId() {
        Context context = com.meizu.flyme.find.PhoneLocationApplication.getInstance();
        // While the application instance is not yet available the id is the empty string rather
        // than null.
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSessionId() {
        return SESSION_ID;
    }

    public static int getLastReturnCode() {
        return lastReturnCode;
    }

    // ---- sign-in ----

    /** Signs in with account name and password; throws RequestException with the service's code. */
    public static AccessToken requestToken(Context context, String username, String password)
            throws RequestException, ApiException {
        return postToken(new NameValuePair("grant_type", "password"),
                new NameValuePair("username", username),
                new NameValuePair("password", password));
    }

    public static AccessToken refreshToken(Context context, String refreshToken)
            throws RequestException, ApiException {
        return postToken(new NameValuePair("grant_type", "refresh_token"),
                new NameValuePair("refresh_token", refreshToken));
    }

    private static AccessToken postToken(NameValuePair... pairs) throws RequestException, ApiException {
        // Client credentials always follow the caller's pairs: for requestToken the order is
        // grant_type, username, password, client_id, client_secret.
        NameValuePair[] all = new NameValuePair[pairs.length + 2];
        System.arraycopy(pairs, 0, all, 0, pairs.length);
        all[pairs.length] = new NameValuePair("client_id", getClientId());
        all[pairs.length + 1] = new NameValuePair("client_secret", getClientSecret());
        try {
            Response response = HttpClient.post(ServerUrls.resolve(OAuthUrls.accessTokenUrl), null, all);
            String body = response.body() != null ? response.body().string() : null;
            // Any HTTP code other than 200 becomes a RequestException carrying that code, with the
            // message taken from error_description when the body parses as JSON, else null.
            if (response.code() != 200) {
                String message = null;
                try {
                    message = new JSONObject(body).optString("error_description", null);
                } catch (Exception e) {
                    // not JSON
                }
                throw new RequestException(response.code(), message);
            }
            AccessToken token = new JsonResponse(body).getResult();
            // A 200 answer without an access token string still fails, with code 200 and the
            // message "no token".
            if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
                throw new RequestException(response.code(), "no token");
            }
            return token;
        } catch (IOException e) {
            // Transport failures carry CODE_NO_RESPONSE, so callers can tell an unanswered request
            // from a refused one.
            throw new RequestException(CODE_NO_RESPONSE, e.getMessage());
        }
    }

    /** The account id the token belongs to, or null. */
    public static String getAccountId(Context context, String token) {
        // Uses the given token instead of the stored one and asks for no retry, so a refused token
        // is neither refreshed nor cleared here; only lastReturnCode becomes 401.
        JSONObject json = post(context, "/account/id", token, false);
        return json == null ? null : json.optString("returnValue", null);
    }

    // ---- devices ----

    /** The bound devices, or null when the list can't be had. */
    public static List<BoundDeviceInfo> getDeviceList(Context context) {
        // Goes through the overload without a device, so only the access token is sent.
        JSONObject json = post(context, "/device/list");
        JSONArray array = json == null ? null : json.optJSONArray("returnValue");
        // A failed call and an answer without a returnValue array both give null, while an empty
        // array gives an empty list.
        if (array == null) {
            return null;
        }
        List<BoundDeviceInfo> list = new ArrayList<BoundDeviceInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (o == null) {
                continue;
            }
            BoundDeviceInfo info = new BoundDeviceInfo();
            info.dmuId = o.optString("dmuId", null);
            info.name = o.optString("name", null);
            info.imei = o.optString("imei", null);
            // Missing fields take the defaults given here: power -1, locationSwitch 10 and
            // osSupported true; other missing numbers are 0, flags false and strings null.
            info.power = o.optInt("power", -1);
            info.locationSwitch = o.optInt("locationSwitch", 10);
            info.connectType = o.optInt("connectType");
            info.feature = o.optInt("feature");
            info.brand = o.optInt("brand");
            info.sn = o.optString("sn", null);
            info.device = o.optString("device", null);
            info.model = o.optString("model", null);
            info.version = o.optString("version", null);
            info.canDelete = o.optBoolean("canDelete");
            info.online = o.optBoolean("online");
            info.remoteLocked = o.optBoolean("remoteLocked");
            info.vibrateSwitch = o.optBoolean("vibrateSwitch");
            info.international = o.optBoolean("international");
            info.osSupported = o.optBoolean("osSupported", true);
            info.sleepSwitch = o.optBoolean("sleepSwitch");
            info.photoSwitch = o.optBoolean("photoSwitch");
            info.soundSwitch = o.optBoolean("soundSwitch");
            info.needPlayConfirm = o.optBoolean("needPlayConfirm");
            info.smsPhoneNumber = o.optString("smsPhoneNumber", null);
            list.add(info);
        }
        return list;
    }

    /** The device's last reported position: {latitude, longitude, time, power, mapType}, or null. */
    public static JSONObject getDeviceLocation(Context context, DeviceBaseInfo device) {
        JSONObject json = post(context, "/device/location", device);
        return json == null ? null : json.optJSONObject("returnValue");
    }

    /** Sends command type to the device; returns the returnCode (CODE_NO_RESPONSE without answer). */
    public static int operatePhone(Context context, int type, DeviceBaseInfo device, String param, String extra) {
        JSONObject json = post(context, "/device/operate", device,
                new NameValuePair("type", String.valueOf(type)),
                new NameValuePair("p1", param),
                new NameValuePair("p2", extra));
        // With no JSON answer codeOf yields CODE_NO_RESPONSE, which awaitResult returns without
        // touching DeviceStateManager; only 200 registers the type.
        return awaitResult(type, codeOf(json));
    }

    /** A sent command awaits its result: push/AppPushService takes a result only while its type is pending. */
    private static int awaitResult(int type, int code) {
        if (code == CODE_OK) {
            DeviceStateManager.getInstance().setState(type);
        }
        return code;
    }

    public static JSONObject getStatusInfo(Context context, DeviceBaseInfo device) {
        return post(context, "/device/status", device);
    }

    public static FeedbackRecord getFeedback(Context context, int type, DeviceBaseInfo device) {
        JSONObject json = post(context, "/feedback", device, new NameValuePair("type", String.valueOf(type)));
        FeedbackRecord record = new FeedbackRecord();
        record.type = type;
        JSONObject value = json == null ? null : json.optJSONObject("returnValue");
        if (value == null) {
            // -1 marks a feedback that could not be fetched, apart from the 0 and 1 the service
            // reports.
            record.status = -1;
            return record;
        }
        record.status = value.optInt("status", 0);
        // remark arrives as a JSON string nested in the answer; an unparsable one is logged and
        // remark stays null.
        String remark = value.optString("remark", null);
        if (!TextUtils.isEmpty(remark)) {
            try {
                record.remark = new JSONObject(remark);
            } catch (JSONException e) {
                Log.w(TAG, "feedback remark is not JSON: " + remark);
            }
        }
        return record;
    }

    // ---- SMS notice number ----

    public static int openSms(Context context, DeviceBaseInfo device, String phone) {
        // Returns the raw returnCode, -1 when there was no answer.
        return codeOf(post(context, "/sms/open", device, new NameValuePair("phone", phone)));
    }

    public static int changeSmsPhone(Context context, DeviceBaseInfo device, String phone) {
        return codeOf(post(context, "/sms/change", device, new NameValuePair("phone", phone)));
    }

    public static int closeSms(Context context, DeviceBaseInfo device) {
        return codeOf(post(context, "/sms/close", device));
    }

    // ---- backup ----

    public static boolean syncSources(Context context, DeviceBaseInfo device, List<String> types) {
        JSONObject json = post(context, "/backup/start", device,
                new NameValuePair("types", TextUtils.join(",", types)));
        // Both a 200 returnCode and a true returnValue are needed; the types go as one
        // comma-joined value, so ["a", "b"] is sent as "a,b".
        return codeOf(json) == CODE_OK && json.optBoolean("returnValue");
    }

    public static List<BackupItem> getSyncResults(Context context, DeviceBaseInfo device, String[] types) {
        JSONObject json = post(context, "/backup/status", device,
                new NameValuePair("types", TextUtils.join(",", types)));
        JSONArray array = json == null ? null : json.optJSONArray("returnValue");
        if (array == null) {
            return null;
        }
        List<BackupItem> items = new ArrayList<BackupItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            BackupItem item = new BackupItem();
            item.type = o.optString("type");
            item.title = o.optString("title");
            item.status = o.optInt("status");
            // An item without order takes its index, so the third item in the array defaults to 2.
            item.order = o.optInt("order", i);
            items.add(item);
        }
        return items;
    }

    // ---- location history ----

    public static JSONObject getLocationHistory(Context context, DeviceBaseInfo device) {
        return post(context, "/location/history", device);
    }

    public static JSONObject deleteLocationHistory(Context context, DeviceBaseInfo device, String ids) {
        return post(context, "/location/delete", device, new NameValuePair("ids", ids));
    }

    // ---- photos ----

    public static JSONObject getCameraOauthDefault(Context context, DeviceBaseInfo device) {
        return getCameraOauth(context, device, "0");
    }

    /** type "1" asks for the newest photo only. */
    public static JSONObject getCameraOauth(Context context, DeviceBaseInfo device, String type) {
        return post(context, "/photo/list", device, new NameValuePair("type", type));
    }

    public static JSONObject deleteCamera(Context context, DeviceBaseInfo device, long takeTime) {
        return post(context, "/photo/delete", device, new NameValuePair("id", String.valueOf(takeTime)));
    }

    // ---- messages ----

    public static List<DeviceRecord> listFirstMessages(Context context, DeviceBaseInfo device, int type) {
        return listMessagesSince(context, device, 0L, type);
    }

    public static List<DeviceRecord> listMessagesSince(Context context, DeviceBaseInfo device, long time, int type) {
        JSONObject json = post(context, "/message/list", device,
                new NameValuePair("time", String.valueOf(time)),
                new NameValuePair("type", String.valueOf(type)));
        // Same null rules as getDeviceList: null when the call fails or returnValue is not an
        // array.
        JSONArray array = json == null ? null : json.optJSONArray("returnValue");
        if (array == null) {
            return null;
        }
        List<DeviceRecord> records = new ArrayList<DeviceRecord>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            DeviceRecord r = new DeviceRecord();
            r.id = o.optLong("id");
            r.createTime = o.optLong("createTime");
            r.time = o.optLong("time");
            r.url = o.optString("url", null);
            r.opId = o.optString("opId", null);
            // status defaults to -1, while other missing numbers default to 0.
            r.status = o.optInt("status", -1);
            r.title = o.optString("title", null);
            r.content = o.optString("content", null);
            r.flag = o.optInt("flag");
            r.type = o.optInt("type");
            records.add(r);
        }
        return records;
    }

    public static boolean sendMessage(Context context, DeviceBaseInfo device, DeviceRecord record) {
        // True only for returnCode 200; every kind of failure collapses to false.
        return sendMessageForCode(context, device, record) == CODE_OK;
    }

    public static int sendMessageForCode(Context context, DeviceBaseInfo device, DeviceRecord record) {
        JSONObject json = post(context, "/message/send", device,
                new NameValuePair("opId", record.opId),
                new NameValuePair("url", record.url),
                new NameValuePair("content", record.content),
                new NameValuePair("flag", String.valueOf(record.flag)),
                new NameValuePair("type", String.valueOf(record.type)));
        // On success the server's id and createTime are written back into the caller's record,
        // each keeping its old value when the answer leaves it out.
        if (json != null && codeOf(json) == CODE_OK) {
            JSONObject value = json.optJSONObject("returnValue");
            if (value != null) {
                record.id = value.optLong("id", record.id);
                record.createTime = value.optLong("createTime", record.createTime);
            }
        }
        // the phone's reply comes back as the result of a message command (1)
        return awaitResult(1, codeOf(json));
    }

    // ---- geocoding ----

    /** Baidu reverse geocoding: the "result" object (formatted_address, addressComponent), or null. */
    public static JSONObject getGeocodeAddress(Context context, double latitude, double longitude) {
        try {
            // A null from geocodeWithRetry is returned as is; only a LinkageError falls through to
            // the unsigned request below.
            return BaiduGeocoder.geocodeWithRetry(context, latitude, longitude);
        } catch (LinkageError e) {
            // The native key library is not on this machine: ask without the signature.
            Log.w(TAG, "no key library, unsigned geocoding: " + e);
        }
        try {
            Response response = HttpClient.get(ServerUrls.resolve(
                    "https://api.map.baidu.com/geocoder/v2/?location=" + latitude + "," + longitude + "&output=json"));
            // A non-200 answer, missing body, unparsable body or thrown exception all end in null.
            if (response.code() == 200 && response.body() != null) {
                return new JSONObject(response.body().string()).optJSONObject("result");
            }
        } catch (Exception e) {
            Log.w(TAG, "geocode failed: " + e);
        }
        return null;
    }

    /** Google reverse geocoding: the first result's address_components, or null. */
    public static JSONArray getGeocodeComponents(Context context, double latitude, double longitude) {
        try {
            Response response = HttpClient.get(ServerUrls.resolve(
                    "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude));
            if (response.code() == 200 && response.body() != null) {
                JSONArray results = new JSONObject(response.body().string()).optJSONArray("results");
                if (results != null && results.length() > 0) {
                    // Only the first result is read; a missing or empty results array gives null.
                    return results.getJSONObject(0).optJSONArray("address_components");
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "geocode components failed: " + e);
        }
        return null;
    }

    // ---- transport ----

    private static int codeOf(JSONObject json) {
        // A null answer and one without returnCode both give CODE_NO_RESPONSE, so an empty object
        // {} yields -1.
        return json == null ? CODE_NO_RESPONSE : json.optInt("returnCode", CODE_NO_RESPONSE);
    }

    private static JSONObject post(Context context, String path, DeviceBaseInfo device, NameValuePair... pairs) {
        // Device fields always take slots 0 to 2, as empty strings when device is null; openSms
        // thus sends device, imei, sn, phone, and the token overload prepends access_token for
        // five pairs.
        NameValuePair[] all = new NameValuePair[pairs.length + 3];
        all[0] = new NameValuePair("device", device == null ? "" : device.deviceId);
        all[1] = new NameValuePair("imei", device == null ? "" : device.imei);
        all[2] = new NameValuePair("sn", device == null ? "" : device.sn);
        System.arraycopy(pairs, 0, all, 3, pairs.length);
        return post(context, path, all);
    }

    private static JSONObject post(Context context, String path, NameValuePair... pairs) {
        FlymeAuthenticator authenticator = FlymeAuthenticator.getInstance(context);
        // Always reads the stored token and allows one refresh on 401.
        JSONObject json = post(context, path, authenticator.getAuthToken(), true, pairs);
        return json;
    }

    /**
     * One call; with retry, a refused token is refreshed once and the call made again. A null
     * result means no usable answer, and lastReturnCode says why (401 for a refused token).
     */
    private static JSONObject post(Context context, String path, String token, boolean retry, NameValuePair... pairs) {
        // An empty token fails at once as 401 without a network request, the same as a refused
        // token.
        if (TextUtils.isEmpty(token)) {
            lastReturnCode = 401;
            return null;
        }
        NameValuePair[] all = new NameValuePair[pairs.length + 1];
        all[0] = new NameValuePair("access_token", token);
        System.arraycopy(pairs, 0, all, 1, pairs.length);
        try {
            Response response = HttpClient.post(ServerUrls.resolve(ServerUrls.FIND_SERVICE + path), null, all);
            if (response.code() == 401) {
                // The refused response is closed before any retry because its body is never read.
                response.close();
                FlymeAuthenticator authenticator = FlymeAuthenticator.getInstance(context);
                // The retry passes retry=false, so at most one refresh happens per call; if the
                // second attempt is refused too, it only sets lastReturnCode to 401.
                if (retry && authenticator.invalidateAuthToken()) {
                    return post(context, path, authenticator.getAuthToken(), false, pairs);
                }
                if (retry) {
                    // When invalidateAuthToken reports no new token, the stored token is cleared,
                    // so later posts fail at the empty-token check until a token is set again.
                    authenticator.setOAuthToken(null);
                }
                lastReturnCode = 401;
                return null;
            }
            String body = response.body() != null ? response.body().string() : null;
            // A non-200 status or missing body records the HTTP status itself as lastReturnCode,
            // for example 500.
            if (response.code() != 200 || body == null) {
                lastReturnCode = response.code();
                return null;
            }
            JSONObject json = new JSONObject(body);
            // From here lastReturnCode is the service's returnCode, not the HTTP status, and the
            // JSON is returned even when that code is not 200.
            lastReturnCode = json.optInt("returnCode", CODE_NO_RESPONSE);
            return json;
        } catch (IOException e) {
            Log.w(TAG, path + " failed: " + e);
        } catch (JSONException e) {
            Log.w(TAG, path + " answered no JSON: " + e);
        }
        // Reached only after an IOException or a body that is not JSON.
        lastReturnCode = CODE_NO_RESPONSE;
        return null;
    }

    private static JSONObject post(Context context, String path, String token, boolean retry) {
        // Overload for calls with no extra pairs, such as getAccountId.
        return post(context, path, token, retry, new NameValuePair[0]);
    }
}
