/*
 * Holds an in-memory copy of the account's bound devices and the selected device id. Every access
 * locks the same instance, and readers get copies of the list rather than the live one.
 */
package com.meizu.flyme.find;

import android.text.TextUtils;

import com.meizu.flyme.find.info.BoundDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's bound devices, keyed by BoundDeviceInfo.device, and the selected one.
 */
public class AccountManager2 {
    private static AccountManager2 instance;
    private final ArrayList<BoundDeviceInfo> devices = new ArrayList<BoundDeviceInfo>();
    private String selectedDevice;
    private String accountName;

    public static synchronized AccountManager2 getInstance() {
        if (instance == null) {
            instance = new AccountManager2();
        }
        return instance;
    }

    /**
     * Package-private, so only code in this package replaces the list; the selection survives only
     * if that device is still listed.
     */
    synchronized void setDevices(String accountName, List<BoundDeviceInfo> list) {
        this.accountName = accountName;
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
        // hasDevice takes this object's lock again, which Java allows from the same thread.
        if (selectedDevice != null && !hasDevice(selectedDevice)) {
            selectedDevice = null;
        }
    }

    synchronized void clear() {
        devices.clear();
        selectedDevice = null;
        accountName = null;
    }

    public synchronized ArrayList<BoundDeviceInfo> getDeviceList() {
        // Returns a new list on every call, so callers may change it freely, but the
        // BoundDeviceInfo objects themselves are shared.
        return new ArrayList<BoundDeviceInfo>(devices);
    }

    public synchronized BoundDeviceInfo getDevice(String device) {
        for (BoundDeviceInfo info : devices) {
            // TextUtils.equals treats two nulls as equal, so getDevice(null) returns the first
            // device whose id is null.
            if (TextUtils.equals(info.device, device)) {
                return info;
            }
        }
        return null;
    }

    public BoundDeviceInfo getBoundDevice(String device) {
        return getDevice(device);
    }

    public boolean hasDevice(String device) {
        return getDevice(device) != null;
    }

    public synchronized void setSelectedDevice(String device) {
        // Not checked against the list; an unknown id is kept until the next setDevices drops it.
        selectedDevice = device;
    }

    public void selectDevice(String device) {
        setSelectedDevice(device);
    }

    public synchronized String getSelectedDevice() {
        return selectedDevice;
    }

    public String getCurrentDevice() {
        return getSelectedDevice();
    }

    public synchronized String getAccountName() {
        return accountName;
    }
}
