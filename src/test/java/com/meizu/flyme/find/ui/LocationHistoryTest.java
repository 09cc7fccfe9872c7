/*
 * Drives the location-history list and the map screens it opens through Robolectric, using the
 * service data that PhoneScreens serves. Each test builds a plain host Activity and lets
 * LocationListViewActivty.start fire its intent. It then builds the list screen from that captured
 * intent, polls until the adapter holds the expected number of rows, and reads each row back
 * through the adapter's getView. Map screens are built the same way, from the intent a row click
 * started. Two tests rewrite the service data into a temp directory named by
 * FindServer.DATA_PROPERTY and restart screens, which is why tearDown clears that property.
 */
package com.meizu.flyme.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.stub.server.FindServer;
import com.meizu.flyme.find.util.TimeFormatter;
import com.meizu.widget.LoadDataView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A device's location history, from the list the status page opens to one place on the
 * map, against the stand-in service (which has the PRO located at West Lake two days ago, Beijing
 * West Railway Station five hours ago and Tian'anmen 45 minutes ago, and the Note at none).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHistoryTest {
    /**
     * One minute in milliseconds. It also serves as the tolerance in assertNear, because the test
     * reads its own clock before the screen loads, so a listed timestamp can sit slightly apart
     * from the value computed here.
     */
    private static final long MINUTE = 60000L;
    /**
     * Shared by every test: started in setUp and stopped in tearDown. serveAGooglePlace calls
     * start a second time after pointing the data property at its rewritten files.
     */
    private final PhoneScreens screens = new PhoneScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() {
        screens.stop();
        // Without this, the next test's start would still read the directory that
        // serveAGooglePlace wrote instead of the default data.
        System.clearProperty(FindServer.DATA_PROPERTY);
    }

    /** The history list as the status page's history entry opens it (StatusInfoActivity is not built yet). */
    private LocationListViewActivty openHistory(BoundDeviceInfo device) {
        // The host only gives start a real Activity to launch from; Robolectric records the intent
        // rather than running it.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LocationListViewActivty.start(page, device);
        Intent next = shadowOf(page).getNextStartedActivity();
        // Checking the target class proves that start aims at the list screen before the test
        // builds that screen from the same intent, extras included.
        assertEquals(LocationListViewActivty.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LocationListViewActivty.class, next).setup().get();
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.e1);
    }

    private static int rows(Activity screen) {
        ListAdapter adapter = list(screen).getAdapter();
        // A missing adapter counts as zero rows, so await polls can run before the screen has set
        // its adapter.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The title and time a row shows. */
    private static String[] row(Activity screen, int position) {
        ListView list = list(screen);
        // Passing null as convertView makes the adapter inflate and bind a fresh row, so its texts
        // can be read without the ListView ever laying out.
        View row = list.getAdapter().getView(position, null, list);
        return new String[]{((TextView) row.findViewById(R.id.hf)).getText().toString(),
                ((TextView) row.findViewById(R.id.hg)).getText().toString()};
    }

    /** The texts shown on the load view (its empty view's title when that is up). */
    private static String loadViewText(Activity screen) {
        StringBuilder out = new StringBuilder();
        // Walks the view tree under R.id.dz depth first and appends every visible TextView's text,
        // one per line.
        collect(screen.findViewById(R.id.dz), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Both INVISIBLE and GONE subtrees are skipped whole, so a hidden empty or offline message
        // never matches a contains check.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void assertNear(long expected, long actual) {
        // Strictly under one minute apart. For example, with expected 1,000 an actual of 60,999
        // passes (59,999 apart) and 61,000 fails.
        assertTrue(expected + " vs " + actual, Math.abs(expected - actual) < MINUTE);
    }

    @Test
    public void threePlacesAreListedNewestFirstWithTheirAddressesAndTimes() throws Exception {
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        long now = System.currentTimeMillis();
        LocationListViewActivty screen = openHistory(pro);

        // Waiting on the row count rather than a fixed delay covers a load that finishes late.
        PhoneScreens.await(() -> rows(screen) == 3);

        // The streets and minute offsets pair up by index: 45 minutes, 300 minutes (five hours)
        // and 2,880 minutes (two days). Matching row i to index i therefore checks newest-first
        // order.
        String[] streets = {"East Chang'an Avenue", "Lianhuachi East Road", "Beishan Street"};
        long[] ago = {45, 300, 2880};
        for (int i = 0; i < 3; i++) {
            String[] row = row(screen, i);
            assertTrue(row[0], row[0].contains(streets[i]));
            // The timestamp comes from the adapter's LocationInfo item, so the shown time can be
            // compared with TimeFormatter's output for that exact value instead of a hard-coded
            // string.
            long time = ((com.meizu.flyme.find.info.LocationInfo) list(screen).getAdapter().getItem(i)).timestamp;
            // For i = 1 this expects now minus 300 × 60,000 = 18,000,000 ms.
            assertNear(now - ago[i] * MINUTE, time);
            assertEquals(TimeFormatter.formatDate(screen, time), row[1]);
        }
    }

    @Test
    public void aTapShowsThatPlaceOnTheMapWithItsAddress() throws Exception {
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        LocationListViewActivty screen = openHistory(pro);
        PhoneScreens.await(() -> rows(screen) == 3);
        // The row title is captured before the click so the popup on the map can be compared with
        // what the list showed.
        String address = row(screen, 1)[0];

        ListView list = list(screen);
        // A null view with position 1 still reaches the list's OnItemClickListener, which picks
        // the five-hour-old place.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BaiduLocationHistoryActivity.class.getName(), next.getComponent().getClassName());
        BaiduLocationHistoryActivity map = Robolectric.buildActivity(BaiduLocationHistoryActivity.class, next)
                .setup().get();

        com.baidu.mapapi.map.MapView mapView = (com.baidu.mapapi.map.MapView) map.findViewById(R.id.location_mapview);
        TextView title = (TextView) mapView.findViewById(R.id.popup_title);
        assertNotNull("the popup is on the map", title);
        assertEquals(address, title.getText().toString());
        assertTrue(address.contains("Lianhuachi East Road"));
        com.baidu.mapapi.map.MapStatus status = mapView.getMap().getMapStatus();
        // The camera must centre on the place to within 1e-5 degrees, and the zoom must equal 17
        // exactly.
        assertEquals(39.8949, status.target.latitude, 1e-5);
        assertEquals(116.3220, status.target.longitude, 1e-5);
        assertEquals(17f, status.zoom, 0f);
        assertTrue("the place is marked", mapView.getOverlays().size() > 0);
    }

    @Test
    public void withTheNetworkOffTheOfflineViewShowsAndTheListFillsWhenItReturns() throws Exception {
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        ConnectivityManager cm = screens.context.getSystemService(ConnectivityManager.class);
        // The connected info is kept so it can be put back later in the test.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        LocationListViewActivty screen = openHistory(pro);
        // Idling 300 ms gives the screen's first load attempt time to run and fail while offline.
        PhoneScreens.idleFor(300);

        assertEquals(0, rows(screen));
        // The load view text is also the assertion message, so a failure shows what was on screen.
        assertTrue(loadViewText(screen), loadViewText(screen).contains(screen.getString(R.string.j1)));

        shadowOf(cm).setActiveNetworkInfo(connected);
        // Restoring the network info alone notifies nobody; the CONNECTIVITY_ACTION broadcast is
        // what reaches the screen's receiver, and the list then fills with all three places.
        screens.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PhoneScreens.await(() -> rows(screen) == 3);
        assertTrue(row(screen, 0)[0].contains("East Chang'an Avenue"));
    }

    @Test
    public void aDeviceWithNoHistoryShowsTheEmptyView() throws Exception {
        BoundDeviceInfo note = screens.device(PhoneScreens.NOTE);
        LocationListViewActivty screen = openHistory(note);

        // The wait is on the empty view's title. The zero-row assertion after it shows that
        // nothing was listed alongside that title.
        PhoneScreens.await(() -> loadViewText(screen).contains(screen.getString(R.string.kc)));
        assertEquals(0, rows(screen));
    }

    /** The PRO's history with one more place, located on the Google map an hour ago. */
    private void serveAGooglePlace() throws Exception {
        // Reads find-service.json from the stubs directory relative to the working directory and
        // appends one located entry, 60 minutes old with mapType google, to the first device of
        // the first account. The rewritten file goes to a fresh temp directory, together with an
        // unchanged copy of places.json.
        File dir = Files.createTempDirectory("find-data").toFile();
        File data = new File("stubs/com/meizu/flyme/find/stub/server");
        JSONObject service = new JSONObject(new String(Files.readAllBytes(new File(data, "find-service.json").toPath()),
                StandardCharsets.UTF_8));
        JSONObject pro = service.getJSONArray("accounts").getJSONObject(0).getJSONArray("devices").getJSONObject(0);
        pro.getJSONArray("located").put(new JSONObject().put("latitude", 22.2710).put("longitude", 113.5767)
                .put("minutesAgo", 60).put("mapType", "google"));
        // Both files must sit in the new directory, because the data property points the service
        // at that directory alone.
        Files.write(new File(dir, "find-service.json").toPath(), service.toString().getBytes(StandardCharsets.UTF_8));
        Files.copy(new File(data, "places.json").toPath(), new File(dir, "places.json").toPath());
        // start runs after the property is set, so the restarted service reads the rewritten data.
        System.setProperty(FindServer.DATA_PROPERTY, dir.getPath());
        screens.start();
    }

    private List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        // Calls rows(screen) on every pass, so the loop follows the adapter's current count.
        for (int i = 0; i < rows(screen); i++) {
            titles.add(row(screen, i)[0]);
        }
        return titles;
    }

    @Test
    public void googlePlacesAreDroppedWhenTheGoogleMapIsUnavailable() throws Exception {
        serveAGooglePlace();
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        LocationListViewActivty screen = openHistory(pro);

        // After three rows appear, a further 200 ms lets any late fourth row arrive before the
        // count is asserted as still three. "Lovers Road" is the title the Google place gets in
        // the next test.
        PhoneScreens.await(() -> rows(screen) == 3);
        PhoneScreens.idleFor(200);
        assertEquals(3, rows(screen));
        assertTrue(titles(screen).toString(), !titles(screen).toString().contains("Lovers Road"));
    }

    @Test
    public void googlePlacesAreListedWhenTheGoogleMapIsThere() throws Exception {
        serveAGooglePlace();
        // Installing a package named com.google.android.gms in the shadow PackageManager is the
        // only setup that differs from the previous test, and it is what lets the fourth row
        // appear.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(screens.context.getPackageManager()).installPackage(gms);
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        LocationListViewActivty screen = openHistory(pro);

        PhoneScreens.await(() -> rows(screen) == 4);
        // At 60 minutes the Google place sorts between the 45-minute and five-hour places, so it
        // lands at row 1.
        assertTrue(titles(screen).toString(), row(screen, 1)[0].contains("Lovers Road"));

        ListView list = list(screen);
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // A Google place opens GoogleLocationHistoryActivity rather than the Baidu map screen.
        assertEquals(GoogleLocationHistoryActivity.class.getName(), next.getComponent().getClassName());
        GoogleLocationHistoryActivity map = Robolectric.buildActivity(GoogleLocationHistoryActivity.class, next)
                .setup().get();
        TextView title = (TextView) map.findViewById(R.id.popup_title);
        assertNotNull("the popup is on the map", title);
        assertEquals(row(screen, 1)[0], title.getText().toString());
    }

    /**
     * Fills only coordinates, mapType and locatedTime; every other field keeps its default.
     */
    private static com.meizu.flyme.find.MapLocationInfo place(double lat, double lon, int mapType, long time) {
        com.meizu.flyme.find.MapLocationInfo info = new com.meizu.flyme.find.MapLocationInfo();
        info.lat = lat;
        info.lon = lon;
        info.mapType = mapType;
        info.locatedTime = time;
        return info;
    }

    @Test
    public void theOlderListShowsTheHostsPlacesWithoutTheGoogleOneAndATapShowsOneOnTheMap() throws Exception {
        screens.device(PhoneScreens.PRO);
        long now = System.currentTimeMillis();
        ArrayList<com.meizu.flyme.find.MapLocationInfo> places = new ArrayList<>();
        // Of the three places, only the one with mapType 1 is absent from the two listed rows. Row
        // 0 is the 45-minute place and row 1 the two-day-old one.
        places.add(place(39.9087, 116.3975, 0, now - 45 * MINUTE));
        places.add(place(22.2710, 113.5767, 1, now - 60 * MINUTE));
        places.add(place(30.2460, 120.1450, 0, now - 2880 * MINUTE));
        // Builds LocationInfoActivity directly with the "sn" and "locationInfo" extras, without
        // going through another screen.
        Intent intent = new Intent(screens.context, LocationInfoActivity.class)
                .putExtra("sn", PhoneScreens.PRO).putExtra("locationInfo", places);
        LocationInfoActivity screen = Robolectric.buildActivity(LocationInfoActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.locaton_info_listview);

        // The adapter appears only after the screen has loaded, so the test waits for it before
        // counting.
        PhoneScreens.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The expected strings join district, street and number, and city with city, with no
        // separator between the parts.
        assertEquals("DongchengEast Chang'an Avenue1", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("BeijingBeijing", ((TextView) first.findViewById(R.id.text2)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) second.findViewById(android.R.id.text1)).getText().toString().contains("Beishan Street"));

        // Position 1 in this two-row list is the two-day-old place, so the map popup must show its
        // joined district, street and number.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BaiduLocationHistoryActivity.class.getName(), next.getComponent().getClassName());
        BaiduLocationHistoryActivity map = Robolectric.buildActivity(BaiduLocationHistoryActivity.class, next)
                .setup().get();
        TextView title = (TextView) map.findViewById(R.id.popup_title);
        assertEquals("XihuBeishan Street2", title.getText().toString());
    }
}
