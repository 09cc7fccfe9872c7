/*
 * Drives a car-finding screen that shows an arrow and a distance toward a stored car position,
 * switching between GPS fixes and pedestrian dead reckoning (PDR). The companion builds the
 * launching Intent from stored parking data, and init reads those extras back into fields and
 * picks the starting mode. Each sensor azimuth is posted to the main thread. There adjustProgress
 * filters the current fix against a cached one, derives distance and relative bearing, and calls
 * open hooks (updateDistance, updateArrow, refreshUi) for subclasses to implement. PdrListener
 * moves anchorPointType between modes, and an IO coroutine polls the vehicle Bluetooth status to
 * drive carPayNearSignal and a limited flash-and-horn chain.
 */
package com.meizu.flyme.find.ui.anchorpoint

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import car.CarPayService
import com.alnovia.sdk.dck.bean.VehicleConnStatus
import com.meizu.algorithm.common.enums.Trend
import com.meizu.algorithm.service.ConvergeService
import com.meizu.flyme.find.device.Car
import com.meizu.flyme.find.info.GaoDeCurrentLocation
import com.meizu.flyme.find.ui.BaseActivity
import com.meizu.flyme.find.ui.anchorpoint.bean.AnchorPointBean
import com.meizu.flyme.find.ui.anchorpoint.bean.CarLocationInfoBean
import com.meizu.flyme.find.ui.anchorpoint.bean.CarParkingLocationInfoBean
import com.meizu.flyme.find.ui.anchorpoint.bean.LocationBean
import com.meizu.flyme.find.ui.anchorpoint.config.CarHighType
import com.meizu.flyme.find.R
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem
import config.PdrConfig
import helper.AzimuthLabelHelper
import helper.TraceLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AnchorPointLogger
import logging.LogSwitch
import logging.ParkingLogger
import pdr.PdrEventCallback
import pdr.PdrManager
import sensor.PdrSensor
import store.CarLocationStore
import store.CarParkingStore
import util.AnchorPointTypeHelper
import util.DeviceCapability
import util.GeoUtils
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList

open class AnchorPointFactory : BaseActivity() {
    /**
     * Always the base class name, even in subclasses, because it names AnchorPointFactory::class
     * rather than the runtime class.
     */
    var tag: String = AnchorPointFactory::class.java.simpleName
    /**
     * Last distance that adjustProgress accepted; 0 means none yet. While it is 0, the jump filter
     * and the first-layer check in onPdrState are skipped. onDestroy resets it.
     */
    private var currentGpsDistance = 0
    /**
     * Radius of the last accepted fix; it is only written and logged.
     */
    private var currentGpsRadius = 0f  // 当前 GPS 信号半径
    private var currentLocationType = 0  // 当前 GPS 信号类型


    /**
     * Set after ConvergeService returns SWITCH_TO_PDR. While set, a missing or non-positive
     * current fix in adjustProgress forces PDR-only mode. init and onDestroy clear it.
     */
    private var needLocationCheck = false

    /**
     * A live fix with a radius at or above this value is replaced by the cached fix in
     * adjustProgress. onPdrState treats a live radius in (0, 550] as usable.
     */
    private val maxGpsRadius = 550f


    private val nearMinDistance = 50
    private val farMinDistance = 50
    private val minDistanceFloor = 40
    private val carSlopeRadius = 50
    private val maxCarRadius = 200

    /**
     * Time window between the new fix and the cached fix inside which a distance jump is still
     * rejected; its unit is that of LocationBean.time, which is also formatted as a date.
     */
    private val maxLocationAge = 5000L


    /**
     * Used only to format timestamps inside log messages.
     */
    private var timeFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Both context and activity are set to this activity in onCreate before init runs.
     */
    var context: Context? = null
    private var activity: Activity? = null

    /**
     * Target for the arrow and distance. adjustProgress falls back to handleNoSignal unless both
     * latitude and longitude are strictly positive.
     */
    var carLatitude = 0.0
    var carLongitude = 0.0
    /**
     * Parking coordinates read from the intent. They become the target at init in parking mode and
     * again in startGpsAfterPdr.
     */
    private var carParkingLatitude = 0.0
    private var carParkingLongitude = 0.0
    /**
     * Radius sent with the chosen parking fix. It is passed through to updateDistance and compared
     * with 60 in onPdrState's first layer.
     */
    @JvmField
    var carRadius = 0f
    private var carLocationDesc: String? = null
    /**
     * Only appears in log messages.
     */
    private var carLocationSource: String? = ""
    /**
     * A value of 1 together with carRadius below 60 makes onPdrState return to GPS while a GPS
     * distance exists.
     */
    var carParkingLocationType = 0
    @JvmField
    var title: String? = null
    @JvmField
    protected var vin: String? = null
    @JvmField
    protected var carFloor: String? = null
    /**
     * A value of 2 selects parking mode in init; buildAnchorPointIntent always writes 2.
     */
    private var carFinderType = 0
    /**
     * -1 when the extra is absent; TYPE_CAR_HAS_NOT_PRESS_SENSOR disables the height hint in init.
     */
    @JvmField
    var carHighType = -1


    @JvmField
    var pdrSpeed = 0f

    /** The floor hint, its icon, and the barometric reference of the parking spot (0 = none). */
    @JvmField
    var hintText: String? = ""
    /**
     * -1 when heightHintDisabled is true, otherwise CarHighType.TYPE_CAR_PRESS, as set in init.
     */
    @JvmField
    var hintIconRes = -1
    @JvmField
    var referenceAltitude = 0f
    @JvmField
    var heightLevel = 0
    @JvmField
    var maxLevel = 0
    /**
     * True only when carHighType equals TYPE_CAR_HAS_NOT_PRESS_SENSOR.
     */
    @JvmField
    var heightHintDisabled = false


    /**
     * Session mode. init sets PARKING or NO_PDR, startGpsAfterPdr and switchPdrToGps set GPS_ONLY,
     * and switchToPdrOnly sets PDR_ONLY on devices that support it.
     */
    private var anchorPointType = ANCHORPOINT_TYPE_NO_PDR

    companion object {

        /**
         * Only GPS_ONLY and PDR_ONLY are tested in adjustProgress and PdrListener. PARKING and
         * NO_PDR differ only in how init starts the session and behave alike afterwards.
         */
        private const val ANCHORPOINT_TYPE_PARKING = 0
        private const val ANCHORPOINT_TYPE_NO_PDR = 1
        private const val ANCHORPOINT_TYPE_GPS_ONLY = 2
        private const val ANCHORPOINT_TYPE_PDR_ONLY = 3

        /**
         * Shared by every instance through the companion. A non-null argument to
         * buildAnchorPointIntent sets it, the car-pay poll and flash chain read it, and any
         * instance's onDestroy clears it.
         */
        @JvmField
        protected var currentCar: Car? = null
        /**
         * Follows the same rules as currentCar: a non-null argument overwrites it, null keeps the
         * earlier value, and onDestroy clears it.
         */
        @JvmField
        protected var currentMediaItems: List<MediaItem>? = null

        /**
         * 构建 PdrAnchorPointActivity 通用 Intent
         * 职责：从 AnchorPointBean 里提取坐标并填入 Intent
         */
        @JvmStatic
        fun buildAnchorPointIntent(
            context: Context?,
            anchorPointBean: AnchorPointBean,
            car: Car?,
            mediaItems: List<MediaItem>?
        ): Intent {
            val anchorPoint = Intent()

            // A null car or media list keeps whatever an earlier call stored.
            if (car != null) {
                currentCar = car
            }
            if (mediaItems != null) {
                currentMediaItems = mediaItems
            }

            anchorPoint.putExtra("title", anchorPointBean.title)
            anchorPoint.putExtra("distance", anchorPointBean.distance)
            anchorPoint.putExtra("car_floor", anchorPointBean.carFloor)
            // Fixed at 2 so that init on the target activity always enters parking mode.
            anchorPoint.putExtra("car_finder_type", 2)
            anchorPoint.putExtra("car_high_type", anchorPointBean.carHighType)

            // Devices with the location-list capability use only the first list entry, and devices
            // with the other-location capability use only otherLocationBean. All others try the
            // parking fix, then the slope fix, then the other fix, then the first list entry. A
            // slope fix with radius 50 or more still ends that chain, so later sources are not
            // tried. If nothing matches, the empty default bean stays.
            var bean: CarLocationInfoBean? = CarLocationInfoBean()
            if (DeviceCapability.supportsCarLocationList(context)) {
                if (anchorPointBean.carLocationInfoBeanList != null && anchorPointBean.carLocationInfoBeanList!!.size > 0) {
                    bean = anchorPointBean.carLocationInfoBeanList!![0]
                }
            } else if (DeviceCapability.supportsOtherLocation(context)) {
                if (anchorPointBean.carParkingLocationInfoBean?.otherLocationBean != null) {
                    bean = anchorPointBean.carParkingLocationInfoBean!!.otherLocationBean
                }
            } else {
                if (anchorPointBean.carParkingLocationInfoBean != null && anchorPointBean.carParkingLocationInfoBean!!.carParkingLocationBean != null) {
                    bean = anchorPointBean.carParkingLocationInfoBean!!.carParkingLocationBean
                } else if (anchorPointBean.carParkingLocationInfoBean != null && anchorPointBean.carParkingLocationInfoBean!!.carSlopeLocationBean != null) {
                    // 坡道位置仅在半径小于 50 时采用
                    val carSlopeLocationBean =
                        anchorPointBean.carParkingLocationInfoBean!!.carSlopeLocationBean
                    if (carSlopeLocationBean!!.radius < 50f) {
                        bean = anchorPointBean.carParkingLocationInfoBean!!.carSlopeLocationBean
                    }
                } else if (anchorPointBean.carParkingLocationInfoBean?.otherLocationBean != null) {
                    bean = anchorPointBean.carParkingLocationInfoBean!!.otherLocationBean
                } else if (anchorPointBean.carLocationInfoBeanList != null && anchorPointBean.carLocationInfoBeanList!!.size > 0) { // 默认：取列表第一个
                    bean = anchorPointBean.carLocationInfoBeanList!![0]
                }
            }

            // Coordinates are only written for a positive radius. Without them init reads 0.0,
            // which makes both adjustProgress and startGpsAfterPdr fall back to handleNoSignal.
            if (bean != null && bean.radius > 0.0f) {
                anchorPoint.putExtra("car_parking_latitude", bean.latitude)
                anchorPoint.putExtra("car_parking_longitude", bean.longitude)
                anchorPoint.putExtra("car_parking_location_type", bean.locationType)
                anchorPoint.putExtra("car_parking_location_radius", bean.radius)
                anchorPoint.putExtra("car_parking_location_des", bean.locationDescribe)
                anchorPoint.putExtra("car_parking_location_source_type", bean.sourceType)
            }


            // An empty or null VIN code is left out, so init's vin stays null.
            if (anchorPointBean.vinCode != null && !(0 == anchorPointBean.vinCode!!.length)
            ) {
                anchorPoint.putExtra("vin", anchorPointBean.vinCode)
            }


            // context must be non-null here; the !! throws otherwise.
            anchorPoint.setClass(context!!, PdrAnchorPointActivity::class.java)
            return anchorPoint
        }

        /**
         * 构建停车 Intent
         * 职责：从本地存储读取车辆位置，生成 AnchorPointBean 后交给通用构建方法
         */
        @JvmStatic
        fun buildCarParkingIntent(
            context: Context?,
            car: Car,
            mediaItems: List<MediaItem>?
        ): Intent {
            val tag = "CarLocationInfoBean"

            // Starts from an empty bean so that an other-location fix can still be attached when
            // no GPS JSON was stored.
            var carParkingLocationInfoBean: CarParkingLocationInfoBean? =
                CarParkingLocationInfoBean()
            val gpsJson = CarParkingStore.getGpsJson(context!!)
            if (TextUtils.isEmpty(gpsJson)) {
                ParkingLogger.log("停车目标没有GPS定位信息")
            }
            if (!TextUtils.isEmpty(gpsJson)) {
                carParkingLocationInfoBean =
                    CarParkingLocationInfoBean.jsonParseToBean(gpsJson)
            }

            val otherJson = CarParkingStore.getOtherJson(context)
            Log.e(tag, "otherJson = $otherJson")
            if (!TextUtils.isEmpty(otherJson)) {
                carParkingLocationInfoBean!!.otherLocationBean =
                    CarParkingLocationInfoBean.jsonParseToLocationBean(
                        otherJson
                    )
            }

            var carLocationInfoBeanList: ArrayList<CarLocationInfoBean> = ArrayList()
            // The list is keyed by car.vin, while the intent's vin extra later comes from
            // car.deviceId. When entries exist, the store is read a second time and copied into a
            // fresh ArrayList owned by the bean.
            val locationList =
                CarLocationStore.getLocationList(context, car.vin)
            if (locationList != null && locationList!!.size > 0
            ) {
                carLocationInfoBeanList = ArrayList(
                    CarLocationStore.getLocationList(
                        context, car.vin
                    )
                )
                Log.d(
                    "carLocationInfoBeanList",
                    " (  long = " + carLocationInfoBeanList[0].longitude + "| lat = " + carLocationInfoBeanList[0].latitude + ")"
                )
            }
            Log.e(tag, "jsonParseToLocationBean finished ")

            val carFloor: String = car.displayFloorNum
            // The height type is taken from the parking bean, which is the empty default when no
            // GPS JSON was stored.
            val carHighType: Int =
                CarParkingLocationInfoBean.getCarHigh(carParkingLocationInfoBean)

            val anchorPointBean = AnchorPointBean()
            anchorPointBean.setTitle(car.name)
            anchorPointBean.setDistance(car.distance)
            anchorPointBean.setVinCode(car.deviceId)
            anchorPointBean.setCarFloor(carFloor)
            anchorPointBean.setCarHighType(carHighType)
            anchorPointBean.carParkingLocationInfoBean = carParkingLocationInfoBean
            anchorPointBean.carLocationInfoBeanList = carLocationInfoBeanList

            // 调用通用构建方法
            val intent: Intent = buildAnchorPointIntent(
                context,
                anchorPointBean,
                car,
                mediaItems
            )
            // Set after the shared builder returns, so only parking intents carry NEW_TASK, which
            // lets a non-Activity context start them.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }

    /**
     * labelHelper is created in init; this must not run before init.
     */
    private fun adjustLabelForAzimuth(azimuth: Float) {
        Log.d(tag, "adjustSotwLabel: azimuth =$azimuth")
        updateLabel(labelHelper!!.getLabel(azimuth))
    }

    private var labelHelper: AzimuthLabelHelper? = null
    /**
     * Last accepted fix, starting as an empty LocationBean from init. It replaces the live fix
     * when that fix's radius is too large or its distance computes to 0, and it is the baseline
     * for the jump filter.
     */
    private var mCacheLocationBean: LocationBean? = null
    /**
     * Hook for the debug line adjustProgress builds when LogSwitch is enabled; the base version
     * discards it.
     */
    open fun logDebug(message: String) {
        // 子类可覆写输出日志
    }

    private var waitingForPdrInit = false
    /**
     * Makes the ready branch of onPdrState run once, so onPdrReady and the delayed GPS start fire
     * a single time. init in parking mode and onDestroy clear it.
     */
    var pdrStarted = false
    @JvmField
    var carPayNearSignal: Boolean = false     // 当前的蓝牙信号，是否在附近
    /**
     * Only logged and reset in this class.
     */
    var pdrSameWayAngleSet = false


    @JvmField
    var maxPdrRetry: Int = 6
    /**
     * Created lazily by onPdrState to post startGpsAfterPdr. onDestroy drops its pending
     * callbacks.
     */
    var handler: Handler? = null
    private var flashHandler: Handler? = null
    private var autoPayHandler: Handler? = null
    /**
     * Latches the first connected poll so the flash chain starts once per session; init and
     * onDestroy clear it.
     */
    var payConnected = false
    /**
     * Attempts made by autoFlashLightAndHorn, compared with maxAutoPayCount.
     */
    private var autoPayCount = 0

    /**
     * Created in init on the calling thread. It carries the delayed flash retries, and onDestroy
     * removes them.
     */
    private var delayedHandler: Handler? = null


    @JvmField
    var payPopupShown: Boolean = false

    /**
     * algPdr follows the PDR target azimuth and algGps the last GPS bearing; ConvergeService.trace
     * compares the two in onPdrState.
     */
    var algPdr = 0f             // 供 ConvergeService 趋势判断使用
    var algGps = 0f             // 供 ConvergeService 趋势判断使用
    private var pdrSensor: PdrSensor? = null
    @JvmField
    var lightFlashed: Boolean = false
    /**
     * Pause between Bluetooth status polls, passed to delay in milliseconds.
     */
    private val autoPayInterval = 2000L
    private val autoPayDelay = 5000             // 5秒
    private var maxAutoPayCount = 3
    /**
     * Divisor that turns an angle in degrees into a 0–100 arrow value.
     */
    private var maxAzimuth = 360f // 最大偏转角度

    /**
     * Runs on the main thread for each sensor azimuth. Without positive car coordinates it only
     * calls handleNoSignal.
     */
    private fun adjustProgress(azimuth: Float) {
        if (!(carLatitude > 0.0 && carLongitude > 0.0)) {
            handleNoSignal()
            return
        }
        // The mode prefix only decorates the log message.
        val pdr: String
        if (anchorPointType == ANCHORPOINT_TYPE_PDR_ONLY) {
            pdr = "pdr "
        } else if (anchorPointType == ANCHORPOINT_TYPE_GPS_ONLY) {
            pdr = "gps "
        } else {
            pdr = ""
        }

        // This distance uses the raw live fix and only feeds the log message; the distance used
        // for display is computed below.
        val distance = GeoUtils.calcDistance(
            GaoDeCurrentLocation.sLongitude,
            GaoDeCurrentLocation.sLatitude,
            carLongitude, carLatitude
        )
        val msg =
            ("当前信号 : " + carLocationSource + " | carPayNearSignal = " + carPayNearSignal + " | " + pdr
                    + "(cur radius = " + GaoDeCurrentLocation.sLocationRadius + "  distance = "
                    + distance + "  type = " + GaoDeCurrentLocation.sLocationType + " : "
                    + PdrConfig.getLocationTypeName(GaoDeCurrentLocation.sLocationType)
                    + " | car radius = " + carRadius + " | " + " dec =" + carLocationDesc + ") time ="
                    + timeFormat.format(System.currentTimeMillis().toLong()) + " )")
        if (LogSwitch.isEnabled()) {
            logDebug(msg)
        }

        // The GPS path runs only when sLatitude is not Double.MIN_VALUE and the mode is not
        // PDR_ONLY; otherwise the fix is only logged.
        if (GaoDeCurrentLocation.sLatitude != Double.MIN_VALUE
            && (anchorPointType != ANCHORPOINT_TYPE_PDR_ONLY)
        ) {
            // 半径过大时优先使用缓存位置
            var isUseCache = false
            // Example: a live radius of 600 is at least 550, so the cached fix is used instead of
            // the live one.
            if (GaoDeCurrentLocation.sLocationRadius >= maxGpsRadius) {
                val message = " 筛掉的gps （radius > 80）  | radius = " + GaoDeCurrentLocation.sLocationRadius + " |  type " + GaoDeCurrentLocation.sLocationType + "| car radius" + carRadius + " |  ANCHORPOINT_TYPE = " + AnchorPointTypeHelper.getTypeName(anchorPointType) + " | isUseCache = true"
                AnchorPointLogger.log(context, "adjustProgress", message, "AnchorPointLog.log")

                isUseCache = true
            }

            var locationBean: LocationBean?
            if (!isUseCache) {
                locationBean = buildCurrentLocationBean()
            } else {
                // The live fix is used only when no cache exists. A missing fix or non-positive
                // longitude then ends this azimuth, and after a ConvergeService PDR switch it also
                // forces PDR-only mode.
                locationBean = mCacheLocationBean ?: buildCurrentLocationBean()
            }

            // check if current location is valid
            if (locationBean == null || locationBean.longitude <= 0.0) {
                if (needLocationCheck) switchToPdrOnly()
                return
            }

            // 计算距离
            var distance = GeoUtils.calcDistance(
                locationBean!!.longitude, locationBean.latitude,
                carLongitude, carLatitude
            )
            // From here, distance is measured from the chosen fix (live or cached) to the car.
            Log.d(tag, "adjustProgress: distance = $distance")
            // A distance of exactly 0 is rejected. The cached fix is tried instead, and if that
            // also gives 0 this azimuth is dropped, leaving arrow and distance unchanged.
            if (distance == 0) {
                val message = " 筛掉的gps （distance == 0）  | radius = " + locationBean.location_radius + " |  type " + locationBean.location_type + "| car radius" + carRadius +
                        "(cur " + locationBean.longitude + " , " + locationBean.latitude + " )" +
                        "(car " + carLongitude + " , " + carLatitude + " ) |  ANCHORPOINT_TYPE = " + AnchorPointTypeHelper.getTypeName(anchorPointType)
                AnchorPointLogger.log(context, "adjustProgress", message, "AnchorPointLog.log")

                val locationBeanCache = mCacheLocationBean
                if (locationBeanCache != null) locationBean = locationBeanCache
                distance = GeoUtils.calcDistance(
                    locationBean!!.longitude, locationBean.latitude,
                    carLongitude, carLatitude
                )

                if (distance == 0) {
                    val message = " 筛掉的gps cache（distance == 0）  | radius = " + locationBean.location_radius + " |  type " + locationBean.location_type + "| car radius" + carRadius +
                            "(cur " + locationBean.longitude + " , " + locationBean.latitude + " )" +
                            "(car " + carLongitude + " , " + carLatitude + " ) |  ANCHORPOINT_TYPE = " + AnchorPointTypeHelper.getTypeName(anchorPointType)
                    AnchorPointLogger.log(context, "adjustProgress", message, "AnchorPointLog.log")
                    return
                }
            }
            // 第三层：异常跳变检查
            val distanceMutation = (if (currentGpsDistance > 30) currentGpsDistance else 30)
            var isShowDistance: Boolean
            if (currentGpsDistance > 0) {
                if (distance > distanceMutation * 2 || distance < distanceMutation * 0.4) {
                    // Age of the new fix relative to the cached one, in LocationBean.time units.
                    val updateTimeDuring = locationBean!!.time - mCacheLocationBean!!.time
                    // A jump is hidden only if it is recent or upward, and the cached fix has
                    // location_type 2 or 4 with radius at most 120. In that case the cached fix is
                    // kept for the bearing below. Every other jump is shown.
                    if (updateTimeDuring <= maxLocationAge || distance >= distanceMutation * 2) {
                        if (mCacheLocationBean!!.location_type != 2 && mCacheLocationBean!!.location_type != 4) {
                            isShowDistance = true
                        } else if (!(mCacheLocationBean!!.location_radius > 120f)) {
                            // 跳变数据沿用缓存位置
                            locationBean = mCacheLocationBean
                            isShowDistance = false
                        } else {
                            isShowDistance = true
                        }
                    } else {
                        isShowDistance = true
                    }

                    val message2 = " 第三层筛选（异常突变数据） distance = " + distance + " | isShowDistance = " + isShowDistance +
                            " | updateTimeDuring = " + updateTimeDuring + " | mDistanceMutation = " + distanceMutation +
                            " | 前面的距离 mCurrentGPSDistance = " + currentGpsDistance + " | (current radius = " + locationBean!!.location_radius + " | type = " + locationBean.location_type + " ) "
                    AnchorPointLogger.log(context, "adjustProgress", message2, "AnchorPointLog.log")
                } else {
                    isShowDistance = true
                }
            } else {
                isShowDistance = true
            }


            // 更新距离与缓存位置
            if (isShowDistance || isDistanceEmpty()) {
                // isDistanceEmpty lets a subclass have even a filtered value shown. Each shown
                // reading becomes the new baseline, cache and current type.
                updateDistance(distance, anchorPointType, locationBean!!.location_radius, carRadius)

                currentGpsDistance = distance
                currentGpsRadius = locationBean!!.location_radius
                mCacheLocationBean = locationBean
                currentLocationType = locationBean!!.location_type
            }

            // 计算方向角度
            val bearing = GeoUtils.calcBearing(
                locationBean!!.latitude, locationBean.longitude,
                carLatitude, carLongitude
            )
            // Bearing from the fix to the car minus the device azimuth, wrapped with +360 and
            // %360. Example: bearing 30 and azimuth 350 give (30-350+360)%360 = 40, which becomes
            // 40/360*100 ≈ 11.1 for the arrow.
            val relativeBearing = (bearing - azimuth + 360.0) % 360.0

            var currentNumber = (Math.abs(relativeBearing) / maxAzimuth * 100).toFloat()

            // The GPS bearing is stored for the convergence check even when the distance was
            // hidden.
            algGps = bearing.toFloat()

            val msg2 = "最后  distance = " + distance + "| isShowDistance = " + isShowDistance + "| radius = " + locationBean.location_radius + "| type = " + locationBean.location_type +
                    "| bearing = " + bearing + " relativeBearing = " + relativeBearing +
                    " address = " + locationBean.location_address +
                    "| cur location time = " + timeFormat.format(locationBean.time) + "|cur (" + locationBean.latitude + " , " + locationBean.longitude + ")|tar (" + carLatitude + "," + carLongitude + "," + carLocationDesc + ")"
            AnchorPointLogger.log(context, "adjustProgress", msg2, "AnchorPointLog.log")

            // Subclasses render the arrow from this percentage; refreshUi follows each accepted
            // azimuth.
            updateArrow(currentNumber)
            TraceLogger.log(
                "pdrnew",
                " bearing: " + bearing + " | relativeBearing = " + relativeBearing + " | currentNumber =  "
                        + currentNumber
            )
            Log.d(tag, "adjustProgress: currentNumber =  $currentNumber")

            // 刷新界面
            refreshUi()
        } else {
            // A missing fix or PDR_ONLY mode only produces a log line here; the PDR listener
            // drives the UI instead.
            val message =
                " 筛掉的gps （信号或者非法gps） " + " | radius = " + GaoDeCurrentLocation.sLocationRadius + " |  type " + GaoDeCurrentLocation.sLocationType + "| car radius" + carRadius + " |  ANCHORPOINT_TYPE = " + AnchorPointTypeHelper.getTypeName(anchorPointType) + " | "
            AnchorPointLogger.log(
                context,
                "adjustProgress",
                message,
                "AnchorPointLog.log"
            )
        }
    }

    /**
     * Hook that adjustProgress checks so an empty display can be filled even when the jump filter
     * hides a value; the base version returns false.
     */
    open fun isDistanceEmpty(): Boolean {
        return false
    }

    /**
     * Snapshots the static GaoDeCurrentLocation fields into a new bean so a cached fix keeps its
     * values when the statics change. An exception leaves a partly filled bean, which is still
     * returned.
     */
    private fun buildCurrentLocationBean(): LocationBean {
        var locationBean = LocationBean()
        try {
            locationBean.coord_type = GaoDeCurrentLocation.sCoordType
            // A null address keeps the bean's own default.
            GaoDeCurrentLocation.sLocationAddress?.let {
                locationBean.location_address = it
            }
            locationBean.longitude = GaoDeCurrentLocation.sLongitude
            locationBean.latitude = GaoDeCurrentLocation.sLatitude
            locationBean.location_name = GaoDeCurrentLocation.sLocationName
            locationBean.location_type_description = GaoDeCurrentLocation.sLocationTypeDescription
            locationBean.location_type = GaoDeCurrentLocation.sLocationType
            locationBean.location_radius = GaoDeCurrentLocation.sLocationRadius
            locationBean.time = GaoDeCurrentLocation.sTime

        }catch (e: Exception){
            e.printStackTrace()
        }
        return locationBean
    }

    // ==================== 公共方法 ====================

    private fun setupPdrSensor() {
        // Replaces pdrSensor with a new one wired to createPdrListener without starting it.
        // startGpsAfterPdr starts it right away, and in non-parking mode onStart and onResume do.
        Log.d("MyPdrListener", " setupSensor start")
        // 初始化 PDR 传感器
        pdrSensor = PdrSensor(context)
        val pdrListener = createPdrListener()
        pdrSensor?.setListener(pdrListener)


        Log.d("MyPdrListener", " setupSensor end")
    }



    /**
     * The UI refresh runs before the mode change. On devices without PDR support the mode stays as
     * it was, although onPdrState still sets needLocationCheck afterwards.
     */
    fun switchToPdrOnly() {
        refreshUi()
        // 提示用户
        if (LogSwitch.isEnabled()) {
            Toast.makeText(context, "pdr 信号，关闭GPS", Toast.LENGTH_SHORT).show()
        }

        // 切换模式到纯 PDR 模式
        if (DeviceCapability.supportsPdr(context)) {
            anchorPointType = ANCHORPOINT_TYPE_PDR_ONLY
        }
    }

    // ==================== PDR 角度处理 ====================
    /**
     * 根据 PDR 的绝对角度调整箭头 UI
     */
    fun adjustPdrArrow(targetAzimuth: Float, currentAzimuth: Float) {
        // Same wrap as in adjustProgress. Example: target 10 and current 350 give (10-350+360)%360
        // = 20, which becomes 20/360*100 ≈ 5.6.
        val angle = (targetAzimuth - currentAzimuth + 360) % 360
        TraceLogger.log(
            "azimuth",
            "targetAzimuth = " + targetAzimuth + " | currentAzimuth = " + currentAzimuth
        )

        val currentNumber = (Math.abs(angle.toDouble()) / maxAzimuth * 100).toFloat()
        Log.d(tag, "pdrAdjustArrow: currentNumber =  $currentNumber")

        updateArrow(currentNumber)
    }

    /**
     * Hook for the distance display. PDR callers pass radius 0 and mode PDR_ONLY, and
     * handleNoSignal passes distance 0.
     */
    open fun updateDistance(
        distance: Int,
        anchorPointType: Int,
        currentGPSRadius: Float,
        carRadius: Float
    ) {
    }

    /**
     * Hook called after each accepted GPS azimuth, on a PDR-only switch and from handleNoSignal.
     */
    open fun refreshUi() {}

    /**
     * Called once, when the first non-1 PDR state arrives, just before the delayed GPS start is
     * posted.
     */
    open fun onPdrReady() {
        // 子类覆写
    }

    /**
     * Receives the text that AzimuthLabelHelper produces for each azimuth.
     */
    open fun updateLabel(label: String) {
    }

    /**
     * Receives a 0–100 value derived from the relative angle, from either the GPS or the PDR path.
     */
    open fun updateArrow(currentNumber: Float) {
    }

    // 高德 公共方法 ====================
    fun switchPdrToGps() {
        // Creates the sensor only if none exists, then starts it. GPS_ONLY stops onPdrAngle from
        // moving the arrow and onPdrDistance from updating the distance.
        if (pdrSensor == null) {
            pdrSensor = PdrSensor(context)
            val pdr = createPdrListener()
            pdrSensor!!.setListener(pdr)
        }
        pdrSensor?.start()
        anchorPointType = ANCHORPOINT_TYPE_GPS_ONLY

        AnchorPointLogger.log(context, "onListenerPdrState", "pdr切换回gps", "AnchorPointLog.log")
        ParkingLogger.log("pdr切换回gps")
    }

    // ==================== PDR 启动流程 ====================
    /**
     * PDR 就绪后启动 GPS
     */
    fun startGpsAfterPdr() {
        // Posted 1 s after the first PDR-ready state. It needs a positive parking latitude;
        // otherwise it falls back to handleNoSignal.
        Log.d("MyPdrListener", "pdrToStartGPS  car_parking_latitude = $carParkingLatitude")

        // 只有车坐标有效时才切换到 GPS 模式
        if (carParkingLatitude > 0) {
            carLatitude = carParkingLatitude
            carLongitude = carParkingLongitude
            // The old sensor is stopped before being replaced, so it is not left running alongside
            // the new one.
            if (pdrSensor != null) {
                pdrSensor!!.stop()
                pdrSensor = null
            }

            Log.d("MyPdrListener", "pdrToStartGPS start")
            setupPdrSensor()
            pdrSensor!!.start()

            anchorPointType = ANCHORPOINT_TYPE_GPS_ONLY
            if (LogSwitch.isEnabled()) {
                Toast.makeText(context, "pdr 无信号，开启GPS", Toast.LENGTH_SHORT).show()
            }
        } else {
            handleNoSignal()
        }
    }

    /**
     * While the car is reported nearby over Bluetooth, shows distance 0 with radius 0 instead of a
     * computed value. Otherwise it does nothing.
     */
    fun handleNoSignal() {
        if (carPayNearSignal) {
            AnchorPointLogger.log(
                context, "当前无信号，在附近信号", " 无信号 " + "有 carPayNearSignal =　" + carPayNearSignal, "AnchorPointLog.log"
            )

            updateDistance(0, anchorPointType, 0f, carRadius)
            refreshUi()
        }
    }

    // ==================== PDR 回调接口 ====================
    /**
     * PDR 传感器回调封装
     */
    inner class PdrListener : PdrEventCallback {
        /**
         * Only logged; algPdr receives the same value.
         */
        private var pdrInitAngle = 0f // pdr 上次初始化角度
        /**
         * Holds -1 until the first trend code arrives. While it is -1, onPdrDistance ignores
         * distances.
         */
        private var currentSignal: Int = -1

        override fun onPdrWifiStrength(trendCode: Int) {
            TraceLogger.log(
                "trendSerrvice",
                "onListenerPdrWifiStrength, trend code: "
                        + trendCode
                        + "=========================================="
            )
            currentSignal = trendCode
        }

        override fun onPdrInitAngle(initialAngle: Float) {
            // 接收 pdr 初始化角度
            this.pdrInitAngle = initialAngle
            algPdr = initialAngle
            TraceLogger.log("trendService", "onListenerAngle, onListenerPdrInitAngle: $initialAngle")
        }

        /**
         * PDR distances apply in every mode except GPS_ONLY, and only after a trend code was
         * received. They are always reported as PDR_ONLY with radius 0.
         */
        override fun onPdrDistance(distance: Int) {
            Log.d("MyPdrListener", " updateUIDistance: $distance")

            if (currentSignal == PdrManager.SIGNAL_PDR) {
                val msg =
                    (" onListenerDistance   ANCHORPOINT_TYPE =" + AnchorPointTypeHelper.getTypeName(anchorPointType)
                            + " | pdr distance = " + distance + " | mCurrentGPSDistance = "
                            + currentGpsDistance + " | cur  radius = " + currentGpsRadius
                            + " | car radius =  " + carRadius + " | currentSignal = " + currentSignal)
                AnchorPointLogger.log(
                    context,
                    "MyPdrListener",
                    msg,
                    "AnchorPointLog.log"
                )
            }

            if (anchorPointType != ANCHORPOINT_TYPE_GPS_ONLY && currentSignal != -1) {
                updateDistance(distance, ANCHORPOINT_TYPE_PDR_ONLY, 0f, carRadius)
            }
        }

        /**
         * State 1 runs three checks in order, and each may return to GPS and stop. Any other state
         * is treated as PDR readiness and handled only once through pdrStarted.
         */
        override fun onPdrState(state: Int) {
            Log.d("MyPdrListener", "onListenerPdrState: $state")

            if (state == 1) {
                // First layer: once a GPS distance was accepted, a parking fix of type 1 with
                // radius below 60 returns to GPS at once.
                if (anchorPointType == ANCHORPOINT_TYPE_GPS_ONLY || anchorPointType == ANCHORPOINT_TYPE_PDR_ONLY) {
                    // 第一层逻辑 ：已有 gps 距离
                    if (currentGpsDistance > 0) {
                        val msg =
                            "第一层逻辑 ： mCurrentGPSDistance = " + currentGpsDistance + " | mCurrentGPSRadius = " + currentGpsRadius + " |mCarParkingLocationRadius =  " + carRadius
                        if (carRadius < 60 && carParkingLocationType == 1) {
                            switchPdrToGps()

                            val msg2 =
                                msg + " 筛掉 | ANCHORPOINT_TYPE =" + anchorPointType + " | mCarParkingLocationType = " + carParkingLocationType
                            AnchorPointLogger.log(
                                context,
                                "onListenerPdrState",
                                msg2,
                                "AnchorPointLog.log"
                            )

                            return
                        } else {
                            val msg2 =
                                msg + " | ANCHORPOINT_TYPE =" + AnchorPointTypeHelper.getTypeName(anchorPointType)
                            AnchorPointLogger.log(
                                context,
                                "onListenerPdrState",
                                msg2,
                                "AnchorPointLog.log"
                            )
                        }
                    }
                }

                // Third layer: when the trend code is not SIGNAL_PDR, a usable radius and a
                // positive accepted or live distance return to GPS.
                if (anchorPointType == ANCHORPOINT_TYPE_PDR_ONLY || anchorPointType == ANCHORPOINT_TYPE_GPS_ONLY) {
                    // 第三层逻辑
                    if (currentSignal != PdrManager.SIGNAL_PDR) {
                        val distance = GeoUtils.calcDistance(
                            GaoDeCurrentLocation.sLongitude,
                            GaoDeCurrentLocation.sLatitude,
                            carLongitude,
                            carLatitude
                        )
                        var msg =
                            "第三层逻辑 ： currentSignal = " + currentSignal + " | distance = " + distance + " | cur radius = " + GaoDeCurrentLocation.sLocationRadius + " | car radius = " + carRadius + " |（ cur  " + GaoDeCurrentLocation.sLongitude + "," + GaoDeCurrentLocation.sLatitude + ") |（ car  " + carLongitude + "," + carLatitude + ")"


                        // && binds tighter than ||, so this reads as (cache present with positive
                        // radius) or (live radius in (0, 550]).
                        if (mCacheLocationBean != null && mCacheLocationBean!!.location_radius > 0 || GaoDeCurrentLocation.sLocationRadius > 0 && GaoDeCurrentLocation.sLocationRadius <= maxGpsRadius) {
                            msg += (("| (mCacheLocationBean !=null)" + (mCacheLocationBean != null) + " | cache radius") + mCacheLocationBean!!.location_radius + " | cur radius = " + GaoDeCurrentLocation.sLocationRadius + " 筛掉 | ANCHORPOINT_TYPE =" + AnchorPointTypeHelper.getTypeName(
                                anchorPointType
                            ))
                            AnchorPointLogger.log(
                                context,
                                "onListenerPdrState",
                                msg,
                                "AnchorPointLog.log"
                            )

                            if (currentGpsDistance > 0 || distance > 0) {
                                switchPdrToGps()
                                return
                            }
                        }
                    }
                }


                // Last check: with SIGNAL_PDR, ConvergeService compares the PDR and GPS angles.
                // SWITCH_TO_PDR forces PDR-only mode and arms needLocationCheck.
                if (currentSignal == PdrManager.SIGNAL_PDR) {
                    val trend = ConvergeService.trace(algPdr, algGps)
                    var msg =
                        (" 最后 ：   ANCHORPOINT_TYPE =" + AnchorPointTypeHelper.getTypeName(anchorPointType)
                                + " | mAlgPdr = " + algPdr + " | mAlgGps = " + algGps + " | currentSignal = " + currentSignal)
                    AnchorPointLogger.log(
                        context,
                        "onListenerPdrState",
                        msg,
                        "AnchorPointLog.log"
                    )
                    if (trend == Trend.SWITCH_TO_PDR) {
                        switchToPdrOnly()
                        needLocationCheck = true
                    }
                }

                var msg =
                    (" 最后 ：   ANCHORPOINT_TYPE =" + AnchorPointTypeHelper.getTypeName(anchorPointType)
                            + " | mCurrentGPSDistance = " + currentGpsDistance + " | cur  radius = " + currentGpsRadius
                            + " | car radius =  " + carRadius + " | currentSignal = " + currentSignal)
                AnchorPointLogger.log(
                    context,
                    "onListenerPdrState",
                    msg,
                    "AnchorPointLog.log"
                )
            } else {
                if (!pdrStarted) {
                    pdrStarted = true
                    if (handler == null) {
                        // The no-argument Handler binds to the calling thread's looper.
                        handler = Handler()
                    }
                    onPdrReady()
                    if (handler != null) {
                        // The GPS start is posted with a 1000 ms delay so that onPdrReady runs
                        // first; onDestroy removes it if still pending.
                        handler!!.postDelayed(Runnable { startGpsAfterPdr() }, 1000)
                    }
                }
            }
        }


        /**
         * algPdr is updated in every mode so the convergence check sees the latest PDR angle. The
         * arrow moves only outside GPS_ONLY and only for a positive target.
         */
        override fun onPdrAngle(targetAzimuth: Float, currentAzimuth: Float) {
            // 正在工作时会回调更新的角度
            algPdr = targetAzimuth
            Log.d(tag, "onListenerAngle: mAlgPdr = $algPdr")

            if (anchorPointType == ANCHORPOINT_TYPE_GPS_ONLY) return
            TraceLogger.log("pdrnew", " targetAzimuth: $targetAzimuth")

            TraceLogger.log(
                "trendService",
                ("onListenerAngle, targetAzimuth: " + targetAzimuth + " pdrSameWayAngleSet = " + pdrSameWayAngleSet)
            )
            val msg =
                ("onListenerAngle, changeAzimuth: " + targetAzimuth + " |currentSignal = " + currentSignal + " | pdrSameWayAngleSet = " + pdrSameWayAngleSet + " | pdrInitAngle = " + pdrInitAngle)
            TraceLogger.log("trendService", msg)

            if (targetAzimuth > 0) {
                adjustPdrArrow(targetAzimuth, currentAzimuth)
            }
        }
    }

    /**
     * Each azimuth from PdrSensor is moved onto the main thread through lifecycleScope, so label
     * and progress updates stop once that scope is cancelled.
     */
    private fun createPdrListener(): PdrSensor.PdrSensorListener {
        return PdrSensor.PdrSensorListener {
            Log.d("MyPdrListener", "onNewAzimuth: start")

            lifecycleScope.launch(Dispatchers.Main) {
                Log.d("MyPdrListener", "onNewAzimuth: adjustProgress")
                adjustLabelForAzimuth(it)  // 角度方向信息 label 更新
                adjustProgress(it)
            }
        }
    }

    /**
     * Called from onCreate. All session state comes from the launching intent, so with no intent,
     * labelHelper and the cache stay unset.
     */
    fun init() {
        // Clears the shared live fix so that a fix from an earlier session is not used.
        GaoDeCurrentLocation.resetGaoDeCurrentLocation()

        // 初始化 PDR 配置
        context?.let { ctx ->
            ctx.applicationContext?.let { PdrConfig.init(it) }
        }

        // 获取传递进来的参数
        if (intent != null) {
            val intent =
                intent as Intent
            this.title = intent.getStringExtra("title")
            vin = intent.getStringExtra("vin")
            this.carFloor = intent.getStringExtra("car_floor")
            this.carFinderType = intent.getIntExtra("car_finder_type", 0)
            this.carHighType = intent.getIntExtra("car_high_type", -1)
            this.carParkingLatitude = intent.getDoubleExtra("car_parking_latitude", 0.0)
            this.carParkingLongitude = intent.getDoubleExtra("car_parking_longitude", 0.0)
            this.carRadius = intent.getFloatExtra("car_parking_location_radius", 0f)
            this.carParkingLocationType = intent.getIntExtra("car_parking_location_type", 0)
            this.carLocationDesc = intent.getStringExtra("car_parking_location_des")
            this.carLocationSource = intent.getStringExtra("car_parking_location_source_type")
            heightHintDisabled = carHighType == CarHighType.TYPE_CAR_HAS_NOT_PRESS_SENSOR
            // Barometric reference stored with the parking spot, read from CarParkingStore.
            referenceAltitude = CarParkingStore.getAltitude(context)
            hintIconRes = if (heightHintDisabled) -1 else CarHighType.TYPE_CAR_PRESS
            // Without a floor the default hint is used; otherwise the floor is formatted into the
            // hint string.
            hintText = if (TextUtils.isEmpty(carFloor)) getString(R.string.anchor_hint_default)
            else getString(R.string.anchor_hint_floor, carFloor)
            // Resets per-session flags so that a second init starts from a clean state.
            needLocationCheck = false
            pdrSameWayAngleSet = false
            autoPayCount = 0
            payPopupShown = false
            lightFlashed = false

            Log.d(
                "AnchorPointFactory",
                " car_parking_latitude = " + this.carParkingLatitude + " | car_parking_longitude = " + this.carParkingLongitude
            )

            // 方向标签初始化
            labelHelper = AzimuthLabelHelper(context)

            // An empty cache keeps the cache fallbacks in adjustProgress from hitting null.
            mCacheLocationBean = LocationBean()

            // car_finder_type 2 is parking mode: the parking coordinates become the target and no
            // sensor exists until startGpsAfterPdr. Any other value takes the latitude/longitude
            // extras and builds the sensor now, which onStart then starts.
            if (this.carFinderType == 2) {
                anchorPointType = ANCHORPOINT_TYPE_PARKING
                pdrStarted = false

                // 目标车辆坐标
                carLatitude = this.carParkingLatitude
                carLongitude = this.carParkingLongitude

            } else {
                anchorPointType = ANCHORPOINT_TYPE_NO_PDR

                carLatitude = intent.getDoubleExtra("latitude", 0.0)
                carLongitude = intent.getDoubleExtra("longitude", 0.0)

                setupPdrSensor()
            }
            carPayNearSignal = false
            payConnected = false
            // The poll starts in both modes; it does nothing until a currentCar is known.
            startCarPayQuery()


            // Created here on the init thread. scheduleAutoFlashLight is a no-op until this
            // exists.
            delayedHandler = Handler();


            Log.d(tag, "init: car_floor= " + this.carFloor)
            var starLog = " AnchorPointFactory init ========================== ANCHORPOINT_TYPE = " + anchorPointType +
                    "========================="
            starLog += ("(mCarParkingLocationDec = " + this.carLocationDesc + " | sourceType = " + this.carLocationSource + ")")
            AnchorPointLogger.log(context, "init", starLog, "AnchorPointLog.log")
        }
    }

    /**
     * Both context and activity end up referring to this activity before init runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val anchorPointActivity = WeakReference<Any>(this)
        context = WeakReference<Any>(this).get() as Context?
        activity = anchorPointActivity.get() as Activity?



        init()
    }

    /**
     * Clears shared companion state as well as this instance's flags, so other instances' car-pay
     * paths also see no car afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()


        try {
            PdrConfig.release()


            currentCar = null
            currentMediaItems = null

            // 重置上次计算的残留的值
            currentGpsDistance = 0
            carPayNearSignal = false
            payConnected = false




            AnchorPointLogger.log(
                context, "destroy", " AnchorPointFactory onDestroy ===============================================", "AnchorPointLog.log"
            )

            // Removing callbacks drops a pending startGpsAfterPdr.
            if (handler != null) {
                handler!!.removeCallbacksAndMessages(null) // 移除所有回调和消息
            }

            if (flashHandler != null) {
                flashHandler!!.removeCallbacksAndMessages(null) // 移除所有回调和消息
            }
            if (autoPayHandler != null) {
                autoPayHandler!!.removeCallbacksAndMessages(null)
            }
            waitingForPdrInit = false
            pdrStarted = false
            needLocationCheck = false
            pdrSameWayAngleSet = false
            autoPayCount = 0
            payPopupShown = false
            lightFlashed = false

            if (delayedHandler != null) {
                delayedHandler!!.removeCallbacksAndMessages(null)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Stops the sensor in onPause; onResume restarts it.
     */
    public override fun onPause() {
        super.onPause()
        if (pdrSensor != null) {
            pdrSensor!!.stop()
        }
    }

    /**
     * PdrConfig is released in onDestroy and initialized here and in init.
     */
    public override fun onResume() {
        super.onResume()
        context?.let { ctx ->
            ctx.applicationContext?.let { PdrConfig.init(it) }
        }
        pdrSensor?.start()
    }

    /**
     * In non-parking mode this is the first start of the sensor that init built.
     */
    public override fun onStart() {
        super.onStart()
        Log.d(tag, "start compass")
        pdrSensor?.start()
    }

    public override fun onStop() {
        super.onStop()
        Log.d(tag, "stop compass")

        pdrSensor?.stop()
    }

    /**
     * 自动闪灯鸣笛，最多执行 maxAutoPayCount 次
     */
    private fun autoFlashLightAndHorn() {
        // Does nothing once maxAutoPayCount attempts were made or no car is known. The count rises
        // before the call, so with the limit at 3 there are at most three calls.
        if (autoPayCount >= maxAutoPayCount || currentCar == null) return

        autoPayCount++

        AnchorPointLogger.log(
            context, "carPayQueryVehicleHandler",
            "autoPayPlayByThreeTimes = $autoPayCount", "AnchorPointLog.log"
        )

        currentCar?.let { car ->
            CarPayService.flashLightAndHorn(car, object : CarPayService.CarPayCallback {
                override fun onSuccess() {
                    AnchorPointLogger.log(
                        context, "carPayQueryVehicleHandler",
                        "auto flashLightAndHorn success", "AnchorPointLog.log"
                    )

                    scheduleAutoFlashLight()
                }


                override fun onFailure(errorCode: String, errorMessage: String) {
                    AnchorPointLogger.log(
                        context, "carPayQueryVehicleHandler",
                        "auto flashLightAndHorn failed code = $errorCode msg = $errorMessage",
                        "AnchorPointLog.log"
                    )

                    scheduleAutoFlashLight()
                }
            })
        }
    }

    /**
     * Each success or failure callback reschedules the next attempt 5000 ms later on
     * delayedHandler. The chain ends at the attempt limit or when onDestroy removes the callbacks.
     */
    fun scheduleAutoFlashLight() {
        delayedHandler?.postDelayed({
            autoFlashLightAndHorn()
        }, autoPayDelay.toLong())
    }

    /**
     * Polls on an IO coroutine every autoPayInterval until lifecycleScope is cancelled. Status 2
     * marks the car as nearby and, on the first such poll, starts the flash chain on this IO
     * thread. Status 0 clears the flag, and any other status leaves it unchanged.
     */
    private fun startCarPayQuery() {
        lifecycleScope.launch(Dispatchers.IO) {
            // 轮询车辆蓝牙连接状态
            while (isActive) {
                Log.d("carPayQuery", "start");
                if (currentCar != null) {
                    val connStatus: VehicleConnStatus? = CarPayService.queryConnStatus(currentCar!!)
                    if (connStatus != null) {
                        if (connStatus.getBleStatus() == 2) { // connected
                            carPayNearSignal = true
                            val msg = " pay TYPE_PAY_ENTER　connStatus　＝  " + connStatus
                            AnchorPointLogger.log(
                                context,
                                "carPayQuery",
                                msg,
                                "AnchorPointLog.log"
                            )
                            if (!payConnected) {
                                payConnected = true
                                autoFlashLightAndHorn()
                            }
                        } else if (connStatus.getBleStatus() == 0) { // disconnected
                            carPayNearSignal = false
                            val msg = " pay TYPE_PAY_LEAVE　connStatus　＝  " + connStatus
                            AnchorPointLogger.log(
                                context,
                                "carPayQuery",
                                msg,
                                "AnchorPointLog.log"
                            )
                        }
                    }
                }
                delay(autoPayInterval)
            }
        }

    }

}
