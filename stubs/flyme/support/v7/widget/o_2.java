package flyme.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

/** Stand-in for the Flyme support library's popup menu: the platform PopupMenu. */
public class o_2 {
    private final PopupMenu mPopup;

    public o_2(Context context, View anchor) {
        mPopup = new PopupMenu(context, anchor);
    }

    /** Inflates a menu resource into the menu. */
    public void g(int menuRes) {
        mPopup.inflate(menuRes);
    }

    /** The menu. */
    public Menu e() {
        return mPopup.getMenu();
    }

    /** The item click listener. */
    public void h(PopupMenu.OnMenuItemClickListener listener) {
        mPopup.setOnMenuItemClickListener(listener);
    }

    /** Shows the menu. */
    public void i() {
        mPopup.show();
    }
}
