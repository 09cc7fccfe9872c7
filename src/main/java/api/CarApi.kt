/*
 * Sends one car-binding request to the find service and turns the HTTP outcome into a yes or no.
 */
package api

import android.content.Context
import android.util.Log
import com.meizu.common.net.NameValuePair
import com.meizu.flyme.find.device.Car
import com.meizu.flyme.find.http.HttpClient
import com.meizu.flyme.find.util.ServerUrls

/**
 * The car calls of the find service.
 */
object CarApi {
    private const val TAG = "CarApi"

    /** Binds the car (its VIN and key type) to the account; true when the service accepts it. */
    @JvmStatic
    fun bindCar(context: Context, car: Car, token: String): Boolean {
        return try {
            // The access token goes in the first list and the car's VIN, device id and key type
            // follow as pairs; use closes the response after reading its status code, and only 200
            // counts as success.
            HttpClient.post(
                ServerUrls.resolve(ServerUrls.FIND_SERVICE + "/car/bind"),
                arrayListOf(NameValuePair("access_token", token)),
                NameValuePair("vin", car.vin),
                NameValuePair("deviceId", car.deviceId),
                NameValuePair("keyType", car.keyType)
            ).use { it.code() == 200 }
        } catch (e: Exception) {
            // Any exception, from resolving the URL to the network call, is logged and returned as
            // false, so callers cannot tell an error from a refusal.
            Log.w(TAG, "bindCar", e)
            false
        }
    }
}
