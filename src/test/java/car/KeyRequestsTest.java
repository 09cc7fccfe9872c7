/*
 * Sends each request type of the key SDK straight to the fake pay-app service and checks the typed
 * reply against the fake's two cars. One recorder callback stores any typed reply in reply and
 * every raw bundle in raw; answer clears both, sends one request and waits for the raw bundle,
 * which every request produces even when no typed callback fits. Requests run one at a time, since
 * the two references hold only the latest reply.
 */
package car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.alnovia.sdk.dck.FlymeDckSdk;
import com.alnovia.sdk.dck.IDckSdkCallback;
import com.alnovia.sdk.dck.bean.CheckPermissionReq;
import com.alnovia.sdk.dck.bean.DCK;
import com.alnovia.sdk.dck.bean.DckResp;
import com.alnovia.sdk.dck.bean.GetVehicleInfoReq;
import com.alnovia.sdk.dck.bean.GetVehicleInfoResp;
import com.alnovia.sdk.dck.bean.GetVehicleListReq;
import com.alnovia.sdk.dck.bean.GetVehicleStatusReq;
import com.alnovia.sdk.dck.bean.GetVinByVehicleIdReq;
import com.alnovia.sdk.dck.bean.GetVinByVehicleIdResp;
import com.alnovia.sdk.dck.bean.IDckReq;
import com.alnovia.sdk.dck.bean.RemoteCtrlReq;
import com.alnovia.sdk.dck.bean.RemoteCtrlResp;
import com.alnovia.sdk.dck.bean.UspVehicle;
import com.alnovia.sdk.dck.bean.UspVehicleStatus;
import com.alnovia.sdk.dck.bean.VehicleConnStatus;
import com.meizu.mznfcpay.export.GeneralSDKService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Each request action of FlymeDckSdk, answered by the pay app's service from its cars' state. */
@RunWith(RobolectricTestRunner.class)
public class KeyRequestsTest {
    /**
     * AtomicReference because callbacks may be set from a different thread from the one reading in
     * answer.
     */
    private final AtomicReference<Object> reply = new AtomicReference<>();
    private final AtomicReference<Bundle> raw = new AtomicReference<>();

    /**
     * Every typed method stores into the same reference, so a test reads its reply by casting to
     * the type it expects.
     */
    private final IDckSdkCallback recorder = new IDckSdkCallback() {
        @Override
        public void onQueryDckComplete(DckResp<DCK> dckResp) {
            reply.set(dckResp);
        }

        @Override
        public void onQueryDckListComplete(DckResp<ArrayList<DCK>> dckListResp) {
            reply.set(dckListResp);
        }

        @Override
        public void onCheckPermissionResp(DckResp<Boolean> result) {
            reply.set(result);
        }

        @Override
        public void onQueryVehicleListComplete(DckResp<ArrayList<UspVehicle>> resp) {
            reply.set(resp);
        }

        @Override
        public void onQueryVehicleStatusListComplete(DckResp<ArrayList<UspVehicleStatus>> resp) {
            reply.set(resp);
        }

        @Override
        public void onQueryVehicleStatusComplete(DckResp<UspVehicleStatus> resp) {
            reply.set(resp);
        }

        @Override
        public void onQueryVehicleConnStatusResp(DckResp<VehicleConnStatus> resp) {
            reply.set(resp);
        }

        @Override
        public void onQueryVehicleInfoComplete(DckResp<GetVehicleInfoResp> resp) {
            reply.set(resp);
        }

        @Override
        public void onVehicleControlResp(DckResp<RemoteCtrlResp> result) {
            reply.set(result);
        }

        @Override
        public void onQueryVinComplete(DckResp<GetVinByVehicleIdResp> resp) {
            reply.set(resp);
        }

        @Override
        public void onCallback(Bundle callbackMsg) {
            // The raw bundle is the signal answer waits for.
            raw.set(callbackMsg);
        }
    };

    private FlymeDckSdk sdk;

    @Before
    public void setUp() {
        GeneralSDKService.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(GeneralSDKService.COMPONENT,
                GeneralSDKService.newBinder());
        // The SDK starts against the bound fake and the recorder is registered before any test
        // sends a request.
        sdk = FlymeDckSdk.getInstance().onCreate(app, false).addCallback(recorder);
    }

    @After
    public void tearDown() {
        FlymeDckSdk.getInstance().destroy();
    }

    @SuppressWarnings("unchecked")
    private <T> DckResp<T> answer(Runnable request) throws Exception {
        // Cleared first so a reply left from an earlier request can't end this wait.
        reply.set(null);
        raw.set(null);
        request.run();
        CarKeyTest.await(() -> raw.get() != null);
        // The typed reply is read as it stands once the raw bundle is in, and is null when no
        // typed callback fired; the cast is unchecked, so a wrong T fails only where the data is
        // used.
        return (DckResp<T>) reply.get();
    }

    /**
     * A request carrying only a vin, for actions that need nothing more than which car.
     */
    private static class VinReq extends IDckReq {
        final String vin;

        VinReq(String vin) {
            this.vin = vin;
        }
    }

    @Test
    public void keysOfTheAccount() throws Exception {
        DckResp<DCK> one = answer(() -> sdk.queryDCK(new VinReq(CarKeyTest.AWAY)));
        assertEquals("0000", one.getResultCode());
        assertEquals("DK-1002", one.getData().getKeyId());

        // The list holds both cars of the account, in the fake's order with NEAR first.
        DckResp<ArrayList<DCK>> all = answer(() -> sdk.queryDCKList(new IDckReq()));
        assertEquals(2, all.getData().size());
        assertEquals(CarKeyTest.NEAR, all.getData().get(0).getVin());
    }

    @Test
    public void permissionForACarOfTheAccountOnly() throws Exception {
        // Permission holds only for a vin the fake knows; an unknown vin gives false, not an
        // error.
        DckResp<Boolean> mine = answer(() -> sdk.checkPermissionGranted(
                CheckPermissionReq.create("com.meizu.flyme.find", CarKeyTest.NEAR)));
        assertTrue(mine.getData());
        DckResp<Boolean> other = answer(() -> sdk.checkPermissionGranted(
                CheckPermissionReq.create("com.meizu.flyme.find", "NOSUCHVIN")));
        assertFalse(other.getData());
    }

    @Test
    public void vehiclesTheirStatusAndInfo() throws Exception {
        // Filtering by one brand name gives one car; a null brand gives both, as the status list
        // shows.
        DckResp<ArrayList<UspVehicle>> geely = answer(() -> sdk.getVehicleList(GetVehicleListReq.create("Geely")));
        assertEquals(1, geely.getData().size());
        assertEquals("GELY", geely.getData().get(0).getVehicleOemId());

        DckResp<ArrayList<UspVehicleStatus>> statuses = answer(() -> sdk.getVehicleStatusList(GetVehicleListReq.create(null)));
        assertEquals(2, statuses.getData().size());

        // The status reflects the fake's current state of NEAR, which starts connected.
        DckResp<UspVehicleStatus> status = answer(() -> sdk.queryVehicleStatus(
                GetVehicleStatusReq.create("Geely", "GELY", CarKeyTest.NEAR)));
        assertEquals("1", status.getData().getLockStatus());
        assertEquals(2, status.getData().getBleStatus());

        DckResp<GetVehicleInfoResp> info = answer(() -> sdk.getVehicleInfo(
                GetVehicleInfoReq.create("Lynk&Co", "LYCO", CarKeyTest.AWAY)));
        assertEquals("Lynk&Co 09", info.getData().getVehicleName());
        assertEquals(CarKeyTest.AWAY, info.getData().getVin());

        // An unknown vin fails the response rather than returning empty data.
        DckResp<GetVehicleInfoResp> unknown = answer(() -> sdk.getVehicleInfo(
                GetVehicleInfoReq.create("Geely", "GELY", "NOSUCHVIN")));
        assertFalse(unknown.isSuccess());
    }

    @Test
    public void vinByVehicleIdAndConnection() throws Exception {
        // Resolves a vehicle id back to its vin; the last argument may be null.
        DckResp<GetVinByVehicleIdResp> vin = answer(() -> sdk.getVinByVehicleId(
                GetVinByVehicleIdReq.create("LYCO", "V1002", "Lynk&Co", null)));
        assertEquals(CarKeyTest.AWAY, vin.getData().getVin());

        DckResp<VehicleConnStatus> conn = answer(() -> sdk.queryVehicleConnStatus(new VinReq(CarKeyTest.AWAY)));
        // AWAY starts not connected, so its status is 0 here, as in CarKeyTest.
        assertEquals(0, conn.getData().getBleStatus());
    }

    @Test
    public void controlChangesTheCarsState() throws Exception {
        // The lock request built with true leaves NEAR unlocked in the fake, so control changes
        // the car's state and not only the reply.
        DckResp<RemoteCtrlResp> unlock = answer(() -> sdk.controlVehicle(
                RemoteCtrlReq.createLock("Geely", "GELY", CarKeyTest.NEAR, true)));
        assertEquals("1", unlock.getData().getOperationResult());
        assertFalse(GeneralSDKService.vehicle(CarKeyTest.NEAR).locked);

        DckResp<RemoteCtrlResp> light = answer(() -> sdk.controlVehicle(
                RemoteCtrlReq.createRHL("Geely", "GELY", CarKeyTest.NEAR, 2)));
        assertEquals("1", light.getData().getOperationResult());
        assertEquals(1, GeneralSDKService.vehicle(CarKeyTest.NEAR).lightCount);
        assertEquals(0, GeneralSDKService.vehicle(CarKeyTest.NEAR).hornCount);

        // The same kind of request for AWAY, which isn't connected, answers a different operation
        // result and leaves it locked.
        DckResp<RemoteCtrlResp> away = answer(() -> sdk.controlVehicle(
                RemoteCtrlReq.createLock("Lynk&Co", "LYCO", CarKeyTest.AWAY, true)));
        assertEquals("2", away.getData().getOperationResult());
        assertTrue(GeneralSDKService.vehicle(CarKeyTest.AWAY).locked);
    }

    @Test
    public void twoRequestsSentBeforeTheServiceConnectsBothArrive() throws Exception {
        // Both requests go out back to back with no wait, before binding has completed; waiting on
        // the second and then checking the first shows both were queued and delivered.
        sdk.controlVehicle(RemoteCtrlReq.createLock("Geely", "GELY", CarKeyTest.NEAR, true));
        sdk.controlVehicle(RemoteCtrlReq.createRHL("Geely", "GELY", CarKeyTest.NEAR, 2));
        CarKeyTest.await(() -> GeneralSDKService.vehicle(CarKeyTest.NEAR).lightCount == 1);

        assertFalse(GeneralSDKService.vehicle(CarKeyTest.NEAR).locked);
    }

    @Test
    public void anUnknownActionStillReachesOnCallback() throws Exception {
        Bundle request = new Bundle();
        // An action the service doesn't know still comes back through onCallback with the action
        // and a result code, while no typed callback fires.
        request.putString("request_action", "noSuchAction");
        request.putString("data", "{}");
        answer(() -> sdk.request(request));

        assertEquals("noSuchAction", raw.get().getString("request_action"));
        assertEquals("1009", raw.get().getString("result_code"));
        assertEquals(null, reply.get());
    }
}
