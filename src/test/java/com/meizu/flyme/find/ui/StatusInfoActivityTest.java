/*
 * Tests StatusInfoActivity against FindServer through PhoneScreens. Each test signs in and loads a
 * BoundDeviceInfo, launches the activity with it as the "boundDeviceInfo" extra, and usually waits
 * until the R.id.fj entry shows R.string.mn or R.string.mm. Results are checked on screen by
 * reading TextViews, and at the server through FindPhoneApi calls. A LocalBroadcastManager
 * receiver records every "com.meizu.flyme.find.lockstatus" broadcast into lockStatus for the
 * cancel-loss tests. Some tests replace the server's reply for a path, or give a device id the
 * server lacks, to reach the error branches.
 */
package com.meizu.flyme.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.stub.server.FindServer;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.widget.dialog.PhoneInputDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The status page, its number, SMS-notice number and cancel loss. */
@RunWith(RobolectricTestRunner.class)
public class StatusInfoActivityTest {
    private final PhoneScreens screens = new PhoneScreens();
    /**
     * Filled by the receiver in arrival order, so get(0) is the first broadcast. A new list is
     * created for each test instance.
     */
    private final List<Intent> lockStatus = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Must run first: it starts the server and resets the singletons that screens.device later
        // rebuilds.
        screens.start();
        LocalBroadcastManager.getInstance(screens.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                lockStatus.add(intent);
            }
        }, new IntentFilter("com.meizu.flyme.find.lockstatus"));
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    private StatusInfoActivity open(BoundDeviceInfo device) throws Exception {
        Intent intent = new Intent(screens.context, StatusInfoActivity.class);
        intent.putExtra("boundDeviceInfo", device);
        StatusInfoActivity status = Robolectric.buildActivity(StatusInfoActivity.class, intent).setup().get();
        String online = status.getString(R.string.mn);
        String offline = status.getString(R.string.mm);
        // Blocks for up to 10 seconds until the status reply has set R.id.fj to one of the two
        // strings, so tests read filled entries rather than initial ones.
        PhoneScreens.await(() -> online.equals(entry(status, R.id.fj)) || offline.equals(entry(status, R.id.fj)));
        return status;
    }

    private static String entry(StatusInfoActivity status, int id) {
        // Reads the R.id.g4 TextView nested inside the row with the given id. text() below instead
        // casts the view with that id itself, and throws ClassCastException if it is not a
        // TextView.
        return ((TextView) status.findViewById(id).findViewById(R.id.g4)).getText().toString();
    }

    private static String text(StatusInfoActivity status, int id) {
        return ((TextView) status.findViewById(id)).getText().toString();
    }

    @Test
    public void theStatusPageShowsTheDevice() throws Exception {
        StatusInfoActivity status = open(screens.device(PhoneScreens.PRO));

        assertEquals("Lin's PRO 7", entry(status, R.id.fg));
        assertEquals("860000000000011", entry(status, R.id.fh));
        assertEquals("0011", entry(status, R.id.fi));
        assertEquals(status.getString(R.string.mn), entry(status, R.id.fj));
    }

    @Test
    public void aPlaceWhoseCoordinatesCantBeReadStillShowsThePage() throws Exception {
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        // Takes a genuine status reply, replaces the first feedback's remark with JSON whose
        // "location" is "a,b", and serves those bytes for /device/status. Passing body.length to
        // sendResponseHeaders gives a fixed-length response of exactly those bytes.
        JSONObject reply = FindPhoneApi.getStatusInfo(screens.context, DeviceBaseInfo.from(pro));
        reply.getJSONObject("returnValue").getJSONArray("feedbacks").getJSONObject(0)
                .put("remark", "{\"status\":1,\"location\":\"a,b\",\"maptype\":\"baidu\"}");
        byte[] body = reply.toString().getBytes("UTF-8");
        FindServer.httpServer().createContext("/device/status", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        StatusInfoActivity status = open(pro);

        // Even with unreadable coordinates, R.id.f8 shows R.string.l5 and R.id.f0 is visible.
        assertEquals(status.getString(R.string.l5), text(status, R.id.f8));
        assertEquals(View.VISIBLE, status.findViewById(R.id.f0).getVisibility());
    }

    @Test
    public void getNumberShowsThePhonesNumber() throws Exception {
        StatusInfoActivity status = open(screens.device(PhoneScreens.PRO));
        status.findViewById(R.id.ff).performClick();
        // R.string.m9 appears at once, before any reply arrives.
        assertEquals(status.getString(R.string.m9), text(status, R.id.fe));
        PhoneScreens.idleFor(300);
        // idleFor(300) gives the request real time. This call then jumps the looper clock 61
        // seconds in one step, running any task posted with a delay up to that long.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));

        PhoneScreens.await(() -> "13800138001".equals(text(status, R.id.fe)));
    }

    @Test
    public void getNumberForADeviceTheServiceDoesntKnowGivesTheButtonBack() throws Exception {
        BoundDeviceInfo gone = screens.device(PhoneScreens.PRO);
        gone.device = "dev-gone";
        // Built directly rather than through open(), so there is no wait for R.id.fj to fill.
        Intent intent = new Intent(screens.context, StatusInfoActivity.class).putExtra("boundDeviceInfo", gone);
        StatusInfoActivity status = Robolectric.buildActivity(StatusInfoActivity.class, intent).setup().get();
        status.findViewById(R.id.ff).performClick();
        PhoneScreens.idleFor(300);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        PhoneScreens.await(() -> status.findViewById(R.id.ff).getVisibility() == android.view.View.VISIBLE);

        // After the failed request, R.id.fe shows R.string.nb, and the R.id.ff button is back with
        // R.string.m6 and is enabled.
        assertEquals(status.getString(R.string.nb), text(status, R.id.fe));
        assertEquals(status.getString(R.string.m6), text(status, R.id.ff));
        assertTrue(status.findViewById(R.id.ff).isEnabled());
    }

    @Test
    public void theSmsNoticeNumberIsSetAndAWrongLengthRefused() throws Exception {
        BoundDeviceInfo note = screens.device(PhoneScreens.NOTE);
        StatusInfoActivity status = open(note);

        status.findViewById(R.id.f9).performClick();
        PhoneInputDialog dialog = (PhoneInputDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.fs);
        // Seven digits: after the positive button and 300 ms, the server's number is still "".
        // This only shows that nothing was stored within that time.
        input.setText("1390000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PhoneScreens.idleFor(300);
        assertEquals("", sms(note));

        // Eleven digits are accepted. The test then waits both for the server to store the number
        // and for R.id.fb to end with it.
        input.setText("13900001111");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PhoneScreens.await(() -> "13900001111".equals(sms(note)));
        PhoneScreens.await(() -> text(status, R.id.fb).endsWith("13900001111"));
    }

    @Test
    public void cancellingTheLossOfAPhoneNotLostIsTakenAsDone() throws Exception {
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        StatusInfoActivity status = open(pro);

        // The R.id.g2 button inside the R.id.f1 row starts cancelling the loss. The confirm
        // dialog's positive button sends the request, and the first broadcast marks the result.
        status.findViewById(R.id.f1).findViewById(R.id.g2).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PhoneScreens.await(() -> !lockStatus.isEmpty());

        // 120024: the service had no loss to cancel
        assertEquals(10, lockStatus.get(0).getIntExtra("lockStatus", 0));
        // Idling gives the result dialog time to show, so getLatestDialog returns it rather than
        // the confirm dialog.
        PhoneScreens.idleFor(100);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(status.getString(R.string.kz), shadowOf((AlertDialog) shown).getTitle().toString());
    }

    @Test
    public void cancellingAReportedLossUnlocksThePhone() throws Exception {
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        // Reports a loss at the server before opening the page, so the cancel that follows has a
        // loss to undo. The arguments are passed as they stand.
        FindPhoneApi.operatePhone(screens.context, 512, DeviceBaseInfo.from(pro), "reportLoss", "");
        StatusInfoActivity status = open(pro);

        status.findViewById(R.id.f1).findViewById(R.id.g2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PhoneScreens.await(() -> !lockStatus.isEmpty());

        assertEquals(10, lockStatus.get(0).getIntExtra("lockStatus", 0));
        // Reads the server's device list afterwards. Only the entry with id PRO is checked; if no
        // entry has that id, nothing is asserted.
        for (BoundDeviceInfo d : FindPhoneApi.getDeviceList(screens.context)) {
            if (d.device.equals(PhoneScreens.PRO)) {
                assertEquals(10, d.locationSwitch);
            }
        }
    }

    /**
     * Returns the "smsPhoneNumber" stored at the server, read from a fresh status request rather
     * than from the screen.
     */
    private String sms(BoundDeviceInfo device) throws Exception {
        return FindPhoneApi.getStatusInfo(screens.context, DeviceBaseInfo.from(device))
                .getJSONObject("returnValue").getString("smsPhoneNumber");
    }
}
