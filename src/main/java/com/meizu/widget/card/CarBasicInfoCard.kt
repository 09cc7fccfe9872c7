/*
 * A card that shows a car's remaining electric range, fuel range, their sum, the last locate time
 * and the location title, plus a navigation button. init inflates the layout, looks up the views
 * and gives the title a default state. bindCar fills the range and time fields from a Car.
 * setLocationStatus and the navigation click listener are driven separately by the caller.
 */
package com.meizu.widget.card

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.meizu.flyme.find.R
import com.meizu.flyme.find.device.Car
import com.meizu.flyme.find.util.TimeUtil
import com.meizu.widget.LocationTitleView
import darkmode.ViewDarkModeHelper
import location.CarInfoState
import location.LocationInfo2
import h6.ImpressionTracker

class CarBasicInfoCard(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    private val totalPowerText: TextView
    private val electricityText: TextView
    private val fuelText: TextView
    private val locationTitle: LocationTitleView
    private val timeText: TextView
    private val navigationButton: ImageView

    private val clickTracker = ImpressionTracker()

    companion object {
    }

    init {
        inflate(context, R.layout.car_basic_info, this)
        totalPowerText = findViewById(R.id.total_power_rest)
        electricityText = findViewById(R.id.electricity_rest)
        fuelText = findViewById(R.id.fuel_rest)
        locationTitle = findViewById(R.id.tv_location)
        timeText = findViewById(R.id.tv_time)
        navigationButton = findViewById(R.id.btn_navigation)
        // The starting state is "not locating" with a successful result and an empty address, so
        // the title shows blank text instead of the loading animation until real status arrives.
        locationTitle.setStatus(
            CarInfoState(
                isLocating = false,
                locationInfo = LocationInfo2("", true)
            )
        )
        ViewDarkModeHelper.applyTo(navigationButton)
        clickTracker.track(navigationButton, false)
    }

    /**
     * Location is not read from Car here; it comes only through setLocationStatus.
     */
    fun bindCar(carInfo: Car) {
        setRemainingElectricity(carInfo.batteryDistanceToEmpty)
        setRemainingFuel(carInfo.oilDistanceToEmpty)
        // The total is the plain sum of the two ranges, e.g. 120 electric + 300 fuel shows 420
        // with the same power_kilo format.
        setTotalPower(carInfo.batteryDistanceToEmpty + carInfo.oilDistanceToEmpty)
        setLocateTime(carInfo.locateTime)
    }

    private fun setLocateTime(locateTime: Long) {
        timeText.text = TimeUtil.formatTimeStampString(context, locateTime)
    }

    /**
     * The electric, fuel and total texts all use the power_kilo string with one integer argument.
     */
    private fun setRemainingElectricity(remainingElectricity: Int) {
        electricityText.text =
            context.getString(R.string.power_kilo, remainingElectricity)
    }

    private fun setRemainingFuel(remainingFuel: Int) {
        fuelText.text = context.getString(R.string.power_kilo, remainingFuel)
    }

    private fun setTotalPower(totalPower: Int) {
        totalPowerText.text = context.getString(R.string.power_kilo, totalPower)
    }

    fun setLocationStatus(locationStatus: CarInfoState) {
        locationTitle.setStatus(locationStatus)
    }

    fun setOnNavigationClickListener(listener: OnClickListener) {
        navigationButton.setOnClickListener(listener)
    }

}
