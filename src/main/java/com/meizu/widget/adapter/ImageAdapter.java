/*
 * Shows a list of images, each described by a ChannelKeyInfo entry. The constructor builds display
 * options that cache in memory and on disk and fall back to a failure drawable. It also stores the
 * current account's user id and token, plus the app key and secret, on AuthImageDownloader.
 * getView builds each entry's URL from its path and secondary key and passes the URL to the shared
 * ImageLoader. getItem, getCount and getItemId all read the adapter's own list, while
 * ArrayAdapter's internal storage stays empty.
 */
package com.meizu.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.ChannelKeyInfo;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.AuthImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ImageAdapter extends ArrayAdapter {
	private Context context;
	private List<ChannelKeyInfo> data;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	@Override
	public Object getItem(int index) {
		return getInfoAt(index);
	}

	public ImageAdapter(Context context, List<ChannelKeyInfo> data){
		// Resource 0 is passed because getView is overridden and inflates its own layout, so
		// ArrayAdapter never inflates a row itself.
		super(context, 0);
		this.context = context;
		this.data = data;
		
		displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.a0k)
			.build();
		
		imageLoader = ImageLoader.getInstance();
		AccountManager account = AccountManager.getInstance(this.context);

		// Credentials are read once, at construction, so the values current at that moment are the
		// ones handed to the downloader.
		AuthImageDownloader.setCredentials(account.getUserId(), account.getToken(), FindPhoneApi.getAppKey(), FindPhoneApi.getAppSecret());

	}
	
	public void setData(List<ChannelKeyInfo> data){
		// The list is swapped by reference without notifying; the list redraws only after
		// notifyDataSetChanged is called.
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	public ChannelKeyInfo getInfoAt(int index){
		return data.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Positions serve as ids, so ids are not stable across data changes.
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		
		// A new row gets a holder stored in its tag; a recycled row reuses the holder already
		// attached to it.
		if(view == null){
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(getContext()).inflate(R.layout.b9, viewGroup, false);
			viewHolder.image = (ImageView)view.findViewById(R.id.h4);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}
		
		int size = data.size();
		// An out-of-range index or an empty path skips loading, leaving whatever image the
		// recycled view already shows.
		if(size > 0 && index < size){
			final ChannelKeyInfo info = (ChannelKeyInfo)data.get(index);
			if(!TextUtils.isEmpty(info.path)){
				String secret = info.getSecondaryKey(context);
				String url = AuthImageDownloader.buildUrl(info.path, secret);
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
			}
		}
		
		return view;
	}

	@Override
	public void setNotifyOnChange(boolean notifyOnChange) {
		super.setNotifyOnChange(notifyOnChange);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Caches the row's ImageView so recycled rows skip findViewById.
	 */
	class ViewHolder{
		public ImageView image;
	}

}
