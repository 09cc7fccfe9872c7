package com.meizu.flyme.find.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.meizu.flyme.find.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The phone screen's map (issue 5): a device item shown before the map fragment is ready is put
 * on the map once it is.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapFragmentTest {

    @Test
    public void itemShownBeforeTheMapIsReadyGetsItsMarker() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaiduMapFragment fragment = new BaiduMapFragment();
        fragment.showItem(new Item(22.2712, 113.5765), null);

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        List<Overlay> overlays = ((MapView) fragment.getMapView()).getMap().getOverlays();
        assertEquals(1, overlays.size());
        assertTrue(overlays.get(0) instanceof Marker);
        assertEquals(22.2712, ((Marker) overlays.get(0)).getPosition().latitude, 1e-9);
        assertEquals(113.5765, ((Marker) overlays.get(0)).getPosition().longitude, 1e-9);
    }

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
