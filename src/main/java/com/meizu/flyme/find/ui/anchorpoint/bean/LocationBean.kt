/*
 * Mutable location record holding coordinates, a time, a coordinate type, a type code, a radius, a
 * name, an address and a description, all zero or empty by default.
 */
package com.meizu.flyme.find.ui.anchorpoint.bean

class LocationBean {
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()
    var time: Long = 0
    var coord_type: String = ""
    var location_type: Int = 0
    var location_radius = 0f
    var location_name: String = ""
    var location_address: String = ""
    var location_type_description: String = ""
}
