/*
 * Reads the current user's location-sharing restriction from UserManager through the application
 * context. It also passes an entry's enabled look on to ViewUtils.
 */
package v7;

import android.content.Context;
import android.os.UserManager;
import android.view.View;

import com.meizu.flyme.find.PhoneLocationApplication;
import com.meizu.flyme.find.util.ViewUtils;

/** Whether the user may use a feature here, and an entry's enabled look. */
public class FeatureUtil {

    /** True when this user may not share a location, so no place can be added. */
    public static boolean isRestricted() {
        Context context = PhoneLocationApplication.getAppContext();
        // Without an application context or a user service, the user counts as unrestricted.
        UserManager userManager = context == null ? null
                : (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager != null
                && userManager.hasUserRestriction(UserManager.DISALLOW_SHARE_LOCATION);
    }

    public static void setVisible(View view, boolean visible) {
        ViewUtils.setViewEnabledAlpha(view, visible);
    }
}
