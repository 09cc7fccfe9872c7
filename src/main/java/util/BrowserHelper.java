/*
 * Opens a url in the app's own web screen when that screen resolves. Otherwise it sends a plain
 * VIEW intent that any browser can handle.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a web address in the app's web page screen, or in a browser when the app has none. */
public class BrowserHelper {
    static final String WEB_SCREEN = "com.meizu.flyme.find.ui.WebViewActivity";

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent().setClassName(context, WEB_SCREEN).putExtra("uri", url);
        // Resolving first picks the fallback before starting, instead of waiting for a failure.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (!(context instanceof Activity)) {
            // A context that is not an activity needs a new task to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // If nothing can show the url, the failure is swallowed and nothing opens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no screen or browser can show it
        }
    }
}
