/*
 * Plain holder with public fields for one backup entry; nothing here checks the type or status
 * values.
 */
package com.meizu.flyme.find;

/**
 * One kind of data the lost phone can back up ("contact", "smssync", "note") and its state.
 */
public class BackupItem {
    public String type;
    public String title;
    /** 0 or 3 selectable, 5 requesting, 1 done. */
    public int status;
    public int order;
}
