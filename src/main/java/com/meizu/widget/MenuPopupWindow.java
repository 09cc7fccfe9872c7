/*
 * Shows a Menu as a modal ListPopupWindow anchored to a view. Items are added to the menu built by
 * MenuProxy, either directly or through inflate, and show() copies only the visible ones into the
 * private adapter before displaying. A tap on a row passes that item to the registered item-click
 * listener and then dismisses the popup, and every dismissal reaches the registered dismiss
 * listener. The list view exists only once the popup is showing, so its styling and Menu-key
 * handling are applied inside show() on each call.
 */
package com.meizu.widget;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.reflect.MenuProxy;

import java.util.ArrayList;

public class MenuPopupWindow {

    private Context mContext;
    private View mAnchor;
    private ListPopupWindow mPopup;
    private Menu mMenu;

    private MenuItem.OnMenuItemClickListener mMenuItemClickListener;
    private PopupWindow.OnDismissListener mDismissListener;
    private MenuAdapter mMenuAdapter;

    /**
     * Constructor.
     *
     * @param context
     *            The application's environment
     * @param anchor
     *            The view that the PopupWindow should be displayed relative to
     */
    public MenuPopupWindow(Context context, View anchor) {

        mContext = context;
        mAnchor = anchor;
        mMenu = MenuProxy.createMenuBuilder(mContext);

        mPopup = new ListPopupWindow(context);

        mMenuAdapter = new MenuAdapter(context);
        mPopup.setAdapter(mMenuAdapter);
        mPopup.setAnchorView(anchor);

        mPopup.setModal(true);

        // The width must be set before the offset below reads it back.
        mPopup.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.popup_menu_list_item_min_width));
        mPopup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dialog_full_holo_light));

        // Centers the popup under the anchor: an anchor 300 px wide and a popup 200 px wide give
        // an offset of 50. The anchor width is read here, so an anchor that has not been laid out
        // yet counts as width 0, giving minus half the popup width.
        mPopup.setHorizontalOffset((anchor.getWidth() - mPopup.getWidth()) / 2);

        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {

                // The listener is read at click time, so one set after construction still takes
                // effect.
                if (mMenuItemClickListener != null) {
                    mMenuItemClickListener.onMenuItemClick(mMenuAdapter.getItem(postion));
                }
                // Dismissal happens whether or not a listener is set, and only after the listener
                // returns.
                mPopup.dismiss();
            }
        });
        // Relays every dismissal, whether from a click, the Menu key or dismiss(), to whichever
        // listener is set at that moment.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Returns the Menu object associated with this popup.
     *
     *
     * @return The Menu.
     */
    public Menu getMenu() {
        return mMenu;
    }

    /**
     * Returns a {@link MenuInflater} with this context.
     */
    public MenuInflater getMenuInflater() {
        // A new inflater is made on each call; inflate() uses it to add items to mMenu, so
        // repeated inflate calls add more items to the same menu.
        return new MenuInflater(mContext);
    }

    /**
     * Inflate a menu hierarchy from the specified XML resource. Throws
     * {@link android.view.InflateException} if there is an error.
     *
     * @param menuRes
     *            The menu layout to be inflated.
     */
    public void inflate(int menuRes) {
        getMenuInflater().inflate(menuRes, mMenu);
    }

    /**
     * Show the popup menu with its visible items.
     */
    public void show() {
        // The list is rebuilt on every call, so visibility changes made since the last show()
        // appear on the next one.
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        for (int i = 0; i < mMenu.size(); i++) {
            MenuItem item = mMenu.getItem(i);
            if (item.isVisible()) {
                items.add(item);
            }
        }
        Log.e("MenuPop", String.valueOf(items.size()));
        // The adapter must receive its list before the popup shows, because getCount() reads
        // mMenuList directly.
        mMenuAdapter.setList(items);
        mPopup.show();
        // getListView() yields a view only once the popup is showing; the null check covers the
        // case where it does not.
        ListView listView = mPopup.getListView();
        if (listView != null) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            listView.setVerticalScrollBarEnabled(false);
            listView.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_light_mz));
            listView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean ret = false;
                    // Consumes the Menu key only while the popup is showing, so the key closes the
                    // menu; all other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_MENU && mPopup.isShowing()) {
                        mPopup.dismiss();
                        ret = true;
                    }
                    return ret;
                }
            });
        }
    }

    public boolean ishowing() {
        return mPopup.isShowing();
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    /**
     * Register a callback to be invoked when an item in this PopupWindow is
     * clicked.
     *
     * @param listener
     *            The callback that will be invoked.
     */
    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    /**
     * Register a callback to be invoked when this PopupWindow is dismissed.
     *
     * @param listener
     *            The callback that will be invoked.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * Adapter over the visible MenuItems chosen by show(); each row's id is its MenuItem's id.
     */
    private class MenuAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private ArrayList<MenuItem> mMenuList;

        public MenuAdapter(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        public void setList(ArrayList<MenuItem> list) {
            mMenuList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mMenuList.size();
        }

        @Override
        public android.view.MenuItem getItem(int position) {
            return mMenuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mMenuList.get(position).getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: the layout is inflated only when no convertView is given, and
            // each row then just gets a new title.
            if (convertView == null) {
                convertView = (View) mLayoutInflater.inflate(R.layout.popup_menu_item_layout, null);
            }

            MenuItem menuItem = mMenuList.get(position);
            Log.d("MenuPop", String.valueOf(position));
            // The row layout must contain a TextView with the id android.R.id.text1.
            TextView menuText = (TextView) convertView.findViewById(android.R.id.text1);
            menuText.setText(menuItem.getTitle());
            Log.d("MenuPop", menuItem.getTitle().toString());
            return convertView;
        }
    }
}
