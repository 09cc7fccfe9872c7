/*
 * Opens CarFinderActivity against the local FindServer and checks what it shows. The tests cover a
 * single car marker, a map centred on the car at zoom 18, the address text, the locate button
 * restoring that view, and share sending the address through a chooser. open waits for the
 * address, which is looked up off the main thread, before any test reads the screen.
 */
package com.meizu.flyme.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.stub.server.FindServer;
import com.meizu.flyme.find.util.ServerUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The car finder screen as ChooseActivity opens it: its map, marker, locate and share. */
@RunWith(RobolectricTestRunner.class)
public class CarFinderActivityTest {

    @Before
    public void startServer() throws Exception {
        int port = FindServer.start(0);
        // ServerUrls.PROPERTY points the app at this server until stopServer clears it.
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + port);
    }

    @After
    public void stopServer() {
        FindServer.stop();
        System.clearProperty(ServerUrls.PROPERTY);
    }

    /**
     * Depth-first search of the view tree that returns the first MapView found, or null when there
     * is none, which the first test asserts against.
     */
    private static MapView findMap(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MapView found = findMap(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        // Only Marker overlays are kept, in overlay order; any other overlay types are skipped.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    private ActivityController<CarFinderActivity> open() throws Exception {
        ActivityController<CarFinderActivity> controller =
                Robolectric.buildActivity(CarFinderActivity.class).setup();
        TextView address = controller.get().findViewById(R.id.addressText);
        // The 8 s deadline is wall time; if it passes, the loop simply ends and the address
        // assertions fail instead.
        long end = System.currentTimeMillis() + 8000;
        // The address is looked up off the main thread.
        while (address.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // A further 400 ms of looper time lets work posted after the address arrives run before
        // the tests read the map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return controller;
    }

    @Test
    public void theMapShowsTheCarsMarkerAndAddress() throws Exception {
        ActivityController<CarFinderActivity> controller = open();
        CarFinderActivity activity = controller.get();
        assertEquals("ZhuhaiXiangzhouLovers Road5",
                ((TextView) activity.findViewById(R.id.addressText)).getText().toString());
        MapView mapView = findMap(activity.findViewById(R.id.mapContainer));
        assertNotNull(mapView);

        List<Marker> markers = markers(mapView.getMap());
        assertEquals(1, markers.size());
        // The marker and the camera target must both be the car's point.
        assertEquals(22.378, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(113.570, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals(22.378, mapView.getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals(18f, mapView.getMap().getMapStatus().zoom, 1e-6);
        // Destroyed at the end of each test rather than in an @After, so a failed assertion skips
        // this line.
        controller.pause().stop().destroy();
    }

    @Test
    public void locateBringsTheCarBackIntoView() throws Exception {
        ActivityController<CarFinderActivity> controller = open();
        CarFinderActivity activity = controller.get();
        BaiduMap map = findMap(activity.findViewById(R.id.mapContainer)).getMap();
        // The map is moved far away and zoomed out first, so the assertions can only pass if
        // locate moved the camera back.
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(39.9, 116.4), 10f));

        activity.findViewById(R.id.locateButton).performClick();
        // Idled so anything the click posted has run before the map status is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(22.378, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(113.570, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(18f, map.getMapStatus().zoom, 1e-6);
        controller.pause().stop().destroy();
    }

    @Test
    public void shareSendsTheCarsPlaceAsText() throws Exception {
        ActivityController<CarFinderActivity> controller = open();
        CarFinderActivity activity = controller.get();

        activity.findViewById(R.id.shareButton).performClick();

        // The share click starts a chooser wrapping an ACTION_SEND intent, read back from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Checked with contains rather than equals, since the shared text may hold more than the
        // address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("ZhuhaiXiangzhouLovers Road5"));
        controller.pause().stop().destroy();
    }
}
