/*
 * Robolectric tests that drive ChattingActivity against the service that PhoneScreens starts in
 * setUp and stops in tearDown. Each test opens a chat with a device from that service and acts on
 * the chat's views: typing and clicking send, sending a local broadcast, or clicking the photo
 * entry. It then reads the resulting rows back from the chat list's adapter as DeviceRecord items.
 * Replies and sends finish later than the click, so the tests poll with PhoneScreens.await, or
 * idle the looper, before they assert.
 */
package com.meizu.flyme.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.flyme.find.DeviceStateManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.info.DeviceRecord;
import com.meizu.flyme.find.util.FindPhoneApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** The chat with a lost phone, and a photo of the phone's sent in it, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {
    /**
     * JUnit makes a new test-class instance for every test, so each test gets its own
     * PhoneScreens, and start and stop pair up once per test.
     */
    private final PhoneScreens screens = new PhoneScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    /**
     * setup() runs the activity through create, start and resume. The layout therefore exists, and
     * anything the chat begins loading on creation is already under way when the caller reads its
     * views. The device travels under the "boundDeviceInfo" key, the same key every screen test
     * here uses.
     */
    private ChattingActivity open(BoundDeviceInfo device) {
        Intent intent = new Intent(screens.context, ChattingActivity.class);
        intent.putExtra("boundDeviceInfo", device);
        return Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
    }

    /**
     * The item is read fresh on every call, so the await lambdas below see the row's current
     * status on each poll rather than a stale copy.
     */
    private static DeviceRecord row(ChattingActivity chat, int position) {
        return (DeviceRecord) ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getItem(position);
    }

    @Test
    public void aMessageToTheLostPhoneReachesItAndStaysInTheChat() throws Exception {
        BoundDeviceInfo note = screens.device(PhoneScreens.NOTE);
        ChattingActivity chat = open(note);
        ListView list = chat.findViewById(R.id.chat_list);

        ((EditText) chat.findViewById(R.id.chat_input)).setText("Please call 13800138000");
        chat.findViewById(R.id.chat_send).performClick();
        // Asserting straight after the click would race the service's answer, so the test polls
        // until the first row's status reaches 4.
        PhoneScreens.await(() -> row(chat, 0).status == 4);

        assertEquals(1, list.getAdapter().getCount());
        // A single row and an emptied input box together show that one click made exactly one
        // record.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
        // The send leaves DeviceStateManager with key 1 still pending, so a later push from the
        // phone has something to settle.
        assertTrue("the phone's reply is awaited", DeviceStateManager.getInstance().isPending(1));

        // a new chat shows the conversation again, from the cache and the service
        ChattingActivity again = open(note);
        // The reopened chat fills its list from the cache and the service, so the looper is idled
        // 300 ms before the count is read. The count is checked as at least one rather than
        // exactly one.
        PhoneScreens.idleFor(300);
        assertTrue(((ListView) again.findViewById(R.id.chat_list)).getAdapter().getCount() >= 1);
        // The sent text comes back in the record's url field, the field the chat stores message
        // content in.
        assertEquals("Please call 13800138000", row(again, 0).url);
    }

    @Test
    public void aReplyFromThePhoneIsAddedToTheChat() throws Exception {
        BoundDeviceInfo note = screens.device(PhoneScreens.NOTE);
        ChattingActivity chat = open(note);
        // Idling first lets the new chat finish its start-up work before the broadcast is sent.
        // LocalBroadcastManager delivers only to receivers that are already registered.
        PhoneScreens.idleFor(200);

        // The reply carries opId, status, content and time extras under the sendmessage action,
        // matching the shape of a push from the phone.
        Intent reply = new Intent("com.meizu.flyme.find.sendmessage");
        reply.putExtra("opId", "op-1");
        reply.putExtra("status", 1);
        reply.putExtra("content", "Found it, where are you?");
        reply.putExtra("time", 1765800000000L);
        // sendBroadcast only queues the delivery on the main looper, so the idleFor(100) that
        // follows is what actually runs the chat's receiver.
        LocalBroadcastManager.getInstance(screens.context).sendBroadcast(reply);
        PhoneScreens.idleFor(100);

        ListView list = chat.findViewById(R.id.chat_list);
        assertEquals(1, list.getAdapter().getCount());
        // The phone's message becomes the only row, with type 1 and its text in url.
        assertEquals(1, row(chat, 0).type);
        assertEquals("Found it, where are you?", row(chat, 0).url);
    }

    @Test
    public void aPhoneThatTakesNoMessagesRefusesWith120034() throws Exception {
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        ChattingActivity chat = open(pro);

        ((EditText) chat.findViewById(R.id.chat_input)).setText("Hello");
        chat.findViewById(R.id.chat_send).performClick();
        // The refusal settles the row at status 3. The extra idle then lets the error dialog that
        // follows be shown before it is looked up.
        PhoneScreens.await(() -> row(chat, 0).status == 3);
        PhoneScreens.idleFor(100);

        // getLatestAlertDialog returns null if no alert was shown, and the null check reports that
        // before the title comparison would throw.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(screens.context.getString(R.string.cg),
                org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void aPhotoOfThePhonePickedInTheChatIsSentAndOpensItsPreview() throws Exception {
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        DeviceBaseInfo base = DeviceBaseInfo.from(pro);
        // Both commands go straight to the service and must each answer 200 before the chat opens.
        // Once they have, the photo list below is expected to hold exactly one photo.
        assertEquals(200, FindPhoneApi.operatePhone(screens.context, 512, base, "reportLoss", ""));
        assertEquals(200, FindPhoneApi.operatePhone(screens.context, 32, base, "", ""));
        ChattingActivity chat = open(pro);

        // the chat picks from the phone's photos; the picked one comes back through the list
        chat.findViewById(R.id.chat_photo).performClick();
        // Robolectric records a started activity but does not launch it, so the test builds each
        // next screen itself from the recorded intent.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(RemoteImageListActivity.class.getName(), pick.intent.getComponent().getClassName());
        RemoteImageListActivity photos = Robolectric.buildActivity(RemoteImageListActivity.class, pick.intent).setup().get();
        GridView grid = photos.findViewById(R.id.eo);
        PhoneScreens.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // A null view is enough here: performItemClick passes position 0 to the grid's click
        // listener, which starts the preview for that photo.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult preview = shadowOf(photos).getNextStartedActivityForResult();
        SendImageActivity send = Robolectric.buildActivity(SendImageActivity.class, preview.intent).setup().get();
        // Clicking menu item 10001 on the send screen is what sets the result that is handed back
        // below.
        shadowOf(send).clickMenuItem(10001);
        // Results must be passed up by hand, innermost first. The send screen's result goes to the
        // photo list, which then finishes with its own result, and only after that can the chat
        // receive the photo list's result.
        shadowOf(photos).receiveResult(preview.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        assertTrue(photos.isFinishing());
        shadowOf(chat).receiveResult(pick.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());

        PhoneScreens.await(() -> row(chat, 0).status == 4);
        // The photo's row reaches status 4 like a text message but carries flag 1, which marks it
        // apart from text rows.
        assertEquals(1, row(chat, 0).flag);

        ListView list = chat.findViewById(R.id.chat_list);
        // getView builds a fresh row for position 0, and clicking its g7 child starts the preview.
        // That preview is started with a plain startActivity, hence getNextStartedActivity rather
        // than the for-result variant.
        list.getAdapter().getView(0, null, list).findViewById(R.id.g7).performClick();
        Intent shown = shadowOf(chat).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), shown.getComponent().getClassName());
    }
}
