/*
 * Serializable map point; FindPhoneClient.getAddress resolves an address from its lat and lon.
 */
package com.meizu.flyme.find;

import java.io.Serializable;

public class MapLocationInfo implements Serializable{
    private static final long serialVersionUID = 8498552389343735968L;
    public double lat;
    public double lon;
    public long locatedTime;
    public int mapType;
    public String address1;
    public String address2;

}
