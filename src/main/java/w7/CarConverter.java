/*
 * Builds a new CarInfoResponseBean on each call by copying a car's fields across, one setter per
 * getter, with no checks or defaults.
 */
package w7;

import com.meizu.flyme.find.device.Car;
import com.meizu.flyme.find.info.CarInfoResponseBean;

/** A Car as the bound-car record (CarInfoResponseBean) that the device screen publishes. */
public class CarConverter {

    /**
     * The car must not be null. Each getter is read once and its value is stored as returned.
     */
    public static CarInfoResponseBean convert(Car car) {
        CarInfoResponseBean bean = new CarInfoResponseBean();
        bean.setVin(car.getVin());
        bean.setLicence(car.getLicence());
        // The bean's avatar is the car model's picture URL, not a separate avatar field.
        bean.setAvatarUrl(car.getDeviceModelUrl());
        bean.setName(car.getName());
        bean.setBindTime(car.getBindTime());
        bean.setFloorNum(car.getDisplayFloorNum());
        bean.setParkStatus(car.getParkStatus());
        bean.setLongitude(car.getLongitude());
        bean.setLatitude(car.getLatitude());
        bean.setLocateTime(car.getLocateTime());
        bean.setChargeLevel(car.getChargeLevel());
        bean.setOilDistanceToEmpty(car.getOilDistanceToEmpty());
        bean.setBatteryDistanceToEmpty(car.getBatteryDistanceToEmpty());
        bean.setParkTime(car.getParkTime());
        bean.setParkingSpaceNum(car.getParkingSpaceNum());
        bean.setRemark(car.getRemark());
        bean.setParkingInfoStatus(car.getParkingInfoStatus());
        return bean;
    }
}
