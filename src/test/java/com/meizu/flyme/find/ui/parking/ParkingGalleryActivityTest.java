/*
 * Checks the parking photo screen end to end against the local FindServer. Two photos are uploaded
 * first, and the gallery must list them. A photo picked through the add menu must reach the server
 * and the list. Finishing the activity must hand back the server's photo ids in the same order.
 * setUp starts the server and points ServerUrls.PROPERTY at it before any activity is built, and
 * tearDown undoes both so no later test reaches a stopped server.
 */
package com.meizu.flyme.find.ui.parking;

import static com.meizu.flyme.find.ui.parking.ParkingPhotos.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.stub.server.FindServer;
import com.meizu.flyme.find.stub.server.ParkingPhotoHandler;
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem;
import com.meizu.flyme.find.util.ServerUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The parking photos screen against the stand-in service: lists, adds one, returns them. */
@RunWith(RobolectricTestRunner.class)
public class ParkingGalleryActivityTest {
    private static final String VIN = "LB37624S7NL000001";
    private int port;

    @Before
    public void setUp() throws Exception {
        // The returned port is kept because ParkingPhotos.upload talks to the server directly
        // rather than through ServerUrls.
        port = FindServer.start(0);
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + port);
    }

    @After
    public void tearDown() {
        FindServer.stop();
        System.clearProperty(ServerUrls.PROPERTY);
    }

    @Test
    public void listsThePhotosAddsOneAndReturnsThem() throws Exception {
        // Seeds the server before the activity starts, so the first load must already find these
        // two photos.
        ParkingPhotos.upload(port, VIN, "front");
        ParkingPhotos.upload(port, VIN, "left");

        Intent start = new Intent().putExtra("vin", VIN);
        ParkingGalleryActivity activity = Robolectric.buildActivity(ParkingGalleryActivity.class, start)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.thumbnail_list);
        // The list fills asynchronously, so a direct count would see 0; await pumps the main
        // looper until both seeded photos appear, or fails after 15 s.
        await(() -> list.getAdapter().getItemCount() == 2);

        ShadowActivity shadow = shadowOf(activity);
        // Clicking the add item must start a pick for a result, not a plain activity, or
        // getNextStartedActivityForResult below finds nothing.
        shadow.clickMenuItem(R.id.tv_photo_add);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(4, pick.getIntExtra("filesLimit", 0));

        Uri picked = Uri.fromFile(ParkingPhotos.pictureFile("parked"));
        // Feeds the temp file back as the picker's result, which drives the upload path; the list
        // grows from 2 to 3 only once that upload and reload finish.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> list.getAdapter().getItemCount() == 3);
        // Confirms the third photo reached the server, not just the local list.
        assertEquals(3, ParkingPhotoHandler.photoIds(VIN).size());

        activity.finish();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<MediaItem> returned = shadow.getResultIntent().getParcelableArrayListExtra("parking_photos");
        List<String> ids = new ArrayList<>();
        for (MediaItem item : returned) {
            ids.add(item.getServerId());
        }
        // Compares lists, so the returned ids must match the server's ids in order as well as in
        // content.
        assertEquals(ParkingPhotoHandler.photoIds(VIN), ids);
    }
}
