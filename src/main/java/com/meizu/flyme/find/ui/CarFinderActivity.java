/*
 * Shows a map screen with a fixed car position, its looked-up address and a count line that is
 * refreshed on a timer. onCreate builds the views first. That creates locationInfo and starts an
 * address lookup on a background AsyncTask. It then installs the map fragment, which also becomes
 * mapController. A Timer fires refreshTask every 5000 ms on its own thread. The task only posts
 * message 1 to refreshHandler, so the TextView update runs on the handler's thread. About 300 ms
 * after creation, overlays are cleared, location display is enabled and a marker is placed at the
 * same coordinates stored in locationInfo.
 */
package com.meizu.flyme.find.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.geo.GeoPoint;
import com.meizu.flyme.find.geo.MapItem;
import com.meizu.flyme.find.geo.MapListener;
import com.meizu.flyme.find.info.LocationAddress;
import com.meizu.flyme.find.info.LocationInfo;
import com.meizu.flyme.find.util.AddressLookup;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AppCompatActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import n6.ShareHelper;

public class CarFinderActivity extends AppCompatActivity {

    private Context context;
    private Activity activity;

    /**
     * Set by setupMap to the map fragment. It stays null when the fragment manager had already
     * saved state, and each use below checks for null first.
     */
    private MapListener mapController;

    private TextView timeView;
    private TextView addressView;

    /**
     * Runs on the Timer's background thread, so it does not touch views. It only hands off to
     * refreshHandler with what = 1.
     */
    private TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            refreshHandler.sendMessage(msg);
        }
    };
    /**
     * Created while the activity is being constructed, so it binds to that thread's looper and
     * handleMessage runs there. Codes other than 1 are ignored.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                timeView.setText(getString(R.string.countFormat, getDeviceCount()));
            }
        }
    };

    /**
     * Assigned in initViews before loadAddress reads it. Clicks on the locate button can only
     * arrive after that assignment.
     */
    private LocationInfo locationInfo;

    /**
     * Yields 50 once the map reports a location point and 0 otherwise, so the text shows 0 until
     * the map has a position.
     */
    private int getDeviceCount() {
        if (mapController != null && mapController.getLocationPoint() != null) {
            return 50;
        }
        return 0;
    }

    private void setupMap() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Committing a transaction after state is saved throws, so the map is skipped here and
        // mapController stays null.
        if (supportFragmentManager.isStateSaved()) {
            return;
        }

        d7.MapFragment fragment = new d7.MapFragment();
        fragment.setRefreshInterval(30000);

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.mapContainer, fragment)
                .commit();
        // commit only schedules the transaction, so the showPoint call below reaches the fragment
        // before it is attached.
        mapController = fragment;
        fragment.showPoint(new GeoPoint(22.378, 113.570), 18f);
    }

    private void initViews() {
        context = getApplicationContext();
        activity = this;
        timeView = findViewById(R.id.timeText);
        addressView = findViewById(R.id.addressText);
        ImageView locaView = findViewById(R.id.locateButton);
        if (locaView != null) {
            locaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mapController != null) {
                        mapController.showPoint(new GeoPoint(locationInfo.latitude, locationInfo.longitude), 18f);
                    }
                }
            });
        }
        ImageView btnShare = findViewById(R.id.shareButton);
        if (btnShare != null) {
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareHelper(activity).share();
                }
            });
        }
        // Type 0 and these coordinates go unchanged to AddressLookup and are reused by the locate
        // button.
        locationInfo = new LocationInfo();
        locationInfo.type = 0;
        locationInfo.latitude = 22.378;
        locationInfo.longitude = 113.570;
        loadAddress();
    }

    private void loadAddress() {
        // The lookup runs off the main thread on SERIAL_EXECUTOR, queued behind earlier serial
        // tasks. onPostExecute updates addressView on the main thread.
        new AsyncTask<Void, Void, LocationAddress>(){
            @Override
            protected LocationAddress doInBackground(Void... voids) {
                if (isCancelled()) {
                    return null;
                }
                LocationAddress locationAddress = AddressLookup.lookupAddress(context, true,
                        locationInfo.type, locationInfo.latitude, locationInfo.longitude);
                return locationAddress;
            }

            @Override
            protected void onPostExecute(@Nullable LocationAddress locationAddress) {
                super.onPostExecute(locationAddress);
                if (locationAddress != null) {
                    // Parts are joined with no separator: city "A", district "B", street "C",
                    // number "1" gives "ABC1". A null part appears as the text "null".
                    String numberAndStreet = locationAddress.city + locationAddress.district + locationAddress.street + locationAddress.streetNumber;
                    addressView.setText(numberAndStreet);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // Action bar setup is skipped when there is none. An exception while loading or applying
        // the icon is swallowed so the next call still runs.
        if (actionBar!=null) {
            try {
                Drawable backIndicator = getDrawable(R.drawable.icon);
                actionBar.s(backIndicator);
            } catch (Exception e) {
            }

            actionBar.m();
        }
        // The layout must be set before initViews so findViewById finds the views. initViews must
        // run before the timer so timeView is assigned when the first message arrives.
        setContentView(R.layout.activityCarFinder);
        initViews();
        setupMap();

        // The first run is immediate (new Date()), then it repeats every 5000 ms.
        new Timer().schedule(refreshTask, new Date(), 5000);
        android.os.Handler handler = new android.os.Handler();
        // Runs 300 ms later on this thread's looper and returns early when setupMap left
        // mapController null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mapController == null) {
                    return;
                }
                mapController.clearOverlays();
                mapController.enableLocation(true);
                MapItem icon = new MapItem() {

                    @Override
                    public int getIconResource() {
                        return R.drawable.icon;
                    }
                };
                icon.latitude = 22.378;
                icon.longitude = 113.570;
                mapController.showItem(icon, null);
            }
        }, 300);

    }

    @Override
    protected void onDestroy() {
        // Stops refreshTask from posting further messages to refreshHandler once the activity is
        // being destroyed.
        refreshTask.cancel();
        super.onDestroy();
    }

}
