/*
 * Checks the parking content provider from outside the app. Records written through
 * CarParkingStore, or through DeviceViewModel's floor and remark edits, are read back with a
 * ContentResolver query on the provider's URI filtered by VIN. Columns come back in projection
 * order, and each VIN has at most one row. Robolectric gives each test a fresh application, so the
 * two tests never see each other's records.
 */
package com.meizu.flyme.find.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.meizu.flyme.find.model.parking.CarFloor;
import com.meizu.flyme.find.model.parking.CarParkInfoRecord;
import com.meizu.flyme.find.model.parking.CarParkSpaceNum;
import com.meizu.flyme.find.ui.anchorpoint.bean.CarLocationInfoBean;
import com.meizu.flyme.find.ui.anchorpoint.bean.CarParkingLocationInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import store.CarParkingStore;

/** Another app asks the provider for the stored parking record, and the card's edits reach it. */
@RunWith(RobolectricTestRunner.class)
public class ParkingInfoProviderTest {
    private static final Uri URI = Uri.parse("content://com.meizu.flyme.find.parking_info/parking_info");

    @Test
    public void returnsTheStoredRecordToAQuery() {
        Context context = RuntimeEnvironment.getApplication();
        CarLocationInfoBean spot = new CarLocationInfoBean();
        spot.setLatitude(22.3790);
        spot.setLongitude(113.5710);
        spot.setRadius(12f);
        CarParkingLocationInfoBean parking = new CarParkingLocationInfoBean();
        parking.setCarParkingLocationBean(spot);
        CarParkInfoRecord record = new CarParkInfoRecord("LVIN0000000000001",
                new CarFloor("B2", true, 1000L), new CarParkSpaceNum("B2-117", true, 1000L, false),
                "near the lift", 1000L, 1);
        // The altitude argument is not among the provider's columns; it is read back separately
        // with getAltitude at the end.
        CarParkingStore.saveParking(context, record, parking, null, 12.5f);

        // try-with-resources closes the cursor even when an assertion inside fails.
        try (Cursor c = context.getContentResolver().query(URI, new String[]{"vin", "floor",
                        "parking_space_num", "remark", "latitude", "longitude"},
                "vin = ?", new String[]{"LVIN0000000000001"}, null)) {
            assertNotNull(c);
            assertTrue(c.moveToFirst());
            // Indexes follow the projection order, so 1 is the floor and 5 the longitude.
            assertEquals("B2", c.getString(1));
            assertEquals("B2-117", c.getString(2));
            assertEquals("near the lift", c.getString(3));
            assertEquals(22.3790, c.getDouble(4), 1e-9);
            assertEquals(113.5710, c.getDouble(5), 1e-9);
            assertFalse(c.moveToNext());
        }
        // A null projection returns all columns. An unknown VIN gives an empty cursor rather than
        // null, since getCount is called on it directly.
        try (Cursor none = context.getContentResolver().query(URI, null, "vin = ?",
                new String[]{"OTHER"}, null)) {
            assertEquals(0, none.getCount());
        }
        assertEquals(12.5f, CarParkingStore.getAltitude(context), 0f);
    }

    @Test
    public void theFloorAndRemarkEditedOnTheCarCardReachTheRecord() {
        Context context = RuntimeEnvironment.getApplication();
        com.meizu.flyme.find.device.Car car = new com.meizu.flyme.find.device.Car();
        car.setVin("LVIN0000000000002");
        y7.DeviceViewModel model = new y7.DeviceViewModel();
        // a car with no record yet gets one; a second edit changes only its own column
        model.saveFloorNum(context, car, "B1");
        model.saveRemark(context, car.getVin(), "pillar 12");

        try (Cursor c = context.getContentResolver().query(URI, new String[]{"floor", "remark"},
                "vin = ?", new String[]{"LVIN0000000000002"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("B1", c.getString(0));
            assertEquals("pillar 12", c.getString(1));
            assertFalse(c.moveToNext());
        }
    }
}
