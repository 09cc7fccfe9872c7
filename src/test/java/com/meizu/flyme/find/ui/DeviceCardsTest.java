/*
 * Tests for the phone and car cards that a DeviceCardContainer shows, hosted by the small Host
 * activity. Host routes AccountManager's operate-success and operate-failure messages to the
 * container's current card, which is how a command's outcome reaches the card. Each test gives the
 * container a device model through updateDevice, acts on the card's views, and then polls either
 * the service or GeneralSDKService for the effect. Because setUp pauses the Choreographer, frames
 * advance only as the clock is idled, so confirmLatestDialog idles a little past one frame after
 * each confirmation.
 */
package com.meizu.flyme.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.device.Phone;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.stub.server.FindServer;
import com.meizu.flyme.find.stub.server.ParkingPhotoHandler;
import com.meizu.flyme.find.ui.parking.ParkingPhotos;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.alnovia.sdk.dck.FlymeDckSdk;
import com.meizu.flyme.find.device.Car;
import com.meizu.mznfcpay.export.GeneralSDKService;
import com.meizu.widget.card.CarOperateCard;
import com.meizu.widget.card.DeviceCard;
import com.meizu.widget.card.DeviceCardContainer;
import com.meizu.widget.card.PhoneOperateCard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import flyme.support.v7.app.AppCompatActivity;

/** The device cards hosted by a plain screen, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCardsTest {
    private final PhoneScreens screens = new PhoneScreens();

    /**
     * A screen that hosts the card container and forwards the command results to its current card,
     * as a device screen does.
     */
    public static class Host extends AppCompatActivity {
        DeviceCardContainer container;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            container = new DeviceCardContainer(this, null);
            // Posting on the main looper means the container's delayed work runs only when the
            // test idles that looper.
            container.setCustomHandler(new Handler(Looper.getMainLooper()));
            setContentView(container);
            AccountManager.setHandler(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    DeviceCard<?> card = container.getCurrentCard();
                    if (msg.what == AccountManager.MSG_OPERATE_SUCCESS) {
                        // Both outcomes pass msg.arg2 to the card: success as a visibility change
                        // and failure as a state change.
                        card.onVisibilityChanged(msg.arg2);
                    } else if (msg.what == AccountManager.MSG_OPERATE_FAILURE) {
                        card.onStateChanged(msg.arg2);
                    }
                }
            });
        }
    }

    @Before
    public void setUp() throws Exception {
        // The cards' loading dots redraw every frame: frames come with the clock, not at once.
        ShadowChoreographer.setPaused(true);
        // Sixteen milliseconds per frame, so idling for 20 ms in confirmLatestDialog runs one
        // frame along with the click's posted work.
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        screens.start();
    }

    @After
    public void tearDown() {
        screens.stop();
        // The key SDK is held as a singleton, so destroying it keeps one car test's connection
        // from carrying over into the next.
        FlymeDckSdk.getInstance().destroy();
    }

    /** The phone as the card model reads it, from the device the service listed. */
    private static Phone phoneOf(BoundDeviceInfo device) throws Exception {
        // Gson fills Phone's fields from these keys and skips any key without a matching field.
        // The device's online value travels under onlineStatus, and localTime is set 45 minutes
        // back so the device-time text has a value to show.
        JSONObject json = new JSONObject()
                .put("name", device.name).put("device", device.device).put("imei", device.imei)
                .put("sn", device.sn).put("power", device.power).put("onlineStatus", device.online)
                .put("canPlaySound", true).put("canStopPlaySound", true).put("canReportLoss", false)
                .put("localTime", System.currentTimeMillis() - 45 * 60 * 1000L);
        Phone phone = new Gson().fromJson(json.toString(), Phone.class);
        // The detail location is set after parsing, and it is what the card's location title
        // shows.
        phone.setDetailLocation("Tiananmen Square, Beijing");
        return phone;
    }

    /**
     * Asks the service, not the card, whether the phone is ringing, so the check covers the
     * command's real effect.
     */
    private boolean ringing(BoundDeviceInfo device) throws Exception {
        return FindPhoneApi.getStatusInfo(screens.context, DeviceBaseInfo.from(device))
                .getJSONObject("returnValue").getBoolean("ringing");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void confirmLatestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Twenty milliseconds is slightly more than one 16 ms frame, enough for the click's posted
        // work to run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    @Test
    public void phoneCardShowsThePhoneAndRingsIt() throws Exception {
        BoundDeviceInfo pro = screens.device(PhoneScreens.PRO);
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        host.container.updateDevice(phoneOf(pro), Collections.emptyMap());
        PhoneOperateCard card = (PhoneOperateCard) host.container.getCurrentCard();
        // The container shows the card for the newest device as its first child.
        assertEquals(card, host.container.getChildAt(0));

        assertEquals("Lin's PRO 7", text(card.getTitleBar(), R.id.tv_name));
        // The card formats the device's power as a battery label rather than showing the raw
        // number.
        assertEquals("Battery 76%", text(card, R.id.tv_power));
        assertEquals("Tiananmen Square, Beijing", text(card, R.id.location_title));
        assertFalse(text(card, R.id.tv_device_time).isEmpty());
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_report_loss).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.lost_card_container).getVisibility());

        // Ring: the prompt, then the command to the service; the card waits for the phone's answer.
        card.findViewById(R.id.play_sound_layout).performClick();
        confirmLatestDialog();
        // While the card waits for the phone, it shows the loading view and disables the entry, so
        // a second tap cannot send the command twice.
        assertEquals(View.VISIBLE, card.findViewById(R.id.sound_loading).getVisibility());
        assertFalse(card.findViewById(R.id.play_sound_layout).isEnabled());
        PhoneScreens.await(() -> ringing(pro));

        // The phone's push that it rings turns the entry into its stop button.
        card.onNewIntent(new Intent("com.meizu.flyme.find.playsound").putExtra("result", 0));
        assertEquals(View.GONE, card.findViewById(R.id.sound_loading).getVisibility());
        assertEquals("Stop ringing", text(card, R.id.tv_sound_status));

        // The second tap on the same entry now sends the stop command, and the service reports
        // that ringing has ended.
        card.findViewById(R.id.play_sound_layout).performClick();
        confirmLatestDialog();
        PhoneScreens.await(() -> !ringing(pro));
        assertTrue(card.findViewById(R.id.play_sound_layout).isEnabled());
    }

    @Test
    public void carCardHonksThroughTheKey() throws Exception {
        // reset clears the counts recorded for each vehicle. Registering the binder under the
        // service's component lets the card's bindService reach it.
        GeneralSDKService.reset();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                GeneralSDKService.COMPONENT, GeneralSDKService.newBinder());
        Car car = new Car();
        car.setVin("LB37624S7NL000001");
        car.setDeviceId("car-lin-1");
        car.setName("Lin's car");
        car.setBatteryDistanceToEmpty(120);
        car.setOilDistanceToEmpty(300);
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        host.container.updateDevice(car, Collections.emptyMap());
        CarOperateCard card = (CarOperateCard) host.container.getCurrentCard();
        assertEquals(card, host.container.getChildAt(0));
        assertEquals("Lin's car", text(card.getTitleBar(), R.id.tv_name));
        assertEquals("Honk to find the car", text(card, R.id.horn_status));
        assertEquals("Walking guide", text(card, R.id.navigation_title));

        card.findViewById(R.id.horn_card).performClick();
        // The horn entry stays disabled while the honk is in flight and is enabled again once the
        // status shows honking.
        assertFalse(card.findViewById(R.id.horn_card).isEnabled());
        PhoneScreens.await(() -> "Honking…".equals(text(card, R.id.horn_status)));
        // Only the horn was used: the light count for the same VIN stays at zero.
        assertEquals(1, GeneralSDKService.vehicle("LB37624S7NL000001").hornCount);
        assertEquals(0, GeneralSDKService.vehicle("LB37624S7NL000001").lightCount);
        assertTrue(card.findViewById(R.id.horn_card).isEnabled());
    }

    @Test
    public void carCardShowsTheParkingPhotosOfTheServiceThatTheGalleryShows() throws Exception {
        // Photos are uploaded to the local server's port, the same place the card loads its photo
        // count from.
        int port = FindServer.httpServer().getAddress().getPort();
        ParkingPhotos.upload(port, "LB37624S7NL000001", "front");
        Car car = new Car();
        car.setVin("LB37624S7NL000001");
        car.setDeviceId("car-lin-1");
        car.setParkStatus(1);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.container.updateDevice(car, Collections.emptyMap());
        CarOperateCard card = (CarOperateCard) host.container.getCurrentCard();
        PhoneScreens.await(() -> "1 photos".equals(text(card, R.id.parking_photo_title)));

        // A photo picked on the card goes to the service, where the gallery reads it.
        Uri picked = Uri.fromFile(ParkingPhotos.pictureFile("parked"));
        // Request code 11 with a file URI is the card's path for a newly picked photo, which it
        // uploads, bringing the service's count to two.
        card.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(picked));
        PhoneScreens.await(() -> "2 photos".equals(text(card, R.id.parking_photo_title)));
        assertEquals(2, ParkingPhotoHandler.photoIds("LB37624S7NL000001").size());

        // Back from the gallery, where one more was added, the card shows the service's photos.
        ParkingPhotos.upload(port, "LB37624S7NL000001", "left");
        // Request code 10 with an empty intent makes the card reload from the service, so the
        // photo uploaded meanwhile brings the title to three.
        card.onActivityResult(10, Activity.RESULT_OK, new Intent());
        PhoneScreens.await(() -> "3 photos".equals(text(card, R.id.parking_photo_title)));
    }

    @Test
    public void carCardOffersARetryWhenTheKeyKnowsNoSuchCar() throws Exception {
        GeneralSDKService.reset();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                GeneralSDKService.COMPONENT, GeneralSDKService.newBinder());
        Car car = new Car();
        // The key service knows no car with this VIN, so the honk fails: the card shows the retry
        // text and enables the entry again.
        car.setVin("NOSUCHVIN");
        car.setDeviceId("car-unknown");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.container.updateDevice(car, Collections.emptyMap());
        CarOperateCard card = (CarOperateCard) host.container.getCurrentCard();

        card.findViewById(R.id.horn_card).performClick();
        PhoneScreens.await(() -> "Honking failed, tap to retry".equals(text(card, R.id.horn_status)));
        assertTrue(card.findViewById(R.id.horn_card).isEnabled());
    }

    @Test
    public void phoneCardRingsAgainAfterTheServiceRefusedTheCommand() throws Exception {
        BoundDeviceInfo note = screens.device(PhoneScreens.NOTE);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.container.updateDevice(phoneOf(note), Collections.emptyMap());
        PhoneOperateCard card = (PhoneOperateCard) host.container.getCurrentCard();

        // The note is offline: the service refuses the ring, and the card lets the user try again.
        card.findViewById(R.id.play_sound_layout).performClick();
        confirmLatestDialog();
        assertFalse(card.findViewById(R.id.play_sound_layout).isEnabled());
        // The refusal re-enables the entry and hides the loading view without the phone ever
        // ringing.
        PhoneScreens.await(() -> card.findViewById(R.id.play_sound_layout).isEnabled());
        assertEquals(View.GONE, card.findViewById(R.id.sound_loading).getVisibility());
        assertFalse(ringing(note));
    }
}
