/*
 * Runs the photo screens through Robolectric against the service the PhoneScreens fixture starts.
 * signInAndTake logs in through LoginActivity, waits for the device and requests photos one at a
 * time. openThumbnails builds ThumbnailActivity and waits until its grid shows the expected count.
 * Clicking a grid item only records the start of ShowImageActivity, with the position and the
 * whole photo list, so each test builds that activity from the recorded intent. Clicks in the
 * viewer then change the grid, the service's photo list or the media store, and each change is
 * awaited by polling before it is asserted.
 */
package com.meizu.flyme.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.meizu.flyme.find.ui.PhoneScreens.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.meizu.flyme.find.ui.PhoneScreens;
import com.meizu.flyme.find.auth.FlymeAuthenticator;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.ChannelKeyInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.ui.LoginActivity;
import com.meizu.flyme.find.ui.ShowImageActivity;
import com.meizu.flyme.find.ui.ThumbnailActivity;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.TimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

/**
 * A phone's photos through the screens against the stand-in service: two taken, listed as
 * thumbnails, one opened full screen and deleted, the list shrinking to one; the last one deleted;
 * one saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest {
    private final PhoneScreens screens = new PhoneScreens();
    private final Context context = screens.context;
    /**
     * The fixture's handler, given both to the account manager and to each take-photo request.
     */
    private final Handler handler = screens.handler;

    @Before
    public void setUp() throws Exception {
        screens.start();
        // Routes the account manager's messages to the fixture's handler before any screen is
        // used.
        AccountManager.setHandler(handler);
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void takenPhotosAreListedViewedAndDeleted() throws Exception {
        BoundDeviceInfo pro = signInAndTake(2);

        // photoCount 0 is passed here although two photos exist; the grid is still awaited until
        // it shows both.
        ThumbnailActivity thumbnails = openThumbnails(pro, 0, 2);
        GridView grid = thumbnails.findViewById(R.id.eo);

        // Clicks position 1 with id 1 and no item view.
        grid.performItemClick(null, 1, 1);
        // The viewer is only recorded as started, so its intent is taken from the shadow and the
        // activity is built by hand below.
        Intent show = shadowOf(thumbnails).getNextStartedActivity();
        assertNotNull(show);
        assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(1, show.getIntExtra("position", -1));
        // The whole list travels in the intent as a serializable ArrayList, and item 1 is the one
        // that was clicked.
        ChannelKeyInfo second = (ChannelKeyInfo) ((ArrayList<?>) show.getSerializableExtra("photoList")).get(1);
        // channelId must be positive, since it is what identifies this photo in the comparison
        // below.
        assertTrue(second.channelId > 0);

        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get();
        // the bar shows when the photo was taken
        assertTrue((viewer.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_SHOW_TITLE) != 0);
        // The title must equal TimeFormatter's date for the photo's own timestamp.
        assertEquals(TimeFormatter.formatDate(context, second.timestamp), viewer.getActionBar().getTitle().toString());
        // After a click on the view found by R.id.ey, the grid in the still-open thumbnail
        // activity is awaited until it holds one entry.
        viewer.findViewById(R.id.ey).performClick();
        await(() -> grid.getAdapter().getCount() == 1);
        ChannelKeyInfo left = (ChannelKeyInfo) grid.getAdapter().getItem(0);
        // The remaining entry must differ in channelId from the photo that was shown.
        assertTrue("the other photo is left", left.channelId != second.channelId);
    }

    /** Signs in as lin, has the PRO 7 take count photos and returns the device. */
    private BoundDeviceInfo signInAndTake(int count) throws Exception {
        // Login goes through the screen itself: the fields are filled and the button is clicked.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_account)).setText("lin@flyme.cn");
        ((TextView) login.findViewById(R.id.login_password)).setText("lin-pass-1");
        login.findViewById(R.id.login_button).performClick();
        await(() -> FlymeAuthenticator.getInstance(context).getAuthToken() != null);
        AccountManager manager = AccountManager.getInstance(context);
        manager.refresh();
        await(() -> AccountManager2.getInstance().getDevice("dev-lin-pro") != null);
        BoundDeviceInfo pro = AccountManager2.getInstance().getDevice("dev-lin-pro");
        // Photos are requested one at a time; each callback must report success before the next
        // request is made.
        for (int i = 0; i < count; i++) {
            // done[0] marks that the callback ran and done[1] holds its success flag; the array
            // lets the lambda write both.
            final boolean[] done = new boolean[2];
            manager.requestTakePhoto(handler, pro, success -> {
                done[0] = true;
                done[1] = success;
            });
            await(() -> done[0]);
            assertTrue("the photo is taken", done[1]);
        }
        return pro;
    }

    /** Opens the photo grid of the device (photoCount as its caller passes it) once it lists shown photos. */
    private ThumbnailActivity openThumbnails(BoundDeviceInfo device, int photoCount, int shown) throws Exception {
        // The activity is given the device and photoCount as extras.
        Intent open = new Intent(context, ThumbnailActivity.class)
                .putExtra("boundDeviceInfo", device).putExtra("photoCount", photoCount);
        ThumbnailActivity thumbnails = Robolectric.buildActivity(ThumbnailActivity.class, open).setup().get();
        GridView grid = thumbnails.findViewById(R.id.eo);
        // The adapter can still be unset at first, so both its presence and its count are polled.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == shown);
        return thumbnails;
    }

    @Test
    public void theLastPhotoDeletedClosesTheViewerAndTheList() throws Exception {
        BoundDeviceInfo pro = signInAndTake(1);
        ThumbnailActivity thumbnails = openThumbnails(pro, 1, 1);
        GridView grid = thumbnails.findViewById(R.id.eo);

        // Opens the only photo in the grid.
        grid.performItemClick(null, 0, 0);
        Intent show = shadowOf(thumbnails).getNextStartedActivity();
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get();
        viewer.findViewById(R.id.ey).performClick();
        // Both activities are awaited together until each is finishing.
        await(() -> viewer.isFinishing() && thumbnails.isFinishing());
        assertEquals("the grid is emptied", 0, grid.getAdapter().getCount());
        // Asks the service directly; its returnValue array must now be empty.
        assertEquals("the service holds no photo", 0,
                FindPhoneApi.getCameraOauthDefault(context, DeviceBaseInfo.fromBoundDevice(pro))
                        .getJSONArray("returnValue").length());
    }

    @Test
    public void aPhotoIsSavedUnderDcimPhoto() throws Exception {
        BoundDeviceInfo pro = signInAndTake(1);
        ThumbnailActivity thumbnails = openThumbnails(pro, 1, 1);
        GridView grid = thumbnails.findViewById(R.id.eo);
        // The id is read before the viewer opens, so the saved file name can be checked against
        // it.
        long id = ((ChannelKeyInfo) grid.getAdapter().getItem(0)).channelId;

        grid.performItemClick(null, 0, 0);
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class,
                shadowOf(thumbnails).getNextStartedActivity()).setup().get();
        // External storage is reported as mounted before the click, so the save runs with storage
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        viewer.findViewById(R.id.ez).performClick();
        // The dialog text the save is expected to show, read from resources.
        String saved = context.getString(R.string.lj);
        // Polls until the latest dialog's view tree contains that text, searched by shows.
        await(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), saved));
        // The first insert into the content resolver is taken as the saved image; its values carry
        // the file name and the folder.
        ContentValues values = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The name is the photo id plus .jpeg; for example, an id of 77 gives 77.jpeg.
        assertEquals(id + ".jpeg", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("DCIM/Photo/", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
    }

    /**
     * Depth-first search of the view tree: true for a TextView whose text equals the string, or
     * for a ViewGroup with such a view anywhere below it.
     */
    private static boolean shows(View view, String text) {
        // contentEquals compares against any CharSequence, such as spanned text, and not only
        // against a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
