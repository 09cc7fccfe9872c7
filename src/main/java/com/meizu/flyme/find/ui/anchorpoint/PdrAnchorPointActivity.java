/*
 * Shows the car's anchor point screen: it turns air pressure into altitude, smooths the value, and
 * compares it with the altitude stored for the parked car to tell the user how many metres above
 * or below the car they are. onCreate starts a pressure listener, a receiver for indoor floor
 * broadcasts and the PDR manager, and onDestroy tears them all down. The honk button asks
 * CarPayService to honk and flash the current car while a green fade loops on the honk background.
 * The parking photos open in a full-screen viewer that the back key or a single tap closes.
 */
package com.meizu.flyme.find.ui.anchorpoint;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.util.StatusBarHelper;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.MzRecyclerView;

import java.util.ArrayList;

import car.CarPayService;
import util.AnchorPointTypeHelper;
import store.CarParkingStore;
import pdr.PdrManager;
import photo.PhotoController;
import photoviewer.PhotoViewer;
import photoviewer.SingleTapListener;

public class PdrAnchorPointActivity extends AnchorPointBaseActivity implements SensorEventListener {
    String tag4 = PdrAnchorPointActivity.class.getSimpleName();
    boolean isSoundPlaying = false;
    boolean isLightFlashing = false;    //是否闪灯
    int hornMode = 0;   //寻车叫法模式
    Button honkButton;  //寻车叫声控制按钮
    TextView msgHintText;
    Button flashingLightButton;  //寻车灯光闪烁控制按钮
    private ActionBar actionBar;
    private View bottomCornerView;
    /**
     * Smoothed altitude in metres; 0 means no reading has arrived yet, and the first reading seeds
     * it.
     */
    private float filteredAltitude;
    SensorManager sensorManager;
    IndoorFloorReceiver indoorFloorReceiver;
    PhotoController photoController;
    Context context4;
    Activity activity4;

    /**
     * Raw altitude from the latest pressure reading; it is static, so every instance of this class
     * shares it.
     */
    private static float currentAltitude;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_layout_car);
        // findViews runs after setContentView so it works on the car layout.
        super.findViews();
        context4 = this;
        activity4 = this;
        filteredAltitude = 0;
        sensorManager = (SensorManager)context4.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // Without a barometer no pressure events arrive, so the hint stays as showAltitudeHint set
        // it.
        Sensor altitudeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        if (altitudeSensor != null) {
            sensorManager.registerListener(this, altitudeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        initViews();
        hornMode = 0;
        // confirmButton must be assigned before setupPhotoList, because its showAltitudeHint call
        // hides that button; honkBgLayout must be assigned before startHonkBlink, which uses it as
        // the animation target.
        confirmButton = findViewById(R.id.btn_confirm);
        honkBgLayout = findViewById(R.id.v_bg_honk);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming swaps the confirm button for the find hint, the centre layout and
                // both control buttons.
                setConfirmVisibility(View.GONE);
                findMsgHintText.setVisibility(View.VISIBLE);
                findMsgHintText.setText(hintText);
                centerLayout.setVisibility(View.VISIBLE);
                honkButton.setVisibility(View.VISIBLE);
                flashingLightButton.setVisibility(View.VISIBLE);
            }
        });
        setupPhotoList();
        PdrManager.INSTANCE.register(activity4, new AnchorPointFactory.PdrListener());
        PdrManager.INSTANCE.start(context4);
        registerIndoorReceiver();
        // This only builds the blink animation; it first plays when the honk button calls
        // showHonkingState.
        startHonkBlink();
    }

    void showAltitudeHint() {
        findMsgHintText.setVisibility(View.GONE);
        SpannableString ss = new SpannableString(hintText);
        AnchorPointTypeHelper.showHint(context4, hintIconRes, directionText, ss);
        setConfirmVisibility(View.GONE);
        centerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A find_action of 3 reloads the parked car's reference altitude, so later pressure events
     * measure height against the new value.
     */
    class IndoorFloorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.meizu.flyme.find.INDOOR_FLOOR_ACTION".equals(intent.getAction())) {
                final int action = intent.getIntExtra("find_action", 0);
                if (action == 3) {
                    // 重新读取停车位置的参考海拔
                    referenceAltitude = CarParkingStore.INSTANCE.getAltitude(context4);
                }
            }
        }
    }


    void initViews() {
        setupActionBar();
        honkButton = findViewById(R.id.btn_honk);
        msgHintText = findViewById(R.id.tv_btn_msg_hint);
        flashingLightButton = findViewById(R.id.btn_flashing_light);
        honkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgHintText.setVisibility(View.GONE);
                // The background animation runs while the request is out; every branch below ends
                // in resetHonkState, which stops the animation and restores the button.
                showHonkingState();
                if (AnchorPointFactory.currentCar != null) {
                    CarPayService carPayService = CarPayService.INSTANCE;
                    carPayService.honkAndFlash(AnchorPointFactory.currentCar, new CarPayService.CarPayCallback() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(context4, R.string.anchor_light_horn_success,
                                    Toast.LENGTH_SHORT).show();
                            msgHintText.setVisibility(View.GONE);
                            resetHonkState();
                        }
                        @Override
                        public void onFailure(@NonNull String code, @NonNull String msg) {
                            // On failure, or when no car is selected, the text hint under the
                            // button appears instead of a toast.
                            msgHintText.setVisibility(View.VISIBLE);
                            resetHonkState();
                        }
                    });
                } else {
                    msgHintText.setVisibility(View.VISIBLE);
                    resetHonkState();
                }
            }
        });
        flashingLightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }




    void registerIndoorReceiver() {
        indoorFloorReceiver = new IndoorFloorReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meizu.flyme.find.INDOOR_FLOOR_ACTION");

        // The receiver is registered as exported, so broadcasts with this action from other apps
        // reach it too; onDestroy unregisters it.
        context4.registerReceiver(
                indoorFloorReceiver,
                filter,
                Context.RECEIVER_EXPORTED
        );
    }

    @Override
    public void onBackPressed() {
        // While the photo viewer is open, back closes it and restores the bottom corner view
        // instead of leaving the screen.
        if(photoLayout.getVisibility()==View.VISIBLE){
            bottomCornerView.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling sets the blink listener's cancelled flag, so onAnimationEnd does not start
        // the set again after the activity is gone.
        if(honkAnimatorSet != null){
            honkAnimatorSet.cancel();
        }
        if(honkBgLayout != null){
            honkBgLayout.clearAnimation();
        }
        unregisterReceiver(indoorFloorReceiver);
        PdrManager parkingManager = PdrManager.INSTANCE;
        parkingManager.stop();
        if(photoController!=null){
            photoController.release();
        }
        if(sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }
    /**
     * Weight of the newest reading in the low-pass filter; with 0.2, a jump from 100 m to 110 m
     * moves the filtered value only to 102 m.
     */
    private static final float ALPHA = 0.2f; // 过滤系数（平滑度）
    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            // 计算海拔高度（单位：米）
            float pressure = event.values[0];
            float altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressure);
            currentAltitude = altitude;
            // 0 marks an unseeded filter, so the first reading is taken as is and shows no hint.
            if (filteredAltitude == 0) {
                filteredAltitude = altitude; // 初始化
                return;
            }

            // 应用低通滤波器
            filteredAltitude = ALPHA * altitude + (1 - ALPHA) * filteredAltitude;
            // 使用过滤后的高度值（比直接使用原始值更平滑）
            if(referenceAltitude == 0f) {
                referenceAltitude = CarParkingStore.INSTANCE.getAltitude(context4);
            }
            // Example: a filtered 107.4 m against a reference of 100 m rounds to 7, which gives
            // the below message with 7; a difference of -6.6 rounds to -7 and gives the above
            // message.
            int deltaHigh = Math.round(filteredAltitude - referenceAltitude);
            // heightLevel is updated before the disabled check, so it keeps tracking the distance
            // even when hints are off.
            heightLevel = AnchorPointTypeHelper.getHeightLevel(Math.abs(deltaHigh), maxLevel);
            Log.d(tag4, "onSensorChanged: deltaHigh = " + deltaHigh);
            if (heightHintDisabled) return;
            SpannableString ss;
            int iconRes = 4;
            // A gap under 6 m either way, or no stored reference, falls back to the plain hint
            // text with icon -1; both height messages use icon 4.
            if (referenceAltitude != 0f && deltaHigh >= 6) {
                ss = AnchorPointTypeHelper.highlight(deltaHigh, String.format(context4.getString(R.string.car_high_below), deltaHigh));
            } else if (referenceAltitude != 0f && deltaHigh <= -6) {
                ss = AnchorPointTypeHelper.highlight(-deltaHigh, String.format(context4.getString(R.string.car_high_above), -deltaHigh));
            } else {
                ss = new SpannableString(hintText);
                iconRes = -1;
            }
            AnchorPointTypeHelper.showHint(context4, iconRes, directionText, ss);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 精度变化时的处理（通常可忽略）
    }


    @Override
    protected void setupActionBar() {
        actionBar = getSupportActionBar();
        actionBar.I(2);
        // The inflated view fills its parent through match_parent params, and it is hidden while
        // the photo viewer is open.
        bottomCornerView = getLayoutInflater().inflate(R.layout.anchor_bottom_corner_button_one, null);
        if (bottomCornerView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            bottomCornerView.setLayoutParams(params);
            actionBar.t(bottomCornerView);
        }
        StatusBarHelper.setColor(getWindow(), Color.BLACK, true);

    }

    void setupPhotoList() {
        // This runs first so the hint area is set even when the photo setup below returns early.
        showAltitudeHint();
        parkingInfoView.setParkingInfo(AnchorPointFactory.currentCar);
        // Photos are set up only when the factory holds media items.
        if(AnchorPointFactory.currentMediaItems != null) {
            photoController = PhotoController.from(this);
            // The controller is seeded from the factory only when it has no photos yet, so photos
            // it already holds are kept.
            if(getIntent() != null && photoController.getPhotos().getValue().isEmpty()) {
                final String vin = AnchorPointFactory.currentCar.getVin();
                if (vin.isEmpty()) {
                    // An empty vin stops the method here, before the photo views and their click
                    // listeners are bound.
                    Log.e(tag4, "[onCreate] empty vin! must pass vin into intent");
                    return;
                }
                photoController.setVin(vin);
                // The intent carries the vin and a copy of the media list and goes to the
                // controller; the photos are then set directly and the first one is selected.
                Intent intent = new Intent();
                intent.putExtra("vin", vin);
                if(AnchorPointFactory.currentMediaItems != null) {
                    intent.putParcelableArrayListExtra("parking_photos", new ArrayList<>(AnchorPointFactory.currentMediaItems));
                }

                photoController.handleIntent(intent);
                photoController.getPhotos().setValue(AnchorPointFactory.currentMediaItems);
                photoController.getCurrentPosition().setValue(0);
            }
            parkingInfoView.bindPhotos(AnchorPointFactory.currentCar, AnchorPointFactory.currentMediaItems, photoController);
            parkingInfoView.setPhotosOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomCornerView.setVisibility(View.GONE);
                    photoLayout.setVisibility(View.VISIBLE);
                    PhotoViewer.show(getSupportFragmentManager(), R.id.layout_photo_view, photoController.getViewerData(), photoPickerCallback);
                }
            });
            parkingInfoView.setPhotoRecyclerViewItemListener(new MzRecyclerView.o_2() {
                @Override
                public void a(@NonNull RecyclerView parent, @NonNull View view, int position, long id) {
                    bottomCornerView.setVisibility(View.GONE);
                    photoLayout.setVisibility(View.VISIBLE);
                    // The tapped position is stored in the controller before the viewer is shown
                    // with its data.
                    photoController.getCurrentPosition().setValue(position);
                    PhotoViewer.show(getSupportFragmentManager(), R.id.layout_photo_view, photoController.getViewerData(), photoPickerCallback);
                }
            });
        }
    }


    Button confirmButton;

    void setConfirmVisibility(int visibility) {
        confirmButton.setVisibility(visibility);
    }

    FrameLayout honkBgLayout;
    AnimatorSet honkAnimatorSet = new AnimatorSet();

    @SuppressLint("Range")
    void showHonkingState() {
        honkButton.setText(R.string.auto_car_sound_playing);
        honkButton.setTextColor(ContextCompat.getColor(context4, R.color.button_green));
        honkButton.setBackground(ContextCompat.getDrawable(context4, R.drawable.anchor_parking_bottom_button_bg_green));
        int startColor = Color.parseColor("#00FF38");
        int endColor = Color.parseColor("#0000FF38");
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        Paint paint = shapeDrawable.getPaint();
        // The gradient runs from transparent at the top to translucent green at the bottom, using
        // honkBgLayout's current height.
        paint.setShader(new LinearGradient(0, 0, 0, honkBgLayout.getHeight(),
                Color.TRANSPARENT, Color.parseColor("#3300ff38"),
                Shader.TileMode.CLAMP));
        // The gradient is layered over the current background; resetHonkState replaces the whole
        // background with a transparent colour, so layers do not pile up across honks.
        Drawable[] layers = new Drawable[2];
        layers[0] = honkBgLayout.getBackground();
        layers[1] = shapeDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        honkBgLayout.setBackground(layerDrawable);
        // isStarted stays true through the start delay and the playback, so a repeat tap does not
        // restart the blink.
        if(honkAnimatorSet != null && !honkAnimatorSet.isStarted()){
            honkAnimatorSet.start();
        }
    }

    void resetHonkState() {
        if(honkAnimatorSet != null){
            honkAnimatorSet.cancel();
        }
        honkBgLayout.setBackground(new ColorDrawable(ContextCompat.getColor(context4, R.color.transparent)));
        honkButton.setTextColor(ContextCompat.getColor(context4, R.color.white));
        honkButton.setBackground(ContextCompat.getDrawable(context4, R.drawable.anchor_parking_bottom_button_bg));
        honkButton.setText(R.string.auto_tv_car_honk);

    }

    void startHonkBlink() {
        // One blink is a 1600 ms fade in and a 1600 ms fade out after a 500 ms start delay, so a
        // cycle takes about 3.7 s.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(honkBgLayout, "alpha", 0f, 1f);
        fadeIn.setDuration(1600);
        fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(honkBgLayout, "alpha", 1f, 0f);
        fadeOut.setDuration(1600);
        fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
        honkAnimatorSet.playSequentially(fadeIn, fadeOut);
        honkAnimatorSet.setStartDelay(500);

        honkAnimatorSet.addListener(new Animator.AnimatorListener() {
            // The flag is cleared on every start and set on cancel, because cancel also fires
            // onAnimationEnd.
            private boolean cancelled;

            @Override
            public void onAnimationStart(@NonNull Animator animator) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                // Starting again on end is what makes the blink repeat, unless cancel ended it.
                if (!cancelled) {
                    honkAnimatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {

            }
        });


    }

    /**
     * A single tap in the photo viewer goes through onBackPressed, which closes the viewer as the
     * back key does.
     */
    SingleTapListener photoPickerCallback = new SingleTapListener() {
        @Override
        public void onSingleTap() {
            Log.d(tag4, "Photo mSingleTapListener  ");
            onBackPressed();
        }
    };
}
