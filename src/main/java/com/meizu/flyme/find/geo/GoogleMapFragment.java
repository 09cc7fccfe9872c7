/*
 * Shows the map through the Google Play services map SDK for the base fragment. onCreate builds
 * the MapView, passes this fragment to the map under three of the interfaces it implements, turns
 * off five settings, creates the location client and sets ready. Markers from addLocationItem are
 * handed to putOverlay keyed by the SDK marker, so marker callbacks and removeOverlay resolve back
 * to items. Location fixes arrive in the location callback, which keeps lastLocation and draws one
 * marker and the accuracyCircle object, created on the first fix and moved on later ones.
 */
package com.meizu.flyme.find.geo;

import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.i;
import com.meizu.flyme.find.R;

/**
 * Google map fragment
 */
public class GoogleMapFragment extends BaseMapFragment
        implements com.google.android.gms.common.b_2.a_2, com.google.android.gms.common.b_2.b_3,
        com.google.android.gms.location.d,
        com.google.android.gms.maps.c.a_2, com.google.android.gms.maps.c.b_2,
        com.google.android.gms.maps.c.c_2 {
    /**
     * Shared default request, used by the connection callback whenever timeout is zero or
     * negative.
     */
    private static final LocationRequest locationRequest
            = LocationRequest.a().a(1000L).b(16L).a(100);

    private MapView mapView;
    private com.google.android.gms.maps.c map;
    private com.google.android.gms.location.c locationClient;
    private Location lastLocation;
    private i marker;
    private com.google.android.gms.maps.model.d accuracyCircle;

    private boolean firstFix = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleMapOptions options = new GoogleMapOptions();
        options.a(1);
        mapView = new MapView(this.getActivity(), options);
        mapView.a(savedInstanceState);
        map = mapView.getMap();

        // With a null map, listener setup is skipped here. onPreDraw also checks map, which keeps
        // the unchecked toScreenPoint and getZoomLevel from running without one.
        if (map != null) {
            map.a((com.google.android.gms.maps.c.b_2) this);
            map.a((com.google.android.gms.maps.c.c_2) this);
            map.a((com.google.android.gms.maps.c.a_2) this);
            // A NullPointerException from the settings calls is printed and setup goes on, so the
            // fragment still becomes ready.
            try {
                com.google.android.gms.maps.g settings = map.b();
                settings.e(false);
                settings.b(false);
                settings.c(false);
                settings.a(false);
                settings.d(false);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // The client is built only when none exists yet, so a second onCreate reuses it.
        connectLocationClient();

        ready = true;
    }

    @Override
    public boolean onPreDraw() {
        //whenever the layout changes, update out overlay list
        if (map != null) {
            // Throttled by refreshInterval in the base class; skipped while there is no map.
            refreshOverlays(refreshInterval);
        }
        return true;
    }

    @Override
    protected View getMapView() {
        return mapView;
    }

    @Override
    protected Point toScreenPoint(GeoPoint point) {
        com.google.android.gms.maps.f projection = map.c();
        // Null comes back for a missing projection or point, and refreshOverlays then skips that
        // overlay.
        return projection != null && point != null
                ? projection.a(new LatLng(point.latitude, point.longitude))
                : null;
    }

    @Override
    public void removeOverlay(Object key) {
        // Only keys of the SDK marker type stored by addLocationItem are acted on; other keys are
        // ignored.
        if (key instanceof i) {
            ((i) key).a();
        }
    }

    @Override
    protected float getZoomLevel() {
        return map.a().b;
    }

    @Override
    protected void addLocationItem(MapItem mapItem, MapOverlay overlay) {
        LatLng latLng = new LatLng(mapItem.latitude, mapItem.longitude);
        com.google.android.gms.maps.model.a_2 descriptor =
                com.google.android.gms.maps.model.b_2.a(mapItem.getIconResource());
        MarkerOptions markerOptions = new MarkerOptions().a(latLng).
                a(descriptor).a(true);
        Log.d("GoogleMapFragment", "addLocationItem　markerOptions=" + markerOptions);
        // With no map the item is dropped before putOverlay, so nothing is tracked for it.
        if (map == null) return;
        i marker = map.a(markerOptions);
        Log.d("GoogleMapFragment", "addLocationItem　marker=" + marker);
        putOverlay(mapItem, marker, overlay);
    }

    @Override
    protected void animateTo(GeoPoint point, float zoom) {
        LatLng latLng = new LatLng(point.latitude, point.longitude);
        if (map == null) return;
        map.a(com.google.android.gms.maps.b_2.a(latLng, zoom));
    }

    @Override
    protected void setLocationEnabled(boolean enabled) {
        if (map == null) return;
        // locationClient is dereferenced without a check; it exists once onCreate has run, and
        // enableLocation calls here only after ready.
        map.a(false);

        if (enabled) {
            locationClient.a();
        } else {
            locationClient.b();
        }
    }

    @Override
    public Point getLocationPoint() {
        // Same packing as the other fragment: latitude 39.915 becomes x = 39915000.
        if (lastLocation != null) {
            return new Point((int) (lastLocation.getLatitude() * 1E6),
                    (int) (lastLocation.getLongitude() * 1E6));
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // mapView is null after onDestroy, so late lifecycle calls skip it.
        if (mapView != null) {
            mapView.a();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.b();
        }
    }

    @Override
    public void onDestroy() {
        // mapView is nulled so that late fixes are dropped in the location callback. The client
        // call runs even when mapView was already null.
        super.onDestroy();
        if (mapView != null) {
            mapView.c();
            mapView = null;
        }
        locationClient.b();
    }

    @Override
    public void a(LatLng latLng) {
        // Every tracked overlay is told about the tap through onMapTap.
        onMapTap();
    }

    @Override
    public boolean a(i marker) {
        // Hides the overlay tied to this marker's item and returns false.
        hideOverlay(marker);
        return false;
    }

    private void connectLocationClient() {
        if (locationClient == null) {
            // Built with the application context and with this fragment as both callback
            // arguments.
            locationClient = new com.google.android.gms.location.c(this.getActivity().getApplicationContext(),
                    this, this);
        }
    }

    /**
     * A positive timeout builds a fresh request: setTimeout(3000) puts 3000L where the default has
     * 1000L and copies the other values. Otherwise the shared static request is used.
     */
    @Override
    public void a(Bundle bundle) {
        // A timeout set by the caller is the time between fixes.
        locationClient.a(timeout > 0 ? LocationRequest.a().a((long) timeout).b(16L).a(100) : locationRequest, this);
    }

    @Override
    public void a_() {

    }

    @Override
    public void a(Location location) {
        // Fixes arriving after onDestroy are dropped.
        if (mapView == null) {
            Log.w("GoogleMapFragment", "Map view has destroyed.");
            return;
        }
        if (location == null) {
            Log.w("GoogleMapFragment", "location data is null");
            return;
        }

        lastLocation = location;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Marker and circle are created on the first fix and moved afterwards, so only one of each
        // exists.
        if (marker == null) {
            marker = map.a(new MarkerOptions().a(latLng)
                    .a(com.google.android.gms.maps.model.b_2.a(R.drawable.a0p))
                    .a(0.5f, 0.5f)
                    .b(true));
        } else {
            marker.a(latLng);
        }
        // The sensor azimuth is passed on each fix, so this value changes only as often as fixes
        // arrive.
        marker.a(getAzimuth());

        if (accuracyCircle == null) {
            accuracyCircle = map.a(new CircleOptions().a(latLng)
                    .a(Color.argb(255, 0, 153, 255))
                    .b(Color.argb(30, 0, 153, 255))
                    .a(1f));
        } else {
            accuracyCircle.a(latLng);
        }

        // Always the same fixed 73.0, whatever accuracy the Location reports.
        accuracyCircle.a(73.0);

        firstFix = false;
    }

    @Override
    public void a(com.google.android.gms.common.a_2 connectionResult) {
        // A failed connection is only logged; nothing in this class retries it.
        Log.w("GoogleMapFragment", "Location client connect failed.");
    }

    @Override
    public void a(CameraPosition cameraPosition) {
        // Values above 17.0 trigger a camera update with 17.0.
        if (cameraPosition.b > 17.0f) {
            map.a(com.google.android.gms.maps.b_2.a(17.0f));
        }
    }
}
