package com.meizu.flyme.find.ui.anchorpoint.bean

/**
 * 定位信息
 */
data class CarLocationInfoBean(
    var longitude: Double = 0.0,
    var latitude: Double = 0.0,
    var time:Long = 0,
    var radius:Float = 0.0f,
    var locationType: Int = 0,
    var locationDescribe:String = "",
    var locationTime:String = "",
    var locationTimeStamp:Long = 0L,
    var wifiNum:Int = 0,
    var wifiNumScanTime:String = "",
    var wifiNumScanTimeStamp:Long = 0L,
    var customLocationLevel:Int = 0,
    var sourceType:String = "",
    var isSuccessLocation:Boolean = false
)
