/*
 * Hands out one theme colour for every dialog and card role, plus the resource ids of that colour
 * and of the back arrow, and a toast shortcut. Nothing here keeps state beyond the constant.
 */
package w7;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.meizu.flyme.find.R;

/** The app's theme colours for dialogs and icons. */
public class LocationPermissionHelper {
    /**
     * Every colour getter below returns this one value, so changing it recolours all those roles
     * at once.
     */
    private static final int THEME_COLOR = Color.rgb(0x19, 0x8D, 0xED);

    /** The colour of a dialog's confirming button text. */
    public static int getPermissionText() {
        return THEME_COLOR;
    }

    /** The colour of a link inside a dialog's text. */
    public static int getHighlightColor() {
        return THEME_COLOR;
    }
    public static int getThemeColor() {
        return THEME_COLOR;
    }

    /** The colour of a card's tappable status text. */
    public static int getTextColor() {
        return THEME_COLOR;
    }

    public static int getPositiveButtonColor() {
        return THEME_COLOR;
    }

    /**
     * Returns a colour resource id, not a colour value, so callers must resolve it through the
     * resources before use.
     */
    public static int getThemeColorRes() {
        return R.color.location_theme_color;
    }

    /** The back arrow of a card's title bar (a drawable resource). */
    public static int getBackIcon() {
        return getBackIconRes();
    }

    public static int getBackIconRes() {
        return R.drawable.ic_title_back;
    }

    public static void showToast(Context context, int textRes, int duration) {
        Toast.makeText(context, textRes, duration).show();
    }
}
