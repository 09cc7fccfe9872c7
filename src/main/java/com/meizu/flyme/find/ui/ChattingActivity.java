/*
 * Shows a chat with one bound device. Cached records load first, and then a background server
 * fetch appends the records the adapter does not yet hold and caches them. Incoming messages
 * arrive through a local broadcast receiver, and the push observer and LooperPushService are
 * started alongside it. Outgoing text and photos go through send, which shows the record at once
 * and then refreshes it after the background command returns. The receiver and the observer are
 * registered in onCreate and released in onDestroy. Every touch first passes the session-timeout
 * check.
 */
package com.meizu.flyme.find.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.ChannelKeyInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.info.DeviceRecord;
import com.meizu.flyme.find.pushmonitor.LooperPushService;
import com.meizu.flyme.find.pushmonitor.MessageObserver;
import com.meizu.flyme.find.pushmonitor.PushObserverManager;
import com.meizu.flyme.find.util.DeviceActionHelper;
import com.meizu.flyme.find.util.SessionManager;
import com.meizu.flyme.find.util.StatsTracker;
import com.meizu.widget.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat with a lost device: the messages sent to it and its replies, kept in a local cache and
 * refreshed from the server; new replies come as "sendmessage" broadcasts. A photo that the phone
 * took can be picked (RemoteImageListActivity) and sent too.
 */
public class ChattingActivity extends BaseActivity {

    private Context appContext;
    private BoundDeviceInfo deviceInfo;
    private DeviceActionHelper actionHelper;
    private ListView listView;
    private EditText inputText;
    private View sendButton;
    private MessageAdapter adapter;
    private MessageObserver messageObserver;

    /**
     * Turns each broadcast into an incoming record. Its id and createTime both take the broadcast
     * time, and adapter.contains keeps a repeated broadcast from being shown or cached twice.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String content = intent.getStringExtra("content");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            DeviceRecord record = new DeviceRecord();
            // Type 1 marks a received record; send() stamps outgoing ones with 0.
            record.type = 1;
            record.url = content;
            record.opId = intent.getStringExtra("opId");
            // A missing status defaults to 1 and a missing time defaults to now.
            record.status = intent.getIntExtra("status", 1);
            record.time = intent.getLongExtra("time", System.currentTimeMillis());
            record.createTime = record.time;
            record.id = record.time;
            if (!adapter.contains(record)) {
                addRecord(record);
                actionHelper.saveInfo(appContext, deviceInfo.device, record);
            }
        }
    };

    /**
     * The device travels as the Parcelable extra "boundDeviceInfo", which onCreate reads back and
     * needs.
     */
    public static void start(Activity activity, BoundDeviceInfo deviceInfo) {
        Intent intent = new Intent(activity, ChattingActivity.class);
        intent.putExtra("boundDeviceInfo", deviceInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatting_activity);
        applyTopPadding((ViewGroup) findViewById(R.id.dm));
        setupActionBar();
        appContext = getApplicationContext();
        deviceInfo = getIntent().getParcelableExtra("boundDeviceInfo");
        setTitle(deviceInfo.name);
        // Every later fetch, send and cache write goes through this helper, addressed by the
        // device's deviceId, imei and sn.
        actionHelper = new DeviceActionHelper(this, DeviceBaseInfo.fromBoundDevice(deviceInfo));

        listView = (ListView) findViewById(R.id.chat_list);
        inputText = (EditText) findViewById(R.id.chat_input);
        sendButton = findViewById(R.id.chat_send);
        adapter = new MessageAdapter(this, listView);
        listView.setAdapter(adapter);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(inputText.getText().toString().trim());
            }
        });
        findViewById(R.id.chat_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteImageListActivity.start(ChattingActivity.this, deviceInfo);
            }
        });

        // Both registrations are undone in onDestroy.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(messageReceiver,
                new IntentFilter("com.meizu.flyme.find.sendmessage"));
        messageObserver = new MessageObserver(appContext, deviceInfo);
        PushObserverManager.getInstance().register(messageObserver);
        LooperPushService.start(appContext);

        // The cached records show at once, on the main thread. loadMessages then fetches the
        // server list in the background and merges only what is new.
        addRecords(actionHelper.loadInfoList(appContext, deviceInfo.device));
        loadMessages();
    }

    private void loadMessages() {
        new AsyncTask<Void, Void, List<DeviceRecord>>() {
            @Override
            protected List<DeviceRecord> doInBackground(Void... params) {
                // The server list is filtered by the device's getCtFlags() value.
                return actionHelper.getInfoListByType(deviceInfo.getCtFlags());
            }

            @Override
            protected void onPostExecute(List<DeviceRecord> records) {
                // Nothing is touched after the screen is closing, and a failed fetch (null) leaves
                // the list as it was.
                if (isFinishing() || records == null) {
                    return;
                }
                // Only records the adapter lacks are appended and cached, so records already in
                // the cache are not duplicated.
                List<DeviceRecord> newRecords = new ArrayList<>();
                for (DeviceRecord record : records) {
                    if (!adapter.contains(record)) {
                        newRecords.add(record);
                        actionHelper.saveInfo(appContext, deviceInfo.device, record);
                    }
                }
                addRecords(newRecords);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void sendMessage(String text) {
        // The click handler trims the text, so input that is only spaces sends nothing and records
        // no stat.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        StatsTracker.getInstance(appContext).trackValue("action_chat_send", deviceInfo.device);
        DeviceRecord record = new DeviceRecord();
        record.url = text;
        record.content = text;
        // The input is cleared before send, so the field is empty while the background send runs.
        inputText.setText("");
        send(record);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the photo picked in RemoteImageListActivity and sent from SendImageActivity
        if (requestCode == 10000 && resultCode == RESULT_OK && data != null) {
            ChannelKeyInfo photo = (ChannelKeyInfo) data.getSerializableExtra("photoInfo");
            // an image message: flag 1, the photo's id, address and thumbnail as MessageAdapter reads them
            DeviceRecord record = new DeviceRecord();
            record.flag = 1;
            // The photo's channelId takes the time slot, and its name serves as both opId and url.
            record.time = photo.channelId;
            record.opId = photo.name;
            record.url = photo.name;
            record.content = photo.path;
            send(record);
        }
    }

    /**
     * Stamps the record as outgoing with status 0, shows it at once, and then runs the command in
     * the background. The same record object is refreshed in the adapter and written to the cache
     * whichever way the command ends.
     */
    private void send(final DeviceRecord record) {
        record.type = 0;
        record.status = 0;
        record.createTime = System.currentTimeMillis();
        // The id is the creation time in milliseconds, so two sends within the same millisecond
        // share an id.
        record.id = record.createTime;
        addRecord(record);

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return actionHelper.sendDeviceCommand(record);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                adapter.updateItem(record);
                adapter.notifyDataSetChanged();
                actionHelper.saveInfo(appContext, deviceInfo.device, record);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void addRecord(DeviceRecord record) {
        adapter.addItem(record);
        adapter.notifyDataSetChanged();
        // Jumps to the last item so the newest message is visible.
        listView.setSelection(adapter.getCount() - 1);
    }

    private void addRecords(List<DeviceRecord> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        // Inserting at index getCount() appends after every existing item.
        adapter.addItems(adapter.getCount(), records);
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // Every touch first checks the session; when handleSessionTimeout returns true, the touch
        // is consumed and never reaches the views.
        if (SessionManager.handleSessionTimeout(appContext)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(messageReceiver);
        PushObserverManager.getInstance().unregister(messageObserver);
    }
}
