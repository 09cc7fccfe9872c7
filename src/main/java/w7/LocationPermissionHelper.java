package w7;

import android.graphics.Color;

/** The app's theme colours for dialogs and icons. */
public class LocationPermissionHelper {
    private static final int THEME_COLOR = Color.rgb(0x19, 0x8D, 0xED);

    /** The colour of a dialog's confirming button text. */
    public static int getPermissionText() {
        return THEME_COLOR;
    }

    /** The colour of a link inside a dialog's text. */
    public static int getHighlightColor() {
        return THEME_COLOR;
    }
}
