/*
 * Plain data holder for a car record: identity, parking place, last location, range figures and
 * parking-point status. The getters and setters only read and write the matching field, with no
 * checks. toString prints every field for logging, and copyFrom overwrites this object's fields
 * from another instance.
 */
package com.meizu.flyme.find.info;

/**
 * 查询绑定车辆状态，返回参数
 */
public class CarInfoResponseBean {
    /**
     * These first seven fields are package-private, so code outside the package reaches them only
     * through the getters and setters.
     */
    String licence; // 车牌号
    String vin; // 车架号
    String avatarUrl; // 头像地址
    String name; // 昵称
    long bindTime; // 绑定时间
    String floorNum;
    /**
     * Not copied by copyFrom; it keeps its current value there.
     */
    int parkStatus;

    /**
     * The location and range fields start at 0 until they are set.
     */
    public double longitude;// 经度
    public double latitude;// 纬度
    public long locateTime;// 此次定位时间

    public String chargeLevel;// String 电池电量
    public int oilDistanceToEmpty;// Int 燃油续航里程
    public int batteryDistanceToEmpty;// Int 蓄电池续航里程
    public long parkTime;// long 停车时间
    public String parkingSpaceNum; // 车位编号
    public String remark; // 车位备注
    public int parkingInfoStatus; // 停车点获取状态


    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getBatteryDistanceToEmpty() {
        return batteryDistanceToEmpty;
    }

    public long getBindTime() {
        return bindTime;
    }

    public String getChargeLevel() {
        return chargeLevel;
    }

    public String getFloorNum() {
        return floorNum;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLicence() {
        return licence;
    }

    public long getLocateTime() {
        return locateTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public int getOilDistanceToEmpty() {
        return oilDistanceToEmpty;
    }

    public int getParkStatus() {
        return parkStatus;
    }

    public long getParkTime() {
        return parkTime;
    }

    public int getParkingInfoStatus() {
        return parkingInfoStatus;
    }

    public String getParkingSpaceNum() {
        return parkingSpaceNum;
    }

    public String getRemark() {
        return remark;
    }

    public String getVin() {
        return vin;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBatteryDistanceToEmpty(int batteryDistanceToEmpty) {
        this.batteryDistanceToEmpty = batteryDistanceToEmpty;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public void setChargeLevel(String chargeLevel) {
        this.chargeLevel = chargeLevel;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public void setLocateTime(long locateTime) {
        this.locateTime = locateTime;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOilDistanceToEmpty(int oilDistanceToEmpty) {
        this.oilDistanceToEmpty = oilDistanceToEmpty;
    }

    public void setParkStatus(int parkStatus) {
        this.parkStatus = parkStatus;
    }

    public void setParkTime(long parkTime) {
        this.parkTime = parkTime;
    }

    public void setParkingInfoStatus(int parkingInfoStatus) {
        this.parkingInfoStatus = parkingInfoStatus;
    }

    public void setParkingSpaceNum(String parkingSpaceNum) {
        this.parkingSpaceNum = parkingSpaceNum;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in quotes, so a null field prints as 'null', the same as
        // the text "null" would.
        return "CarInfoResponseBean{" +
                "licence='" + licence + '\'' +
                ", vin='" + vin + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", name='" + name + '\'' +
                ", bindTime=" + bindTime +
                ", floorNum='" + floorNum + '\'' +
                ", parkStatus=" + parkStatus +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", locateTime=" + locateTime +
                ", chargeLevel='" + chargeLevel + '\'' +
                ", oilDistanceToEmpty=" + oilDistanceToEmpty +
                ", batteryDistanceToEmpty=" + batteryDistanceToEmpty +
                ", parkTime=" + parkTime +
                ", parkingSpaceNum='" + parkingSpaceNum + '\'' +
                ", remark='" + remark + '\'' +
                ", parkingInfoStatus=" + parkingInfoStatus +
                '}';
    }


    /**
     * Copies every field except parkStatus, assigning references directly. A null bean fails on
     * the first field read.
     */
    public void copyFrom(CarInfoResponseBean bean) {
        this.parkingSpaceNum = bean.parkingSpaceNum;
        this.floorNum = bean.floorNum;
        this.avatarUrl = bean.avatarUrl;
        this.bindTime = bean.bindTime;
        this.name = bean.name;
        this.batteryDistanceToEmpty = bean.batteryDistanceToEmpty;
        this.oilDistanceToEmpty = bean.oilDistanceToEmpty;
        this.chargeLevel = bean.chargeLevel;
        this.latitude = bean.latitude;
        this.longitude = bean.longitude;
        this.licence = bean.licence;
        this.parkingInfoStatus = bean.parkingInfoStatus;
        this.parkTime = bean.parkTime;
        this.remark = bean.remark;
        this.vin = bean.vin;
        this.locateTime = bean.locateTime;
    }
}
