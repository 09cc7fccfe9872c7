/*
 * Adapter for the list of bound devices. Each row shows the device name, falling back to the IMEI,
 * and the last four characters of the serial after a label. It also shows an OS-support badge with
 * matching colors, a marker for the device AccountManager2 reports as current, and an icon loaded
 * by the image manager.
 */
package com.meizu.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.common.widget.LabelTextView;
import com.meizu.flyme.find.AccountManager2;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.manager.ImageManager;
import com.meizu.flyme.find.manager.ManagerRegistry;

import java.util.ArrayList;

public class BoundDeviceAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setDevices is first called, so getCount needs setDevices to run before the
	 * adapter is attached.
	 */
	private ArrayList<BoundDeviceInfo> devices;
	private LayoutInflater inflater;

	public BoundDeviceAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}


	public void setDevices(ArrayList<BoundDeviceInfo> devices) {
		// The copy keeps later changes to the caller's list out of the adapter until the next
		// setDevices call.
		this.devices = new ArrayList<BoundDeviceInfo>(devices);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return getDevice(position);
	}

	public BoundDeviceInfo getDevice(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bd,
					parent, false);
			holder = new DeviceHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.hh);
			holder.nameView = (TextView) convertView.findViewById(R.id.hj);
			holder.codeView = (TextView) convertView.findViewById(R.id.hl);
			holder.statusLabel = (LabelTextView) convertView.findViewById(R.id.hk);
			holder.currentMarker = (ImageView) convertView.findViewById(R.id.hm);

			convertView.setTag(holder);
		}else {
			holder = (DeviceHolder) convertView.getTag();
		}

		BoundDeviceInfo info = getDevice(position);
		if(!TextUtils.isEmpty(info.name)){
			holder.nameView.setText(info.name);
		}else{
			holder.nameView.setText(info.imei);
		}
        
        // Only the tail is shown: a serial of "SN12345678" becomes "5678", while a serial of four
        // characters or fewer is kept whole.
        String sn = info.sn;
        if (sn != null && sn.length() > 4) {
            sn = sn.substring(sn.length() - 4);
        }
		holder.codeView.setText(context.getString(R.string.o4)  + sn);
		
        // Text, text color and background all switch on osSupported, so a recycled row always gets
        // a badge that matches itself.
        holder.statusLabel.setText(info.osSupported ? R.string.mn : R.string.mm);
		
        int textColorId = info.osSupported ? R.color.ik : R.color.ij;
		holder.statusLabel.setTextColor(context.getResources().getColor(textColorId));

		int backgroundId = info.osSupported ? R.color.ba : R.color.b_;
		holder.statusLabel.setBackgroundColor(context.getResources().getColor(backgroundId));

        String deviceInfo = AccountManager2.getInstance().getCurrentDevice();
        // The current device is read from the account manager on every bind and compared with
        // info.device; a null current device marks no row.
        if (deviceInfo != null && deviceInfo.equals(info.device)) {
            holder.currentMarker.setImageResource(R.drawable.kf);
        }else{
            holder.currentMarker.setImageResource(R.drawable.bv);
        }
        
        // Each bind requests the icon for info.dmuId into the holder's image view, which may
        // belong to a recycled row.
        ManagerRegistry.getManager(ImageManager.class).displayImage(info.dmuId, holder.iconView);
	
		return convertView;
	}

	static class DeviceHolder {
	    ImageView iconView;
	    TextView nameView;
	    TextView codeView;
	    ImageView currentMarker;
	    LabelTextView statusLabel;
	}

}
