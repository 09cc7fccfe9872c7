/*
 * Adds the system bars' insets to a view's padding each time insets are dispatched, always
 * starting from the view's original padding.
 */
package v7;

import android.view.View;
import android.view.WindowInsets;

/** Window insets for screens drawn under the system bars. */
public class ViewUtil {

    /** Pads the view by the system bars' insets, on top of its own padding. */
    public static void applyWindowInsets(View view) {
        if (view == null) {
            return;
        }
        // The original padding is captured once, so repeated dispatches do not add the insets up.
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            v.setPadding(left + insets.getSystemWindowInsetLeft(), top + insets.getSystemWindowInsetTop(),
                    right + insets.getSystemWindowInsetRight(), bottom + insets.getSystemWindowInsetBottom());
            return insets;
        });
        // Requests a dispatch now, in case insets were already applied before the listener was
        // set.
        view.requestApplyInsets();
    }
}
