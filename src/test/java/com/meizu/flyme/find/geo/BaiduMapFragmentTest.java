/*
 * Exercises BaiduMapFragment inside a bare FragmentActivity with the map SDK's MapView. It covers
 * an item handed to showItem before the fragment is attached, the own-location refresh interval
 * set with setTimeout, and the fragment's pre-draw listener being dropped once it is replaced.
 * Location comes from Robolectric's LocationManager through simulateLocation, and time passes only
 * as the main looper is idled.
 */
package com.meizu.flyme.find.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.meizu.flyme.find.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import java.util.List;

/**
 * The phone screen's map: a device item shown before the map fragment is ready is put
 * on the map once it is; the phone's own location is fixed every timeout that its caller sets.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapFragmentTest {

    @Test
    public void itemShownBeforeTheMapIsReadyGetsItsMarker() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaiduMapFragment fragment = new BaiduMapFragment();
        // showItem runs before the fragment has a view or a map, so the fragment must keep the
        // item until the map exists; the marker is checked right after commitNow.
        fragment.showItem(new Item(22.2712, 113.5765), null);

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        List<Overlay> overlays = ((MapView) fragment.getMapView()).getMap().getOverlays();
        assertEquals(1, overlays.size());
        assertTrue(overlays.get(0) instanceof Marker);
        assertEquals(22.2712, ((Marker) overlays.get(0)).getPosition().latitude, 1e-9);
        assertEquals(113.5765, ((Marker) overlays.get(0)).getPosition().longitude, 1e-9);
    }

    @Test
    public void theCallersTimeoutIsTheTimeBetweenOwnLocationFixes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The first fix is in place before the fragment starts, so the first read after
        // enableLocation already has it.
        standHere(39.9087);
        BaiduMapFragment fragment = new BaiduMapFragment();
        fragment.setTimeout(30000);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        fragment.enableLocation(true);
        shadowOf(Looper.getMainLooper()).idle();
        // getLocationPoint holds degrees multiplied by 1e6 as integers: 39.9087 becomes 39908700.
        assertEquals(39908700, fragment.getLocationPoint().x);

        // After 5 s the new fix at 39.9050 has not yet been taken; after 30 s in total, the
        // interval given to setTimeout, it has.
        standHere(39.9050);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(39908700, fragment.getLocationPoint().x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(39905000, fragment.getLocationPoint().x);
    }

    @Test
    public void aReplacedMapNoLongerHearsTheWindowsDraws() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CountingMapFragment()).commitNow();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new BaiduMapFragment()).commitNow();

        // Reset after both transactions, because the counting fragment may have counted draws
        // while it was attached; only draws after the replace matter.
        CountingMapFragment.preDraws = 0;
        // Dispatched by hand on the window's observer; a count above 0 would mean the replaced
        // fragment still listens.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(0, CountingMapFragment.preDraws);
    }

    /**
     * Counts calls in a static field, because the test keeps no reference to the instance it
     * replaces.
     */
    public static class CountingMapFragment extends BaiduMapFragment {
        static int preDraws;

        @Override
        public boolean onPreDraw() {
            preDraws++;
            return super.onPreDraw();
        }
    }

    /**
     * Grants fine location and enables GPS on every call before setting the fix; the longitude
     * stays fixed, so only the latitude tells fixes apart.
     */
    private static void standHere(double latitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
    }

    /**
     * Sets MapItem's coordinate fields directly and returns a drawable resource for the marker's
     * icon.
     */
    private static class Item extends MapItem {
        Item(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public int getIconResource() {
            return R.drawable.a0p;
        }
    }
}
