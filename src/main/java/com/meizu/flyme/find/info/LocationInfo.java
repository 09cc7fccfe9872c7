/*
 * Serializable location fix holding coordinates, a timestamp that defaults to 0, address text and
 * an integer type.
 */
package com.meizu.flyme.find.info;

import java.io.Serializable;

public class LocationInfo implements Serializable {
    public double longitude;
    public double latitude;
    public long timestamp = 0;
    public String address;
    public int type;
}
