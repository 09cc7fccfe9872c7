package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions (the SDK can't be had): what addOverlay builds
 * an overlay from.
 */
public abstract class OverlayOptions {
    abstract Overlay build(BaiduMap map);
}
