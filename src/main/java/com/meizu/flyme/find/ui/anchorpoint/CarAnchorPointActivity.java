/*
 * A car variant of the anchor point screen. It swaps in a car layout, re-binds the base views to
 * it, records the vin as the car's device id and picks a display mode from the parking floor. When
 * a floor is known, the honk and flash buttons stay hidden behind a confirm button, which reveals
 * them along with the floor text. Otherwise the centre panel is shown at once.
 */
package com.meizu.flyme.find.ui.anchorpoint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.device.Car;

public class CarAnchorPointActivity extends AnchorPointBaseActivity {
    Context context3;
    Button honkButton;
    Button flashButton;
    Button confirmButton;
    Activity activity3;

    String tag3 = CarAnchorPointActivity.class.getSimpleName();

    boolean locationReceived = false;
    boolean signalReceived = false;
    private Car car = new Car();
    // 1 when a parking floor is known, otherwise 0
    int anchorMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This replaces the layout set by the base onCreate. findViews is called again so the base
        // fields and the close listener refer to views in the car layout.
        setContentView(R.layout.activity_anchor_layout_car);
        super.findViews();
        context3 = this;
        activity3 = this;
        initCarButtons();
        // The vin extra is absent when the record has none.
        if (vin != null && !vin.isEmpty()){
            Log.d(tag3, "onCreate: vin = " + vin);
            car.setDeviceId(vin);
        }
        anchorMode = carFloor != null && !carFloor.equals("") ?
                1 : 0;
        // Must be bound before updateButtonState, since hideCarActions uses it through
        // setConfirmVisibility.
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the confirm button, shows the floor as the hint text, and reveals the
                // centre panel and both action buttons.
                setConfirmVisibility(View.GONE);
                findMsgHintText.setVisibility(View.VISIBLE);
                findMsgHintText.setText(CarAnchorPointActivity.this.carFloor);
                centerLayout.setVisibility(View.VISIBLE);
                honkButton.setVisibility(View.VISIBLE);
                flashButton.setVisibility(View.VISIBLE);

            }
        });
        updateButtonState();
    }

    /**
     * Mode 1 hides the actions behind the confirm button. Mode 0 shows the panel and leaves the
     * honk and flash buttons as the layout defines them.
     */
    void updateButtonState() {
        findMsgHintText.setVisibility(View.GONE);
        if (anchorMode != 1) {
            showCarPanel();
        } else {
            hideCarActions();
        }
    }


    void hideCarActions() {
        honkButton.setVisibility(View.GONE);
        flashButton.setVisibility(View.GONE);
        setConfirmVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.INVISIBLE);
    }

    void showCarPanel() {
        findMsgHintText.setVisibility(View.GONE);
        setConfirmVisibility(View.GONE);
        centerLayout.setVisibility(View.VISIBLE);
    }

    void initCarButtons() {
        honkButton = findViewById(R.id.btn_honk);
        flashButton = findViewById(R.id.btn_flashing_light);
        honkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    void setConfirmVisibility(int visibility) {
        confirmButton.setVisibility(visibility);
    }

}
