/*
 * Stateless conversions between stored ParkingPositions, map CustomAreas and search PoiAreas, plus
 * distance text. Stored positions keep coordinates as strings, so going to a map area parses them
 * and going back prints them.
 */
package y6;

import android.content.Context;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.ui.parking.ParkingPosition;

import java.util.ArrayList;
import java.util.List;

import f7.PoiArea;

/** Conversions between the stored parking areas, the map's areas and the search's places. */
public class CustomAreaUtil {

    /** The stored areas (ParkingPosition) as map areas; null or unreadable entries give none. */
    public static List<CustomArea> fromParkingPositions(ArrayList<?> positions) {
        List<CustomArea> areas = new ArrayList<>();
        if (positions == null) {
            return areas;
        }
        for (Object each : positions) {
            // Entries of any other type are skipped instead of failing the whole list.
            if (!(each instanceof ParkingPosition)) {
                continue;
            }
            ParkingPosition position = (ParkingPosition) each;
            try {
                CustomArea area = new CustomArea(position.getTitle());
                // An empty or malformed coordinate string throws here and drops the entry; the
                // built-in car entry from CustomAreaPresenter.load has empty coordinates, so it
                // never becomes a map area.
                area.setPosition(Double.parseDouble(position.getLatitude()),
                        Double.parseDouble(position.getLongitude()));
                area.setId(position.getId());
                areas.add(area);
            } catch (NumberFormatException e) {
                // An area without a point can't be drawn.
            }
        }
        return areas;
    }

    public static ParkingPosition toParkingPosition(CustomArea area) {
        // Doubles print back with String.valueOf, so 31.25 becomes "31.25", which
        // fromParkingPositions parses to the same value.
        return new ParkingPosition(area.getName(), String.valueOf(area.getLatitude()),
                String.valueOf(area.getLongitude()), area.getId());
    }

    public static CustomArea fromPoiArea(PoiArea poi) {
        // A search place sets no id, so the area keeps -1.
        CustomArea area = new CustomArea(poi.getName());
        area.setAddress(poi.getAddress());
        area.setPosition(poi.getLatitude(), poi.getLongitude());
        return area;
    }

    /** A distance in metres as the cards show it: metres below 1 km, else km; empty when unknown. */
    public static String formatDistance(Context context, int distance) {
        // Negative means unknown. For example 999 gives the metres string with 999, and 1500 gives
        // the kilometres string with 1.5, a float so the fraction survives.
        if (distance < 0) {
            return "";
        }
        if (distance < 1000) {
            return context.getString(R.string.distance_meters, distance);
        }
        return context.getString(R.string.distance_kilometers, distance / 1000f);
    }

    public static String getDistanceText(Context context, int distance, boolean nearby) {
        return nearby ? context.getString(R.string.distance_nearby) : formatDistance(context, distance);
    }
}
