/*
 * Exercises the parking notice screen and the MapSearchActivity it opens for a result, both
 * working over the shared CustomAreaPresenter instance. setUp places the phone's GPS fix near the
 * car and calls the presenter's load; tests seed areas with add before opening the notice screen.
 * RecyclerView rows are read by measuring and laying out the list by hand. Search tests click
 * add_area, build the search screen from the intent captured for the result, type into its edit
 * field and click through it. They then hand its result back to the notice screen with
 * receiveResult. Time advances only when the main looper is idled.
 */
package com.meizu.flyme.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.device.Car;
import com.meizu.flyme.find.ui.parking.ParkingPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import z7.CustomAreaPresenter;

/**
 * The parking-notice screen and the place search it opens: the car's areas, search a place, add
 * it; an empty search, and the area limit.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingNoticeTest {
    private Context app;
    /**
     * Set by openSearchFrom so that receiveResult can answer the very request the notice screen
     * made.
     */
    private Intent searchIntent;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The phone is at the car's place in Zhuhai.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The provider is enabled and a fix simulated before any screen opens, so a current
        // location already exists when the screens ask for one.
        here.setLatitude(22.379);
        here.setLongitude(113.571);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        // load runs on the singleton before any test adds areas through the same instance.
        CustomAreaPresenter.getInstance(app).load(app);
    }

    private static void idle(long ms) {
        // Advances Robolectric's main-looper clock by ms, running every posted task that falls due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ParkingNoticeActivity openParkingNotice() {
        Car car = new Car();
        car.setVin("LB37624S7NL000001");
        // The Car, with a VIN set, travels as the "bound_device_info" extra. The 100 ms idle
        // afterwards lets posted list updates run.
        Intent intent = new Intent(app, ParkingNoticeActivity.class).putExtra("bound_device_info", car);
        ParkingNoticeActivity activity = Robolectric.buildActivity(ParkingNoticeActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    /** The list's rows once its adapter holds count items (lists are diffed off the main thread). */
    private static List<String> rowTexts(RecyclerView list, int textId, int count) throws Exception {
        // Polls for up to five seconds of wall time. Each pass idles 20 ms of looper time, then
        // sleeps 5 ms of real time so background diff work can post its result. On timeout it
        // returns whatever rows exist, and the caller's size assertion reports the mismatch.
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() != count && System.currentTimeMillis() < end) {
            idle(20);
            Thread.sleep(5);
        }
        return rowTexts(list, textId);
    }

    private static List<String> rowTexts(RecyclerView list, int textId) {
        // A RecyclerView creates children only when measured and laid out. An exact 1080 × 4000 px
        // size gives room for every row, but rows falling past 4,000 px would not be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * The coordinates go in as strings. The -1 and the null callback are the values every seeding
     * call here uses.
     */
    private static void add(Context context, String name, double lat, double lon) {
        CustomAreaPresenter.getInstance(context).addArea(context,
                new ParkingPosition(name, String.valueOf(lat), String.valueOf(lon), -1), null);
    }

    @Test
    public void listsTheCarsAreas() {
        add(app, "魅族科技园", 22.378, 113.570);
        add(app, "珠海站", 22.21547, 113.54927);
        ParkingNoticeActivity activity = openParkingNotice();

        List<String> rows = rowTexts(activity.findViewById(R.id.parking_recyclerview), R.id.area_title);
        // Three rows: the car's own area, named by R.string.parking_area_car, first, then the
        // seeded areas in the order they were added.
        assertEquals(3, rows.size());
        assertEquals(app.getString(R.string.parking_area_car), rows.get(0));
        assertEquals("魅族科技园", rows.get(1));
        assertEquals("珠海站", rows.get(2));
        assertTrue(activity.findViewById(R.id.add_area).isEnabled());
    }

    private MapSearchActivity openSearchFrom(ParkingNoticeActivity notice) {
        // add_area starts the search screen for a result, so the intent is taken from
        // getNextStartedActivityForResult, not getNextStartedActivity.
        notice.findViewById(R.id.add_area).performClick();
        Intent next = shadowOf(notice).getNextStartedActivityForResult().intent;
        searchIntent = next;
        assertEquals(MapSearchActivity.class.getName(), next.getComponent().getClassName());
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, next).setup().get();
        idle(200);
        return search;
    }

    @Test
    public void searchAPlaceByNameConfirmItAndSeeItAdded() throws Exception {
        add(app, "珠海站", 22.21547, 113.54927);
        ParkingNoticeActivity notice = openParkingNotice();
        MapSearchActivity search = openSearchFrom(notice);

        ((EditText) search.findViewById(R.id.mc_search_edit)).setText("Harbour");
        // After 100 ms of idling, the search triggered by the typed text has had time to fill the
        // result list.
        idle(100);
        RecyclerView results = search.findViewById(R.id.search_recyclerview);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_container).getVisibility());
        // Waits for exactly one result row, since the list is diffed off the main thread.
        List<String> names = rowTexts(results, R.id.poi_name, 1);
        assertEquals(1, names.size());
        assertEquals("Zhuhai Harbour", names.get(0));

        // Clicking the result row shows map_layout. add then opens a confirmation dialog, whose
        // positive button finishes the screen with the pick.
        results.getChildAt(0).performClick();
        idle(100);
        assertEquals(View.VISIBLE, search.findViewById(R.id.map_layout).getVisibility());
        search.findViewById(R.id.add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);

        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        // The pick travels as the parcelable extra "new_custom_area". Its latitude is a string, so
        // it is parsed before comparison.
        ParkingPosition picked = result.getParcelableExtra("new_custom_area");
        assertEquals("Zhuhai Harbour", picked.getTitle());
        assertEquals(22.2710, Double.parseDouble(picked.getLatitude()), 1e-6);

        // Passing the stored request intent lets the notice screen treat this as the answer to its
        // own request.
        shadowOf(notice).receiveResult(searchIntent, Activity.RESULT_OK, result);
        idle(100);
        List<String> rows = rowTexts(notice.findViewById(R.id.parking_recyclerview), R.id.area_title);
        // The new place is third, after the car row and the seeded area, and a toast reports that
        // it was added.
        assertEquals(3, rows.size());
        assertEquals("Zhuhai Harbour", rows.get(2));
        assertEquals(app.getString(R.string.custom_area_add_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedPlaceStaysPickedWhenTheLocationUpdates() throws Exception {
        ParkingNoticeActivity notice = openParkingNotice();
        MapSearchActivity search = openSearchFrom(notice);

        ((EditText) search.findViewById(R.id.mc_search_edit)).setText("Harbour");
        idle(100);
        RecyclerView results = search.findViewById(R.id.search_recyclerview);
        assertEquals("Zhuhai Harbour", rowTexts(results, R.id.poi_name, 1).get(0));
        results.getChildAt(0).performClick();
        idle(100);

        // The phone moves a little and the next location update arrives before Add.
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(22.381);
        moved.setLongitude(113.573);
        moved.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        idle(30000);

        search.findViewById(R.id.add).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);

        ParkingPosition picked = shadowOf(search).getResultIntent().getParcelableExtra("new_custom_area");
        assertEquals("Zhuhai Harbour", picked.getTitle());
        // 22.2710 is the picked place's latitude, not the phone's new 22.381, so the pick survived
        // the location update.
        assertEquals(22.2710, Double.parseDouble(picked.getLatitude()), 1e-6);
    }

    @Test
    public void aSearchWithNothingFoundAddsNothing() throws Exception {
        add(app, "珠海站", 22.21547, 113.54927);
        ParkingNoticeActivity notice = openParkingNotice();
        MapSearchActivity search = openSearchFrom(notice);

        ((EditText) search.findViewById(R.id.mc_search_edit)).setText("nowhere at all");
        // A search with no matches gets a longer 400 ms idle before empty_anim is expected in
        // place of the result list.
        idle(400);
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_anim).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_recyclerview).getVisibility());

        ((EditText) search.findViewById(R.id.mc_search_edit)).setText("");
        // Clearing the text leaves a single row, titled R.string.current_location.
        idle(100);
        List<String> only = rowTexts(search.findViewById(R.id.search_recyclerview), R.id.poi_name, 1);
        assertEquals(1, only.size());
        assertEquals(app.getString(R.string.current_location), only.get(0));

        // After two clicks on cancel, the screen must be finishing with RESULT_CANCELED and no
        // result.
        search.findViewById(R.id.cancel).performClick();
        search.findViewById(R.id.cancel).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());

        // The notice list still holds only the car row and the one seeded area.
        List<String> rows = rowTexts(notice.findViewById(R.id.parking_recyclerview), R.id.area_title);
        assertEquals(2, rows.size());
        assertEquals("珠海站", rows.get(1));
    }

    @Test
    public void theAddButtonIsOffOnceTheListIsFull() {
        // The loop adds MAX_AREAS − 2 areas, and "the last one" below adds one more. With
        // MAX_AREAS = 10, for example, nine are added, yet getAreas must report 10, so it holds
        // one entry besides the added ones. The list then shows MAX_AREAS children.
        for (int i = 1; i < CustomAreaPresenter.MAX_AREAS - 1; i++) {
            // Latitudes step by 0.01 (22.31, 22.32, …), so each seeded area is distinct.
            add(app, "area " + i, 22.3 + i / 100.0, 113.5);
        }
        ParkingNoticeActivity notice = openParkingNotice();
        assertTrue(notice.findViewById(R.id.add_area).isEnabled());

        // This one is added while the screen is open, so the button must turn off in response to
        // the change, not at creation time.
        add(notice, "the last one", 22.2, 113.5);
        idle(50);
        assertEquals(CustomAreaPresenter.MAX_AREAS,
                CustomAreaPresenter.getInstance(app).getAreas().getValue().size());
        assertFalse(notice.findViewById(R.id.add_area).isEnabled());
        // The page scrolls, so the list lays out every area on it, the last one too.
        RecyclerView list = notice.findViewById(R.id.parking_recyclerview);
        // There is no manual measure here: the screen's own layout must produce a child for every
        // area, so the test polls the child count for up to five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (list.getChildCount() != CustomAreaPresenter.MAX_AREAS && System.currentTimeMillis() < end) {
            idle(20);
        }
        assertEquals(CustomAreaPresenter.MAX_AREAS, list.getChildCount());

        // The callback must run before addArea returns, because added[0] is checked with no idling
        // in between. It reports false, and the area count stays at MAX_AREAS.
        Boolean[] added = new Boolean[1];
        CustomAreaPresenter.getInstance(app).addArea(app,
                new ParkingPosition("one too many", "22.1", "113.5", -1), ok -> added[0] = ok);
        assertEquals(Boolean.FALSE, added[0]);
        assertEquals(CustomAreaPresenter.MAX_AREAS,
                CustomAreaPresenter.getInstance(app).getAreas().getValue().size());
    }
}
