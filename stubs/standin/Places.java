package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in data, not an SDK: the small table of named places that the map stand-ins' POI search
 * (com.baidu.mapapi.search.poi.PoiSearch) and a stand-in geocoder answer from. Coordinates are
 * plain latitude/longitude degrees.
 */
public final class Places {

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

        /** Province, city, district, street and number run together, as Chinese addresses are written. */
        public String address() {
            return province + city + district + street + streetNumber;
        }
    }

    public static final List<Place> ALL = Collections.unmodifiableList(java.util.Arrays.asList(
            new Place("天安门", "北京市", "北京市", "东城区", "东长安街", "1号", 39.908823, 116.397470),
            new Place("北京西站", "北京市", "北京市", "丰台区", "莲花池东路", "118号", 39.894955, 116.321227),
            new Place("中关村", "北京市", "北京市", "海淀区", "中关村大街", "27号", 39.983424, 116.316833),
            new Place("上海火车站", "上海市", "上海市", "静安区", "秣陵路", "303号", 31.249580, 121.455708),
            new Place("外滩", "上海市", "上海市", "黄浦区", "中山东一路", "1号", 31.240018, 121.490317),
            new Place("珠海站", "广东省", "珠海市", "香洲区", "友谊路", "1号", 22.215470, 113.549270),
            new Place("魅族科技园", "广东省", "珠海市", "香洲区", "科技创新海岸魅族路", "1号", 22.378000, 113.570000),
            new Place("珠海北站", "广东省", "珠海市", "香洲区", "港湾大道", "2号", 22.386120, 113.552580),
            new Place("深圳北站", "广东省", "深圳市", "龙华区", "致远中路", "28号", 22.609725, 114.029113),
            new Place("广州塔", "广东省", "广州市", "海珠区", "阅江西路", "222号", 23.106414, 113.324553)
    ));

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
        for (Place place : ALL) {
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
        for (Place place : ALL) {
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
