/*
 * Parking space number with an edit flag, a timestamp and an OCR-origin flag.
 */
package com.meizu.flyme.find.model.parking

data class CarParkSpaceNum(
    val parkingSpaceNum: String,
    val isEdit: Boolean = false,
    val timestamp: Long = 0L,
    val isOcrResult: Boolean = false
)
