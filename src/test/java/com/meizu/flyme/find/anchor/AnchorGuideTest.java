/*
 * Drives the parking-guide activity end to end under Robolectric. Each test saves a parked-car
 * record, builds the guide intent, starts the activity, then feeds it pressure, rotation and GPS
 * events through shadowed system services and checks the views and toasts it shows. setUp must
 * prepare permissions, the key service binding and the sensors before any activity starts, and
 * tearDown releases the activity and the SDK singleton so tests stay independent. Helpers advance
 * the main looper's clock so that timed work runs, and the honk tests poll with await because the
 * key's answer arrives asynchronously.
 */
package com.meizu.flyme.find.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.alnovia.sdk.dck.FlymeDckSdk;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.device.Car;
import com.meizu.flyme.find.model.parking.CarParkInfoRecord;
import com.meizu.flyme.find.ui.anchorpoint.AnchorPointFactory;
import com.meizu.flyme.find.ui.anchorpoint.PdrAnchorPointActivity;
import com.meizu.flyme.find.ui.anchorpoint.bean.CarLocationInfoBean;
import com.meizu.flyme.find.ui.anchorpoint.bean.CarParkingLocationInfoBean;
import com.meizu.mznfcpay.export.GeneralSDKService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.concurrent.Callable;

import util.GeoUtils;
import store.CarParkingStore;

/**
 * The parking guide as AnchorPointFactory's intent starts it, fed by the platform's location and
 * sensors: distance and direction to a car 120 m away on B2, the walk, the floor hint, the near
 * state, and honk and flash through the car key.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorGuideTest {
    /**
     * The connected VIN is the car whose key accepts honk and flash, and the away VIN is the one
     * whose honk the tests expect to be refused.
     */
    static final String CONNECTED_VIN = "LB37624S7NL000001";
    static final String AWAY_VIN = "LB37624S7NL000002";
    static final double CAR_LAT = 22.3790;
    static final double CAR_LON = 113.5710;
    static final float GROUND_HPA = 1013.0f;
    /**
     * Higher pressure than GROUND_HPA means a lower altitude; the guide test asserts the
     * difference rounds to 7 metres below ground.
     */
    static final float B2_HPA = 1013.84f;

    private Application app;
    private ShadowSensorManager sensors;
    private ActivityController<PdrAnchorPointActivity> controller;

    @Before
    public void setUp() {
        // the no-signal waves repeat forever: frames 100 ms apart keep the clock's advance short
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity exists, because start() launches the activity straight away.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        GeneralSDKService.reset();
        // The service is reset first so the horn and light counts read later start from a fresh
        // state for each test.
        shadowOf(app).setComponentNameAndServiceForBindService(GeneralSDKService.COMPONENT,
                GeneralSDKService.newBinder());
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Sensors must be registered here so the activity can find them;
        // sendSensorEventToListeners then reaches whatever listeners it registers on this manager.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location and the GPS provider are both enabled so fixes passed to simulateLocation are
        // delivered to GPS listeners.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // Null when a test failed before start() built the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The SDK singleton outlives the activity, so it is torn down here to keep one test's
        // connection from leaking into the next.
        FlymeDckSdk.getInstance().destroy();
    }

    /**
     * Saves the parking record, builds the intent through the factory, checks it carries the car's
     * latitude and floor, then runs the activity through setup() and idles 1100 ms of looper time
     * so the delayed start has run.
     */
    private PdrAnchorPointActivity start(String vin) {
        CarLocationInfoBean spot = new CarLocationInfoBean();
        spot.setLatitude(CAR_LAT);
        spot.setLongitude(CAR_LON);
        spot.setRadius(12f);
        spot.setLocationType(1);
        CarParkingLocationInfoBean parking = new CarParkingLocationInfoBean();
        parking.setCarParkingLocationBean(spot);
        // The parked altitude in metres for B2_HPA at standard sea-level pressure, stored with the
        // record so it can be compared with the altitude from live pressure.
        float b2 = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, B2_HPA);
        // Only the VIN and the floor "B2" carry data; the other record fields are empty strings,
        // false or zero.
        CarParkingStore.saveParking(app, new CarParkInfoRecord(vin, new com.meizu.flyme.find.model.parking.CarFloor("B2", false, 0L), new com.meizu.flyme.find.model.parking.CarParkSpaceNum("", false, 0L, false), "", 0L, 0), parking, null, b2);

        Car car = new Car();
        car.setVin(vin);
        car.setDeviceId(vin);
        car.setName("My car");
        car.setFloorNum("B2");
        Intent intent = AnchorPointFactory.buildCarParkingIntent(app, car, null);
        assertEquals(CAR_LAT, intent.getDoubleExtra("car_parking_latitude", 0), 1e-9);
        assertEquals("B2", intent.getStringExtra("car_floor"));

        controller = Robolectric.buildActivity(PdrAnchorPointActivity.class, intent).setup();
        // dead reckoning starts, then GPS one second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return controller.get();
    }

    private void pressure(float hPa) {
        sensors.sendSensorEventToListeners(event(Sensor.TYPE_PRESSURE, new float[]{hPa}));
        // Idling runs whatever the listener posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone faces north. */
    private void compass() {
        // A rotation vector of x, y, z zero and w one is the identity quaternion, so the device
        // frame matches the world frame with azimuth zero.
        sensors.sendSensorEventToListeners(event(Sensor.TYPE_ROTATION_VECTOR, new float[]{0f, 0f, 0f, 1f}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SensorEvent event(int type, float[] values) {
        // Timestamps use elapsedRealtimeNanos so sensor events sit on the same clock the shadow
        // looper advances.
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(type))
                .setValues(values)
                .setTimestamp(SystemClock.elapsedRealtimeNanos())
                .build();
    }

    /** A GPS fix the given distance south of the car. */
    private void standSouthOfCar(double metres, float accuracy) {
        // fixes come at most once a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // A bearing of 180 degrees from the car puts the phone due south of it, so a phone facing
        // north has the car straight ahead.
        double[] p = GeoUtils.destination(CAR_LAT, CAR_LON, 180.0, metres);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(p[0]);
        l.setLongitude(p[1]);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        // Both wall time and elapsed-realtime are set so the fix carries current timestamps on
        // both clocks.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
        // The heading is sent again after every fix.
        compass();
    }

    private String text(PdrAnchorPointActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void guidesToACarOnB2UntilItIsNear() {
        PdrAnchorPointActivity a = start(AWAY_VIN);
        // no fix yet: searching
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_signal_lost).getVisibility());

        pressure(GROUND_HPA);
        pressure(GROUND_HPA);
        // Ground altitude minus B2 altitude, both from the standard-atmosphere formula; the higher
        // B2 pressure gives the lower altitude, and the difference rounds to 7.
        int below = Math.round(SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, GROUND_HPA)
                - SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, B2_HPA));
        assertEquals(7, below);
        assertEquals(a.getString(R.string.car_high_below, below), text(a, R.id.tv_direction));

        // Two identical fixes, each preceded by 1.5 s of idling, are sent before the signal-lost
        // layer is expected to be gone.
        standSouthOfCar(120, 10f);
        standSouthOfCar(120, 10f);
        assertEquals(View.GONE, a.findViewById(R.id.layout_signal_lost).getVisibility());
        assertEquals("120", text(a, R.id.tv_distance));
        // "Ahead" follows from the car being due north of the fix while the compass reports north.
        assertEquals(a.getString(R.string.anchor_direction_ahead), text(a, R.id.tv_orientation));

        standSouthOfCar(60, 10f);
        assertEquals("60", text(a, R.id.tv_distance));
        standSouthOfCar(30, 10f);
        assertEquals("30", text(a, R.id.tv_distance));
        // The near hint is expected to stay hidden at 30 m and to appear at 8 m, so the test puts
        // the near threshold between those distances.
        assertEquals(View.GONE, a.findViewById(R.id.tv_direction_near).getVisibility());

        standSouthOfCar(8, 10f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_direction_near).getVisibility());
        assertEquals(a.getString(R.string.car_is_near_msg), text(a, R.id.tv_direction));
    }

    @Test
    public void honkAndFlashReachesTheCarsKey() throws Exception {
        PdrAnchorPointActivity a = start(CONNECTED_VIN);
        a.findViewById(R.id.btn_honk).performClick();
        String success = a.getString(R.string.anchor_light_horn_success);
        // The key's answer comes back asynchronously, so the success toast is polled for rather
        // than checked right after the click.
        await(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        // At least one horn and one light command must reach the key for this VIN; the exact count
        // is not pinned.
        assertTrue(GeneralSDKService.vehicle(CONNECTED_VIN).hornCount >= 1);
        assertTrue(GeneralSDKService.vehicle(CONNECTED_VIN).lightCount >= 1);
        assertEquals(View.GONE, a.findViewById(R.id.tv_btn_msg_hint).getVisibility());

        // once the honk is done the blink behind the button stops
        View background = a.findViewById(R.id.v_bg_honk);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Two alpha samples a second of looper time apart must match exactly, which only holds
        // once the blink animation has stopped.
        float alpha = background.getAlpha();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(alpha, background.getAlpha(), 0f);
    }

    @Test
    public void honkToACarOutOfReachIsRefused() throws Exception {
        PdrAnchorPointActivity a = start(AWAY_VIN);
        a.findViewById(R.id.btn_honk).performClick();
        // Refusal is shown both by the hint becoming visible and by the button text going back to
        // the honk label.
        await(() -> a.findViewById(R.id.tv_btn_msg_hint).getVisibility() == View.VISIBLE
                && a.getString(R.string.auto_tv_car_honk).equals(text(a, R.id.btn_honk)));
        // No horn command may reach the key of a car out of reach.
        assertEquals(0, GeneralSDKService.vehicle(AWAY_VIN).hornCount);
    }

    /**
     * Polls the condition until it holds or 20 s of wall time pass, throwing AssertionError on
     * timeout; a condition already true returns at once.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round advances 100 ms of looper time for posted work and sleeps 5 ms of real
            // time so work on other threads can finish and post its result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }
}
