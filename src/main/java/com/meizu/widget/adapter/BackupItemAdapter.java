/*
 * List adapter that renders backup items as rows with a title, a status line, a checkbox, a
 * loading view and an indicator. Each row's title comes from the item, but the contact, smssync
 * and note types replace it with a fixed string. The item's numeric status picks which of the
 * other widgets are visible and what the status line says. Rows are recycled through a holder kept
 * in the view tag, so each status branch sets every widget it relies on.
 */
package com.meizu.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meizu.common.widget.LoadingView;
import com.meizu.flyme.find.BackupItem;
import com.meizu.flyme.find.R;

import java.util.ArrayList;
import java.util.List;

public class BackupItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Replaced by the list passed to the constructor, which the adapter uses directly, so changes
	 * made through getItems or by the caller show up after notifyDataSetChanged.
	 */
	private List<BackupItem> items = new ArrayList<BackupItem>();

	class ItemHolder {
		TextView titleView;
		TextView statusView;
		CheckBox checkBox;
		LoadingView loadingView;
		View indicator;
	}

	public BackupItemAdapter(Context context, List<BackupItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	public List<BackupItem> getItems() {
		return items;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View view, ViewGroup parent) {
		BackupItem item = items.get(postion);
		// Only a fresh row builds a holder; recycled rows already carry one in their tag.
		if (view == null) {
			ItemHolder holder = new ItemHolder();
			view = LayoutInflater.from(context).inflate(R.layout.b_,
					null);
			holder.titleView = (TextView) view.findViewById(R.id.h5);
			holder.statusView = (TextView) view.findViewById(R.id.h6);
			holder.checkBox = (CheckBox) view.findViewById(R.id.h7);
			holder.loadingView = (LoadingView) view.findViewById(R.id.h8);
			holder.indicator = view.findViewById(R.id.h9);
			
			view.setTag(holder);
		}

		ItemHolder holder = (ItemHolder) view.getTag();

		holder.titleView.setText(item.title);
		switch (item.type) {
		case "contact":
			holder.titleView.setText(R.string.bf);
			break;
		case "smssync":
			holder.titleView.setText(R.string.bh);
			break;
		case "note":
			holder.titleView.setText(R.string.bi);
			break;
		default:
			break;
		}
		// Statuses 0 and 3 show the checkbox; 1 and 2 show the indicator with its own drawable and
		// status text; 3 and 4 show red status text; 5 shows only the loading view. Any other
		// value leaves the widgets as the recycled row had them.
		switch (item.status) {
		case 0: {
		    holder.checkBox.setVisibility(View.VISIBLE);
		    holder.loadingView.setVisibility(View.GONE);
		    holder.indicator.setVisibility(View.GONE);
		    holder.statusView.setVisibility(View.GONE);
		    break;
		}
		case 1: {
		    holder.checkBox.setVisibility(View.GONE);
		    holder.loadingView.setVisibility(View.GONE);
		    holder.indicator.setVisibility(View.VISIBLE);
		    holder.indicator.setBackgroundResource(R.drawable.a0h);
		    holder.statusView.setVisibility(View.VISIBLE);
		    holder.statusView.setText(R.string.bj);
		    holder.statusView.setTextColor(context.getResources().getColor(R.color.h_));
		    break;
		}
		case 2: {
		    holder.checkBox.setVisibility(View.GONE);
		    holder.loadingView.setVisibility(View.GONE);
		    holder.indicator.setVisibility(View.VISIBLE);
		    holder.indicator.setBackgroundResource(R.drawable.pz);
		    holder.statusView.setVisibility(View.VISIBLE);
		    holder.statusView.setText(R.string.bl);
		    holder.statusView.setTextColor(context.getResources().getColor(R.color.h_));
		    break;
		}
		case 3: {
		    holder.checkBox.setVisibility(View.VISIBLE);
		    // Only status 3 resets the check; status 0 keeps whatever checked state the recycled
		    // row had.
		    holder.checkBox.setChecked(false);
		    holder.loadingView.setVisibility(View.GONE);
		    holder.indicator.setVisibility(View.GONE);
		    holder.statusView.setVisibility(View.VISIBLE);
		    holder.statusView.setText(R.string.bg);
		    holder.statusView.setTextColor(Color.RED);
		    break;
		}
		case 4: {
		    holder.checkBox.setVisibility(View.GONE);
		    holder.loadingView.setVisibility(View.GONE);
		    holder.indicator.setVisibility(View.GONE);
		    holder.statusView.setVisibility(View.VISIBLE);
		    holder.statusView.setText(R.string.be);
		    holder.statusView.setTextColor(Color.RED);
		    break;
		}
		case 5: {
		    holder.checkBox.setVisibility(View.GONE);
		    holder.loadingView.setVisibility(View.VISIBLE);
		    holder.indicator.setVisibility(View.GONE);
		    holder.statusView.setVisibility(View.GONE);
		    break;
		}
		default:
			break;
		}
		return view;
	}

}
