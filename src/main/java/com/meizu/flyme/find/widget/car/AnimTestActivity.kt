/*
 * Runs a scripted demo of CarNavigationView and AnimTextSwitchView once the layout is set. A
 * single coroutine in the activity's lifecycle scope sweeps the progress up to full while
 * switching the text midway. It then shows the nearby state, holds progress at 0.7 and shows the
 * nearby state again. Each step ends with a delay, so the steps run strictly in order, and the
 * whole run stops when the lifecycle scope is cancelled.
 */
package com.meizu.flyme.find.widget.car

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import model.SwitchTextItem
import flyme.support.v7.app.AppCompatActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.meizu.flyme.find.R

class AnimTestActivity : AppCompatActivity() {

    /**
     * Index 1 is shown halfway through the sweep, and index 0 is shown when the sweep ends.
     */
    private val cityItems = listOf(
        SwitchTextItem("左侧 97 米", "车辆在上方"),
        SwitchTextItem("右侧 60 米", "车辆在下方"),
    )

    private val navigationView: CarNavigationView by lazy {
        findViewById(R.id.view_car_navi)
    }
    private val textSwitchView: AnimTextSwitchView by lazy {
        findViewById(R.id.view_switch_text)
    }

    private suspend fun runProgressAnimation() {
        var ms = 0
        // Each pass advances 5 of 10000 units and waits at least 5 ms, so the loop makes 2000
        // passes.
        while (ms < 10000) {
            navigationView.updateProgress(ms / 10000f)
            ms += 5
            // The check runs after the increment, so the switch fires once, right after a progress
            // of 0.4995 is drawn.
            if (ms == 5000) {
                textSwitchView.switchText(cityItems[1])
            }
            delay(5)
        }
        // The last value the loop draws is 0.9995, so full progress is set explicitly here.
        navigationView.updateProgress(1f)
        textSwitchView.switchText(cityItems[0])
        delay(5000)
    }

    private suspend fun holdProgressAt70() {
        navigationView.updateProgress(0.7f)
        delay(2000)
    }

    private suspend fun holdNearbyState() {
        navigationView.setNearbyState(true)
        delay(5000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anim_test)

        lifecycleScope.launch {
            runProgressAnimation()
            holdNearbyState()
            holdProgressAt70()
            holdNearbyState()
        }
    }
}
