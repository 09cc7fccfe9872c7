/*
 * Adapter for location records: each row shows the record's address and formatted timestamp with
 * an icon, or blank text and an invisible icon when the record is null or has no address. The row
 * count is set separately from the records.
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

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.LocationInfo;
import com.meizu.flyme.find.util.TimeFormatter;

import java.util.ArrayList;

public class RecordAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LocationInfo> records;
	/**
	 * Row count reported to the list, set only through setCount and independent of the records'
	 * size; it must not exceed that size, since getView indexes records directly.
	 */
	private int count;
	private LayoutInflater inflater;

	public RecordAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public void setRecords(ArrayList<LocationInfo> records) {
		// A copy, so the caller's list can change without affecting rows until the next
		// setRecords; the count still has to be updated through setCount.
		this.records = new ArrayList<LocationInfo>(records);
		notifyDataSetChanged();
	}
    public void setCount(int count) {
        this.count = count;
    }
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	public LocationInfo getRecord(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only fresh rows build a holder; recycled rows reuse theirs, and the empty branch below
		// clears their old text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bc, parent, false);
			RecordHolder holder = new RecordHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.hf);
			holder.timeView = (TextView) convertView.findViewById(R.id.hg);
			holder.iconView = (ImageView) convertView.findViewById(R.id.f7);
			convertView.setTag(holder);
		}

		RecordHolder holder = (RecordHolder) convertView.getTag();
		LocationInfo locationInfo = records.get(position);
		if (locationInfo != null && !TextUtils.isEmpty(locationInfo.address)) {
			holder.titleView.setText(locationInfo.address);
			holder.timeView.setText(TimeFormatter.formatDate(context, locationInfo.timestamp));

            holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.titleView.setText("");
			holder.timeView.setText("");
			// INVISIBLE rather than GONE keeps the icon's space, so an empty row keeps the same
			// layout as a filled one.
			holder.iconView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class RecordHolder {
		TextView titleView;
		TextView timeView;
        ImageView iconView;
	}
}
