package standin;

import com.meizu.flyme.find.stub.server.FindServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Shared by the map stand-ins, not an SDK: the table of named places that the POI search
 * (com.baidu.mapapi.search.poi.PoiSearch) answers from, the same table the stand-in service's
 * geocoders use. Coordinates are plain latitude/longitude degrees.
 */
public final class Places {
    private static final String DEFAULT_DATA = "stubs/com/meizu/flyme/find/stub/server";

    public static final class Place {
        public final String name;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String streetNumber;
        public final double latitude;
        public final double longitude;

        Place(String name, String province, String city, String district, String street,
              String streetNumber, double latitude, double longitude) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.streetNumber = streetNumber;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** Street, number, district, city and province, as the stand-in geocoder words them. */
        public String address() {
            return province + " " + city + " " + district + " " + street + " " + streetNumber;
        }
    }

    private static List<Place> all;

    /**
     * The places of the stand-in find-phone service's table, places.json in the folder that
     * com.meizu.flyme.find.stub.server.FindServer reads (system property find.server.data); empty
     * when it can't be read.
     */
    public static synchronized List<Place> all() {
        if (all == null) {
            List<Place> list = new ArrayList<>();
            File dir = new File(System.getProperty(FindServer.DATA_PROPERTY, DEFAULT_DATA));
            try {
                JSONArray array = new JSONArray(new String(
                        Files.readAllBytes(new File(dir, "places.json").toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject p = array.getJSONObject(i);
                    list.add(new Place(p.getString("name"), p.optString("province"), p.optString("city"),
                            p.optString("district"), p.optString("street"), p.optString("number"),
                            p.getDouble("latitude"), p.getDouble("longitude")));
                }
            } catch (IOException | JSONException e) {
                list.clear();
            }
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    private Places() {
    }

    /** Metres between two points (haversine). */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /** The place nearest to a point, or null when the table is empty. */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : all()) {
            double d = distance(latitude, longitude, place.latitude, place.longitude);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }

    /**
     * Places whose name or address contains the keyword (ignoring case). A non-empty city keeps
     * only the places of that city; a radius above 0 keeps those within it of the centre, nearest
     * first.
     */
    public static List<Place> search(String keyword, String city, double centreLat, double centreLon,
                                     int radius) {
        List<Place> hits = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return hits;
        }
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        for (Place place : all()) {
            if (!place.name.toLowerCase(Locale.ROOT).contains(key)
                    && !place.address().toLowerCase(Locale.ROOT).contains(key)) {
                continue;
            }
            if (city != null && !city.isEmpty() && !place.city.startsWith(city)
                    && !city.startsWith(place.city)) {
                continue;
            }
            if (radius > 0 && distance(centreLat, centreLon, place.latitude, place.longitude) > radius) {
                continue;
            }
            hits.add(place);
        }
        if (radius > 0) {
            hits.sort((a, b) -> Double.compare(
                    distance(centreLat, centreLon, a.latitude, a.longitude),
                    distance(centreLat, centreLon, b.latitude, b.longitude)));
        }
        return hits;
    }
}
