/*
 * Runs the car API test activity against the local FindServer, which setUp starts on a free port
 * and points the app at through the ServerUrls.PROPERTY system property. Clicks send requests off
 * the main thread, so each test waits through await for the server's request count or the screen's
 * text to change.
 */
package com.meizu.flyme.find.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.stub.server.CarHandler;
import com.meizu.flyme.find.stub.server.FindServer;
import com.meizu.flyme.find.util.ServerUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Callable;

/** The car API test screen against the stand-in find service. */
@RunWith(RobolectricTestRunner.class)
public class CarApiTestActivityTest {
    private CarApiTestActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server choose a free port; the returned port goes into the base URL.
        int port = FindServer.start(0);
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + port);
        activity = Robolectric.buildActivity(CarApiTestActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        FindServer.stop();
        // Cleared so no later test class reaches a server that has stopped.
        System.clearProperty(ServerUrls.PROPERTY);
    }

    private void bind(String vin) throws Exception {
        // Counting requests from before the click lets bind wait for this click's request even
        // when nothing on screen changes.
        int before = CarHandler.requestCount();
        ((EditText) activity.findViewById(R.id.vin_edit)).setText(vin);
        activity.findViewById(R.id.bind_car).performClick();
        await(() -> CarHandler.requestCount() > before);
    }

    @Test
    public void bindsACarByVinAndRefusesOneWithout() throws Exception {
        // An empty VIN still sends a request, since bind waits for one, yet no car ends up bound.
        bind("");
        assertEquals(Collections.emptyList(), CarHandler.boundVins());
        bind("LB37624S7NL000001");
        assertEquals(Collections.singletonList("LB37624S7NL000001"), CarHandler.boundVins());
    }

    @Test
    public void geocodesAPoint() throws Exception {
        ((EditText) activity.findViewById(R.id.location_edit)).setText("22.2712,113.5765");
        activity.findViewById(R.id.get_location).performClick();
        TextView text = activity.findViewById(R.id.location_text);
        await(() -> text.getText().toString().contains("Lovers Road"));
        assertTrue(text.getText().toString().startsWith("detailLocation: "));
    }

    /**
     * Same polling as the guide test's await, with a 15 s wall-clock deadline and 10 ms sleeps.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
