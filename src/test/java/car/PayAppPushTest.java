/*
 * Checks that pushes from the pay app's service reach only the clients registered for their type,
 * whichever way they arrive: a call through the bound service, a broadcast, or the activity a
 * notification opens. Each test starts from a reset service whose binder Robolectric hands back
 * for the service's component. It also creates the SDK singleton on the test application with the
 * Recorder added, and registers otherClient with the dispatcher for CARD pushes only. Recorder and
 * otherPushes capture every callback, so each test can assert both what arrived and what did not.
 * tearDown removes the client and destroys the SDK, so registrations do not carry into the next
 * test.
 */
package car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.alnovia.sdk.dck.FlymeDckSdk;
import com.alnovia.sdk.dck.IDckSdkCallback;
import com.alnovia.sdk.dck.bean.DCK;
import com.alnovia.sdk.dck.bean.DckResp;
import com.alnovia.sdk.dck.bean.UspVehicle;
import com.alnovia.sdk.dck.bean.VehicleConnStatus;
import com.meizu.mznfcpay.export.GeneralSDKService;
import com.meizu.mznfcpay.sdk.general.LaunchEmptyActivity;
import com.meizu.mznfcpay.sdk.general.PushDispatcher;
import com.meizu.mznfcpay.sdk.general.PushMsg;
import com.meizu.mznfcpay.sdk.general.SdkCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The pay app's pushes: through its service, its broadcast and its notification's activity. */
@RunWith(RobolectricTestRunner.class)
public class PayAppPushTest {
    private Application app;
    /**
     * Every push handed to otherClient, in arrival order; the tests that send a non-CARD type
     * assert that it stays empty.
     */
    private final List<PushMsg> otherPushes = new ArrayList<>();
    /**
     * A second dispatcher client, separate from the SDK, that asks only for CARD pushes, so
     * routing by type can be checked against it.
     */
    private final SdkCallback otherClient = new SdkCallback() {
        @Override
        public void onPushMsg(PushMsg pushMsg) {
            otherPushes.add(pushMsg);
        }

        @Override
        public String[] getPushEventType() {
            // The types this client asks for; the assertions on otherPushes expect no other type
            // to reach it.
            return new String[]{"CARD"};
        }

        // Nothing is recorded here, because no assertion in these tests reads this callback.
        @Override
        public void onCallback(Bundle args) {
        }
    };

    /**
     * Records each SDK callback in its own list, so a test can count deliveries per kind and read
     * the delivered beans.
     */
    static class Recorder implements IDckSdkCallback {
        final List<DCK> keys = new ArrayList<>();
        final List<VehicleConnStatus> connections = new ArrayList<>();
        final List<DckResp<ArrayList<UspVehicle>>> vehicleLists = new ArrayList<>();

        @Override
        public void onDckChange(DCK dck) {
            keys.add(dck);
        }

        @Override
        public void onVehicleConnStatusChange(VehicleConnStatus status) {
            connections.add(status);
        }

        @Override
        public void onQueryVehicleListComplete(DckResp<ArrayList<UspVehicle>> resp) {
            vehicleLists.add(resp);
        }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        // Clears the service's static state first, so a connection or registration from an earlier
        // test cannot show up in this one.
        GeneralSDKService.reset();
        app = RuntimeEnvironment.getApplication();
        // Makes bindService for the service's component connect in-process to a fresh binder, so
        // the SDK's binding succeeds inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(GeneralSDKService.COMPONENT,
                GeneralSDKService.newBinder());
        // onCreate returns the SDK, so the recorder can be chained on; it is added before any push
        // is sent, so no callback goes unrecorded.
        FlymeDckSdk.getInstance().onCreate(app, true).addCallback(recorder);
        PushDispatcher.getInstance().addClient(otherClient);
    }

    @After
    public void tearDown() {
        PushDispatcher.getInstance().removeClient(otherClient);
        // Undoes onCreate, so that each test's setUp begins from a destroyed singleton.
        FlymeDckSdk.getInstance().destroy();
    }

    @Test
    public void aConnectionChangeIsPushedThroughTheService() throws Exception {
        // The registration goes through the bound service; idling the main looper lets the bind
        // and the registration complete before the push is sent.
        FlymeDckSdk.getInstance().requestEventNotifications();
        shadowOf(Looper.getMainLooper()).idle();

        // Once registration is done, the connection change is asserted straight after the call,
        // with no further idle.
        GeneralSDKService.setConnection(CarKeyTest.AWAY, GeneralSDKService.BLE_CONNECTED);

        assertEquals(1, recorder.connections.size());
        assertEquals(CarKeyTest.AWAY, recorder.connections.get(0).getVin());
        // The state passed as BLE_CONNECTED is expected to read back as 2 on the status bean.
        assertEquals(2, recorder.connections.get(0).getBleStatus());
        assertTrue(otherPushes.isEmpty());
    }

    @Test
    public void theBroadcastPushReachesPushMsgReceiversClients() {
        // A DK push whose JSON value is expected to arrive parsed into a DCK carrying the key id
        // and the vin.
        GeneralSDKService.broadcast(app, "DK", "{\"key_id\":\"DK-1001\",\"vin\":\"" + CarKeyTest.NEAR + "\"}");
        // The broadcast is delivered through the main looper, so the looper is idled before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, recorder.keys.size());
        assertEquals("DK-1001", recorder.keys.get(0).getKeyId());
        assertEquals(CarKeyTest.NEAR, recorder.keys.get(0).getVin());
    }

    @Test
    public void theNotificationPushReachesLaunchEmptyActivitysClients() {
        // The launch intent carries the push, so creating the activity alone must deliver it and
        // finish the activity, with no resume step.
        LaunchEmptyActivity activity = Robolectric.buildActivity(LaunchEmptyActivity.class,
                GeneralSDKService.launchIntent(app, "VEHICLES_CHANGE",
                        "[{\"vin\":\"" + CarKeyTest.NEAR + "\",\"vehicleBrand\":\"Geely\"}]")).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(1, recorder.vehicleLists.size());
        // The vehicle list arrives wrapped as a response with result code 0000 and the parsed list
        // as its data.
        assertEquals("0000", recorder.vehicleLists.get(0).getResultCode());
        assertEquals(CarKeyTest.NEAR, recorder.vehicleLists.get(0).getData().get(0).getVin());
        assertTrue(otherPushes.isEmpty());
    }

    @Test
    public void aPushTypeNoClientAskedForReachesNone() {
        // COUPON matches neither the SDK's types nor CARD, so all four lists must stay empty.
        GeneralSDKService.broadcast(app, "COUPON", "{}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(recorder.keys.isEmpty());
        assertTrue(recorder.connections.isEmpty());
        assertTrue(recorder.vehicleLists.isEmpty());
        assertTrue(otherPushes.isEmpty());
    }

    @Test
    public void aPushGoesOnlyToTheClientsOfItsType() {
        GeneralSDKService.broadcast(app, "CARD", "{\"card\":\"53\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, otherPushes.size());
        // The JSON text is passed through unparsed as the value, and data stays null for this
        // client.
        assertEquals("{\"card\":\"53\"}", otherPushes.get(0).getValue());
        assertNull(otherPushes.get(0).getData());
        assertTrue(recorder.keys.isEmpty());
        assertNotNull(otherPushes.get(0).getType());
    }
}
