/*
 * Tests for the hidden test screen, whose switches and buttons read and write flags stored through
 * DeviceCapability on the application. Each test changes a value, checks the stored flag at once,
 * and then builds a second screen to show that the new value is read back at creation rather than
 * kept only in the first screen's view.
 */
package com.meizu.flyme.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;
import android.widget.CompoundButton;

import com.meizu.flyme.find.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.DeviceCapability;

/** The hidden test screen: its switches show the stored values and keep what the user sets. */
@RunWith(RobolectricTestRunner.class)
public class EggActivityTest {

    @Test
    public void theSwitchShowsTheSavedValueAndKeepsAChange() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is stored before the screen is built, so the switch's checked state comes from
        // storage at creation.
        DeviceCapability.setPdrToGps(app, true);
        EggActivity activity = Robolectric.buildActivity(EggActivity.class).setup().get();
        CompoundButton pdrToGps = activity.findViewById(R.id.switch_pdrtogps);
        assertTrue(pdrToGps.isChecked());

        // setChecked alone updates the stored flag, with no separate save step: the flag is false
        // on the very next line.
        pdrToGps.setChecked(false);
        assertFalse(DeviceCapability.isPdrToGps(app));
        EggActivity again = Robolectric.buildActivity(EggActivity.class).setup().get();
        assertFalse(((CompoundButton) again.findViewById(R.id.switch_pdrtogps)).isChecked());
    }

    @Test
    public void theTestCarButtonFlipsAndKeepsTheFlag() {
        Application app = RuntimeEnvironment.getApplication();
        EggActivity activity = Robolectric.buildActivity(EggActivity.class).setup().get();
        Button testCar = activity.findViewById(R.id.open_test_car);
        assertEquals(app.getString(R.string.open_test_car), testCar.getText().toString());

        // One click sets the test-car flag and swaps the label from the open text to the close
        // text. A freshly built screen shows the close label too, because it reads the stored
        // flag.
        testCar.performClick();
        assertTrue(DeviceCapability.isTestCarOpen(app));
        assertEquals(app.getString(R.string.close_test_car), testCar.getText().toString());
        Button again = Robolectric.buildActivity(EggActivity.class).setup().get().findViewById(R.id.open_test_car);
        assertEquals(app.getString(R.string.close_test_car), again.getText().toString());
    }
}
