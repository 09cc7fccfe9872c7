/*
 * Extends the shared Baidu map fragment with a POI search, an optional repeating location fix and
 * clickable area markers. onCreate builds the search. If a callback or interval was set before
 * onCreate, it also builds a location client that runs only between onResume and onPause and
 * writes each fix into CurrentLocation. Each CustomArea drawn through addLocationItem is recorded
 * in areaMarkers, so onMarkerClick can hand it back.
 */
package d7;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.meizu.flyme.find.geo.BaiduMapFragment;
import com.meizu.flyme.find.geo.GeoPoint;
import com.meizu.flyme.find.geo.MapItem;
import com.meizu.flyme.find.geo.MapOverlay;
import com.meizu.flyme.find.info.CurrentLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import y6.CustomArea;

/**
 * The Baidu map fragment of the car screens: the car finder's map, and the place search's map with
 * its parking-notice areas, the phone's own location every few seconds and the POI search.
 */
public class MapFragment extends BaiduMapFragment {
    private static final String TAG = "MapFragment";
    /** Places farther than this from the phone are not searched. */
    private static final int SEARCH_RADIUS_METERS = 50000;

    /**
     * onPoiResults always arrives on the main thread, and a null list means an error or no result.
     */
    public interface MapFragmentListener {
        void onCustomAreaSelected(CustomArea customArea);

        void onPoiResults(List<PoiInfo> poiList);
    }

    /**
     * A main-looper handler, so search results and fix callbacks reach the listener on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled in addLocationItem, read in onMarkerClick, and emptied along with the overlays and in
     * onDestroy.
     */
    private final Map<Marker, CustomArea> areaMarkers = new HashMap<>();
    private MapFragmentListener listener;
    /**
     * Passed to setScanSpan and read only in onCreate, so setting it later has no effect.
     */
    private int locationInterval;
    private Runnable onLocationUpdated;
    private LocationClient updateClient;
    private PoiSearch poiSearch;

    public void setListener(MapFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Call this before onCreate; a positive value turns the location client on.
     */
    public void setLocationInterval(int locationInterval) {
        this.locationInterval = locationInterval;
    }

    /**
     * When set before onCreate, this alone also creates the location client.
     */
    public void setOnLocationUpdatedListener(Runnable onLocationUpdated) {
        this.onLocationUpdated = onLocationUpdated;
    }

    public void moveTo(GeoPoint point, float zoom) {
        showPoint(point, zoom);
    }

    /**
     * Same as resetMap: both go through the override below, so the marker map is emptied too.
     */
    public void clear() {
        clearOverlays();
    }

    /** Takes every marker off the map, before the areas are drawn again. */
    public void resetMap() {
        clearOverlays();
    }

    public void addMarker(CustomArea area) {
        showItem(area, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created per fragment, then destroyed and nulled in onDestroy.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // No places found gives null, which the screen shows as its empty state.
                List<PoiInfo> pois = result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                        ? null : result.getAllPoi();
                // listener is read when the post runs, so a listener changed in the meantime gets
                // the result.
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onPoiResults(pois);
                    }
                });
            }
        });
        if (onLocationUpdated != null || locationInterval > 0) {
            // Uses the application context, so the client keeps no reference to the activity.
            updateClient = new LocationClient(getActivity().getApplicationContext());
            updateClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location == null) {
                        return;
                    }
                    // These shared statics hold the fix in bd09ll with the time it was received;
                    // searchPoi reads them back through CurrentLocation.
                    CurrentLocation.sLatitude = location.getLatitude();
                    CurrentLocation.sLongitude = location.getLongitude();
                    CurrentLocation.sCoordType = "bd09ll";
                    CurrentLocation.sTime = System.currentTimeMillis();
                    mainHandler.post(() -> {
                        // isAdded skips the callback once the fragment has been detached.
                        if (onLocationUpdated != null && isAdded()) {
                            onLocationUpdated.run();
                        }
                    });
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // bd09ll matches the coordinate type stored in CurrentLocation above.
            option.setCoorType("bd09ll");
            option.setScanSpan(locationInterval);
            updateClient.setLocOption(option);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (updateClient != null) {
            // Fixes run only while resumed, and onPause stops them before the base pause.
            updateClient.start();
        }
    }

    @Override
    public void onPause() {
        if (updateClient != null) {
            updateClient.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (poiSearch != null) {
            poiSearch.destroy();
            // Nulled so that a later searchPoi returns early.
            poiSearch = null;
        }
        areaMarkers.clear();
        super.onDestroy();
    }

    /**
     * Searches places named like the query around the phone (or the map's centre before a fix).
     * returnType says what started it (0 the search key, 1 typing); both search the same way.
     */
    public void searchPoi(String query, int returnType) {
        if (poiSearch == null) {
            return;
        }
        // Uses the phone's fix when it is valid, and otherwise the map's centre target.
        LatLng around = CurrentLocation.isLocationValid()
                ? new LatLng(CurrentLocation.getLatitude(), CurrentLocation.getLongitude())
                : getMap().getMapStatus().target;
        Log.d(TAG, "searchPoi " + query + " type " + returnType + " around " + around);
        // The search is asynchronous; the result comes back through the listener set in onCreate.
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword(query)
                .location(around)
                .radius(SEARCH_RADIUS_METERS));
    }

    @Override
    protected void addLocationItem(MapItem mapItem, MapOverlay overlay) {
        // Only a CustomArea gets a custom marker; other items go to the base fragment.
        if (!(mapItem instanceof CustomArea)) {
            super.addLocationItem(mapItem, overlay);
            return;
        }
        BaiduMap map = getMap();
        if (map == null) {
            // With no map, nothing is drawn and the area is not recorded.
            return;
        }
        CustomArea area = (CustomArea) mapItem;
        // Anchor 0.5, 1 puts the icon's bottom centre on the point; the offset and z-order come
        // from the area.
        MarkerOptions option = new MarkerOptions().anchor(0.5f, 1f).yOffset(area.getMarkerOffsetY())
                .zIndex(area.getZIndex()).draggable(false)
                .position(new LatLng(area.getLatitude(), area.getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(area.getIconResource()));
        Marker marker = (Marker) map.addOverlay(option);
        // Recorded so that a click on this marker finds its area.
        areaMarkers.put(marker, area);
        putOverlay(area, marker, overlay);
    }

    @Override
    public void clearOverlays() {
        // The base clears first and then the record, so no entry outlives its marker.
        super.clearOverlays();
        areaMarkers.clear();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        CustomArea area = areaMarkers.get(marker);
        if (area != null && listener != null) {
            listener.onCustomAreaSelected(area);
            // Returning true consumes the click; markers not in the map, or clicks with no
            // listener, go to the base.
            return true;
        }
        return super.onMarkerClick(marker);
    }

    private BaiduMap getMap() {
        MapView mapView = (MapView) getMapView();
        // This is null when the map view has not been created or is gone.
        return mapView == null ? null : mapView.getMap();
    }
}
