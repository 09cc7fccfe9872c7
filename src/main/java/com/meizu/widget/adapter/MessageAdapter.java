/*
 * Displays DeviceRecord entries in a ListView, choosing one of three row layouts from each
 * record's type. Each row shows a status label, a formatted time, and either text or an
 * authenticated image. Records are added with addItem and addItems. updateItem changes a record in
 * place by copying its id and status onto the stored record, then redraws only its visible row by
 * calling getView on that row's existing child. Text views in type 0 and 1 rows get the inherited
 * long-click copy and select menu.
 */
package com.meizu.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.ChannelKeyInfo;
import com.meizu.flyme.find.info.DeviceRecord;
import com.meizu.flyme.find.ui.PreviewImageActivity;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.TimeFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SizedRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.AuthImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseSelectableAdapter {
	
	/**
	 * Kept separately because the base class's context field is private.
	 */
	private Context context2;
	private List<DeviceRecord> items;
	private ListView listView;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public MessageAdapter(Context context, ListView listView) {
		super(context);
		items = new ArrayList<DeviceRecord>();
		this.context2 = context;
		this.listView = listView;
		
		// Rounded images use width from h5, radius 8 and the ratio h6/h4; for example, dimensions
		// of 200 and 100 give a ratio of 2.0.
		int width = this.context2.getResources().getDimensionPixelSize(R.dimen.h5);
		int radius = 8;
		float ratio = (float)this.context2.getResources().getDimensionPixelSize(R.dimen.h6)/(float)this.context2.getResources().getDimensionPixelSize(R.dimen.h4);
		SizedRoundedBitmapDisplayer roundBitmap = new SizedRoundedBitmapDisplayer(width, radius, ratio);

		// The placeholder bitmap is wrapped with the same width, radius and ratio, and is shown
		// both while loading and on failure.
		BitmapDrawable bitmap = (BitmapDrawable) this.context2.getResources().getDrawable(R.drawable.a0k);
		SizedRoundedBitmapDisplayer.SizedRoundedDrawable roundErrorBitmap = new SizedRoundedBitmapDisplayer.SizedRoundedDrawable(bitmap.getBitmap(), width, 0, radius, ratio);
		
		displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(roundBitmap)
			.showImageOnLoading(roundErrorBitmap)
			.showImageOnFail(roundErrorBitmap)
			.build();
		
		imageLoader = ImageLoader.getInstance();
		AccountManager account = AccountManager.getInstance(this.context2);

		// The same static credentials setup as ImageAdapter, read once at construction.
		AuthImageDownloader.setCredentials(account.getUserId(), account.getToken(), FindPhoneApi.getAppKey(), FindPhoneApi.getAppSecret());
	}
	
	public void addItem(DeviceRecord item) {
		// Adding does not notify the list; callers trigger a redraw themselves.
		items.add(item);
	}
	
	public void addItems(int index, List<DeviceRecord> data) {
		// Inserts before the given index, so index 0 prepends the whole batch in its original
		// order.
		items.addAll(index, data);
	}
	
	public List<DeviceRecord> getItems() {
		// Returns the live list, so changes made through it affect the adapter directly.
		return items;
	}
	
	public boolean contains(DeviceRecord object) {
		boolean result = false;
		// Linear scan using DeviceRecord.equals, stopping at the first match.
		for(DeviceRecord item : items){
			if(item.equals(object)){
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void updateItem(DeviceRecord object){
		// Locates the stored record through equals, so the argument may be a different instance
		// holding the same identity.
		int position = items.indexOf(object);
		Log.d("MessageAdapter", "the indexof item" + position);
		DeviceRecord item = items.get(position);
		// Only id and status are copied; all other fields of the stored record stay as they were.
		item.id = object.id;
		item.status = object.status;
		
		// refresh only the visible row that shows this item
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		for(int count = start; count <= end; count ++){
			// Compares by identity against the stored instance found above, so the visible row
			// holding that record is redrawn. Child views are indexed from the first
			// visible row, hence count - start.
			if(item == listView.getItemAtPosition(count)){
				// The return value is unused, so this relies on getView rebinding the existing
				// child in place, which happens when the row's type matches its holder.
				getView(count, listView.getChildAt(count - start), listView);
				break;
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		DeviceRecord item = items.get(position);
		
		// A new view is inflated when nothing is recycled or when the recycled holder belongs to a
		// different type's layout. Type 0 rows also have a label and an image.
		if(convertView == null || ((ViewHolder)convertView.getTag()).type != item.type){
			viewHolder = new ViewHolder();
			if(item.type == 0){
				convertView = LayoutInflater.from(context2).inflate(R.layout.at, parent, false);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.g7);
				viewHolder.label = (TextView)convertView.findViewById(R.id.g6);
			} else if(item.type == 1){
				convertView = LayoutInflater.from(context2).inflate(R.layout.as, parent, false);
			} else if(item.type == 2){
				convertView = LayoutInflater.from(context2).inflate(R.layout.b4, null);
			}
			viewHolder.type = item.type;
			viewHolder.text = (TextView)convertView.findViewById(R.id.g4);
			// Type 2 rows get no long-click menu.
			if(item.type != 2){
				viewHolder.text.setOnLongClickListener(this);
			} 
			viewHolder.time = (TextView)convertView.findViewById(R.id.g3);
			convertView.setTag(viewHolder);
		} 
		// Reading the tag here covers both the freshly inflated and the recycled path.
		viewHolder = (ViewHolder)convertView.getTag();
		String type = "";
		String time = "";
		
		// Only type 0 rows have a label; statuses without text hide it.
		if(viewHolder.label != null){
			type = getTypeText(item.status);
			if(TextUtils.isEmpty(type)){
				viewHolder.label.setVisibility(View.GONE);
			} else {
				viewHolder.label.setText(type);
				viewHolder.label.setVisibility(View.VISIBLE);
			}
		}
		
		// When createTime is 0 the id is used as the timestamp instead; when both are 0 the time
		// stays empty.
		long createtime = item.createTime;
		if(createtime == 0){
			createtime = item.id;
		}
		if(createtime == 0){
			time = "";
		} else {
			time = TimeFormatter.formatTime(context2, createtime);
		}
		if(viewHolder.time != null){
			viewHolder.time.setText(time);
		}
		
		// Flag 1 shows an image, which uses the image view that only type 0 layouts provide.
		if(item.flag == 1){
			viewHolder.text.setVisibility(View.GONE);
			viewHolder.image.setVisibility(View.VISIBLE);
			// channelId comes from time, name from opId and path from content; this object yields
			// the secret and is also reused by the click listener.
			final ChannelKeyInfo keyInfo = new ChannelKeyInfo();
			keyInfo.channelId = item.time;
			keyInfo.name = item.opId;
			keyInfo.path = item.content;
			String secret = keyInfo.getSecondaryKey(context2);
			String url = AuthImageDownloader.buildUrl(item.content, secret);
			imageLoader.displayImage(url, viewHolder.image, displayOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				}
				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
				}
				@Override
				public void onLoadingCancelled(String s, View view) {
				}
				@Override
				public void onLoadingStarted(String s, View view) {
				}
			});
			// The listener is set on every bind, so a recycled image view opens the record it
			// currently shows.
			viewHolder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The preview opens only when both name and path are present.
					if(!TextUtils.isEmpty(keyInfo.name) && !TextUtils.isEmpty(keyInfo.path)){
						PreviewImageActivity.start(context2, keyInfo);
					}
				}
			});
		} else {
			// Null checks are needed because type 1 and 2 rows have no image view.
			if(viewHolder.image != null){
				viewHolder.image.setVisibility(View.GONE);
			}
			if(viewHolder.text != null){
				viewHolder.text.setVisibility(View.VISIBLE);
			}
			String text = "";
			// Text comes from the url field; when it is empty, the recycled view keeps its
			// previous text.
			if(!TextUtils.isEmpty(item.url)){
				text = item.url;
				viewHolder.text.setText(text);
			}
		}
		return convertView;
	}
	
	static class ViewHolder {
		TextView text;
		TextView time;
		TextView label;
		ImageView image;
		int type;
	}

	/**
	 * Maps statuses 3, 2 and 1 to their strings; any other status gives an empty string, which
	 * hides the label.
	 */
	private String getTypeText(int type){
		String typeText = "";
		switch(type){
		case 3:
			typeText = context2.getString(R.string.nd);
			break;
		case 2:
			typeText = context2.getString(R.string.m4);
			break;
		case 1:
			typeText = context2.getString(R.string.m5);
			break;
		default:
			typeText = "";
			break;
		}
		return typeText;
	}
	
}
