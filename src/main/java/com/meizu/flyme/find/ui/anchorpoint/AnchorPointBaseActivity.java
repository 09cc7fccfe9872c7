/*
 * A base screen that guides the user toward an anchored point. It shows a distance, a circular
 * direction indicator and a direction word, and switches among three display states: normal
 * readings, a no-signal state with two pulsing wave images, and a near state with a message and a
 * single vibration. Position updates arrive through the overridden AnchorPointFactory callbacks:
 * updateDistance, updateArrow, updateLabel, refreshUi, onPdrReady and logDebug. These callbacks
 * read and set shared fields such as carPayNearSignal, lightFlashed, payPopupShown, carRadius and
 * title. findViews must run after setContentView and before any update, which onCreate ensures.
 * While the no-signal layout is visible, distance and arrow updates are held back.
 */
package com.meizu.flyme.find.ui.anchorpoint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.util.StatusBarHelper;
import com.meizu.flyme.find.widget.car.CarNavigationView;


import logging.AnchorPointLogger;
import logging.LogSwitch;

import manager.DeviceHelper;

import util.AnchorPointTypeHelper;

public class AnchorPointBaseActivity extends AnchorPointFactory {

    /**
     * Both animation sets are built lazily on the first startWaveAnimations call and then reused
     * on every later start.
     */
    AnimationSet wave1Animation;
    AnimationSet wave2Animation;

    Context context2;

    Activity activity2;

    Vibrator vibrator;

    protected DeviceHelper deviceHelper;

    protected TextView positionText;

    protected TextView locationText;

    protected TextView titleText;

    protected CarNavigationView progressView;

    protected TextView distanceText;
    protected TextView orientationText;
    protected TextView unitText;
    protected TextView directionText;
    protected ImageView closeButton;
    protected ConstraintLayout anchorLayout;

    AnchorPointParkingInfoView parkingInfoView;
    protected View backgroundView;

    protected ImageView wave1Image;
    protected ImageView wave2Image;

    protected ConstraintLayout noSignalLayout;

    protected TextView nearText;
    protected TextView findMsgHintText;

    protected TextView signalMessageText;

    protected ConstraintLayout centerLayout;

    protected FrameLayout photoLayout;
    String tag2 = AnchorPointBaseActivity.class.getSimpleName();

    protected float farRatio = 0.45f;
    /**
     * Only updateDistance grows this value, and only when distance is under 100.
     */
    protected float scale = 0.45f;

    /**
     * Makes sure showNearUI vibrates just once. It is reset only in onCreate and onDestroy, so
     * there is at most one vibration per activity instance.
     */
    boolean vibrated = false;

    /**
     * Returns the cached set if one exists. Otherwise it builds a set that grows from 1 to 1.4
     * times about the view's centre while fading from 1 to 0.5. The set's 800 ms duration applies
     * to both children.
     */
    private AnimationSet createPulseAnimation(AnimationSet existingSet) {
        if (existingSet != null) {
            return existingSet;
        }
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(
                1f, 1.4f,
                1f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        AlphaAnimation alpha = new AlphaAnimation(1f, 0.5f);

        scale.setDuration(800);
        scale.setRepeatCount(Animation.INFINITE);
        alpha.setRepeatCount(Animation.INFINITE);

        set.setDuration(800);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        return set;
    }

    /**
     * Picks up where the pulse ends: 1.4 to 1.8 times and alpha 0.5 to 0.1. The second wave image
     * therefore continues the ripple outward from the first.
     */
    private AnimationSet createFadeAnimation(AnimationSet existingSet) {
        if (existingSet != null) {
            return existingSet;
        }
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(
                1.4f, 1.8f, // 1.4 1.8
                1.4f, 1.8f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.1f);

        scale.setDuration(800);
        scale.setRepeatCount(Animation.INFINITE);
        alpha.setRepeatCount(Animation.INFINITE);

        set.setDuration(800);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        return set;
    }

    @Override
    public void logDebug(String message) {
        // Debug text replaces whatever locationText held and makes the view visible.
        locationText.setText(message);
        locationText.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateDistance(int distance, int anchorPointType, float heading, float turnDegrees) {
        // Cleared on every update; showNearUI sets it back to true when the near state is reached.
        lightFlashed = false;
        StringBuilder headingStr = new StringBuilder();
        // While the no-signal layout is up, the readings are not refreshed. The only way out from
        // here is carPayNearSignal, which drops the no-signal state and goes straight to the near
        // state.
        if (noSignalLayout.getVisibility() == View.VISIBLE) {
            if (carPayNearSignal) {
                hideNoSignalUI();
                AnchorPointLogger.writeLog(context2, "isReachDestination", " carPayNearSignal =\u3000true", "AnchorPointLog.log");
                showNearUI(distance, anchorPointType, heading);
            }
            return;
        }

        // With logging on, the unit gets a suffix naming the anchor type and heading. For example,
        // type 2 with heading 90.0 gives "(gps 90.0)", type 3 gives "(pdr 90.0)", and any other
        // type gives "(90.0)". With logging off, the suffix is empty.
        if (LogSwitch.INSTANCE.isEnabled()) {
            String anchorTypeString;
            if (anchorPointType == 3) {
                anchorTypeString = "pdr ";
            } else if (anchorPointType == 2) {
                anchorTypeString = "gps ";
            } else {
                anchorTypeString = "";
            }
            headingStr = new StringBuilder("(");
            headingStr.append(anchorTypeString);
            headingStr.append(heading).append(")");
        }

        context2.getString(R.string.anchor_unit);
        distanceText.setText("" + distance);
        unitText.setText(context2.getString(R.string.anchor_unit) + headingStr);

        distanceText.setVisibility(View.VISIBLE);
        orientationText.setVisibility(View.VISIBLE);
        unitText.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        nearText.setVisibility(View.GONE); // GONE

        // carPayNearSignal forces the near state whatever the distance, after the readings above
        // have already been filled in.
        if (carPayNearSignal) {
            AnchorPointLogger.writeLog(context2, "isReachDestination", " carPayNearSignal =\u3000true", "AnchorPointLog.log");
            showNearUI(distance, anchorPointType, heading);
            return;
        }
        if (distance < 100) {
            // This is integer division. The increment is 1 for distance 0 (100/100), and 0 for any
            // distance from 1 to 99 (for example 58/100).
            scale = scale + ((100 - distance) / 100);
            // The nearness decision is delegated to AnchorPointTypeHelper, which also receives
            // directionText and whether the pay popup has been shown.
            if (AnchorPointTypeHelper.isNearby(distance, anchorPointType, directionText, heading, turnDegrees, payPopupShown)){
                this.showNearUI(distance, anchorPointType, heading);
            }
        }
    }

    @Override
    public void updateArrow(float percent) {
        // No arrow updates are made while the no-signal layout or the near text is visible, so
        // those states keep their own display.
        if (noSignalLayout.getVisibility() == View.VISIBLE || this.nearText.getVisibility() == View.VISIBLE){
            return;
        }
        Log.e(tag2, "aprogress_circular =  " + percent);
        // percent runs from 0 to 100 around the circle. Values below 2 snap to empty and values
        // above 98 snap to full; otherwise it is scaled, so 40 gives 0.4.
        if (percent < 2) {
            progressView.setProgress(0f);
        } else if (98 < percent) {
            progressView.setProgress(1f);
        } else {
            progressView.setProgress(percent / 100);
        }


        //"↑向前, ↑前方, →向右, ↓向后, ←向左"
        String orientationStr = "";
        // Four quarters centred on the percent scale. For example, 5 or 90 reads ahead, 25 reads
        // right, 50 reads behind and 75 reads left. Values outside 0 to 100 fall into the ahead
        // branch.
        if (87.5 < percent || percent <= 12.5) {
            orientationStr = context2.getString(R.string.anchor_direction_ahead);
        } else if (12.5 < percent && percent <= 37.5) {
            orientationStr = context2.getString(R.string.anchor_direction_right);
        } else if (37.5 < percent && percent <= 62.5) {
            orientationStr = context2.getString(R.string.anchor_direction_behind);
        }else if (62.5 < percent && percent <= 87.5) {
            orientationStr = context2.getString(R.string.anchor_direction_left);
        }
        orientationText.setText(orientationStr);
    }


    @Override
    public void updateLabel(String content) {
        // The text is stored but the view is kept GONE, so the label never shows.
        positionText.setText(content);
        positionText.setVisibility(View.GONE);//GONE
    }

    void hideNoSignalUI() {
        Log.e(tag2, "showNoSignalUI: hideNoSignalUI = " + noSignalLayout.getVisibility());
        // Acts only when the no-signal layout is visible. It stops both waves and restores the
        // readings, but leaves directionText hidden as showNoSignalUI left it.
        if (noSignalLayout.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
            noSignalLayout.setVisibility(View.GONE);
            signalMessageText.setVisibility(View.GONE);
            wave1Image.clearAnimation();
            wave2Image.clearAnimation();
            distanceText.setVisibility(View.VISIBLE);
            orientationText.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs from findViews, so it is repeated whenever a subclass calls findViews again after
     * swapping the layout.
     */
    void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // title is provided by the parent class and must be set before findViews runs.
        titleText.setText(title);
    }

    void findViews() {
        positionText = findViewById(R.id.tv_position);
        locationText = findViewById(R.id.tv_location);
        progressView = findViewById(R.id.progress_circular);
        distanceText = findViewById(R.id.tv_distance);
        orientationText = findViewById(R.id.tv_orientation);
        unitText = findViewById(R.id.tv_unit);
        directionText = findViewById(R.id.tv_direction);
        titleText = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.iv_close);
        anchorLayout = findViewById(R.id.layout_anchor_point);
        backgroundView = findViewById(R.id.v_bg);
        wave1Image = findViewById(R.id.iv_wave_1);
        wave2Image = findViewById(R.id.iv_wave_2);
        noSignalLayout = findViewById(R.id.layout_signal_lost);
        nearText = findViewById(R.id.tv_direction_near);
        findMsgHintText = findViewById(R.id.tv_find_msg_hint);
        signalMessageText = findViewById(R.id.tv_signal_message);
        centerLayout = findViewById(R.id.layout_center_view);
        parkingInfoView = findViewById(R.id.anchorPointParkingInfoView);
        photoLayout = findViewById(R.id.layout_photo_view);
        initListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setLightStatusBar(this.getWindow(), false);
        // The layout must be set before findViews. A subclass that sets another layout has to call
        // findViews again.
        setContentView(R.layout.activity_anchor_layout_item);
        this.getSupportActionBar().m();
        // A colour of 0 is fully transparent, so the navigation bar shows the content behind it.
        this.getWindow().setNavigationBarColor(0);
        findViews();
        // context2 and activity2 are both strong references to this activity.
        context2 = this;
        activity2 = this;
        deviceHelper = DeviceHelper.getInstance();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrated = false;
    }

    @Override
    protected void onDestroy() {
        // Stops both wave animations and any vibration still running when the screen is destroyed.
        super.onDestroy();
        wave1Image.clearAnimation();
        wave2Image.clearAnimation();
        vibrator.cancel();
        vibrated = false;
    }
    /**
     * The third argument is the heading passed by the callers. The log line prints it next to the
     * carRadius field under similar labels. The numeric readings become INVISIBLE rather than
     * GONE, so the layout keeps their space.
     */
    void showNearUI(int distance, int anchorPointType, float carRadius) {
        lightFlashed = true;
        String log = " distance " + distance + " | anchorPointType " + AnchorPointTypeHelper.getTypeName(anchorPointType)+ " | radius " + carRadius + " | car radius" + AnchorPointBaseActivity.this.carRadius;
        AnchorPointLogger.writeLog(context2, "isReachDestination", log, "AnchorPointLog.log");
        AnchorPointTypeHelper.updateNearText(distance, anchorPointType,nearText);
        progressView.setNearbyState(true);
        AnchorPointTypeHelper.updateNearText(distance, anchorPointType,nearText);
        directionText.setVisibility(View.VISIBLE);
        directionText.setText(R.string.car_is_near_msg);
        distanceText.setVisibility(View.INVISIBLE);
        orientationText.setVisibility(View.INVISIBLE);
        unitText.setVisibility(View.INVISIBLE);
        // The vibration lasts 300 ms and happens only the first time the near state is reached
        // during this activity's life.
        if (!vibrated){
            vibrated = true;
            vibrator.vibrate(300);
        }

        Log.i(tag2, "updateUIDistance tv_direction_near.getVisibility()  : " + nearText.getVisibility() + " | distance = " + " " + distance);
    }
    void showNoSignalUI() {
        // Acts only from GONE. If the layout is ever INVISIBLE, neither this method nor
        // hideNoSignalUI changes it.
        if (noSignalLayout.getVisibility() == View.GONE) {
            Log.e(tag2, "showNoSignalUI: showNoSignalUI = " + noSignalLayout.getVisibility());
            progressView.setVisibility(View.INVISIBLE);
            noSignalLayout.setVisibility(View.VISIBLE);
            signalMessageText.setVisibility(View.VISIBLE);
            startWaveAnimations();
            distanceText.setVisibility(View.INVISIBLE);
            orientationText.setVisibility(View.INVISIBLE);
            unitText.setVisibility(View.INVISIBLE);
            directionText.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * Each image gets its own set, so the two waves animate together but with different scale and
     * alpha ranges.
     */
    void startWaveAnimations() {
        wave1Animation = createPulseAnimation(wave1Animation);
        wave1Image.startAnimation(wave1Animation);
        wave2Animation = createFadeAnimation(wave2Animation);
        wave2Image.startAnimation(wave2Animation);
    }

    @Override
    public boolean isDistanceEmpty() {
        // True only when the distance view holds an empty string, as before the first
        // updateDistance call. Any number, including "0", makes it false.
        return distanceText.getText() != null && distanceText.getText().toString().equals("");
    }

    @Override
    public void refreshUi() {
        // Leaves the no-signal state if it is showing; otherwise nothing changes.
        hideNoSignalUI();
    }

    @Override
    public void onPdrReady() {
        // Enters the no-signal state and starts the waves if the layout is GONE.
        showNoSignalUI();
    }

}
