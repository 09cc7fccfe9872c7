/*
 * Base for screens that show a list of one-line text rows. onCreate sets the layout and calls
 * onContentReady, then initList asks the subclass for rows through createItems and binds them to a
 * ListView. Each row shows ListItem.title, and a click hands the clicked ListItem back to the
 * subclass's onItemClick. A subclass that later changes listItems calls notifyItemsChanged to
 * redraw the list.
 */
package com.meizu.flyme.find.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.flyme.find.R;
import com.meizu.widget.IntArrayProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleLineListActivity extends BaseActivity {
    /** The value of a row that runs an action instead of opening a document. */
    public static final String ACTION_ITEM = "action";

    /**
     * Starts empty and is replaced by a copy of createItems' result; the adapter reads this field
     * on every call, so it is what the list shows.
     */
    protected List<ListItem> listItems = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);
        // The hook runs after the layout is set and before createItems, so subclasses can prepare the
        // state that createItems reads.
        onContentReady();
        initList();
    }

    protected void onContentReady() {
    }

    private void initList() {
        setupActionBar();
        applyTopPadding((ViewGroup) findViewById(R.id.dq));

        final List<ListItem> items = createItems();

        // With no rows, neither the adapter nor the click listener is set; adapter stays null, so
        // notifyItemsChanged has no effect.
        if (items == null || items.isEmpty()) {
            return;
        }
        // Copied, so later changes to the list the subclass returned do not reach the display
        // unless they go through listItems.
        listItems = new ArrayList<>(items);

        ListView list = (ListView) findViewById(R.id.dq);
        list.setAdapter(adapter = new BaseAdapter() {
            @Override
            public Object getItem(int position) {
                return getListItem(position);
            }

            @Override
            public int getCount() {
                return listItems.size();
            }

            public ListItem getListItem(int position) {
                return listItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row id is simply its position.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ListItem item = getListItem(position);
                // A recycled row view is reused, and only its title text is rewritten.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.be, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.z)).setText(item.title);
                return convertView;
            }
        });

        int paddingSide = getResources().getDimensionPixelOffset(R.dimen.hk);
        int[] colors = {paddingSide, paddingSide};
        new IntArrayProvider(list, colors).apply();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so this is the ListItem
                // from listItems at that position.
                ListItem item = (ListItem) parent.getItemAtPosition(position);
                if (item != null) {
                    SingleLineListActivity.this.onItemClick(item, view, position, id);
                }
            }
        });
    }

    /**
     * Called once, from initList during onCreate, after onContentReady.
     */
    protected abstract List<ListItem> createItems();

    protected abstract void onItemClick(ListItem item, View view, int position, long id);

    /** Shows listItems again after a subclass changed it. */
    protected void notifyItemsChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Non-static, so an instance needs the enclosing activity. The value is opaque data for
     * onItemClick. Rows are equal when their titles are.
     */
    public class ListItem {
        public String title;
        public Object value;

        public ListItem(String title) {
            this(title, null);
        }

        public ListItem(String title, Object value) {
            this.title = title;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ListItem && java.util.Objects.equals(title, ((ListItem) o).title);
        }

        @Override
        public int hashCode() {
            // Hashes only the title, with 0 for null, to match equals, so the value field plays no
            // part in set or map lookups.
            return title == null ? 0 : title.hashCode();
        }
    }
}
