/*
 * Pairs a nullable car-location list with an integer status, zero by default.
 */
package com.meizu.flyme.find.ui.anchorpoint.bean

data class DeviceLocationBean(
    var carParkingLocationBeanList: MutableList<CarLocationInfoBean>? = null,
    var LocationCollectionStatus: Int = 0
)
