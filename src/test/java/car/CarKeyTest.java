/*
 * Drives CarPayService end to end against a fake key service from the pay app, bound through
 * Robolectric. Each test clears the fake, registers it as the service to bind, and destroys the
 * SDK singleton afterwards, so no connection carries over. Callbacks arrive through the main
 * looper, so every test waits with await, which idles that looper until the Result is filled.
 */
package car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alnovia.sdk.dck.FlymeDckSdk;
import com.alnovia.sdk.dck.bean.VehicleConnStatus;
import com.meizu.flyme.find.device.Car;
import com.meizu.mznfcpay.export.GeneralSDKService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Honk and flash a car through CarPayService, FlymeDckSdk and the pay app's key service. */
@RunWith(RobolectricTestRunner.class)
public class CarKeyTest {
    /**
     * NEAR is a car the fake reports connected from the start and AWAY one it reports not
     * connected, as the tests below rely on.
     */
    static final String NEAR = "LB37624S7NL000001";
    static final String AWAY = "LB37624S7NL000002";

    @Before
    public void bindPayApp() {
        GeneralSDKService.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands this binder to any bindService aimed at the fake's component, standing
        // in for the pay app.
        shadowOf(app).setComponentNameAndServiceForBindService(GeneralSDKService.COMPONENT,
                GeneralSDKService.newBinder());
    }

    @After
    public void release() {
        // The SDK is a singleton, so destroying it makes the next test bind afresh.
        FlymeDckSdk.getInstance().destroy();
    }

    static Car car(String vin) {
        Car car = new Car();
        car.setVin(vin);
        return car;
    }

    /** Runs the main looper until the condition holds, as the app's callbacks post to it. */
    static void await(Callable<Boolean> done) throws Exception {
        // Eight-second deadline; each round idles the main looper and sleeps 5 ms so work on other
        // threads can post back.
        long end = System.currentTimeMillis() + 8000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    static class Result implements CarPayService.CarPayCallback {
        /**
         * volatile because the callback may run on a different thread from the one polling in
         * await.
         */
        volatile Boolean success;
        volatile String code;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onFailure(String code, String msg) {
            this.code = code;
            success = false;
        }
    }

    @Test
    public void honkSoundsTheConnectedCarsHornOnly() throws Exception {
        Result result = new Result();
        CarPayService.INSTANCE.honk(car(NEAR), result);
        await(() -> result.success != null);

        assertTrue(result.success);
        assertEquals(1, GeneralSDKService.vehicle(NEAR).hornCount);
        assertEquals(0, GeneralSDKService.vehicle(NEAR).lightCount);
    }

    @Test
    public void honkAndFlashSoundsAndFlashes() throws Exception {
        Result result = new Result();
        CarPayService.INSTANCE.honkAndFlash(car(NEAR), result);
        await(() -> result.success != null);

        assertTrue(result.success);
        assertEquals(1, GeneralSDKService.vehicle(NEAR).hornCount);
        assertEquals(1, GeneralSDKService.vehicle(NEAR).lightCount);
    }

    @Test
    public void aCarNotConnectedIsRefused() throws Exception {
        Result result = new Result();
        // A car not connected fails with NOT_CONNECTED and gets no command, so both counts stay 0.
        CarPayService.INSTANCE.flashLightAndHorn(car(AWAY), result);
        await(() -> result.success != null);

        assertEquals(Boolean.FALSE, result.success);
        assertEquals("NOT_CONNECTED", result.code);
        assertEquals(0, GeneralSDKService.vehicle(AWAY).hornCount);
        assertEquals(0, GeneralSDKService.vehicle(AWAY).lightCount);
    }

    @Test
    public void aCarWithoutAKeyIsRefused() throws Exception {
        Result result = new Result();
        // A vin with no key gives CODE_NO_VEHICLE, not the not-connected code.
        CarPayService.INSTANCE.honk(car("NOSUCHVIN"), result);
        await(() -> result.success != null);

        assertEquals(Boolean.FALSE, result.success);
        assertEquals(CarPayService.CODE_NO_VEHICLE, result.code);
    }

    @Test
    public void connectionStatusFollowsThePayApp() throws Exception {
        // queryConnStatus returns its value directly, so it runs on a worker thread while await
        // keeps the main looper turning until the Future is done.
        ExecutorService io = Executors.newSingleThreadExecutor();
        try {
            Future<VehicleConnStatus> away = io.submit(() -> CarPayService.INSTANCE.queryConnStatus(car(AWAY)));
            await(away::isDone);
            assertEquals(0, away.get().getBleStatus());

            // After the fake marks AWAY connected, the same query reports 2 instead of 0.
            GeneralSDKService.setConnection(AWAY, GeneralSDKService.BLE_CONNECTED);
            Future<VehicleConnStatus> now = io.submit(() -> CarPayService.INSTANCE.queryConnStatus(car(AWAY)));
            await(now::isDone);
            assertEquals(2, now.get().getBleStatus());

            Future<VehicleConnStatus> unknown = io.submit(() -> CarPayService.INSTANCE.queryConnStatus(car("NOSUCHVIN")));
            await(unknown::isDone);
            // An unknown vin gives null rather than a status.
            assertNull(unknown.get());
        } finally {
            io.shutdown();
        }
    }

    @Test
    public void aCarThatConnectsCanThenBeHonked() throws Exception {
        // Unlike aCarNotConnectedIsRefused, marking AWAY connected first lets the honk through.
        GeneralSDKService.setConnection(AWAY, GeneralSDKService.BLE_CONNECTED);
        Result result = new Result();
        CarPayService.INSTANCE.honk(car(AWAY), result);
        await(() -> result.success != null);

        assertTrue(result.success);
        assertNotNull(GeneralSDKService.vehicle(AWAY));
        assertEquals(1, GeneralSDKService.vehicle(AWAY).hornCount);
    }
}
