package api

import android.content.Context
import com.meizu.flyme.find.info.LocationAddress
import com.meizu.flyme.find.util.BaiduGeocoder

/**
 * Reverse geocoding of a point through the geocoder the app uses.
 */
object LocationApi {
    @JvmStatic
    fun getLocationAddress(context: Context, latitude: Double, longitude: Double): LocationAddress? {
        val result = BaiduGeocoder.geocodeWithRetry(context, latitude, longitude) ?: return null
        val parts = result.optJSONObject("addressComponent")
        return LocationAddress().apply {
            location = result.optString("formatted_address", "")
            province = parts?.optString("province", "") ?: ""
            city = parts?.optString("city", "") ?: ""
            district = parts?.optString("district", "") ?: ""
            street = parts?.optString("street", "") ?: ""
            streetNumber = parts?.optString("street_number", "") ?: ""
            adCode = parts?.optString("adcode", "") ?: ""
        }
    }
}
