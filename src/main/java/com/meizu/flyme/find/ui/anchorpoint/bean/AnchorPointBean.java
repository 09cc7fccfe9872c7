/*
 * Holds one anchor point as a mutable bean: a latitude and longitude, a title, a distance, integer
 * type codes, parking details, a list of car location entries, a vin and a floor string. Every
 * getter and setter reads or writes one field directly, with no checks or conversion. The fields
 * are package-private, so classes in the same package can also reach them without the accessors.
 */
package com.meizu.flyme.find.ui.anchorpoint.bean;

import java.util.ArrayList;

public class AnchorPointBean {

    /**
     * A plain double with no range check; the latitude and longitude setters accept any value,
     * including NaN.
     */
    double anchorLatitude;

    double anchorLongitude;

    String title;

    /**
     * Stored as a whole int, so any fractional distance is lost before it reaches this field.
     */
    int distance;

    /**
     * An unset bean reads 0 here, and 0 for carHighType, which equals
     * CarHighType.TYPE_CAR_SAME_FLOOR rather than TYPE_CAR_DEFAULT (-1).
     */
    int type;


    /**
     * 锚点坐标的线索信息，{@link com.meizu.flyme.find.ui.anchorpoint.config.CarHighType}
     */
    int carHighType;

    /**
     * Null until setCarParkingLocationInfoBean is called; nothing here creates a default.
     */
    CarParkingLocationInfoBean carParkingLocationInfoBean;

    /**
     * 车辆锚点
     */
    ArrayList<CarLocationInfoBean> carLocationInfoBeanList;

    String vinCode;

    String carFloor;

    public double getAnchorLatitude() {
        return anchorLatitude;
    }

    public void setAnchorLatitude(double anchorLatitude) {
        this.anchorLatitude = anchorLatitude;
    }

    public double getAnchorLongitude() {
        return anchorLongitude;
    }

    public void setAnchorLongitude(double anchorLongitude) {
        this.anchorLongitude = anchorLongitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so a caller that changes the result changes this bean's
     * list; it is null until set.
     */
    public ArrayList<CarLocationInfoBean> getCarLocationInfoBeanList() {
        return carLocationInfoBeanList;
    }

    public void setCarLocationInfoBeanList(ArrayList<CarLocationInfoBean> carLocationInfoBeanList) {
        this.carLocationInfoBeanList = carLocationInfoBeanList;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getVinCode() {
        return vinCode;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }

    public CarParkingLocationInfoBean getCarParkingLocationInfoBean() {
        return carParkingLocationInfoBean;
    }

    public void setCarParkingLocationInfoBean(CarParkingLocationInfoBean carParkingLocationInfoBean) {
        this.carParkingLocationInfoBean = carParkingLocationInfoBean;
    }

    public int getCarHighType() {
        return carHighType;
    }

    public void setCarHighType(int carHighType) {
        this.carHighType = carHighType;
    }

    public String getCarFloor() {
        return carFloor;
    }

    public void setCarFloor(String carFloor) {
        this.carFloor = carFloor;
    }
}
