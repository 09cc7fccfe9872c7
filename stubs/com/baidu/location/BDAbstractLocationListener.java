package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDAbstractLocationListener (the SDK can't be had).
 */
public abstract class BDAbstractLocationListener implements BDLocationListener {
    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
