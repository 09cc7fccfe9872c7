/*
 * Groups the photos of one pno, -1 when unset, with a count of remote photos.
 */
package com.meizu.flyme.find.model.parking

data class LocalParkingPhotos(
    val pno: Long = -1L,
    val photos: List<LocalParkingPhotoItem> = emptyList(),
    val remotePhotoSize: Int = 0,
)
