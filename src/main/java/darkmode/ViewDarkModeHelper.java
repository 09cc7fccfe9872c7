/*
 * Both public methods end in applyTo, and the private constructor keeps the class from being
 * instantiated.
 */
package darkmode;

import android.os.Build;
import android.view.View;

/** Keeps the system's forced dark mode off a view, which paints its own colours. */
public final class ViewDarkModeHelper {

    private ViewDarkModeHelper() {
    }

    public static void applyTo(View view) {
        // setForceDarkAllowed only exists from API 29 (Q); older releases have no forced dark
        // mode, so there is nothing to turn off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setForceDarkAllowed(false);
        }
    }

    /** {@link #applyTo(View)} under the name the title label calls. */
    public static void setUp(View view) {
        applyTo(view);
    }
}
