/*
 * Drives the chat's polling path end to end: it signs in through the login screen, refreshes the
 * account until the device appears, sends a command and waits for the handler message that
 * confirms it. From there it calls MessageObserver.update by hand. The expected behaviour is that
 * the observer broadcasts only messages that came from the phone, leaves out what the assertions
 * call known history, and sends each message once. A local receiver registered in setUp collects
 * the send-message broadcasts, and the shared PhoneScreens fixture supplies the context, the
 * handler and the list of handler messages.
 */
package com.meizu.flyme.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.meizu.flyme.find.ui.PhoneScreens.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.common.net.NameValuePair;
import com.meizu.flyme.find.http.HttpClient;
import com.meizu.flyme.find.ui.PhoneScreens;
import com.meizu.flyme.find.auth.FlymeAuthenticator;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.info.DeviceRecord;
import com.meizu.flyme.find.pushmonitor.MessageObserver;
import com.meizu.flyme.find.ui.LoginActivity;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.ServerUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's polling (a phone not reached by push): MessageObserver goes on asking after a fetch
 * that found nothing, and broadcasts each message of the phone it has not seen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPollingTest {
    private final PhoneScreens screens = new PhoneScreens();
    private final Context context = screens.context;
    /**
     * Every send-message broadcast, in delivery order; the assertions count these and read their
     * extras.
     */
    private final List<Intent> received = new ArrayList<>();
    /**
     * The messages the fixture's handler has received; hasMessage searches them for the command's
     * completion.
     */
    private final List<Message> messages = screens.messages;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        screens.start();
        // Routes the account's handler messages to the fixture, where hasMessage can look for
        // them.
        AccountManager.setHandler(screens.handler);
        // Registered before any step runs, so no broadcast can be missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter("com.meizu.flyme.find.sendmessage"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        screens.stop();
    }

    @Test
    public void pollingGoesOnAfterAnEmptyFetch() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_account)).setText("lin@flyme.cn");
        ((TextView) login.findViewById(R.id.login_password)).setText("lin-pass-1");
        login.findViewById(R.id.login_button).performClick();
        // Sign-in completes asynchronously, so the test polls until the token is set.
        await(() -> FlymeAuthenticator.getInstance(context).getAuthToken() != null);
        AccountManager.getInstance(context).refresh();
        await(() -> AccountManager2.getInstance().getDevice("dev-lin-pro") != null);
        BoundDeviceInfo pro = AccountManager2.getInstance().getDevice("dev-lin-pro");
        // Command 512 is sent, and polling starts only after a handler message with what 33 has
        // arrived.
        AccountManager.getInstance(context).sendCommand(512, pro, "");
        await(() -> hasMessage(33));

        MessageObserver observer = new MessageObserver(context, pro);
        // The first fetch comes before anything has been sent, so there is nothing to broadcast.
        observer.update();
        assertTrue(received.isEmpty());

        // A reply is posted straight to the service's reply endpoint with the account token, as
        // the phone would post it.
        phoneReplies(pro, "first");
        // The reply is already on the service before this fetch, and the assertion expects it not
        // to be broadcast.
        observer.update();
        assertTrue("what was there at the first fetch is the known history", received.isEmpty());

        // The pauses give the account's own message and the next reply later times than the first
        // reply.
        Thread.sleep(5);
        // The account's own message goes out through the API; the observer must not broadcast it
        // back.
        assertTrue(FindPhoneApi.sendMessage(context, DeviceBaseInfo.from(pro), record("mine")));
        Thread.sleep(5);
        phoneReplies(pro, "second");
        observer.update();
        // Broadcasts are posted to the main looper, so the looper is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the phone's reply, not the account's own message", 1, received.size());
        assertEquals("second", received.get(0).getStringExtra("content"));

        // A further fetch finds the same messages, so the count must stay at one.
        observer.update();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a message is broadcast once", 1, received.size());
    }

    /** The lost phone's user answers, as the phone tells the service. */
    private void phoneReplies(BoundDeviceInfo device, String text) throws Exception {
        // The response is closed at once, because only the reply stored on the service matters
        // here.
        HttpClient.post(ServerUrls.resolve(ServerUrls.FIND_SERVICE + "/message/reply"), null,
                new NameValuePair("access_token", FlymeAuthenticator.getInstance(context).getAuthToken()),
                new NameValuePair("device", device.device), new NameValuePair("content", text)).close();
    }

    /**
     * Builds an outgoing message whose opId is derived from its content; for example, mine gives
     * op-mine.
     */
    private static DeviceRecord record(String content) {
        DeviceRecord record = new DeviceRecord();
        record.content = content;
        record.opId = "op-" + content;
        return record;
    }

    /**
     * Linear scan of the captured handler messages that returns true as soon as one has the given
     * what.
     */
    private boolean hasMessage(int what) {
        for (Message m : messages) {
            if (m.what == what) {
                return true;
            }
        }
        return false;
    }
}
