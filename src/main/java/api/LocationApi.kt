/*
 * Hands a latitude and longitude to AddressLookup.lookupAddress on the caller's thread and returns
 * its address, or null, unchanged; nothing here caches or switches threads.
 */
package api

import android.content.Context
import com.meizu.flyme.find.info.LocationAddress
import com.meizu.flyme.find.util.AddressLookup

/**
 * Reverse geocoding of a point, through the app's address lookup (Baidu service, no cache).
 */
object LocationApi {
    @JvmStatic
    fun getLocationAddress(context: Context, latitude: Double, longitude: Double): LocationAddress? =
        AddressLookup.lookupAddress(context, false, 0, latitude, longitude)
}
