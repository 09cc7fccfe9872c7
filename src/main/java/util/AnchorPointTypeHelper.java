package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Opens and describes the car anchor-point (find-my-car guide) screens. */
public class AnchorPointTypeHelper {
    static final String PDR_ANCHOR_SCREEN = "com.meizu.flyme.find.ui.anchorpoint.PdrAnchorPointActivity";

    /** Opens the walking (PDR) guide to the car, when the app has that screen. */
    public static void open(Context context) {
        Intent intent = new Intent().setClassName(context, PDR_ANCHOR_SCREEN);
        intent.putExtra("car_finder_type", 2);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
        }
    }
}
