package com.baidu.mapapi;

/**
 * Stand-in for the old (2.x) Baidu map SDK's MKGeneralListener (the SDK can't be had): network and
 * key-check errors of the map engine. The stand-in engine needs neither, so it reports none.
 */
public interface MKGeneralListener {
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
