/*
 * Runs user actions against one remote device on behalf of an activity: loading its message lists
 * and sending records through FindPhoneApi, and caching records locally through a MessageDao. Both
 * send methods need the network, open a settings dialog on the UI thread when it is down, and mark
 * the record with status 4 on success or 3 on failure. The DAO is a static field shared by all
 * instances and created lazily from the first Context passed in.
 */
package com.meizu.flyme.find.util;

import android.app.Activity;
import android.content.Context;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.db.MessageDao;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.info.DeviceRecord;
import com.meizu.widget.dialog.SettingsDialog;

import java.util.List;

public class DeviceActionHelper {

    private Activity activity;
    private DeviceBaseInfo deviceInfo;
    /**
     * Static, so the Context of the first caller backs every later instance too.
     */
    private static MessageDao dataManager;

    public DeviceActionHelper(Activity activity, DeviceBaseInfo device) {
        this.activity = activity;
        this.deviceInfo = device;
    }

    public List<DeviceRecord> getInfoListByType(int type) {
        return FindPhoneApi.listFirstMessages(activity, deviceInfo, type);
    }

    public List<DeviceRecord> getInfoListByTime(long time, int type) {
        return FindPhoneApi.listMessagesSince(activity, deviceInfo, time, type);
    }

    public boolean locateDevice(DeviceRecord record) {
        boolean success = false;
        if (NetworkUtil.isNetworkConnected(activity)) {
            success = FindPhoneApi.sendMessage(activity, deviceInfo, record);
        } else {
            showSettingsDialog();
        }

        // On failure the record's id is replaced with the current time, so each failed record
        // carries a fresh id; success leaves the id as it was.
        if (success) {
            record.status = 4;
        } else {
            record.status = 3;
            record.id = System.currentTimeMillis();
        }

        return success;
    }

    /**
     * Only code 200 counts as success; code 120034 also opens a dialog, and any other code fails
     * with no message. Example: code 500 leaves success false, so the record gets status 3 and a
     * new id.
     */
    public boolean sendDeviceCommand(DeviceRecord record) {
        boolean success = false;
        if (NetworkUtil.isNetworkConnected(activity)) {
            int code = FindPhoneApi.sendMessageForCode(activity, deviceInfo, record);
            if (code == 200) {
                success = true;
            } else if (code == 120034) {
                // Sending runs off the main thread; the dialog is shown on it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showDialog(activity, R.string.cg, R.string.cf);
                    }
                });
            }
        } else {
            showSettingsDialog();
        }

        if (success) {
            record.status = 4;
        } else {
            record.status = 3;
            record.id = System.currentTimeMillis();
        }

        return success;
    }

    /**
     * runOnUiThread lets the send methods run on a background thread while the dialog still opens
     * on the main thread.
     */
    private void showSettingsDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new SettingsDialog(activity).show();
            }
        });
    }

    public boolean saveInfo(Context context, String deviceId, DeviceRecord record) {
        if (dataManager == null) {
            dataManager = new MessageDao(context);
        }

        return dataManager.saveMessage(deviceId, record);
    }

    public List<DeviceRecord> loadInfoList(Context context, String deviceId) {
        if (dataManager == null) {
            dataManager = new MessageDao(context);
        }

        return dataManager.getMessages(deviceId);
    }

    public void clearInfoCache(Context context) {
        if (dataManager == null) {
            dataManager = new MessageDao(context);
        }

        dataManager.clearMessages();
    }

}
