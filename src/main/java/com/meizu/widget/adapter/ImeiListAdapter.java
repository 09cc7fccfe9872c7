/*
 * Shows one row per device serial, filling each row's name, IMEI and online or offline status by
 * asking the FindPhoneClient singleton about that serial at bind time. setList copies the given
 * serials and refreshes the list. getCount, getItem and getView all index that copy, so setList
 * must run before the adapter is first queried.
 */
package com.meizu.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.find.FindPhoneClient;
import com.meizu.flyme.find.R;

import java.util.ArrayList;

public class ImeiListAdapter extends BaseAdapter {
    private ArrayList<String> mSnList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ImeiListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setList(ArrayList<String> list) {
        // Copying means later changes to the caller's list do not reach the adapter until setList
        // is called again.
        mSnList = new ArrayList<String>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSnList.size();
    }

    @Override
    public String getItem(int position) {
        return mSnList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when the list passes one back, so every field below is rewritten on each
        // bind rather than only when the row is inflated.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_device_item_icon_text, null);
        }

        TextView deviceName = (TextView) convertView.findViewById(R.id.device_name);
        TextView listImeiTextView = (TextView) convertView.findViewById(R.id.device_imei);
        ImageView deviceImage = (ImageView) convertView.findViewById(R.id.device_image);
        TextView deviceStatus = (TextView) convertView.findViewById(R.id.device_status);

        String sn = mSnList.get(position);
        String name = FindPhoneClient.getInstance(mContext).getDeviceName(sn);
        // A recycled row may still show another device's name, so the null case clears it
        // explicitly.
        if(name != null) {
            deviceName.setText(name);
        } else {
            deviceName.setText("");
        }
        listImeiTextView.setText("IMEI : " + FindPhoneClient.getInstance(mContext).getDeviceImei(sn));
        // Status text, activated state and icon change together, so a recycled row never mixes the
        // online and offline looks.
        if(FindPhoneClient.getInstance(mContext).isDeviceOnline(sn)) {
            deviceStatus.setText(R.string.status_online);
            deviceStatus.setActivated(true);
            deviceImage.setBackgroundResource(R.drawable.device_on_line);
        } else {
            deviceStatus.setText(R.string.status_offline);
            deviceStatus.setActivated(false);
            deviceImage.setBackgroundResource(R.drawable.device_off_line);
        }

        return convertView;
    }

}
