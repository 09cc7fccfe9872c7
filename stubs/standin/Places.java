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
 * (com.baidu.mapapi.search.poi.PoiSearch) answers from: the stand-in service's table that its
 * geocoders use, plus a few more named places. Coordinates are plain latitude/longitude degrees.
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

    /** Places the POI search knows beyond the service's table (not used for geocoding). */
    private static final Place[] MORE = {
            new Place("中关村", "北京市", "北京市", "海淀区", "中关村大街", "27号", 39.983424, 116.316833),
            new Place("上海火车站", "上海市", "上海市", "静安区", "秣陵路", "303号", 31.249580, 121.455708),
            new Place("珠海站", "广东省", "珠海市", "香洲区", "友谊路", "1号", 22.215470, 113.549270),
            new Place("魅族科技园", "广东省", "珠海市", "香洲区", "科技创新海岸魅族路", "1号", 22.378000, 113.570000),
            new Place("珠海北站", "广东省", "珠海市", "香洲区", "港湾大道", "2号", 22.386120, 113.552580),
            new Place("深圳北站", "广东省", "深圳市", "龙华区", "致远中路", "28号", 22.609725, 114.029113),
            new Place("广州塔", "广东省", "广州市", "海珠区", "阅江西路", "222号", 23.106414, 113.324553)
    };

    /**
     * The places of the stand-in find-phone service's table, places.json in the folder that
     * com.meizu.flyme.find.stub.server.FindServer reads (system property find.server.data), then
     * the places of MORE.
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
            list.addAll(java.util.Arrays.asList(MORE));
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
