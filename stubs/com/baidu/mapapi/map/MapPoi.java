package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapPoi (the SDK can't be had): a named point tapped on the map.
 * The stand-in map has no labelled points, so none is ever reported.
 */
public class MapPoi {
    public String name;
    public LatLng position;
}
