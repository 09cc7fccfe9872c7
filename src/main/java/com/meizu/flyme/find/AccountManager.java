/*
 * Keeps one process-wide account object that reads the token and account id from
 * FlymeAuthenticator and runs every call to the find-phone service on a cached thread pool. Each
 * outcome goes out as a Message to a single static Handler. refresh() stores the device list in
 * AccountManager2, and toCard() and reportLockStatus() later read it back by device id, so a list
 * must already be loaded before a located card gets a name or a lock state can be read.
 * queryDevice() sends the position command and then polls for a fix, while sendCommand() sends any
 * other command and, for some types, hands follow-up work to the feedback poller or reads the list
 * again. Callers register a Handler first; with none registered, results are dropped.
 */
package com.meizu.flyme.find;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.flyme.find.auth.FlymeAuthenticator;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.manager.ManagerRegistry;
import com.meizu.flyme.find.push.AppPushReceiver;
import com.meizu.flyme.find.task.FeedbackInquirer;
import com.meizu.flyme.find.util.AppPrefs;
import com.meizu.flyme.find.util.FindPhoneApi;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The signed-in account and its devices: loads the bound devices, locates one, and sends it
 * commands, reporting to the registered Handler:
 * 2 no devices, 9 list failed, 19 list loaded (AccountManager2 holds it), 14 located (obj CardInfo),
 * 6 locate failed (obj device id), 12 locate command refused (arg1 code), 16 command sent
 * (arg1 200, arg2 type), 17 command failed (arg1 code, arg2 type), 33 lock state after a lock or
 * loss command (arg1 10 normal, 30 locked, 40 lost), 10 the service refused the session.
 */
public class AccountManager {
    private static final String TAG = "AccountManager";
    public static final int MSG_NO_DEVICE = 2;
    public static final int MSG_LOCATE_FAILURE = 6;
    public static final int MSG_LIST_FAILURE = 9;
    public static final int MSG_SESSION_TIMEOUT = 10;
    public static final int MSG_COMMAND_REFUSED = 12;
    public static final int MSG_LOCATE_SUCCESS = 14;
    public static final int MSG_OPERATE_SUCCESS = 16;
    public static final int MSG_OPERATE_FAILURE = 17;
    public static final int MSG_LIST_LOADED = 19;
    public static final int MSG_LOCK_STATUS = 33;

    /** Polls of the device's position after a locate command, and the pause between them. */
    static int locatePolls = 12;
    /**
     * With 12 polls 5000 ms apart, a locate waits about 60 s before it reports 6. Both fields are
     * package-visible and not final, so code in the same package can shorten the wait.
     */
    static long locatePollInterval = 5000;

    /**
     * Created lazily by getInstance(Context) under the class lock.
     */
    private static AccountManager instance;
    /**
     * One Handler for the whole process, read by send() from pool threads. Setting a new one
     * replaces the previous receiver rather than adding a second.
     */
    private static Handler handler;

    private final Context context;
    /**
     * A cached pool runs each refresh, locate and command on its own thread at once, so the
     * results of separate calls can arrive in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Set by callers through setLoggedIn. isLoggedIn also requires a token, and logout resets the
     * flag.
     */
    private boolean loggedIn;
    private boolean autoLogin;

    public interface ResultCallback {
        void onResult(boolean success);
    }

    private AccountManager(Context context) {
        // Only the application context is kept, so the activity passed in is not retained by the
        // singleton.
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    /**
     * Resolves the context through the application object, so callers with no Context at hand
     * reach the same singleton.
     */
    public static AccountManager getInstance() {
        return getInstance(PhoneLocationApplication.getInstance());
    }

    public static void setHandler(Handler h) {
        handler = h;
    }

    public static void registerHandler(Handler h) {
        setHandler(h);
    }

    /** Drops the handler only if it is still the one registered, so a later screen's stays. */
    public static void unregisterHandler(Handler h) {
        if (handler == h) {
            handler = null;
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isLoggedIn() {
        // Both conditions must hold: a flag left true after the authenticator has lost its token
        // still reads as signed out.
        return loggedIn && !TextUtils.isEmpty(getToken());
    }

    // ---- the account ----

    /**
     * The account name last signed in with (kept after logout to fill the sign-in form), or the
     * account id when the phone's own account signed in.
     */
    public String getAccountName() {
        // Falls back to the account id when no name is stored, so a phone-account sign-in still
        // has a key for AccountManager2.setDevices.
        String name = AppPrefs.getUsername(context);
        return TextUtils.isEmpty(name) ? getUserId() : name;
    }

    public String getUsername() {
        return getAccountName();
    }

    public String getUserId() {
        return FlymeAuthenticator.getInstance(context).getUserId();
    }

    public String getAccountId() {
        return getUserId();
    }

    public String getToken() {
        return FlymeAuthenticator.getInstance(context).getAuthToken();
    }

    public String getAuthToken() {
        return getToken();
    }

    public String getAccessToken() {
        return getToken();
    }

    public String getAccountToken() {
        return getToken();
    }

    /** Forgets the token, the account id, the devices and the pending commands. */
    public void logout(Context context) {
        // Clearing the token and id first makes getToken and isLoggedIn report signed out before
        // the flags below are reset. The name in AppPrefs is left alone, so getAccountName still
        // returns it.
        FlymeAuthenticator authenticator = FlymeAuthenticator.getInstance(context);
        authenticator.setOAuthToken(null);
        authenticator.setUserId(null);
        AccountManager2.getInstance().clear();
        DeviceStateManager.getInstance().reset();
        new v7.AccountStore(context).clear();
        loggedIn = false;
        autoLogin = false;
    }

    // ---- devices ----

    public void refresh() {
        // The fetch runs off the calling thread. The list is stored in AccountManager2 before the
        // message goes out, so a handler reacting to 2 or 19 reads the new list.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<BoundDeviceInfo> list = FindPhoneApi.getDeviceList(context);
                // Null marks a failed fetch; the previously stored list stays as it was.
                if (list == null) {
                    send(MSG_LIST_FAILURE, 0, 0, null);
                } else if (list.isEmpty()) {
                    // An empty list is still stored, replacing any earlier devices, before 2 is
                    // reported.
                    AccountManager2.getInstance().setDevices(getAccountName(), list);
                    send(MSG_NO_DEVICE, 0, 0, null);
                } else {
                    AccountManager2.getInstance().setDevices(getAccountName(), list);
                    send(MSG_LIST_LOADED, 0, 0, null);
                }
            }
        });
    }

    /**
     * Asks the device for its position (command 2) and polls the service until it reports one
     * newer than the command: 14 with the CardInfo, or 6 when none comes.
     */
    public void queryDevice(final DeviceBaseInfo device) {
        // A null device returns without any message, so no 6 follows.
        if (device == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                locate(device);
            }
        });
    }

    private void locate(DeviceBaseInfo device) {
        // The time is taken before the command is sent, so a fix reported in answer to the command
        // carries a later time.
        long sent = System.currentTimeMillis();
        int code = FindPhoneApi.operatePhone(context, 2, device, "", "");
        if (code != FindPhoneApi.CODE_OK) {
            // A 401, either from this call or as the service's last return code, counts as an
            // expired session and sends 10 instead of 12. In both cases 6 follows with the device
            // id.
            if (code == 401 || FindPhoneApi.getLastReturnCode() == 401) {
                send(MSG_SESSION_TIMEOUT, 0, 0, null);
            } else {
                send(MSG_COMMAND_REFUSED, code, 0, null);
            }
            send(MSG_LOCATE_FAILURE, 0, 0, device.deviceId);
            return;
        }
        // Each round reads the latest position. A fix counts only if its time is no more than 1000
        // ms before the command: with the command sent at 100000, a fix stamped 99000 is accepted
        // and one stamped 98999 is skipped as stale.
        for (int i = 0; i < locatePolls; i++) {
            JSONObject location = FindPhoneApi.getDeviceLocation(context, device);
            if (location != null && location.optLong("time") >= sent - 1000) {
                send(MSG_LOCATE_SUCCESS, 0, 0, toCard(device.deviceId, location));
                return;
            }
            try {
                Thread.sleep(locatePollInterval);
            } catch (InterruptedException e) {
                // An interrupt ends the polling early and falls through to the failure message.
                break;
            }
        }
        send(MSG_LOCATE_FAILURE, 0, 0, device.deviceId);
    }

    /**
     * Merges the fresh position with the stored device entry. Without a loaded list, the card gets
     * only the id, position, time, power and address.
     */
    private CardInfo toCard(String deviceId, JSONObject location) {
        CardInfo card = new CardInfo();
        BoundDeviceInfo info = AccountManager2.getInstance().getDevice(deviceId);
        card.device = deviceId;
        if (info != null) {
            card.name = info.name;
            card.alias = info.model;
            card.photoSwitch = info.photoSwitch;
            card.remoteLocked = info.remoteLocked;
        }
        card.status = CardInfo.STATUS_SUCCEED;
        card.latitude = location.optDouble("latitude");
        card.longitude = location.optDouble("longitude");
        card.time = location.optLong("time");
        // Power from the position reply wins. Otherwise the stored power is used, or -1 when the
        // device is not in the list.
        card.power = location.optInt("power", info != null ? info.power : -1);
        // A second network call per located card. When it yields nothing, the card text is empty
        // rather than null.
        JSONObject address = FindPhoneApi.getGeocodeAddress(context, card.latitude, card.longitude);
        card.text = address != null ? address.optString("formatted_address", "") : "";
        card.suffix = card.text;
        return card;
    }

    // ---- commands ----

    public void sendCommand(final int type, final BoundDeviceInfo device, final String param) {
        sendCommand(type, device, param, null);
    }

    public void sendOperation(int type, BoundDeviceInfo device, String param) {
        sendCommand(type, device, param);
    }

    public void sendMessage(int type, BoundDeviceInfo device, String message) {
        sendCommand(type, device, message);
    }

    public void requestTakePhoto(final Handler resultHandler, BoundDeviceInfo device, final ResultCallback callback) {
        // The wrapper reposts the result to resultHandler, so the callback runs on that handler's
        // thread. With no handler given, it runs on the pool thread.
        sendCommand(32, device, "", new ResultCallback() {
            @Override
            public void onResult(final boolean success) {
                if (callback == null) {
                    return;
                }
                Runnable report = new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(success);
                    }
                };
                if (resultHandler != null) {
                    resultHandler.post(report);
                } else {
                    report.run();
                }
            }
        });
    }

    public void requestVideo(Handler resultHandler, BoundDeviceInfo device) {
        // Sends the video command with no callback; its outcome reaches the registered handler as
        // 16, 17 or 10.
        sendCommand(8192, device, "");
    }

    /**
     * Runs the command on the pool and reports 16, 17 or 10. Any follow-up work runs next, and the
     * callback runs last. The callback sees success only for CODE_OK.
     */
    private void sendCommand(final int type, final BoundDeviceInfo device, final String param, final ResultCallback callback) {
        if (device == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code = FindPhoneApi.operatePhone(context, type, DeviceBaseInfo.from(device),
                        param == null ? "" : param, "");
                boolean success = code == FindPhoneApi.CODE_OK;
                Log.d(TAG, "command " + type + " to " + device.device + ": " + code);
                if (success) {
                    // Ring (4) and video (8192) results are handed to the feedback poller when
                    // AppPushReceiver's device check is false. The task is queued before 16 is
                    // sent.
                    if ((type == 4 || type == 8192) && !AppPushReceiver.isMeizuDevice()) {
                        pollFeedback(type, device);
                    }
                    send(MSG_OPERATE_SUCCESS, code, type, device.device);
                    // After 8, 512 or 1024 the device list is read again on this same thread, so
                    // any 33 comes after 16 and before the callback.
                    if (type == 8 || type == 512 || type == 1024) {
                        reportLockStatus(device.device);
                    }
                } else {
                    // Failure uses the same 401 rule as locate: 10 replaces 17, still with the
                    // code in arg1 and the type in arg2.
                    send(code == 401 || FindPhoneApi.getLastReturnCode() == 401 ? MSG_SESSION_TIMEOUT : MSG_OPERATE_FAILURE,
                            code, type, device.device);
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }

    /** Where no push brings the ring and video results, the feedback poller asks for them. */
    private static void pollFeedback(final int type, final BoundDeviceInfo device) {
        // addTask runs on the main thread, not the pool thread. The time passed is taken when the
        // post runs, which is after the command succeeded.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ManagerRegistry.getManager(FeedbackInquirer.class).addTask(type,
                        System.currentTimeMillis(), DeviceBaseInfo.from(device));
            }
        });
    }

    /** Reads the device back after a lock or loss command and reports its state. */
    private void reportLockStatus(String deviceId) {
        // A network fetch on the command's pool thread. If it fails, no 33 is sent.
        List<BoundDeviceInfo> list = FindPhoneApi.getDeviceList(context);
        if (list == null) {
            return;
        }
        // Replaces the stored list, so the device's lock flags in AccountManager2 match the
        // service after this.
        AccountManager2.getInstance().setDevices(getAccountName(), list);
        BoundDeviceInfo info = AccountManager2.getInstance().getDevice(deviceId);
        if (info != null) {
            // arg1 carries the device's locationSwitch, the field holding the 10/30/40 state.
            send(MSG_LOCK_STATUS, info.locationSwitch, 0, deviceId);
        }
    }

    private static void send(int what, int arg1, int arg2, Object obj) {
        // Read once into a local, so an unregisterHandler between the check and the send cannot
        // null it mid-use. With no handler, the result is dropped.
        Handler h = handler;
        if (h != null) {
            h.sendMessage(h.obtainMessage(what, arg1, arg2, obj));
        }
    }
}
