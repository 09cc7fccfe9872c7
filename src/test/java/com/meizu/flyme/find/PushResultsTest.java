/*
 * Hands command results to AppPushReceiver as push-message intents, then runs the IntentService
 * the receiver starts and idles the main looper, so each test sees the local broadcasts
 * AppPushService sends. Two unlocked devices are set up with one of them selected, and
 * DeviceStateManager is reset. A result is expected to be broadcast only when it names the
 * selected device and its type has been marked pending with setState. The receiver listens for all
 * ten result actions at once, so only can assert that exactly one broadcast of the expected action
 * arrived. Registration feedback is tested on its own through isRegistered.
 */
package com.meizu.flyme.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.ChannelKeyInfo;
import com.meizu.flyme.find.push.AppPushReceiver;
import com.meizu.flyme.find.push.AppPushService;
import com.meizu.flyme.find.ui.ShowImageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A result pushed for a command, delivered to AppPushReceiver as the push SDK delivers it, and
 * what AppPushService makes of it: the local broadcast each kind reaches, the drops, the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PushResultsTest {
    private static final String SELECTED = "dev-selected";
    private static final String OTHER = "dev-other";
    /**
     * Every action the service may send; listening for all of them lets a test catch a broadcast
     * of the wrong kind.
     */
    private static final String[] ACTIONS = {
            "com.meizu.flyme.find.playsound", "com.meizu.flyme.find.sendmessage",
            "com.meizu.flyme.find.takingphoto", "com.meizu.flyme.find.takephoto",
            "com.meizu.flyme.find.clearphone", "com.meizu.flyme.find.remotelock",
            "com.meizu.flyme.find.unlock", "com.meizu.flyme.find.stopsound",
            "com.meizu.flyme.find.getnumber", "com.meizu.flyme.find.videoresponse"};

    private Application app;
    private final List<Intent> received = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        // Two unlocked devices under one user, so results for the unselected one can be checked as
        // dropped.
        AccountManager2.getInstance().setDevices("user", Arrays.asList(device(SELECTED, false), device(OTHER, false)));
        AccountManager2.getInstance().setSelectedDevice(SELECTED);
        // Clears pending marks left by an earlier test; each test then marks the types it expects
        // with setState.
        DeviceStateManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // Removes the devices, so the next test's setUp starts from an empty list.
        AccountManager2.getInstance().clear();
        DeviceStateManager.getInstance().reset();
    }

    /**
     * Builds a device whose imei and sn are derived from its id; for example, dev-other has nine
     * characters and gives imei 869 and sn SN-dev-other.
     */
    private static BoundDeviceInfo device(String id, boolean locked) {
        BoundDeviceInfo info = new BoundDeviceInfo();
        info.device = id;
        info.imei = "86" + id.length();
        info.sn = "SN-" + id;
        info.remoteLocked = locked;
        return info;
    }

    /** Delivers a payload as the push SDK does, and runs the service the receiver starts. */
    private void push(JSONObject payload) {
        // The payload is put in the message extra as JSON text, the form the receiver reads it in.
        Intent message = new Intent(MzPushMessageReceiver.ACTION_MESSAGE);
        message.putExtra("message", payload.toString());
        new AppPushReceiver().onReceive(app, message);
        // The receiver is expected to start AppPushService, and the recorded intent is taken from
        // the shadow.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver starts the push service", service);
        assertEquals(AppPushService.class.getName(), service.getComponent().getClassName());
        // The service is created and handleIntent runs on this thread, so its work is done before
        // the looper is idled.
        Robolectric.buildIntentService(AppPushService.class, service).create().handleIntent();
        // Local broadcasts are delivered through the main looper; idling it moves them into
        // received.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static JSONObject result(String device, int type) throws Exception {
        // Every result carries the device id and the command type, and callers add the fields that
        // type needs.
        return new JSONObject().put("device", device).put("type", type);
    }

    /**
     * Asserts that exactly one broadcast arrived with the given action and returns it for further
     * checks.
     */
    private Intent only(String action) {
        assertEquals("one broadcast", 1, received.size());
        assertEquals(action, received.get(0).getAction());
        return received.get(0);
    }

    @Test
    public void eachKindReachesItsBroadcast() throws Exception {
        // Types and actions are paired by index; each round clears received and marks its type
        // pending before pushing.
        int[] types = {4, 4096, 8, 16, 128};
        String[] actions = {"com.meizu.flyme.find.playsound", "com.meizu.flyme.find.stopsound",
                "com.meizu.flyme.find.remotelock", "com.meizu.flyme.find.clearphone", "com.meizu.flyme.find.unlock"};
        for (int i = 0; i < types.length; i++) {
            received.clear();
            DeviceStateManager.getInstance().setState(types[i]);
            push(result(SELECTED, types[i]));
            Intent intent = only(actions[i]);
            // Only type 4 is checked for result 0, and only types 4 and 4096 for the device extra.
            if (types[i] == 4) {
                assertEquals(0, intent.getIntExtra("result", -1));
            }
            if (types[i] == 4 || types[i] == 4096) {
                assertEquals(SELECTED, intent.getStringExtra("device"));
            }
            // Once its result is delivered, the type must no longer be pending.
            assertFalse("a result clears its pending mark", DeviceStateManager.getInstance().isPending(types[i]));
        }

        received.clear();
        DeviceStateManager.getInstance().setState(64);
        // The number is expected to be copied from the payload into the phoneNumber extra.
        push(result(SELECTED, 64).put("phoneNumber", "13800138000"));
        assertEquals("13800138000", only("com.meizu.flyme.find.getnumber").getStringExtra("phoneNumber"));

        received.clear();
        DeviceStateManager.getInstance().setState(8192);
        // The video result nests a message object, serialised to a string, inside content; the
        // broadcast must carry it as a parcelable roomInfo.
        JSONObject message = new JSONObject().put("roomId", "r1").put("requestId", "q1").put("helpId", "h1")
                .put("roomUrl", "https://room").put("status", 1);
        push(result(SELECTED, 8192).put("content", new JSONObject().put("status", 1).put("message", message.toString()))
                .put("time", 5L));
        Intent video = only("com.meizu.flyme.find.videoresponse");
        assertEquals(1, video.getIntExtra("result", -1));
        assertNotNull(video.getParcelableExtra("roomInfo"));
    }

    @Test
    public void aMessageToALockedPhoneCarriesItsContentAndStaysPending() throws Exception {
        // The selected device is now the only one and is marked remotely locked.
        AccountManager2.getInstance().setDevices("user", Arrays.asList(device(SELECTED, true)));
        DeviceStateManager.getInstance().setState(1);
        // With the phone locked, opId, status, content and time are all expected on the broadcast.
        push(result(SELECTED, 1).put("opId", "op7").put("status", 2).put("content", "call me").put("time", 1234L));
        Intent intent = only("com.meizu.flyme.find.sendmessage");
        assertEquals("op7", intent.getStringExtra("opId"));
        assertEquals(2, intent.getIntExtra("status", -1));
        assertEquals("call me", intent.getStringExtra("content"));
        assertEquals(1234L, intent.getLongExtra("time", -1));
        // Unlike the types checked above, a message result for a locked phone leaves type 1
        // pending.
        assertTrue("the chat goes on", DeviceStateManager.getInstance().isPending(1));

        received.clear();
        // With the same device unlocked, the content extra is expected to be absent and the
        // pending mark cleared.
        AccountManager2.getInstance().setDevices("user", Arrays.asList(device(SELECTED, false)));
        push(result(SELECTED, 1).put("content", "ok").put("time", 1L));
        assertNull(only("com.meizu.flyme.find.sendmessage").getStringExtra("content"));
        assertFalse(DeviceStateManager.getInstance().isPending(1));
    }

    @Test
    public void resultsForAnotherDeviceOrANotPendingCommandAreDropped() throws Exception {
        // Only type 4 is pending here.
        DeviceStateManager.getInstance().setState(4);
        // A result for the unselected device sends nothing and keeps the mark, so the selected
        // device's result can still be delivered later.
        push(result(OTHER, 4));
        assertTrue("nothing for a device not selected", received.isEmpty());
        assertTrue("and its pending mark stays", DeviceStateManager.getInstance().isPending(4));

        // Type 8 was never marked pending, so its result is dropped.
        push(result(SELECTED, 8));
        assertTrue("nothing for a command not pending", received.isEmpty());

        // The first result for 4 clears its mark; the identical second one then finds nothing
        // pending and is dropped.
        push(result(SELECTED, 4));
        only("com.meizu.flyme.find.playsound");
        received.clear();
        push(result(SELECTED, 4));
        assertTrue("a repeated result is dropped", received.isEmpty());
    }

    @Test
    public void aTakenPhotoOpensTheViewer() throws Exception {
        DeviceStateManager.getInstance().setState(32);
        // A result that carries id, url and createTime holds a photo that has been taken.
        push(result(SELECTED, 32).put("id", 77).put("url", "http://127.0.0.1/photo/77.jpg").put("createTime", 1700000000000L));
        Intent broadcast = only("com.meizu.flyme.find.takephoto");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ShowImageActivity.class.getName(), started.getComponent().getClassName());
        // The viewer opens at position 0 of a one-photo list, with photoChange false.
        assertEquals(0, started.getIntExtra("position", -1));
        assertFalse(started.getBooleanExtra("photoChange", true));
        ArrayList<?> photos = (ArrayList<?>) started.getSerializableExtra("photoList");
        assertEquals(1, photos.size());
        ChannelKeyInfo photo = (ChannelKeyInfo) photos.get(0);
        assertEquals(77L, photo.channelId);
        // The url ends up in the name field, createTime in timestamp and the id in channelId.
        assertEquals("http://127.0.0.1/photo/77.jpg", photo.name);
        assertEquals(1700000000000L, photo.timestamp);
        assertEquals(SELECTED, ((BoundDeviceInfo) started.getParcelableExtra("boundDeviceInfo")).device);
        assertNotNull(broadcast);

        received.clear();
        // The same type without photo fields gives the takingphoto broadcast and starts no
        // activity.
        DeviceStateManager.getInstance().setState(32);
        push(result(SELECTED, 32));
        only("com.meizu.flyme.find.takingphoto");
        assertNull("no photo yet, no viewer", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPushIdMarksThePushRegistered() {
        // Registration feedback without a pushId leaves the receiver unregistered.
        Intent failed = new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK);
        new AppPushReceiver().onReceive(app, failed);
        assertFalse(AppPushReceiver.isRegistered());
        // A pushId, here p-1, marks it registered; isRegistered is read statically, so the mark
        // holds across receiver instances.
        Intent ok = new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK).putExtra("pushId", "p-1");
        new AppPushReceiver().onReceive(app, ok);
        assertTrue(AppPushReceiver.isRegistered());
    }
}
