/*
 * The constructors store the destination and an optional anchor intent. show either opens a map
 * app directly or first offers a two-item dialog. launch builds a geo URI for the destination and
 * lets the user pick an app through the system chooser.
 */
package n6;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.meizu.flyme.find.R;

import java.util.Locale;

/**
 * Navigation to a device: a map app through a geo intent, or, for a car with an anchor intent, a
 * choice between the map app and the walking guide.
 */
public class NavigationLauncher {
    private static final String TAG = "NavigationLauncher";
    private final Activity activity;
    private final double destLatitude;
    private final double destLongitude;
    private final String destName;
    private final Intent anchorIntent;

    public NavigationLauncher(Activity activity, double curLatitude, double curLongitude, String curName,
                              double destLatitude, double destLongitude, String destName) {
        // This constructor passes a null anchor intent, so show always goes straight to the map
        // app.
        this(activity, curLatitude, curLongitude, curName, destLatitude, destLongitude, destName, -1, null);
    }

    public NavigationLauncher(Activity activity, double curLatitude, double curLongitude, String curName,
                              double destLatitude, double destLongitude, String destName,
                              int distance, Intent anchorIntent) {
        this.activity = activity;
        this.destLatitude = destLatitude;
        this.destLongitude = destLongitude;
        this.destName = destName;
        this.anchorIntent = anchorIntent;
    }

    /** Offers the map app and, when there is one, the guide. */
    public void show() {
        // Without an anchor intent there is no second choice, so the dialog is skipped.
        if (anchorIntent == null) {
            launch();
            return;
        }
        String[] choices = {activity.getString(R.string.navigation_card_map),
                activity.getString(R.string.navigation_card_anchor)};
        new AlertDialog.Builder(activity)
                .setItems(choices, (dialog, which) -> {
                    // Index 0 is the map entry, matching the order of choices above.
                    if (which == 0) {
                        launch();
                    } else {
                        activity.startActivity(anchorIntent);
                    }
                })
                .show();
    }

    /** Opens a map app at the destination. */
    public void launch() {
        // A null name gives an empty label; any other name is URI-encoded before going into the
        // query.
        String label = destName == null ? "" : Uri.encode(destName);
        // Locale.US keeps "." as the decimal separator, and %f writes six decimals; for example,
        // 31.2, 121.5 and "Home" give geo:31.200000,121.500000?q=31.200000,121.500000(Home).
        Uri uri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)",
                destLatitude, destLongitude, destLatitude, destLongitude, label));
        try {
            // When no app handles the geo intent, the failure is only logged and nothing opens.
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), null));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no map app", e);
        }
    }
}
