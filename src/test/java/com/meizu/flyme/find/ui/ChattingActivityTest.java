package com.meizu.flyme.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Issue 6: the chat with a lost phone, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {
    private final PhoneScreens screens = new PhoneScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    private ChattingActivity open(BoundDeviceInfo device) {
        Intent intent = new Intent(screens.context, ChattingActivity.class);
        intent.putExtra("boundDeviceInfo", device);
        return Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
    }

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
        PhoneScreens.await(() -> row(chat, 0).status == 4);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
        List<DeviceRecord> sent = FindPhoneApi.listFirstMessages(screens.context, DeviceBaseInfo.from(note), 0);
        assertEquals(1, sent.size());
        assertEquals("Please call 13800138000", sent.get(0).content);

        // a new chat shows the conversation again, from the cache and the service
        ChattingActivity again = open(note);
        PhoneScreens.idleFor(300);
        assertTrue(((ListView) again.findViewById(R.id.chat_list)).getAdapter().getCount() >= 1);
        assertEquals("Please call 13800138000", row(again, 0).url);
    }

    @Test
    public void aReplyFromThePhoneIsAddedToTheChat() throws Exception {
        BoundDeviceInfo note = screens.device(PhoneScreens.NOTE);
        ChattingActivity chat = open(note);
        PhoneScreens.idleFor(200);

        Intent reply = new Intent("com.meizu.flyme.find.sendmessage");
        reply.putExtra("opId", "op-1");
        reply.putExtra("status", 1);
        reply.putExtra("content", "Found it, where are you?");
        reply.putExtra("time", 1765800000000L);
        LocalBroadcastManager.getInstance(screens.context).sendBroadcast(reply);
        PhoneScreens.idleFor(100);

        ListView list = chat.findViewById(R.id.chat_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, row(chat, 0).type);
        assertEquals("Found it, where are you?", row(chat, 0).url);
    }

    @Test
    public void aPhoneThatTakesNoMessagesRefusesWith120034() throws Exception {
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        ChattingActivity chat = open(pro);

        ((EditText) chat.findViewById(R.id.chat_input)).setText("Hello");
        chat.findViewById(R.id.chat_send).performClick();
        PhoneScreens.await(() -> row(chat, 0).status == 3);
        PhoneScreens.idleFor(100);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(screens.context.getString(R.string.cg),
                org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        assertTrue(FindPhoneApi.listFirstMessages(screens.context, DeviceBaseInfo.from(pro), 0).isEmpty());
    }
}
