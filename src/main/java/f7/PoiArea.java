/*
 * A value object for one search row, built either from a Baidu PoiInfo or from the static
 * CurrentLocation fields. Null strings become empty, so equals and hashCode can use every field.
 * The search adapter's DiffUtil relies on that equality to match rows.
 */
package f7;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.meizu.flyme.find.PhoneLocationApplication;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.CurrentLocation;

/** One row of the place search: a place found by name, or the phone's own location. */
public class PoiArea {
    private final String name;
    private final String address;
    private final double latitude;
    private final double longitude;
    private final boolean currentLocation;

    public PoiArea(PoiInfo poi) {
        // A PoiInfo without a location gets the coordinates 0, 0.
        this(poi.name, poi.address,
                poi.location == null ? 0 : poi.location.latitude,
                poi.location == null ? 0 : poi.location.longitude, false);
    }

    private PoiArea(String name, String address, double latitude, double longitude, boolean currentLocation) {
        // Mapping null to "" means equals and hashCode never dereference a null name or address.
        this.name = name == null ? "" : name;
        this.address = address == null ? "" : address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.currentLocation = currentLocation;
    }

    /** Where the phone is now, as the last location fix gave it. */
    public static PoiArea currentLocation() {
        Context context = PhoneLocationApplication.getAppContext();
        // If no location name is known yet, the generic "current location" string is used as the
        // row's name.
        String name = TextUtils.isEmpty(CurrentLocation.sLocationName)
                ? context.getString(R.string.current_location) : CurrentLocation.sLocationName;
        // The flag set to true keeps this entry from equalling a searched place at the same spot
        // with the same name.
        return new PoiArea(name, CurrentLocation.sLocationAddress,
                CurrentLocation.getLatitude(), CurrentLocation.getLongitude(), true);
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isCurrentLocation() {
        return currentLocation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PoiArea)) {
            return false;
        }
        PoiArea other = (PoiArea) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode.
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0
                && currentLocation == other.currentLocation
                && name.equals(other.name) && address.equals(other.address);
    }

    @Override
    public int hashCode() {
        // currentLocation is left out of the hash, but equal objects still hash alike; two areas
        // that differ only in the flag simply collide.
        int result = name.hashCode();
        result = 31 * result + address.hashCode();
        result = 31 * result + Double.hashCode(latitude);
        result = 31 * result + Double.hashCode(longitude);
        return result;
    }
}
