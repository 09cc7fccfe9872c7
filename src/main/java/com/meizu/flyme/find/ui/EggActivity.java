/*
 * Shows a hidden settings screen that toggles two DeviceCapability flags and triggers
 * AnchorPointTypeHelper.open. bindViews reads context, so onCreate assigns it after setting the
 * layout and before binding. Each control reads its stored flag when bound and writes it back when
 * used.
 */
package com.meizu.flyme.find.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.meizu.common.widget.Switch;
import com.meizu.flyme.find.R;

import util.AnchorPointTypeHelper;
import util.DeviceCapability;

public class EggActivity extends BaseActivity {

    private Context context ;
    String TAG = EggActivity.class.getSimpleName();

    private void bindViews() {
        Button btn_test_car = findViewById(R.id.open_test_car);
        // The button keeps its layout text unless the flag is already on, in which case it shows
        // the close text.
        if (DeviceCapability.isTestCarOpen(context))
        {
            if (btn_test_car != null) {
                btn_test_car.setText(getString((R.string.close_test_car)));
            }
        } 
        // Flips the stored flag and then reads it again, so the label matches what was actually
        // stored.
        btn_test_car.setOnClickListener(v -> {
                    DeviceCapability.setTestCarOpen(context,!DeviceCapability.isTestCarOpen(context));
                    String open_text = getString(R.string.open_test_car);
                    btn_test_car.setText(DeviceCapability.isTestCarOpen(context) ? getString(R.string.close_test_car) :open_text);
        });
        
        Button mBtnFindCarTwo = findViewById(R.id.find_car_two);
        mBtnFindCarTwo.setOnClickListener(v -> {
            Log.d(TAG,"mBtnFindCarTwo isOpen = "+ DeviceCapability.isPdrToGps(context));
            AnchorPointTypeHelper.open(context);
        });
        // The switch is set from the stored value before the listener is attached, so this
        // setChecked call does not write the flag back.
        CompoundButton switchPdrToGps = (Switch) findViewById(R.id.switch_pdrtogps);
        boolean isOpen = DeviceCapability.isPdrToGps(context);
        switchPdrToGps.setChecked(isOpen);
        switchPdrToGps.setOnCheckedChangeListener( (buttonView,  isChecked) -> {
            DeviceCapability.setPdrToGps(context,isChecked);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egg);
        context = this;
        bindViews();
    }
}
