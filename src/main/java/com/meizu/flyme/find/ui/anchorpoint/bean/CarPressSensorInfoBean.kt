/*
 * Groups a time, two floor numbers, a height and a same-floor flag that defaults to true.
 */
package com.meizu.flyme.find.ui.anchorpoint.bean

data class CarPressSensorInfoBean(
    var isSameFloor: Boolean = true,
    var time: Long,
    var currentFloor: Int,
    var anotherCurrentFloor: Int,
    var high: Float
)
