/*
 * Keeps a synchronised set of command types. setState marks a type pending, the clearing methods
 * remove it again, and reset empties the set when AccountManager.logout runs.
 */
package com.meizu.flyme.find;

import java.util.HashSet;

/**
 * The commands sent to the selected device whose results are still awaited, by command type.
 */
public class DeviceStateManager {
    private static DeviceStateManager instance;
    /**
     * A set, so marking the same type twice needs only one clear.
     */
    private final HashSet<Integer> pending = new HashSet<Integer>();

    public static synchronized DeviceStateManager getInstance() {
        if (instance == null) {
            instance = new DeviceStateManager();
        }
        return instance;
    }

    public synchronized void reset() {
        pending.clear();
    }

    public synchronized void setState(int type) {
        pending.add(type);
    }

    public synchronized boolean isPending(int type) {
        return pending.contains(type);
    }

    public synchronized void clearPending(int type) {
        pending.remove(type);
    }

    /**
     * finishCommand, cancelOperate and clearCountdown differ only in name; each removes the type,
     * and removing an absent type does nothing.
     */
    public void finishCommand(int type) {
        clearPending(type);
    }

    public void cancelOperate(int type) {
        clearPending(type);
    }

    public void clearCountdown(int type) {
        clearPending(type);
    }
}
