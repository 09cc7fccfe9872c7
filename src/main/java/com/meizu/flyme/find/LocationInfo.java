/*
 * Holder of coordinates, map type, language type and address parts, all set once by the
 * constructor and read back through getters, with no setters.
 */
package com.meizu.flyme.find;

public class LocationInfo {
    private int mMapType;
    private double mLat;
    private double mLon;
    private String mLanguegeType;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mStreet;
    private String mStreetNumber;
    
    
    /**
     * Arguments go to fields in order, lat before lon, and the last one, street_number, is what
     * getStreet_number returns.
     */
    public LocationInfo(double lat, double lon, int mapType, String languegeType,String province, String city,String district,String street,String street_number) {
        super();
        mLat = lat;
        mLon=lon;
        mMapType=mapType;
        mLanguegeType=languegeType;
        mProvince=province;
        mCity=city;
        mDistrict=district;
        mStreet=street;
        mStreetNumber=street_number;
    }
    public double getLat() {
        return mLat;
    }
    public double getLon() {
        return mLon;
    }
    public int getMapType() {
        return mMapType;
    }
    public String getLanguegeType() {
        return mLanguegeType;
    }
    public String getProvince() {
        return mProvince;
    }
    public String getCity() {
        return mCity;
    }
    public String getDistrict() {
        return mDistrict;
    }
    public String getStreet() {
        return mStreet;
    }
    public String getStreet_number() {
        return mStreetNumber;
    }
    
}
