/*
 * Parking snapshot pairing type, floor, parking flag and timestamp with an OCR result.
 */
package com.meizu.flyme.find.link

data class ParkingInfo(
    val type: Int = 0,
    val floor: String = "",
    val parking: Boolean = true,
    val timestamp: Long = 0,
    val ocrResult: OcrResult = OcrResult()
)
