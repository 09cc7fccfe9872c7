/*
 * Shows a help list whose rows come from PhoneFinderherlerAdapter, which also receives the
 * ListView. The list is padded for the action bar, and the screen closes when the home item is
 * pressed.
 */
package com.meizu.flyme.find.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.reflect.ActionBarProxy;
import com.meizu.widget.adapter.PhoneFinderherlerAdapter;

public class PhoneFinderHelper extends BaseActivity {
	private ListView mListView;
	private PhoneFinderherlerAdapter mAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; without a SmartBar the title
		// bar is removed.
		if (!ActionBarProxy.checkIsSmartBar()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.about_phone_finder_layout);
		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new PhoneFinderherlerAdapter(this, mListView);
		mListView.setAdapter(mAdapter);
		ActionBarProxy.initActionBar(PhoneFinderHelper.this);
		setViewContainerPadding(mListView);
		setupFakeActionBar(findViewById(R.id.top_blurview_stub));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen and returns true, so no other handler sees the selection.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
