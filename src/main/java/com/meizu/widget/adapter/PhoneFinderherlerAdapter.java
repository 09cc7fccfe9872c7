/*
 * Builds a help list of titled sections whose bodies expand and collapse when tapped. The
 * constructor fills the section list, then sets the list's click listener. A tap starts either the
 * expand or the collapse height animation on the row's content and flips that section's isExpand
 * flag. getView inflates a row, measures its content, sets its start state from the flag and
 * caches it by position. Clicks are dropped while either animation is still running.
 */
package com.meizu.widget.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.flyme.find.FindPhoneTipsInfo;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.util.CommonUtils;
import com.meizu.widget.ViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneFinderherlerAdapter extends BaseAdapter {

	private final String TAG = "PhoneFinderherlerAdapter";
	private List<FindPhoneTipsInfo> mTipsInfo = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Row cache keyed by position. Each row holds its own inflated section body, so rows are kept
	 * per position rather than rebound with new data.
	 */
	private Map<Integer, View> mViewMap = new HashMap<Integer, View>();
	private Component mLastTagExpand = null;
	private int mLastExpandPosition = -1;
	private ListView mListView = null;
	private View mItemView = null;

	private ViewWrapper mCollapseAnimation = null;
	private ViewWrapper mExpandAnimation = null;

	private int ANIMATION_DURATION = 250;

	/**
	 * Holder stored as the row's tag. It gives the click handler the title, arrow and content
	 * views of the tapped row.
	 */
	public class Component {
		public TextView title;
		public ImageView imageExpand;
		public LinearLayout contentLayout;
	}

	public PhoneFinderherlerAdapter(Context context, ListView listView) {
		mTipsInfo = new ArrayList<FindPhoneTipsInfo>();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

		// This must run before the listener is set, because clicks index mTipsInfo by position.
		addTipsInfo();

		mListView = listView;
		mCollapseAnimation = new ViewWrapper();
		mExpandAnimation = new ViewWrapper();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, "onClick");
				if (position < 0)
					return;

				// Ignore clicks while an expand or collapse animation is still running
				if (!mCollapseAnimation.getIsEnd()
						|| !mExpandAnimation.getIsEnd()) {
					if (!mCollapseAnimation.getIsEnd()) {
						Log.d(TAG, "mCollapseAnimation not finish return");
					} else {
						Log.d(TAG, "mExpandAnimation not finish return");
					}
					return;
				}

				// getView sets this tag on every row it creates, so the cast finds a holder for
				// any clicked row.
				Component component = (Component) view.getTag();
				if (mTipsInfo.get(position).isExpand == true) {
					mItemView = null;
					mCollapseAnimation.init(component.contentLayout, 1,
							ANIMATION_DURATION);
					mCollapseAnimation.animateHeightPrt();
					closeAExpand(component, position);
				} else {
					mItemView = view;
					mExpandAnimation.init(component.contentLayout, 0,
							ANIMATION_DURATION);
					mExpandAnimation.animateHeightPrt();
					expandAText(component, position);
				}
			}
		});

	}

	public int getCount() {
		return mTipsInfo.size();
	}

	public Object getItem(int position) {
		return mTipsInfo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Collapsed content is hidden and pulled up by a bottom margin equal to its measured height,
	 * so it takes no space. For example, content measuring 300 pixels gets a margin of -300.
	 * Expanded content gets a margin of 0. The content's parent must be a LinearLayout for the
	 * params cast to succeed.
	 */
	private void updateExpandable(View convertView, int position) {
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) convertView
				.getLayoutParams();

		if (mTipsInfo.get(position).isExpand == true) {
			convertView.setVisibility(View.VISIBLE);
			params.bottomMargin = 0;
		} else {
			convertView.setVisibility(View.GONE);
			params.bottomMargin = -convertView.getMeasuredHeight();
		}
	}

	private void closeAExpand(Component component, int position) {
		mTipsInfo.get(position).isExpand = false;
		component.imageExpand
				.setImageResource(R.drawable.list_group_indicator_collapsed);

	}

	private void expandAText(Component component, int position) {
		mTipsInfo.get(position).isExpand = true;
		component.imageExpand
				.setImageResource(R.drawable.list_group_indicator_expanded);

		mLastTagExpand = component;
		mLastExpandPosition = position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A cached row is returned only when the list also offers a recycled view. With a null
		// convertView, a fresh row is inflated and replaces the cached one for that position. Its
		// start state is rebuilt from the flag in mTipsInfo.
		if (convertView != null && mViewMap.containsKey(position)) {
			convertView = mViewMap.get(position);
		} else {
			Component component = new Component();
			convertView = mInflater.inflate(
					R.layout.about_findphone_listview_item_layout, null);

			component.title = (TextView) convertView
					.findViewById(R.id.text_title);
			component.imageExpand = (ImageView) convertView
					.findViewById(R.id.image_expand);
			component.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.view_content);

			// The last section hides its separator line.
			if (position == this.getCount() - 1) {
				convertView.findViewById(R.id.separator_line).setVisibility(
						View.INVISIBLE);
			}

			FindPhoneTipsInfo tipsinfo = mTipsInfo.get(position);
			String title = mContext.getResources().getString(
					tipsinfo.getTitle());
			View introduce_content = mInflater.inflate(tipsinfo.getView(), null);
			component.title.setText(title);
			component.contentLayout.addView(introduce_content);

			// A zero spec is unspecified, so the content is measured at its natural height.
			// updateExpandable needs that height for the negative margin.
			component.contentLayout.measure(0, 0);
			updateExpandable(component.contentLayout, position);

			convertView.setTag(component);

			mViewMap.put(position, convertView);
		}
		return convertView;
	}

	public void addTipsInfo() {
		mTipsInfo.add(new FindPhoneTipsInfo(R.string.illustration,
				R.layout.about_findphone_illustration));

		mTipsInfo.add(new FindPhoneTipsInfo(R.string.usemode,
				R.layout.about_findphone_using_introduction));
		mTipsInfo.add(new FindPhoneTipsInfo(R.string.function,
				R.layout.about_findphone_function));
		mTipsInfo.add(new FindPhoneTipsInfo(R.string.phone_finder_common_problem,
				R.layout.about_findphone_fqa));

		// The list therefore holds six sections in a Chinese locale and four otherwise.
		if (isChinese()) {
			mTipsInfo.add(new FindPhoneTipsInfo(R.string.phone_loss_flow,
					R.layout.about_findphone_lossflow));
			mTipsInfo.add(new FindPhoneTipsInfo(R.string.attention,
					R.layout.about_findphone_attention));
		}
	}

	public Boolean isChinese() {

		if (CommonUtils.isChineseLocale()) {
			return true;
		} else {
			return false;
		}

	}

}
