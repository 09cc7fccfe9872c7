/*
 * Sets up the phone's anchor point screen: it inflates the phone layout, binds the shared views
 * through findViews, and keeps this activity in the inherited context2 and activity2 fields. The
 * voice button's click handler does nothing.
 */
package com.meizu.flyme.find.ui.anchorpoint;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.meizu.flyme.find.R;

public class PhoneAnchorPointActivity extends AnchorPointBaseActivity {
    String tag5 = PhoneAnchorPointActivity.class.getSimpleName();
    Button voiceButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_layout_phone);
        findViews();
        context2 = this;
        activity2 = this;
        voiceButton = findViewById(R.id.btn_voice);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
}
