package com.meizu.flyme.find.manager;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.meizu.flyme.find.R;

/**
 * 图片载入管理。
 * 
 */
public class ImageManager extends Manager {
	private c_2 options;
	private d_2 loader;

	/**
	 * Must run before displayImage, which otherwise calls on a null loader.
	 */
	@Override
	public void init(Context context) {
		options = new c_2.a_2().a(true).b(true).a(R.drawable.a06).b(R.drawable.a06).a(Boolean.valueOf(false)).a();
		loader = d_2.a();
	}

	@Override
	public int getType() {
		// Strong, so ManagerRegistry keeps and reuses one instance.
		return TYPE_STRONG;
	}

	public void displayImage(String url, ImageView image) {
		loader.a(url, image, options, null);
	}
}
