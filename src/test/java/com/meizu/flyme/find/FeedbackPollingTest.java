/*
 * Checks that FeedbackInquirer, polling for a command's feedback, broadcasts the result only while
 * the device it polls for is the selected one, and that a delivered result ends its task. The test
 * signs in, refreshes until two devices are listed, sends command 4 to one of them, and waits on a
 * main-looper handler for the completion message. The inquirer is taken from ManagerRegistry and
 * given tasks directly. Between steps the test reads the pending mark in DeviceStateManager and
 * advances the main looper's clock with idleFor, so that any delayed broadcast or time-out has a
 * chance to fire.
 */
package com.meizu.flyme.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.meizu.flyme.find.ui.PhoneScreens.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.flyme.find.ui.PhoneScreens;
import com.meizu.flyme.find.auth.FlymeAuthenticator;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.manager.ManagerRegistry;
import com.meizu.flyme.find.task.FeedbackInquirer;
import com.meizu.flyme.find.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The polling path of a ring's result (a phone not reached by push): FeedbackInquirer asks the
 * stand-in service for the feedback and broadcasts it, for the selected device only.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPollingTest {
    private final PhoneScreens screens = new PhoneScreens();
    private final Context context = screens.context;
    /**
     * Play-sound broadcasts seen by the receiver, in delivery order.
     */
    private final List<Intent> received = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        screens.start();
        // Registered before the test runs, so a broadcast from either task cannot be missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter("com.meizu.flyme.find.playsound"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        screens.stop();
    }

    @Test
    public void aRingsFeedbackReachesTheScreenOnlyForTheSelectedDevice() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_account)).setText("lin@flyme.cn");
        ((TextView) login.findViewById(R.id.login_password)).setText("lin-pass-1");
        login.findViewById(R.id.login_button).performClick();
        await(() -> FlymeAuthenticator.getInstance(context).getAuthToken() != null);
        AccountManager.getInstance(context).refresh();
        // Waits for exactly two devices, so the device other than pro can be chosen from the list.
        await(() -> AccountManager2.getInstance().getDeviceList().size() == 2);
        List<BoundDeviceInfo> devices = AccountManager2.getInstance().getDeviceList();
        BoundDeviceInfo pro = AccountManager2.getInstance().getDevice("dev-lin-pro");
        // A reference comparison picks whichever of the two entries is not pro.
        BoundDeviceInfo other = devices.get(0) == pro ? devices.get(1) : devices.get(0);
        FeedbackInquirer inquirer = ManagerRegistry.getManager(FeedbackInquirer.class);

        // Selecting the other device first makes pro's feedback one that must be dropped.
        AccountManager2.getInstance().setSelectedDevice(other.device);
        final boolean[] commandDone = new boolean[1];
        // Replaces the fixture's handler; only a message with what 16 and arg2 4 counts as the
        // command being finished.
        AccountManager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 16 && msg.arg2 == 4) {
                    commandDone[0] = true;
                }
            }
        });
        AccountManager.getInstance(context).sendCommand(4, pro, "");
        await(() -> commandDone[0]);
        // Task for command 4 with id 1, polling pro while the other device is selected.
        inquirer.addTask(4, 1L, DeviceBaseInfo.from(pro));
        // Waits until the pending mark for 4 is gone, then runs forty seconds of main-looper time
        // so any delayed broadcast would have fired.
        await(() -> !DeviceStateManager.getInstance().isPending(4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue("nothing for a device not selected", received.isEmpty());
        // The first task is removed, so it cannot broadcast once pro becomes selected.
        inquirer.removeTask(4);

        AccountManager2.getInstance().setSelectedDevice(pro.device);
        // Marks 4 pending again, since the wait above saw the mark cleared.
        DeviceStateManager.getInstance().setState(4);
        // A second task, id 2, this time for the selected device.
        inquirer.addTask(4, 2L, DeviceBaseInfo.from(pro));
        await(() -> !received.isEmpty());
        Intent result = received.get(0);
        assertEquals(0, result.getIntExtra("result", -1));
        assertEquals(pro.device, result.getStringExtra("device"));
        // appFeedbackSource must be 1 here, where the default read back would be 0.
        assertEquals(1, result.getIntExtra("appFeedbackSource", 0));
        assertFalse(DeviceStateManager.getInstance().isPending(4));
        // Another forty seconds pass; a second broadcast now would mean the task outlived its
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("the result ends the task: no time-out follows it", 1, received.size());
    }


    /** Runs the main looper, its clock a quarter second ahead each turn, until the condition holds. */

}
