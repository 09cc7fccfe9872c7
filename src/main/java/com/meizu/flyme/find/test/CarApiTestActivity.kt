/*
 * An activity screen for trying car-binding and reverse-geocoding calls by hand. Each button
 * launches a coroutine on the IO dispatcher in the activity's lifecycle scope. One builds a Car
 * from the VIN field and hands it to CarApi.bindCar. The other parses coordinates, calls
 * LocationApi.getLocationAddress and shows the result on the main thread. Views are looked up
 * lazily, so they should only be touched after setContentView in onCreate.
 */
package com.meizu.flyme.find.test

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.meizu.flyme.find.R
import com.meizu.flyme.find.device.Car
import com.meizu.flyme.find.ui.BaseActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import api.CarApi
import api.LocationApi
import location.getShortDetailedAddress

class CarApiTestActivity : BaseActivity() {

    /**
     * Each lookup runs on first access, which here comes only from click handlers set up after
     * setContentView.
     */
    private val bindCarButton by lazy { findViewById<Button>(R.id.bind_car)!! }
    private val vinEdit by lazy { findViewById<EditText>(R.id.vin_edit)!! }
    private val locationButton by lazy { findViewById<Button>(R.id.get_location)!! }
    private val locationEdit by lazy { findViewById<EditText>(R.id.location_edit)!! }
    private val locationText by lazy { findViewById<TextView>(R.id.location_text)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_car_api_test)
        bindCarButton.setOnClickListener { bindCar(it) }
        locationButton.setOnClickListener { locateVehicle(it) }
    }

    private fun bindCar(view:View) {
        lifecycleScope.launch(Dispatchers.IO) {
            val car = Car().apply {
                deviceId = "000000"
                vin = vinEdit.text.toString()
                keyType = "OWNER"
            }
            CarApi.bindCar(this@CarApiTestActivity, car, "")
        }
    }

    // Expects "latitude,longitude" in the location field
    private fun locateVehicle(view:View) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // For "39.9,116.4" this gives two parts; input without a comma makes loc[1] throw,
                // which the catch below handles.
                val loc = locationEdit.text.toString().split(",")
                val result = LocationApi.getLocationAddress(this@CarApiTestActivity, loc[0].toDouble(), loc[1].toDouble())
                // The TextView must be updated on the main thread, so the code switches back from
                // IO.
                withContext(Dispatchers.Main) {
                    locationText.text = "detailLocation: ${result?.location}" +
                            "\nshortDetailedAddress: ${result!!.getShortDetailedAddress()}"
                }
            }catch (e: Throwable){
                Log.e("CarApiTestActivity", "getLocBt.setOnClickListener: ${e.message}")
            }
        }
    }
}
