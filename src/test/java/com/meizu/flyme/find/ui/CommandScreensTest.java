/*
 * Tests for the lock, report-loss, backup and tips screens, driven through their buttons and
 * checked against what the service then reports. setUp starts the service and registers a local
 * receiver that collects every lockstatus and lockscreen broadcast into broadcasts. Each command
 * test waits for its screen to finish, then reads the changed device back through FindPhoneApi,
 * either the device list via readBack or the status info via smsNumber. The tests also check the
 * broadcasts the screen sent and, for the lock, the pending state left in DeviceStateManager.
 */
package com.meizu.flyme.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.flyme.find.BackupItem;
import com.meizu.flyme.find.DeviceStateManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.util.FindPhoneApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The lock, report-loss and backup screens against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class CommandScreensTest {
    private final PhoneScreens screens = new PhoneScreens();
    /**
     * Filled in arrival order on the main looper, so the last element is always the newest
     * broadcast.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        screens.start();
        IntentFilter filter = new IntentFilter("com.meizu.flyme.find.lockstatus");
        filter.addAction("com.meizu.flyme.find.lockscreen");
        LocalBroadcastManager.getInstance(screens.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    private static Intent with(Context context, Class<?> screen, BoundDeviceInfo device) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("boundDeviceInfo", device);
        return intent;
    }

    /**
     * Fetches the device list anew on every call, so the test sees what the screen changed rather
     * than the object it started with. An unknown id throws AssertionError, which fails the test
     * and names the missing id.
     */
    private BoundDeviceInfo readBack(String id) {
        for (BoundDeviceInfo d : FindPhoneApi.getDeviceList(screens.context)) {
            if (d.device.equals(id)) {
                return d;
            }
        }
        throw new AssertionError("no device " + id);
    }

    /**
     * getJSONObject and getString throw JSONException if the service's answer lacks returnValue or
     * smsPhoneNumber, which fails the test.
     */
    private String smsNumber(BoundDeviceInfo device) throws Exception {
        JSONObject status = FindPhoneApi.getStatusInfo(screens.context, DeviceBaseInfo.from(device));
        return status.getJSONObject("returnValue").getString("smsPhoneNumber");
    }

    @Test
    public void lockingThePhoneLocksItAndTellsTheFinder() throws Exception {
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        Intent intent = with(screens.context, LockScreenActivity.class, pro);
        // The lock is started with reportLoss set to false, so only the lock command runs.
        intent.putExtra("reportLoss", false);
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();

        lock.findViewById(R.id.g2).performClick();
        // The screen finishes only after the command completes, so polling isFinishing waits for
        // the whole round trip.
        PhoneScreens.await(lock::isFinishing);

        assertEquals(10, readBack(PhoneScreens.PRO).locationSwitch);
        assertTrue(readBack(PhoneScreens.PRO).remoteLocked);
        // Exactly one lockscreen broadcast carries lockStatus 30. The extra is read with a default
        // of 0, so a missing extra fails the check.
        assertEquals(1, broadcasts.size());
        assertEquals("com.meizu.flyme.find.lockscreen", broadcasts.get(0).getAction());
        assertEquals(30, broadcasts.get(0).getIntExtra("lockStatus", 0));
        // Key 8 is left pending so that the lock's later push from the phone can be settled.
        assertTrue("the lock's pushed result is awaited", DeviceStateManager.getInstance().isPending(8));
    }

    @Test
    public void reportingTheLossWithANumberSendsTheNoticesThere() throws Exception {
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        ReportLossActivity report = Robolectric.buildActivity(ReportLossActivity.class,
                with(screens.context, ReportLossActivity.class, pro)).setup().get();

        ((EditText) report.findViewById(R.id.eu)).setText("13912345678");
        report.findViewById(R.id.g2).performClick();
        PhoneScreens.await(report::isFinishing);

        assertEquals(40, readBack(PhoneScreens.PRO).locationSwitch);
        assertEquals("13912345678", smsNumber(pro));
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals(40, last.getIntExtra("lockStatus", 0));
        assertEquals("13912345678", last.getStringExtra("phoneNumber"));
    }

    @Test
    public void aNumberOfTheWrongLengthIsNotSent() throws Exception {
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        ReportLossActivity report = Robolectric.buildActivity(ReportLossActivity.class,
                with(screens.context, ReportLossActivity.class, pro)).setup().get();

        ((EditText) report.findViewById(R.id.eu)).setText("13912");
        report.findViewById(R.id.g2).performClick();
        PhoneScreens.await(report::isFinishing);

        assertEquals(40, readBack(PhoneScreens.PRO).locationSwitch);
        assertEquals("", smsNumber(pro));
        assertFalse(broadcasts.get(broadcasts.size() - 1).hasExtra("phoneNumber"));
    }

    @Test
    public void aBackupOfTwoKindsStartsThem() throws Exception {
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        BackupDataActivity backup = Robolectric.buildActivity(BackupDataActivity.class,
                with(screens.context, BackupDataActivity.class, pro)).setup().get();
        ListView list = backup.findViewById(R.id.dq);
        PhoneScreens.await(() -> list.getAdapter() != null);
        // Measuring and laying the list out at a phone-sized frame gives it real bounds before
        // rows are built and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        List<String> picked = new ArrayList<>();
        // Picks the first two items whose status is 0 or 3, clicking each one, and stops once two
        // are picked. The size check after the loop fails the test if fewer than two were
        // available.
        for (int i = 0; i < list.getAdapter().getCount() && picked.size() < 2; i++) {
            BackupItem item = (BackupItem) list.getAdapter().getItem(i);
            if (item.status == 0 || item.status == 3) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                picked.add(item.type);
            }
        }
        assertEquals(2, picked.size());
        backup.findViewById(R.id.g2).performClick();
        // Waits until both picked types show status 1 in the screen's own list, since the backup
        // finishes after the button click returns.
        PhoneScreens.await(() -> {
            int done = 0;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                BackupItem item = (BackupItem) list.getAdapter().getItem(i);
                done += picked.contains(item.type) && item.status == 1 ? 1 : 0;
            }
            return done == 2;
        });

        // The service is asked directly about three types. A picked type outside these three would
        // go unchecked in this loop.
        List<BackupItem> states = FindPhoneApi.getSyncResults(screens.context, DeviceBaseInfo.from(pro),
                new String[]{"contact", "smssync", "note"});
        for (BackupItem item : states) {
            if (picked.contains(item.type)) {
                assertEquals(item.type, 1, item.status);
            }
        }
    }

    @Test
    public void theTipsScreenListsItsTopics() throws Exception {
        // The tips screen needs no device or intent, so it is built plainly.
        PhoneFinderHelper tips = Robolectric.buildActivity(PhoneFinderHelper.class).setup().get();
        ListView list = tips.findViewById(R.id.list_view);
        assertTrue(list.getAdapter().getCount() > 0);
    }
}
