/*
 * Lists located addresses, each with the time of its fix. The row count comes from setSize, not
 * from the list given to setList, so callers set both. The size must not exceed the list length,
 * because getItem and getView index the list directly. A row whose entry is null or has an empty
 * first address line is shown blank.
 */
package com.meizu.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meizu.flyme.find.MapLocationInfo;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.util.TimeUtil;

import java.util.ArrayList;

public class LocationInfoAdapter extends BaseAdapter {
    private ArrayList<MapLocationInfo> mLocationInfoList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Row count reported to the list. It starts at 0, so nothing shows until setSize is called.
     */
    private int mSize;
    public LocationInfoAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setList(ArrayList<MapLocationInfo> list) {
        mLocationInfoList = new ArrayList<MapLocationInfo>(list);
        notifyDataSetChanged();
    }

    /**
     * This does not call notifyDataSetChanged, so a size change alone is picked up only on the
     * next refresh, such as the one setList triggers.
     */
    public void setSize(int size){
        this.mSize = size;
    }
    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public MapLocationInfo getItem(int position) {
        return mLocationInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.location_item_layout, null);
        }

        TextView locationText1 = (TextView) convertView.findViewById(android.R.id.text1);
        TextView locationText2 = (TextView) convertView.findViewById(R.id.text2);
        TextView locationtime = (TextView) convertView.findViewById(R.id.locate_time);

        MapLocationInfo info = mLocationInfoList.get(position);
        // Only address1 decides. An entry with address1 set but address2 empty still shows its
        // time.
        if(info != null && !TextUtils.isEmpty(info.address1)) {
            locationText1.setText(info.address1);
            locationText2.setText(info.address2);
            locationtime.setText(TimeUtil.formatTimeStampString(mContext, info.locatedTime));
        } else {
            // Blanking all three fields keeps a recycled row from showing an older entry.
            locationText1.setText("");
            locationText2.setText("");
            locationtime.setText("");
        }

        return convertView;
    }

}
