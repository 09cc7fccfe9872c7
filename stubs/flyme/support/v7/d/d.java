package flyme.support.v7.d;

import android.content.Context;

/** Stand-in for the Flyme support library's system-bar sizes: the platform's own dimensions. */
public class d {

    /** The status bar's height. */
    public static int a(Context context) {
        return dimen(context, "status_bar_height");
    }

    /** The navigation bar's height. */
    public static int b(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
