package com.meizu.flyme.find.model.parking

/**
 * 停车记录
 */
data class CarParkInfoRecord(
    val vin: String = "",                                     //vin码
    var floor: CarFloor = CarFloor(
        "",
        false,
        0L
    ),
    var spaceNum: CarParkSpaceNum = CarParkSpaceNum(
        "",
        false,
        0L,
        false
    ),
    var remark: String = "",
    var parkTime: Long = 0,
    var parkStatus: Int = 0,
)
