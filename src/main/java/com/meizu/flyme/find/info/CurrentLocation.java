/*
 * Process-wide last known location, held in static fields that any code can read or write
 * directly.
 */
package com.meizu.flyme.find.info;

public class CurrentLocation {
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
     * Only a latitude above zero counts as valid. The initial 0 fails, and so does any southern
     * latitude such as -33.9.
     */
    public static boolean isLocationValid() {
        return sLatitude > 0 && sLatitude != Double.MIN_VALUE;
    }

}
