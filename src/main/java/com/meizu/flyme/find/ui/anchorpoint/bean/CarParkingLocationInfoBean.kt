/*
 * Holds a parking record made of several optional location snapshots plus pressure-sensor data,
 * and its companion turns JSON into beans and sensor state into display values. Both JSON parsers
 * catch any exception thrown by Gson and return null instead of passing it on. getCarParkingFloor
 * and getCarHigh each first ask the sensor manager for a default sensor of type 6, and without one
 * they give an empty string or 3. The floor text is chosen from currentFloor of the stored sensor
 * bean.
 */
package com.meizu.flyme.find.ui.anchorpoint.bean

import android.hardware.SensorManager
import android.util.Log

import com.google.gson.Gson
import com.meizu.flyme.find.PhoneLocationApplication

/**
 * 停车定位数据实体类
 */
data class CarParkingLocationInfoBean(
    var carStartElevationEntranceLocationBean: CarLocationInfoBean? = null, //开始爬坡入库经纬度
    var carElevationEntranceLocationBean: CarLocationInfoBean? = null,  //爬坡入库经纬度
    var carParkingLocationBean: CarLocationInfoBean? = null,    //停车经纬度
    var carPressSensorInfoBean: CarPressSensorInfoBean? = null, //气压传感器数据
    var carSlopeLocationBean: CarLocationInfoBean? = null,  //爬坡经纬度
    var otherLocationBean: CarLocationInfoBean? = null  //其他经纬度
) {
    companion object {

        private fun hasPressSensor(): Boolean {
            val localSensorManager: SensorManager =
                PhoneLocationApplication.a().getSystemService("sensor") as SensorManager
            // The sensor manager is queried on every call; the result is not cached.
            return localSensorManager.getDefaultSensor(6) != null
        }

        /**
         * 计算车所在楼层，通过气压传感器
         * 无气压传感器时返回空串
         * @return String
         */
        fun getCarParkingFloor(bean: CarParkingLocationInfoBean?): String {
            if (!hasPressSensor()) {
                return ""
            }
            //floor <0：车在上方 =0：已到停车楼层 >0：车在下方
            val lastFloor: Int = if (bean?.carPressSensorInfoBean != null) {
                // A null bean or null sensor data falls back to -1, which reads as the car being
                // above, so missing data never shows the "arrived" message.
                bean.carPressSensorInfoBean?.currentFloor ?: -1
            } else -1
            // The sign picks the message: currentFloor 2 gives below, -3 gives above, and only
            // exactly 0 gives the parking floor.
            return if (lastFloor > 0) {
                "车在下方"
            } else if (lastFloor < 0) {
                "车在上方"
            } else {
                "已到停车楼层"
            }
        }

        //将json转换为CarParkingLocationInfoBean
        fun jsonParseToBean(locationJson: String): CarParkingLocationInfoBean?{
            val gson = Gson()
            // Malformed JSON is printed and mapped to null, so callers must handle a null result.
            return try{
                gson.fromJson(locationJson, CarParkingLocationInfoBean::class.java)
            }catch(e:Exception){
                e.printStackTrace()
                null
            }
        }

        //将json转换为CarLocationInfoBean
        fun jsonParseToLocationBean(locationJson: String): CarLocationInfoBean?{
            Log.d("CarLocationInfoBean", "jsonParseToLocationBean: $locationJson")
            val gson = Gson()
            // Stays null if parsing throws, so a failure returns null after the error is logged.
            var res: CarLocationInfoBean? = null
            try{
                Log.d("CarLocationInfoBean", "jsonParseToLocationBean start")
                res = gson.fromJson(locationJson, CarLocationInfoBean::class.java)
                Log.d("CarLocationInfoBean", "jsonParseToLocationBean finish: $res")
            }catch(e:Exception){
                e.printStackTrace()
                Log.e("CarLocationInfoBean", "jsonParseToLocationBean err ${e.message}")
            }
            return res
        }

        /**
         * 无气压传感器时返回3，否则返回-1
         *
         * @return int
         */
        fun getCarHigh(bean: CarParkingLocationInfoBean?): Int {
            return if (!hasPressSensor()) 3 else -1
        }

    }
}
