/*
 * Lists up to five recent locations of a device with readable addresses. onCreate reads the serial
 * "sn" and a list of MapLocationInfo from the extras, drops Google-map entries when Google Play is
 * unavailable, and starts MyLocationThread. The thread looks up addresses, removes entries whose
 * address stays empty and posts MSG_GET_ADDRESS, and the handler then fills the list or just hides
 * the loading layer. mMapLocationInfos and mSize are written by the thread before that message and
 * read on the main thread after it. Tapping an entry opens the Baidu or Google history map for
 * that point.
 */
package com.meizu.flyme.find.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meizu.flyme.find.info.LocationAddress;
import com.meizu.flyme.find.MapLocationInfo;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.reflect.ActionBarProxy;
import com.meizu.flyme.find.util.AddressLookup;
import com.meizu.flyme.find.util.GoogleMapsHelper;
import com.meizu.flyme.find.util.Utility;
import com.meizu.widget.adapter.LocationInfoAdapter;

import java.util.ArrayList;

public class LocationInfoActivity extends BaseActivity {

    private static final int MSG_GET_ADDRESS = 2;
    /**
     * Caps mSize, so at most the first five entries are looked up and handed to the adapter.
     */
    private static final int MAX_LOCATION_SIZE=5;
    private static final String TAG = "LocationInfoActivity";
    private Context mContext;
    private String mSn;
    private ListView mLocationInfoListView;
    private ArrayList<MapLocationInfo> mMapLocationInfos;
    /**
     * Number of entries at the front of mMapLocationInfos that got a non-empty address; set by
     * MyLocationThread.
     */
    private int mSize;
    private LinearLayout mLoadingLayout;

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_GET_ADDRESS:
                    // Zero means no entry got an address, so only the loading layer is hidden and
                    // the list is never populated.
                    if(mSize>0){
                        getAddressList();
                    }else{
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ActionBarProxy.checkIsSmartBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.location_info_layout);
        ActionBarProxy.initActionBar(this);
        mContext=getApplicationContext();
        Bundle bundle=getIntent().getExtras();
        mSn=bundle.getString("sn");

        // Unchecked cast; the "locationInfo" extra must be an ArrayList of MapLocationInfo.
        mMapLocationInfos=( ArrayList<MapLocationInfo>)bundle.get("locationInfo");
        // Runs before the lookup thread starts, so the thread never sees Google-map entries.
        handleGoogleLocation();

        mLocationInfoListView=(ListView) findViewById(R.id.locaton_info_listview);
        mLoadingLayout=(LinearLayout) findViewById(R.id.loadingLayout);
        mLoadingLayout.setVisibility(View.VISIBLE);
        setViewContainerPadding(mLocationInfoListView);
        setupFakeActionBar(findViewById(R.id.top_blurview_stub));
        new MyLocationThread().start();

    }

    // 没有Google地图API时去掉Google地图的位置
    private void handleGoogleLocation() {
        if(!GoogleMapsHelper.isGooglePlayAvailable(this)){
            int count = mMapLocationInfos.size();
            // Walking downward means removing index i never shifts the entries still to be
            // visited. mapType 1 is the Google map, matching the click handler below.
            for(int i=count-1; i >= 0; i--){
                MapLocationInfo info = mMapLocationInfos.get(i);
                if((info.mapType==1)){
                    mMapLocationInfos.remove(i);
                }
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    private void getAddressList() {
        mLoadingLayout.setVisibility(View.GONE);
        mLocationInfoListView.setVisibility(View.VISIBLE);
        final LocationInfoAdapter locationInfoAdapter=new LocationInfoAdapter(this);
        locationInfoAdapter.setSize(mSize);
        locationInfoAdapter.setList(mMapLocationInfos);
        mLocationInfoListView.setAdapter(locationInfoAdapter);
        mLocationInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                MapLocationInfo mapLocationInfo=(MapLocationInfo)locationInfoAdapter.getItem(position);
                // Entries without address1 ignore taps; mapType 0 opens the Baidu history screen
                // and 1 the Google one.
                if(!TextUtils.isEmpty(mapLocationInfo.address1)) {
                    Intent intent = new Intent();
                    intent.putExtra("sn", mSn);
                    intent.putExtra("address", mapLocationInfo.address1);
                    intent.putExtra("location_date", mapLocationInfo.locatedTime);
                    intent.putExtra("location_lat", mapLocationInfo.lat);
                    intent.putExtra("location_lon", mapLocationInfo.lon);
                    if(mapLocationInfo.mapType==0) {
                        intent.setClass(LocationInfoActivity.this, BaiduLocationHistoryActivity.class);
                    }else if(mapLocationInfo.mapType==1) {
                        intent.setClass(LocationInfoActivity.this, GoogleLocationHistoryActivity.class);
                    }

                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (Utility.checkTimeout(this)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces what getIntent returns; the list already shown is not rebuilt.
        setIntent(intent);
    }

    class MyLocationThread extends Thread{

        @Override
        public void run() {
            // For example, eight entries give mSize 5, and indices 4 down to 0 are looked up,
            // leaving the rest untouched.
            mSize = Math.min(mMapLocationInfos.size(), MAX_LOCATION_SIZE);
            for(int i=(mSize-1);i>=0;i--){
                MapLocationInfo mapLocationInfo=mMapLocationInfos.get(i);
                if(mapLocationInfo!= null) {
                    // The lookup may block, which is why it runs on this thread and not the main
                    // thread.
                    LocationAddress address = AddressLookup.lookupAddress(mContext, true, mapLocationInfo.mapType, mapLocationInfo.lat,
                            mapLocationInfo.lon);
                    if (address != null) {
                        // address1 joins district, street and street number; address2 joins
                        // province and city.
                        mapLocationInfo.address1 = address.district + address.street
                                + address.streetNumber;
                        mapLocationInfo.address2 = address.province
                                + address.city;
                    }
                    // If index 2 of five entries has no address it is removed and mSize drops to
                    // 4, so old index 3 and 4 slide down and the first mSize entries are exactly
                    // the ones with an address.
                    if(TextUtils.isEmpty(mapLocationInfo.address1)){
                        mMapLocationInfos.remove(i);
                        mSize--;
                    }
                }
            }
            Log.w(TAG, "get the Location size="+mSize);
            // Hands the result to the main thread, where the list view is updated.
            mHandler.sendEmptyMessage(MSG_GET_ADDRESS);
        }
    }
}
