/*
 * Extends MapItem with the device's identity, address text, locate status, battery and fix time,
 * so one object serves both the card and the map.
 */
package com.meizu.flyme.find;

import com.meizu.flyme.find.geo.MapItem;

/**
 * What the device card and the map show of one located device.
 */
public class CardInfo extends MapItem {
    /**
     * Fixed, so serialised cards stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    public static final int STATUS_LOCATING = 0;
    public static final int STATUS_SUCCEED = 1;
    public static final int STATUS_FAILED = 2;

    public String device;
    public String name;
    public String alias;
    /** Address text. */
    public String text;
    /** Shown after the relative time. */
    public String suffix;
    public int status = STATUS_LOCATING;
    /**
     * -1 marks an unknown battery level.
     */
    public int power = -1;
    /** Time of the fix in ms, 0 when there is none. */
    public long time;
    public boolean photoSwitch;
    public boolean remoteLocked;

    public boolean hasLocation() {
        // A fix needs a positive time and a point other than exactly 0,0; a card at latitude 0 and
        // longitude 5 still counts.
        return time > 0 && !(latitude == 0.0 && longitude == 0.0);
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_phone_default;
    }
}
