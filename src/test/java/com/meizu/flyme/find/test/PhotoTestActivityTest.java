/*
 * Drives the photo test activity for one VIN against the local FindServer. A photo is uploaded
 * before the screen opens; the test then picks a picture for the second slot, uploads it, and
 * deletes by list position. After each step it checks both the list and the server's stored photo
 * ids, with await from ParkingPhotos gating each step on the list count and the get button.
 */
package com.meizu.flyme.find.test;

import static com.meizu.flyme.find.ui.parking.ParkingPhotos.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.stub.server.FindServer;
import com.meizu.flyme.find.stub.server.ParkingPhotoHandler;
import com.meizu.flyme.find.ui.parking.ParkingPhotos;
import com.meizu.flyme.find.util.ServerUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

/** The photo test screen against the stand-in service: loads, uploads and deletes a photo. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTestActivityTest {
    private static final String VIN = "LB37624S7NL000002";
    private int port;

    @Before
    public void setUp() throws Exception {
        port = FindServer.start(0);
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + port);
    }

    @After
    public void tearDown() {
        FindServer.stop();
        System.clearProperty(ServerUrls.PROPERTY);
    }

    @Test
    public void loadsUploadsAndDeletesAPhoto() throws Exception {
        // Uploaded straight to the server before the activity exists, so the first load must show
        // it.
        ParkingPhotos.upload(port, VIN, "front");
        PhotoTestActivity activity = Robolectric.buildActivity(PhotoTestActivity.class,
                new Intent().putExtra("vin", VIN)).setup().get();
        RecyclerView list = activity.findViewById(R.id.photo_list);
        await(() -> list.getAdapter().getItemCount() == 1 && activity.findViewById(R.id.get_photos).isEnabled());
        // The description joins the photo's label and its server id, here front and 1.
        assertEquals("front 1", activity.findViewById(R.id.photo_1).getContentDescription());

        // The second slot gets a picked picture, uploaded as the "behind" photo.
        activity.findViewById(R.id.photo_2).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The picker is limited to one file for the slot.
        assertEquals(1, pick.getIntExtra("filesLimit", 0));
        Uri picked = Uri.fromFile(ParkingPhotos.pictureFile("slot2"));
        // receiveResult answers the pending request as the picker would, with a file URI for a
        // picture from ParkingPhotos.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        activity.findViewById(R.id.upload_photos).performClick();
        await(() -> list.getAdapter().getItemCount() == 2 && activity.findViewById(R.id.get_photos).isEnabled());
        // The server's ids run in upload order, 1 then 2.
        assertEquals(Arrays.asList("1", "2"), ParkingPhotoHandler.photoIds(VIN));
        assertEquals("behind 2", activity.findViewById(R.id.photo_2).getContentDescription());

        ((EditText) activity.findViewById(R.id.photos_to_delete)).setText("0");
        activity.findViewById(R.id.delete_photos).performClick();
        await(() -> list.getAdapter().getItemCount() == 1 && activity.findViewById(R.id.get_photos).isEnabled());
        assertEquals(Collections.singletonList("2"), ParkingPhotoHandler.photoIds(VIN));
        assertEquals(null, activity.findViewById(R.id.photo_1).getContentDescription());
    }
}
