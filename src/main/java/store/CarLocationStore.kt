/*
 * Keeps each car's location history as one Gson JSON array per VIN in a private preferences file.
 * addLocation reads the whole list through getLocationList, puts the new bean in front and writes
 * the whole list back.
 */
package store

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meizu.flyme.find.ui.anchorpoint.bean.CarLocationInfoBean

/**
 * The locations recorded for each car (by VIN), newest first.
 */
object CarLocationStore {
    private const val PREFS = "car_location"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun getLocationList(context: Context, vin: String?): List<CarLocationInfoBean> {
        // A VIN with no saved entry reads as an empty history, never null.
        val json = prefs(context).getString(vin ?: "", null) ?: return emptyList()
        return try {
            Gson().fromJson<List<CarLocationInfoBean>>(
                json, object : TypeToken<List<CarLocationInfoBean>>() {}.type
            ) ?: emptyList()
        } catch (e: Exception) {
            // JSON that cannot be parsed reads as an empty list. The next addLocation then
            // overwrites that entry with a one-item list.
            emptyList()
        }
    }

    @JvmStatic
    fun addLocation(context: Context, vin: String, bean: CarLocationInfoBean) {
        val list = ArrayList(getLocationList(context, vin))
        // Inserting at index 0 keeps the newest location first.
        list.add(0, bean)
        prefs(context).edit().putString(vin, Gson().toJson(list)).apply()
    }
}
