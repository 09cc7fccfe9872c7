/*
 * Sets a window's status-bar colour and icon shade: setColor applies the colour and passes the
 * negated flag to setLightStatusBar, which sets the platform bit and, where the layout-params
 * field exists, the firmware flag too.
 */
package com.meizu.flyme.find.util;

import android.view.View;
import android.view.Window;

import com.meizu.flyme.find.reflect.StatusBarProxy;

public class StatusBarHelper {

    /** The status bar's colour, with dark icons when light is false on a dark colour. */
    public static void setColor(Window window, int color, boolean light) {
        window.setStatusBarColor(color);
        // Passing false for light sends true here, so the bit below is set and the icons turn
        // dark.
        setLightStatusBar(window, !light);
    }

    /** Dark status-bar icons on a light bar: the platform flag, and Meizu's where the firmware has it. */
    public static void setLightStatusBar(Window window, boolean light) {
        Object meizuFlag = StatusBarProxy.getField("android.view.WindowManager$LayoutParams", "MEIZU_FLAG_DARK_STATUS_BAR_ICON");
        if (meizuFlag != null) {
            StatusBarProxy.setMeizuFlag(window.getAttributes(), (Integer) meizuFlag, light);
        }
        View decor = window.getDecorView();
        // Reading the flags first keeps the decor's other visibility flags.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
