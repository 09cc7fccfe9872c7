package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor (the SDK can't be had): the drawable
 * resource an icon is drawn from.
 */
public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor{resId=0x" + Integer.toHexString(resId) + "}";
    }
}
