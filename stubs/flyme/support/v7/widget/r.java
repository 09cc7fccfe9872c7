package flyme.support.v7.widget;

import android.content.Context;
import android.graphics.RectF;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the Flyme support library's floating text-action bar: a PopupWindow that shows, as
 * a row of buttons over a rectangle of a view, the items an ActionMode.Callback creates, and
 * hands their clicks to it.
 */
public class r extends PopupWindow {
    private final Context mContext;
    private ActionMode.Callback mCallback;

    public r(Context context) {
        super(context);
        mContext = context;
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
    }

    /** Binds the view and the callback that fills and handles the items. */
    public void a(View view, ActionMode.Callback callback) {
        mCallback = callback;
    }

    /** Shows the items over {@code rect} (in the view's coordinates). */
    public void a(View view, RectF rect) {
        if (mCallback == null) {
            return;
        }
        Menu menu = new PopupMenu(mContext, view).getMenu();
        if (!mCallback.onCreateActionMode(null, menu)) {
            return;
        }
        mCallback.onPrepareActionMode(null, menu);
        LinearLayout bar = new LinearLayout(mContext);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            TextView button = new TextView(mContext);
            button.setText(item.getTitle());
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(v -> mCallback.onActionItemClicked(null, item));
            bar.addView(button);
        }
        setContentView(bar);
        setOnDismissListener(() -> mCallback.onDestroyActionMode(null));
        int[] location = new int[2];
        view.getLocationInWindow(location);
        showAtLocation(view, android.view.Gravity.NO_GRAVITY,
                location[0] + (int) rect.left, location[1] + (int) rect.top);
    }
}
