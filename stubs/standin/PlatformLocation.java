package standin;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Shared by the location SDK stand-ins (Baidu location, play-services location), not an SDK
 * itself: the newest position that the platform's LocationManager knows.
 */
public final class PlatformLocation {
    private PlatformLocation() {
    }

    /** The newest last-known fix over all providers, or null when there is none. */
    public static Location latest(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
