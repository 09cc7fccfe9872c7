/*
 * Tests AddressLookup's static address cache against FindServer's geocoder. A repeated lookup must
 * be answered without a new request. A cached entry must only match the map type it was stored
 * under. setUp clears the static cache by reflection, because it outlives a single test in the
 * same JVM.
 */
package com.meizu.flyme.find.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meizu.flyme.find.info.LocationAddress;
import com.meizu.flyme.find.stub.server.FindServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The address cache that the location history list rests on, against the stand-in
 * service's geocoder.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressLookupTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        int port = FindServer.start(0);
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + port);
        // Sets the private static addressCache to null, so entries from an earlier test cannot
        // turn a miss here into a hit.
        Field cache = AddressLookup.class.getDeclaredField("addressCache");
        cache.setAccessible(true);
        cache.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        FindServer.stop();
        System.clearProperty(ServerUrls.PROPERTY);
    }

    @Test
    public void secondLookupIsAnsweredFromTheCacheWithTheSameText() {
        LocationAddress first = AddressLookup.lookupAddress(context, true, 0, 22.2712, 113.5765);
        assertNotNull(first);
        assertTrue(first.location, first.location.contains("Lovers Road"));
        // Snapshot of the server's request count; if the second lookup is a cache hit, this count
        // stays the same.
        int requests = FindServer.requestCount();

        LocationAddress second = AddressLookup.lookupAddress(context, true, 0, 22.2712, 113.5765);

        assertEquals(requests, FindServer.requestCount());
        assertNotNull(second);
        assertEquals(first.location, second.location);
        // The city must survive the cache as well as the location text.
        assertEquals("Zhuhai", second.city);
    }

    @Test
    public void anotherMapTypeIsNotACacheHit() {
        AddressLookup.cacheAddress(context, 39.9055, 116.3976, 0, text("cached"));
        // With the server stopped, a cache miss cannot be answered over the network, so the null
        // for map type 1 shows that the entry stored under type 0 was not used.
        FindServer.stop();

        assertNull(AddressLookup.lookupAddress(context, true, 1, 39.9055, 116.3976));
        // The same coordinates under the stored map type 0 still return the cached text without
        // any server.
        assertEquals("cached", AddressLookup.lookupAddress(context, true, 0, 39.9055, 116.3976).location);
    }

    private static LocationAddress text(String location) {
        LocationAddress address = new LocationAddress();
        address.location = location;
        return address;
    }
}
