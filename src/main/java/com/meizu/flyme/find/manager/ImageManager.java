/*
 * Loads images into views through Universal Image Loader with one shared set of display options.
 * init builds options that cache in memory and on disk and show drawable a06 while loading and on
 * failure, so displayImage needs init to have run first. Reporting TYPE_STRONG makes
 * ManagerRegistry keep a single instance of it.
 */
package com.meizu.flyme.find.manager;

import android.content.Context;
import android.widget.ImageView;

import com.meizu.flyme.find.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片载入管理。
 * 
 */
public class ImageManager extends Manager {
	private DisplayImageOptions options;
	private ImageLoader loader;

	@Override
	public void init(Context context) {
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.a06).showImageOnFail(R.drawable.a06).extraForDownloader(Boolean.valueOf(false)).build();
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getType() {
		return TYPE_STRONG;
	}

	public void displayImage(String url, ImageView image) {
		loader.displayImage(url, image, options, null);
	}
}
