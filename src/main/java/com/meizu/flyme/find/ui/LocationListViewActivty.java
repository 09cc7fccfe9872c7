/*
 * Shows the location history of a bound device as a list. onStart runs the first load, and
 * checkNetworkAndLoad either fetches the history on a serial background task or shows an empty
 * view and listens for connectivity changes. A successful reply is parsed into mList. Entries of
 * type 1 are then dropped when Google Play is unavailable. A second serial task resolves addresses
 * and drops entries it cannot resolve, and the result is bound to a RecordAdapter. Each failure
 * path goes to showLoadError, which registers the connectivity receiver so a regained network
 * retries the load; onDestroy unregisters it.
 */
package com.meizu.flyme.find.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.info.LocationAddress;
import com.meizu.flyme.find.info.LocationInfo;
import com.meizu.flyme.find.map.LocationHistortyActivityImpl;
import com.meizu.flyme.find.util.AddressLookup;
import com.meizu.flyme.find.util.SessionManager;
import com.meizu.flyme.find.util.GoogleMapsHelper;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.StatsTracker;
import com.meizu.flyme.find.util.NetworkUtil;
import com.meizu.widget.ListViewDecoration;
import com.meizu.widget.LoadDataView;
import com.meizu.widget.adapter.RecordAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationListViewActivty extends BaseActivity {

    private String tag = "LocationListViewActivty";
    private ListView mListView;
    private BoundDeviceInfo mBoundDevice;
    /**
     * Shared by the parse, filter and address steps; the address task removes entries from it on a
     * background thread, and the adapter is given it only after that task finishes.
     */
    private ArrayList<LocationInfo> mList = new ArrayList<LocationInfo>();
    private LoadDataView mLoadDataView;
    /**
     * Tracks whether mNetworkReceiver is registered, so repeated failures register it once and
     * onDestroy unregisters it only when registered.
     */
    private boolean isReceiver;

    private Context mAppContext;
    /**
     * The settings button in the no-network view sets this back to true, so coming back to this
     * screen runs the load again in onStart.
     */
    private boolean mIsFirst = true;
    /**
     * Number of leading mList entries shown by the adapter: at most 100, reduced by one for each
     * entry removed for lacking an address.
     */
    private int mListCount;



    /**
     * The device travels as a parcelable extra under "boundDeviceInfo", the key onCreate reads
     * back.
     */
    public static void start(Context packageContext, BoundDeviceInfo boundDevice) {
        Intent intent = new Intent();
        intent.setClass(packageContext, LocationListViewActivty.class);
        intent.putExtra("boundDeviceInfo", boundDevice);
        packageContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5);
        View view = findViewById(R.id.dm);
        applyTopPadding((ViewGroup)view);

        setupActionBar();

        mAppContext = this.getApplicationContext();
        Bundle bundle = getIntent().getExtras();
        // getExtras() is null when the activity starts without extras, so this screen expects to
        // be opened through start().
        mBoundDevice = (BoundDeviceInfo) bundle.getParcelable("boundDeviceInfo");
        mListView = (ListView) findViewById(R.id.e1);
        mLoadDataView = (LoadDataView) findViewById(R.id.dz);
        applyListDecoration();
    }

    private void applyListDecoration() {
        Resources res = mAppContext.getResources();
        int padding = res.getDimensionPixelOffset(R.dimen.hk);
        // The same offset is passed twice, as a two-element array, to ListViewDecoration.
        int[] value = new int[]{padding, padding};
        new ListViewDecoration(mListView, value).apply();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When SessionManager reports it handled a session timeout, the touch is consumed and
        // never reaches the views.
        if (SessionManager.handleSessionTimeout(mAppContext)) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Loads only on the first start, so returning from another activity does not refetch
        // unless mIsFirst was reset.
        if (mIsFirst) {
            mIsFirst = false;
            mLoadDataView.hideEmptyView();
            checkNetworkAndLoad();
        }

        // Paired with trackEventEnd in onStop to time the visible period of this page.
        StatsTracker.getInstance(mAppContext).trackEvent("page_location_list");
    }

    private void checkNetworkAndLoad() {
        if (NetworkUtil.isNetworkAvailable(mAppContext)) {
            mLoadDataView.showLoadingDelayed();
            fetchLocationList();
        } else {
            // Registered before showing the empty view so the list loads by itself once
            // connectivity returns.
            registerNetworkReceiver();
            mLoadDataView.showEmptyView(R.string.j1, R.drawable.ms,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent("android.settings.SETTINGS");
                            startActivity(intent);
                            mIsFirst = true;
                        }
                    });
        }
    }


    private void fetchLocationList() {
        // SERIAL_EXECUTOR runs this task and the address task one at a time, in the order they are
        // submitted.
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                if (isCancelled()) {
                    return null;
                }
                DeviceBaseInfo deviceBaseInfo = DeviceBaseInfo.fromBoundDevice(mBoundDevice);
                return FindPhoneApi.getLocationHistory(mAppContext, deviceBaseInfo);
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // Only returnCode 200 with a returnValue array reaches parsing; a null reply, a
                // missing code, another code or malformed JSON all end in showLoadError.
                if (null != jsonObject && jsonObject.has("returnCode")) {
                    try {
                        int code = jsonObject.getInt("returnCode");
                        if(code == 200) {
                            try {
                                JSONArray array = jsonObject.getJSONArray("returnValue");
                                parseLocations(array);
                                // Filtering before resolving keeps address lookups off entries
                                // that would be removed anyway.
                                removeUnsupportedLocations();
                                resolveAddressesAndShow();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showLoadError();
                            }
                        }else {
                            showLoadError();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLoadError();
                    }
                }else {
                    showLoadError();
                }
            }

        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Replaces mList's entries, so a retry does not double them. A JSONException stops the loop
     * but keeps the items already added.
     */
    private void parseLocations(JSONArray array) {
        mList.clear();
        double lat = 0;
        double lon = 0 ;
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                long createTime = jsonObject.getLong("createTime");
                JSONObject remark = new JSONObject(jsonObject.getString("remark"));
                String locations = remark.getString("location");
                String mapType= remark.getString("maptype");

                // remark.location holds "lat,lon"; for example "22.5,113.9" gives lat 22.5 and lon
                // 113.9, while fewer than two parts or an empty part stores 0,0.
                String[] locationsArray = locations.split(",");

                if(locationsArray != null && locationsArray.length >= 2 && !TextUtils.isEmpty(locationsArray[0]) && !TextUtils.isEmpty(locationsArray[1])) {
                    try {
                        lat = Double.parseDouble(locationsArray[0]);
                        lon = Double.parseDouble(locationsArray[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // A malformed number ends parsing here, and the caller still filters and
                        // resolves the entries added before it.
                        return;
                    }
                }else {
                    lat = 0;
                    lon = 0;
                }

                LocationInfo item = new LocationInfo();
                item.timestamp = createTime;
                item.latitude = lat;
                item.longitude = lon;
                // 0 = Baidu map, 1 = Google map
                if (mapType.equals("baidu")) {
                    item.type = 0;
                } else if (mapType.equals("google")) {
                    item.type = 1;
                }
                mList.add(item);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void removeUnsupportedLocations() {
        if (!GoogleMapsHelper.isGooglePlayAvailable(mAppContext)) {
            // Iterating from the end keeps the indexes of entries not yet visited valid after each
            // remove.
            for (int index = mList.size() - 1; index >= 0; index--) {
                LocationInfo item = mList.get(index);
                if (item.type == 1) {
                    mList.remove(index);
                }
            }
        }
    }

    private void resolveAddressesAndShow() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCancelled()) {
                    return null;
                }

                boolean hasContent = true;
                // Only the first 100 entries are resolved; with 130 entries mListCount starts at
                // 100 and the last 30 are never looked up.
                mListCount = Math.min(mList.size(), 100);
                // Walking down from the top means removing idx does not shift the entries still to
                // visit, and mListCount shrinks with each removal so it stays the count of kept
                // leading entries.
                for (int idx = mListCount - 1; idx >= 0; idx--) {
                    LocationInfo item = mList.get(idx);
                    // Entries that already have an address skip the lookup.
                    if (item != null && TextUtils.isEmpty(item.address)) {
                        LocationAddress address = AddressLookup.lookupAddress(mAppContext,
                                true, item.type, item.latitude, item.longitude);
                        if (null != address) {
                            item.address = address.location;
                        }

                        // drop the location item whose address could not be resolved
                        if (TextUtils.isEmpty(item.address)) {
                            mList.remove(idx);
                            mListCount--;
                        }
                    }
                }
                // False when every entry in the first 100 was dropped, which sends onPostExecute
                // to the error view.
                hasContent = mListCount > 0 && null != mList;
                return hasContent;
            }

            @Override
            protected void onPostExecute(Boolean hasContent) {
                super.onPostExecute(hasContent);
                if (hasContent) {
                    mLoadDataView.hideLoading();
                    mListView.setVisibility(View.VISIBLE);
                    final RecordAdapter adapter = new RecordAdapter(mAppContext);
                    // The adapter's size is mListCount, so entries beyond the first 100 stay in
                    // mList but are not listed.
                    adapter.setCount(mListCount);
                    adapter.setRecords(mList);
                    mListView.setAdapter(adapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            LocationInfo item = adapter.getRecord(position);
                            // Opens the history map only for entries that carry a resolved
                            // address.
                            if (!TextUtils.isEmpty(item.address)) {
                                LocationHistortyActivityImpl.start(LocationListViewActivty.this, mBoundDevice, item);
                            }
                        }
                    });
                } else {
                    showLoadError();
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatsTracker.getInstance(mAppContext).trackEventEnd("page_location_list");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the loading and empty views and drops the connectivity receiver if it is
        // registered.
        mLoadDataView.hideLoading();
        mLoadDataView.hideEmptyView();
        unregisterNetworkReceiver();
    }

    private void showLoadError() {
        mLoadDataView.hideEmptyView();
        mLoadDataView.hideLoading();
        // A load that fails after onDestroy does not register a receiver that nothing would later
        // unregister.
        if (!isDestroyed()) {
            registerNetworkReceiver();
        }
        // The retry button runs the network check and load again.
        mLoadDataView.showEmptyView(R.string.kc, R.drawable.mu,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadDataView.hideEmptyView();
                checkNetworkAndLoad();
            }
        });
    }

    BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a change to an available active network triggers a reload; checkNetworkAndLoad
            // then checks availability again through NetworkUtil.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Log.d(tag, "the network receiver =" + action);
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isAvailable()) {
                            Log.d(tag, "the network type =" + networkInfo.getType());
                            mLoadDataView.showLoadingDelayed();
                            mLoadDataView.hideEmptyView();
                            checkNetworkAndLoad();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    private void registerNetworkReceiver() {
        Log.d(tag, "network receiver, isReceiver=" + isReceiver);
        // Once registered, the receiver stays until onDestroy, so each later connectivity change
        // with an available network reloads the list.
        if (!isReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkReceiver, filter);
            isReceiver = true;
        }
    }

    private void unregisterNetworkReceiver() {
        Log.d(tag, "network unreceiver, isReceiver =" + isReceiver);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, hence the flag check.
        if (isReceiver) {
            unregisterReceiver(mNetworkReceiver);
            isReceiver = false;
        }
    }
}
