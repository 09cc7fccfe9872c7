/*
 * Drives PhoneFinderActivity through Robolectric after PhoneScreens has started and signed in.
 * open builds the screen, records its controller for tearDown and waits for the device selector to
 * fill; pick clicks one selector row. Map state is read from the MapView found inside
 * BaiduMapFragment's view, and dialog state from Robolectric's record of shown dialogs. Some tests
 * post messages straight into the activity's messageHandler to reach branches with chosen inputs;
 * their what and arg values are used only as the assertions bear them out.
 */
package com.meizu.flyme.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.meizu.flyme.find.CardInfo;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.geo.BaiduMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.meizu.widget.dialog.LossInformationDialog;

import java.util.List;

/** The phone finder screen, as the launcher starts it, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFinderActivityTest {
    private final PhoneScreens screens = new PhoneScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
        // signIn comes after start, which it follows in setUp.
        screens.signIn();
    }

    /**
     * Every controller open creates is listed here so tearDown can destroy each screen, including
     * those from tests that open more than one.
     */
    private final java.util.List<ActivityController<PhoneFinderActivity>> opened = new java.util.ArrayList<>();

    @After
    public void tearDown() {
        // a screen left alive would keep its broadcast receiver for the next test
        for (ActivityController<PhoneFinderActivity> controller : opened) {
            // The lifecycle is walked in order, pause, stop, then destroy, so each screen runs its
            // own teardown.
            controller.pause().stop().destroy();
        }
        screens.stop();
    }

    private PhoneFinderActivity open() throws Exception {
        ActivityController<PhoneFinderActivity> controller = Robolectric.buildActivity(PhoneFinderActivity.class).setup();
        opened.add(controller);
        PhoneFinderActivity finder = controller.get();
        ListView list = finder.findViewById(R.id.h3);
        // A screen counts as open once the selector's adapter exists and holds at least one row.
        PhoneScreens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return finder;
    }

    private static void pick(PhoneFinderActivity finder, int position) {
        ListView list = finder.findViewById(R.id.h3);
        // A real row view, with the position doubling as the id, is handed to the click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static List<Overlay> overlays(PhoneFinderActivity finder) {
        // The map fragment is found by R.id.eh; its MapView is then searched for inside the
        // fragment's view.
        BaiduMapFragment map = (BaiduMapFragment) finder.getSupportFragmentManager().findFragmentById(R.id.eh);
        return mapView(map.getView()).getMap().getOverlays();
    }

    /**
     * Depth-first search that returns the first MapView found, or null when the tree holds none.
     */
    private static MapView mapView(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MapView found = mapView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theSelectorListsBothDevices() throws Exception {
        PhoneFinderActivity finder = open();
        ListView list = finder.findViewById(R.id.h3);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(finder.findViewById(R.id.el).getVisibility() == View.VISIBLE);
        // the badge says what the status page says: the PRO 7 online, the Note 9 offline
        assertEquals(finder.getString(R.string.mn), badge(list, 0));
        assertEquals(finder.getString(R.string.mm), badge(list, 1));
    }

    private static String badge(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.hk)).getText().toString();
    }

    @Test
    public void thePopupStandsOverItsMarkerWhenItShows() throws Exception {
        PhoneFinderActivity finder = open();
        pick(finder, 0);
        // Once the marker exists, a further 600 ms lets the popup show and lay out before it is
        // measured.
        PhoneScreens.await(() -> marker(finder, 39.9087, 116.3975) != null);
        PhoneScreens.idleFor(600);

        BaiduMapFragment map = (BaiduMapFragment) finder.getSupportFragmentManager().findFragmentById(R.id.eh);
        // The projection turns the marker's coordinates into screen pixels, giving the point the
        // popup must stand over.
        android.graphics.Point at = mapView(map.getView()).getMap().getProjection()
                .toScreenLocation(marker(finder, 39.9087, 116.3975).getPosition());
        View popup = ((android.view.ViewGroup) finder.findViewById(R.id.fz)).getChildAt(0);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // The popup's horizontal centre, left + width / 2, must match the marker's x to within 1
        // px.
        assertEquals(at.x, popup.getLeft() + popup.getWidth() / 2, 1);
        // The popup must end at or above the marker's y and start below the top edge, so it sits
        // wholly on screen above its marker.
        assertTrue(popup.getTop() + " over " + at.y, popup.getBottom() <= at.y && popup.getTop() > 0);
    }

    @Test
    public void pickingADeviceLocatesItOnTheMapAndTheCard() throws Exception {
        PhoneFinderActivity finder = open();
        pick(finder, 0);
        PhoneScreens.await(() -> marker(finder, 39.9087, 116.3975) != null);

        View card = finder.findViewById(R.id.ej);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, finder.findViewById(R.id.el).getVisibility());
        assertEquals("Lin's PRO 7", ((TextView) card.findViewById(R.id.gh)).getText().toString());
        // the time since the fix, then the address the geocoder gave for it
        String time = ((TextView) card.findViewById(R.id.f8)).getText().toString();
        // The card text must be digits, a word, "ago", then anything ending in "East Chang'an
        // Avenue 1".
        assertTrue(time, time.matches("\\d+ \\w+ ago .*East Chang'an Avenue 1"));
    }

    @Test
    public void aDeviceThatCantBeLocatedShowsTheFailure() throws Exception {
        PhoneFinderActivity finder = open();
        pick(finder, 1);
        // The time text is read from inside R.id.ek, the card that aLostDeviceGetsTheLossCard
        // shows for this same device.
        TextView time = finder.findViewById(R.id.ek).findViewById(R.id.f8);
        String failed = finder.getString(R.string.kg);
        PhoneScreens.await(() -> failed.equals(time.getText().toString()));

        // the service refused with 18, the phone finder being off
        assertTrue(dialogTitles().contains(finder.getString(R.string.bv)));
        assertTrue(dialogTitles().contains(failed));
        // No marker may appear at 31.2304, 121.4737, the coordinates
        // aResultForADeviceNoLongerSelectedIsDropped later sends for the Note.
        assertNull(marker(finder, 31.2304, 121.4737));
    }

    @Test
    public void aLostDeviceGetsTheLossCard() throws Exception {
        PhoneFinderActivity finder = open();
        pick(finder, 1);
        PhoneScreens.idleFor(500);

        assertEquals(View.VISIBLE, finder.findViewById(R.id.ek).getVisibility());
        assertEquals(View.GONE, finder.findViewById(R.id.ej).getVisibility());
    }

    @Test
    public void refreshLocatesTheDeviceAgain() throws Exception {
        PhoneFinderActivity finder = open();
        pick(finder, 0);
        PhoneScreens.await(() -> marker(finder, 39.9087, 116.3975) != null);
        // The service's history length before the refresh. The refresh must add exactly one entry.
        int located = history(PhoneScreens.PRO);

        shadowOf(finder).clickMenuItem(R.id.ny);
        PhoneScreens.await(() -> history(PhoneScreens.PRO) == located + 1);
        PhoneScreens.await(() -> marker(finder, 39.9087, 116.3975) != null);
    }

    @Test
    public void theMenuOpensTheTipsAndTheLossInformation() throws Exception {
        PhoneFinderActivity finder = open();
        pick(finder, 0);

        // Three menu items, R.id.o1, R.id.o0 and R.id.nz, open PhoneFinderHelper, the
        // LossInformationDialog and StatusInfoActivity in turn.
        shadowOf(finder).clickMenuItem(R.id.o1);
        assertEquals(PhoneFinderHelper.class.getName(),
                shadowOf(finder).getNextStartedActivity().getComponent().getClassName());

        shadowOf(finder).clickMenuItem(R.id.o0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LossInformationDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(finder).clickMenuItem(R.id.nz);
        android.content.Intent status = shadowOf(finder).getNextStartedActivity();
        assertEquals(StatusInfoActivity.class.getName(), status.getComponent().getClassName());
    }

    @Test
    public void aDeviceFoundNearbyOffersToRingIt() throws Exception {
        // 0.0001 degrees off in each axis puts the phone roughly 14 m from the PRO's fix. That is
        // close enough that the nearby prompt with R.string.cm must appear.
        standHere(39.9088, 116.3976);
        PhoneFinderActivity finder = open();
        pick(finder, 0);
        String nearby = finder.getString(R.string.cm);
        PhoneScreens.await(() -> dialogTitles().contains(nearby));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the prompt must leave DeviceStateManager reporting isPending(4).
        PhoneScreens.await(() -> com.meizu.flyme.find.DeviceStateManager.getInstance().isPending(4));
    }

    @Test
    public void aDeviceFarAwayIsNotFoundNearby() throws Exception {
        // This spot is about two thousand kilometres from the PRO's fix, so no nearby prompt may
        // appear.
        standHere(22.2712, 113.5765);
        PhoneFinderActivity finder = open();
        pick(finder, 0);
        PhoneScreens.await(() -> marker(finder, 39.9087, 116.3975) != null);
        // After the marker shows, a further 300 ms gives any late nearby dialog time to appear
        // before its absence is asserted.
        PhoneScreens.idleFor(300);
        assertFalse(dialogTitles().contains(finder.getString(R.string.cm)));
    }

    private void standHere(double latitude, double longitude) {
        shadowOf(screens.context.getApplicationContext() instanceof android.app.Application
                ? (android.app.Application) screens.context.getApplicationContext() : null)
                .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Grants both location permissions, then enables GPS and simulates a fix at the given
        // point before any screen opens.
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        android.location.LocationManager manager = (android.location.LocationManager)
                screens.context.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
    }

    // ---- the branches ----

    @Test
    public void theCardTimeOfAFixOverAMinuteOldIsRefreshedAtTheNextMinute() {
        // A fix 90 seconds old must get a refresh delay greater than 0 and no more than 60,000 ms.
        long delay = com.meizu.flyme.find.util.TimeFormatter.getRefreshDelay(System.currentTimeMillis() - 90_000);
        assertTrue(String.valueOf(delay), delay > 0 && delay <= 60_000);
    }

    @Test
    public void aResultForADeviceNoLongerSelectedIsDropped() throws Exception {
        PhoneFinderActivity finder = open();
        pick(finder, 0);
        PhoneScreens.await(() -> marker(finder, 39.9087, 116.3975) != null);

        // A CardInfo for the Note is posted as messages 14 and 6 while the PRO is selected.
        // Neither may change the screen: no Note marker, the PRO marker kept, and no failure
        // dialog.
        CardInfo late = new CardInfo();
        late.device = PhoneScreens.NOTE;
        late.status = 1;
        late.latitude = 31.2304;
        late.longitude = 121.4737;
        late.time = System.currentTimeMillis();
        finder.messageHandler.obtainMessage(14, late).sendToTarget();
        finder.messageHandler.obtainMessage(6, PhoneScreens.NOTE).sendToTarget();
        PhoneScreens.idleFor(200);

        assertNull(marker(finder, 31.2304, 121.4737));
        assertNotNull(marker(finder, 39.9087, 116.3975));
        assertFalse(dialogTitles().contains(finder.getString(R.string.kg)));
    }

    @Test
    public void theOpenNetworkPromptComesAtMostTenTimesADay() throws Exception {
        PhoneFinderActivity finder = open();
        pick(finder, 0);
        PhoneScreens.idleFor(200);
        // The count taken beforehand excludes prompts already shown while the screen loaded.
        int before = count(finder.getString(R.string.ck));

        // Twelve messages are posted, but only ten prompts may be shown.
        for (int i = 0; i < 12; i++) {
            finder.messageHandler.obtainMessage(256, PhoneScreens.PRO).sendToTarget();
        }
        PhoneScreens.idleFor(100);
        assertEquals(10, count(finder.getString(R.string.ck)) - before);

        // the next day the count starts again
        com.meizu.flyme.find.util.AlarmPrefs.getInstance().setAlarmTime(finder,
                System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        finder.messageHandler.obtainMessage(256, PhoneScreens.PRO).sendToTarget();
        PhoneScreens.idleFor(100);
        assertEquals(11, count(finder.getString(R.string.ck)) - before);
    }

    @Test
    public void errorCodesOfALocateGetTheirOwnMessages() throws Exception {
        PhoneFinderActivity finder = open();
        // Messages with what 12 and arg1 values 120008, 18 and 500 must each give their own title,
        // in posting order, as the last three shown dialogs.
        finder.messageHandler.obtainMessage(12, 120008, 0).sendToTarget();
        finder.messageHandler.obtainMessage(12, 18, 0).sendToTarget();
        finder.messageHandler.obtainMessage(12, 500, 0).sendToTarget();
        PhoneScreens.idleFor(100);

        List<String> titles = dialogTitles();
        int n = titles.size();
        assertEquals(finder.getString(R.string.ks), titles.get(n - 3));
        assertEquals(finder.getString(R.string.bv), titles.get(n - 2));
        assertEquals(finder.getString(R.string.dy), titles.get(n - 1));
    }

    // ---- helpers ----

    private static Marker marker(PhoneFinderActivity finder, double latitude, double longitude) {
        // Returns the first Marker overlay within 1e-6 degrees of both coordinates, or null if
        // there is none.
        for (Overlay o : overlays(finder)) {
            if (o instanceof Marker && Math.abs(((Marker) o).getPosition().latitude - latitude) < 1e-6
                    && Math.abs(((Marker) o).getPosition().longitude - longitude) < 1e-6) {
                return (Marker) o;
            }
        }
        return null;
    }

    private int history(String device) throws Exception {
        // Looks the device up through AccountManager2 and returns the length of the "returnValue"
        // array that FindPhoneApi.getLocationHistory fetches for it.
        com.meizu.flyme.find.info.BoundDeviceInfo info = com.meizu.flyme.find.AccountManager2.getInstance().getDevice(device);
        return com.meizu.flyme.find.util.FindPhoneApi.getLocationHistory(screens.context,
                com.meizu.flyme.find.info.DeviceBaseInfo.from(info)).getJSONArray("returnValue").length();
    }

    private static List<String> dialogTitles() {
        List<String> titles = new java.util.ArrayList<>();
        // Robolectric's list covers every dialog shown during the test, not only those still open.
        // Dialogs without a title are skipped.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getTitle() != null) {
                titles.add(shadowOf((AlertDialog) d).getTitle().toString());
            }
        }
        return titles;
    }

    private static int count(String title) {
        // Counts repeats, since the same title can be shown many times.
        int n = 0;
        for (String t : dialogTitles()) {
            n += t.equals(title) ? 1 : 0;
        }
        return n;
    }
}
