/*
 * Shows a grid of up to 40 photo thumbnails for one bound device, fetched from the server on first
 * start, and keeps other screens told of the current photo count. onStart calls loadPhotos. When
 * online, loadPhotos runs PhotoLoadTask on the serial executor, and its onPostExecute uses
 * parsePhotos to fill the shared photos list and the adapter. When offline or after a failure, an
 * empty view is shown and a connectivity receiver retries once a network becomes available. A
 * local photo-change broadcast clears the grid and then either reloads it or, when no photos
 * remain, reports a count of zero and finishes.
 */
package com.meizu.flyme.find.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.info.ChannelKeyInfo;
import com.meizu.flyme.find.util.SessionManager;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.StatsTracker;
import com.meizu.flyme.find.util.NetworkUtil;
import com.meizu.widget.LoadDataView;
import com.meizu.widget.adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThumbnailActivity extends BaseActivity{

    private GridView gridView;
    private ImageAdapter adapter;
    private Context context;
    private BoundDeviceInfo deviceInfo;
    /**
     * Count passed in by the caller; a successful load broadcasts the new count only when the
     * parsed list size differs from it.
     */
    private int photoCount;
    /**
     * Replaced with a new list by every successful load, so the adapter and the click handler are
     * given the current list after each parse rather than keeping the one passed to the adapter's
     * constructor.
     */
    private List<ChannelKeyInfo> photos = new ArrayList<>();
    private PhotoLoadTask loadTask;
    private LoadDataView loadDataView;
    /**
     * Makes onStart load only once; the settings button in loadPhotos sets it back to true so that
     * returning from settings loads again.
     */
    private boolean firstLoad = true;
    private LocalBroadcastManager broadcastManager;
    /**
     * Taken from element 0 during parsing; an empty result leaves the earlier value in place.
     */
    private String firstThumbnailUrl;

    /**
     * The extra keys written here are the ones onCreate reads back, so both sides must change
     * together.
     */
    public static void start(Context context, BoundDeviceInfo boundDeviceInfo,int photoCount) {
        Intent intent = new Intent();
        intent.setClass(context, ThumbnailActivity.class);
        intent.putExtra("boundDeviceInfo", boundDeviceInfo);
        intent.putExtra("photoCount",photoCount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        applyTopPadding((ViewGroup) findViewById(R.id.dm));
        setupActionBar();
        context = getApplicationContext();
        gridView = (GridView) findViewById(R.id.eo);
        loadDataView = (LoadDataView) findViewById(R.id.dz);
        adapter = new ImageAdapter(getApplicationContext(), photos);
        Bundle bundle = getIntent().getExtras();
        // Both extras come from start; photoCount defaults to 0 if the key is absent.
        deviceInfo = bundle.getParcelable("boundDeviceInfo");
        photoCount = bundle.getInt("photoCount");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meizu.flyme.find.photochange");
        broadcastManager = LocalBroadcastManager.getInstance(context);
        // Registered for the whole life of the activity, including while it is stopped, and
        // removed only in onDestroy.
        broadcastManager.registerReceiver(photoChangeReceiver,intentFilter);
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
    }

    private BroadcastReceiver photoChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.meizu.flyme.find.photochange".equals(intent.getAction())){
                Bundle bundle = intent.getExtras();
                // The grid is emptied before either branch, so old thumbnails do not stay visible
                // while reloading or finishing; the photos field itself is cleared only on the
                // no-photo branch.
                adapter.setData(new ArrayList<ChannelKeyInfo>());
                adapter.notifyDataSetChanged();
                if(bundle.getBoolean("noPhoto")){
                    photos.clear();
                    // With photos cleared, the broadcast reports a count of 0 before the screen
                    // closes.
                    sendPhotoCountBroadcast();
                    finish();
                }else{
                    gridView.setAdapter(adapter);
                    // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the
                    // new task's result reaches the grid.
                    if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                        loadTask.cancel(true);
                    }
                    loadTask = new PhotoLoadTask();
                    loadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
            }
        }

    };
    /**
     * Keeps at most the first 40 entries, so 55 entries give 40 items and the loop stops at index
     * 40; a null or empty array gives an empty list. Every field is read with a required getter,
     * so one entry missing a key throws and the caller shows the load-failed view.
     */
    private List<ChannelKeyInfo> parsePhotos(JSONArray jsonArray) throws Exception {
       List<ChannelKeyInfo> list = new ArrayList<>();
        if(jsonArray != null && jsonArray.length() > 0){
            int length = jsonArray.length();
            for(int i=0;i<length;i++){
                if(i < 40){
                    JSONObject object = jsonArray.getJSONObject(i);
                    ChannelKeyInfo info = new ChannelKeyInfo();
                    info.channelId = object.getLong("id");
                    info.name = object.getString("url");
                    info.path = object.getString("thumbNailUrl");
                    info.timestamp = object.getLong("createTime");
                    if(i == 0){
                        firstThumbnailUrl = info.path;
                    }
                    list.add(info);
                }else {
                    break;
                }
            }
        }
        return list;
    }

    class PhotoLoadTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Cancellation is checked only before the request; a cancel that arrives while the
            // request is running is not seen here.
            if (isCancelled()) {
                return null;
            }
            // Runs on the worker thread; a null result ends in the load-failed view in
            // onPostExecute.
            return FindPhoneApi.getCameraOauthDefault(context, DeviceBaseInfo.fromBoundDevice(deviceInfo));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // getInt throws JSONException when returnCode is missing, which the outer catch
                // turns into the load-failed view.
                if (result != null && result.getInt("returnCode") == 200) {
                    JSONArray jsonArray = result.getJSONArray("returnValue");
                    try {
                        photos = parsePhotos(jsonArray);
                        // Example: the caller passed 5 and the server returned 3, so listeners
                        // receive a count of 3 and the first thumbnail URL.
                        if(photoCount != photos.size()){
                            sendPhotoCountBroadcast();
                        }
                        loadDataView.hideLoading();
                        adapter.setData(photos);
                        adapter.notifyDataSetChanged();
                        gridView.setAdapter(adapter);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Reads the photos field at click time, so the viewer gets the
                                // latest parsed list and the tapped index into it.
                                ShowImageActivity.start(ThumbnailActivity.this, deviceInfo, (ArrayList) photos,position,true);
                            }
                        });
                        // The load succeeded, so regaining connectivity no longer needs to trigger
                        // a reload.
                        unregisterNetworkReceiver();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLoadFailed();
                    }
                } else {
                    showLoadFailed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showLoadFailed();
            }
        }
    }

    /**
     * Listeners read the count and URL under these exact extra keys, so the key spelling must stay
     * as it is.
     */
    private void sendPhotoCountBroadcast(){
        Intent intent = new Intent("com.meizu.flyme.find.photocount");
        intent.putExtra("photoCount",photos.size());
        intent.putExtra("firstThumnailUrl",firstThumbnailUrl);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the session has timed out, every touch is consumed here and never reaches the
        // views.
        if (SessionManager.handleSessionTimeout(context)) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (firstLoad) {
            firstLoad = false;
            loadDataView.hideEmptyView();
            loadPhotos();
        }
        // Paired with trackEventEnd in onStop, so each visible period is timed.
        StatsTracker.getInstance(context).trackEvent("page_thumbnail");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatsTracker.getInstance(context).trackEventEnd("page_thumbnail");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate; the network receiver is removed through its
        // flag-guarded helper.
        broadcastManager.unregisterReceiver(photoChangeReceiver);
        unregisterNetworkReceiver();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadDataView.hideLoading();
        loadDataView.hideEmptyView();
    }

    /**
     * Does not cancel a task that is already running; with the serial executor, a second task
     * waits in the queue behind the first.
     */
    private void loadPhotos() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            loadDataView.showLoadingDelayed();
            loadTask = new PhotoLoadTask();
            loadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else {
            registerNetworkReceiver();
            loadDataView.showEmptyView(R.string.j1, R.drawable.ms, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    startActivity(intent);
                    // Makes the next onStart, after the user returns from settings, try the load
                    // again.
                    firstLoad = true;
                }
            });
        }
    }


    /**
     * Registers the connectivity receiver so a regained network retries on its own, while the
     * button lets the user retry at once.
     */
    private void showLoadFailed() {
        loadDataView.hideEmptyView();
        loadDataView.hideLoading();
        registerNetworkReceiver();
        loadDataView.showEmptyView(R.string.kc, R.drawable.mu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataView.hideEmptyView();
                loadPhotos();
            }
        });
    }

    /**
     * Guards both helpers, because Context.unregisterReceiver throws IllegalArgumentException for
     * a receiver that is not registered.
     */
    private boolean isReceiverRegistered;

    private void registerNetworkReceiver() {
        String TAG = "Photographs";
        Log.d(TAG, "network receiver, isReceiver=" + isReceiverRegistered);
        if (!isReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, intentFilter);
            isReceiverRegistered = true;
        }
    }

    private void unregisterNetworkReceiver() {
        String TAG = "Photographs";
        Log.d(TAG, "network unreceiver, isReceiver =" + isReceiverRegistered);
        if (isReceiverRegistered) {
            unregisterReceiver(networkReceiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * Stays registered until a load succeeds, so every connectivity change that reports an
     * available network starts another loadPhotos until then.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, android.content.Intent intent) {
            String action = intent.getAction();
            String TAG = "Photographs";
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Log.d(TAG, "the network receiver =" + intent.getAction());
                try {
                    ConnectivityManager conn = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (conn != null) {
                        NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
                        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                            Log.d(TAG, "the network type =" + activeNetInfo.getType());
                            loadDataView.showLoadingDelayed();
                            loadDataView.hideEmptyView();
                            loadPhotos();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
