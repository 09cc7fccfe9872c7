/*
 * Static last known location from a second source, with the same fields and validity test as
 * CurrentLocation, plus a reset of every field.
 */
package com.meizu.flyme.find.info;

public class GaoDeCurrentLocation {

    public static double sLongitude = 0;// 经度
    public static double sLatitude = 0;// 纬度
    public static String sLocationTime = "";
    public static String sLocationName = "";
    public static String sLocationAddress = "";// 位置地址
    public static String sCoordType = "";// 坐标类型
    public static String sLocationTypeDescription = "";// 位置描述信息
    public static int sLocationType = 0;// 定位结果来源
    public static float sLocationRadius = 0;// 定位精度

    public static long sTime = 0;

    public static double getLatitude() {
        return sLatitude;
    }

    public static double getLongitude() {
        return sLongitude;
    }

    /**
     * Same rule as CurrentLocation: only a latitude above zero is valid.
     */
    public static boolean isLocationValid() {
        return sLatitude > 0 && sLatitude != Double.MIN_VALUE;
    }

    /**
     * Restores each field to its initial value. Because sLatitude returns to 0, isLocationValid
     * reports false until a new latitude is stored.
     */
    public static void resetGaoDeCurrentLocation() {
        sLongitude = 0;// 经度
        sLatitude = 0;// 纬度
        sLocationTime = "";
        sLocationName = "";
        sLocationAddress = "";// 位置地址
        sCoordType = "";// 坐标类型
        sLocationTypeDescription = "";// 定位来源描述信息
        sLocationType = 0;// 定位结果来源
        sLocationRadius = 0;// 定位精度
        sTime = 0;
    }

}
