/*
 * Runs the app interactively under Robolectric as one JUnit test, steered by the "steps" system
 * property. start() prepares the host: FindServer on a free port, its address in
 * ServerUrls.PROPERTY, paused frames, sensors, playable raw sounds, and the pay service's binding.
 * It then opens the manifest's launcher activity. Every step goes through run(String) and then
 * settle(). settle pumps the looper, runs started services, opens started activities onto the
 * stack, hands results back and destroys finished screens. show() then prints the texts of the
 * visible windows and writes a numbered PNG. Visible windows are read from WindowManagerGlobal by
 * reflection, so dialogs and popups count and covered screens' windows don't.
 */
package com.meizu.flyme.find;

import android.app.Activity;
import android.app.Service;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.meizu.flyme.find.device.Car;
import com.meizu.flyme.find.stub.server.FindServer;
import com.meizu.widget.card.DeviceCardContainer;
import com.meizu.flyme.find.util.ServerUrls;
import com.meizu.mznfcpay.export.GeneralSDKService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: runs the app under Robolectric from the launcher activity that the
 * manifest declares, with the stand-in find-phone service started first on loopback and the pay
 * app's stand-in service bound, prints the
 * texts on the screen and writes a PNG of it, then takes the steps
 * given in the system property "steps" (separated by ';'): "tap NAME" (a view's id name or its
 * text), "type NAME=TEXT", "back", "wait MS", "open CLASS key=value..." (a screen the host starts,
 * with its extras: 12 an int, 12L a long, 1.5D a double, 1.5F a float, true/false a boolean, else a
 * string), "push JSON" (a
 * push payload to the app's push receiver), "location LAT LON [ACCURACY]" (a GPS fix), "sensor
 * TYPE V1 V2..." (a sensor reading), "result URI" (the answer to the top screen's request),
 * "menu NAME" (an options-menu item by its title or id name), "network off" / "network on",
 * "swipe left" / "swipe right" (the top screen's pager), "broadcast ACTION key=value...",
 * "touch" (a touch of the screen that clicks nothing), "car JSON" (the card of a car, given as the service
 * describes it, on a screen that hosts the device cards), "log TAG" (what the app has logged under a tag),
 * "parked VIN LAT LON HPA" (the car parked there, at that air pressure), "query URI" (another app's
 * query of a provider).
 * Services the app starts are run, and a screen started for a result hands it back when it ends. The screen is printed after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the session's idle clock follows the looper's, so that a long "wait" lets the session expire
@org.robolectric.annotation.Config(instrumentedPackages = "com.meizu.flyme.find.util.SessionManager")
public class Start {
    /**
     * The open screens, bottom to top; the last is what steps act on. open pushes and settle
     * removes finishing ones.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Keyed by class name, so a service started twice keeps one instance, as on a phone.
     */
    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    /**
     * For a screen opened for a result: the request its caller made. Filled and emptied together
     * with callers.
     */
    private final java.util.Map<Activity, ShadowActivity.IntentForResult> requests = new java.util.HashMap<>();
    /**
     * For a screen opened for a result: the screen that gets the result when it finishes.
     */
    private final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();
    /**
     * Numbers the PNGs 00.png, 01.png and so on, in the order the screens are shown.
     */
    private int shot;
    /**
     * Toasts already printed, so each show() prints only a newer one.
     */
    private int toasts;
    /** What each WebView on screen has loaded: its address and the page's title. */
    private static final java.util.Map<WebView, String[]> pages = new java.util.WeakHashMap<>();

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port; the one it got is what the address is built
        // from.
        int port = FindServer.start(0);
        // Set before the launcher opens, so the app's first requests already go to loopback.
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + port);
        System.out.println("stand-in service on http://127.0.0.1:" + port);
        // frames come with the looper's clock, so a screen that animates for ever still settles
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        // the phone's shared storage, where photos are saved
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the phone's sensors that the guide reads
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE);
        // Registered so getDefaultSensor returns them, both for the app and for the "sensor" step.
        for (int type : new int[]{Sensor.TYPE_PRESSURE, Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_STEP_DETECTOR,
                Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        // the app's raw sounds are media this phone can play (MediaPlayer.create of R.raw)
        for (Field sound : R.raw.class.getFields()) {
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                    "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + sound.getInt(null)),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        }
        // the maker's pay app, which holds the car key, as this host hands it in
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                GeneralSDKService.COMPONENT, GeneralSDKService.newBinder());
        // The server is stopped even when a step throws.
        try {
            run();
        } finally {
            FindServer.stop();
        }
    }

    /**
     * Resolves the launcher activity through the package manager, the same lookup a home screen
     * makes, and opens it.
     */
    private void run() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, info.activityInfo.name);
        open(launcher);
        show("start");
        // With no property the text is empty, which splits into one empty step that is skipped.
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            run(step);
            show(step);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // The component's class must be an Activity; anything else fails with a ClassCastException
        // when the controller is built.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the screen through create, start, resume and visible before it becomes the
        // top.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        // frames until the new window is laid out, so that it is drawn as shown
        View decor = top().getWindow().getDecorView();
        // At most 5 frames of 16 ms each, stopping as soon as the window has a width and no layout
        // is pending.
        for (int i = 0; i < 5 && (decor.getWidth() == 0 || decor.isLayoutRequested()); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private Activity top() {
        // null once every screen has finished, which show() prints as "(no activity)".
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void run(String step) throws Exception {
        // "wait 500" gives verb "wait" and arg "500"; a step with no space gives an empty arg.
        String verb = step.split(" ", 2)[0];
        String arg = step.length() > verb.length() ? step.substring(verb.length() + 1).trim() : "";
        switch (verb) {
            case "tap": {
                // "up": the action bar's home/up button, which has no id or text of its own
                View view = arg.equals("up") ? upButton() : find(arg);
                // Unknown names end the run with this exception rather than being skipped.
                if (view == null) throw new IllegalArgumentException("no view " + arg);
                if (!view.isEnabled()) {
                    // a disabled control takes no tap
                    System.out.println("-> " + arg + " is disabled");
                    break;
                }
                // a view off the screen is scrolled to first, as a user does
                view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
                AdapterView<?> list = null;
                View row = view;
                // Climbs to the ancestor directly inside an AdapterView, or to the window's root
                // when there is none.
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                if (view.hasOnClickListeners()) {
                    // a control of its own, a list row's too, takes the tap itself
                    view.performClick();
                } else if (row.getParent() instanceof AdapterView) {
                    list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else if (!view.performClick()) {
                    View parent = (View) view.getParent();
                    while (parent != null && !parent.performClick() && parent.getParent() instanceof View) {
                        parent = (View) parent.getParent();
                    }
                }
                break;
            }
            case "type": {
                // Splits at the first '=', so "type code=a=b" types "a=b". The view must be an
                // EditText.
                String[] kv = arg.split("=", 2);
                ((EditText) find(kv[0])).setText(kv[1]);
                break;
            }
            case "open": {
                // a screen that the host starts: "open .ui.EggActivity key=value ..."
                String[] words = arg.split(" ");
                android.content.Context app = RuntimeEnvironment.getApplication();
                // A leading dot means a class in the app's package: ".ui.EggActivity" becomes the
                // package name followed by ".ui.EggActivity".
                String name = words[0].startsWith(".") ? app.getPackageName() + words[0] : words[0];
                Intent intent = new Intent().setClassName(app, name);
                for (int i = 1; i < words.length; i++) {
                    String[] kv = words[i].split("=", 2);
                    // The suffix checks come first, so "1.5D" is a double and "12L" a long before
                    // the plain-number check can see them.
                    if (kv[1].matches("-?[\\d.]+D")) {
                        intent.putExtra(kv[0], Double.parseDouble(kv[1].substring(0, kv[1].length() - 1)));
                    } else if (kv[1].matches("-?[\\d.]+F")) {
                        intent.putExtra(kv[0], Float.parseFloat(kv[1].substring(0, kv[1].length() - 1)));
                    } else if (kv[1].matches("-?\\d+L")) {
                        intent.putExtra(kv[0], Long.parseLong(kv[1].substring(0, kv[1].length() - 1)));
                    } else if (kv[1].matches("-?\\d{1,10}") && Math.abs(Long.parseLong(kv[1])) <= Integer.MAX_VALUE) {
                        intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                    } else if (kv[1].equals("true") || kv[1].equals("false")) {
                        intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                    } else if (kv[1].startsWith("[")) {
                        // a JSON array of places, made into the MapLocationInfo list that LocationInfoActivity reads
                        intent.putExtra(kv[0], (java.io.Serializable) new com.google.gson.Gson().fromJson(kv[1],
                                new com.google.gson.reflect.TypeToken<ArrayList<com.meizu.flyme.find.MapLocationInfo>>() { }.getType()));
                    } else {
                        intent.putExtra(kv[0], kv[1]);
                    }
                }
                open(intent);
                break;
            }
            case "push": {
                // a push payload as the push service delivers it to the app's receiver
                Intent push = new Intent("com.meizu.flyme.push.intent.MESSAGE")
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("message", arg);
                RuntimeEnvironment.getApplication().sendBroadcast(push);
                break;
            }
            case "location": {
                // a GPS fix: "location LAT LON [ACCURACY]"
                String[] v = arg.split(" ");
                android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(v[0]));
                fix.setLongitude(Double.parseDouble(v[1]));
                // 5 m accuracy unless a third number is given.
                fix.setAccuracy(v.length > 2 ? Float.parseFloat(v[2]) : 5f);
                fix.setTime(System.currentTimeMillis());
                // The fix carries the current elapsed time, so code that checks how old it is sees
                // a fresh one.
                fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                        .getSystemService(android.content.Context.LOCATION_SERVICE);
                Shadows.shadowOf(locations).simulateLocation(fix);
                break;
            }
            case "sensor": {
                // a sensor reading: "sensor TYPE V1 [V2 ...]", TYPE as android.hardware.Sensor's number
                String[] v = arg.split(" ");
                SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                        .getSystemService(android.content.Context.SENSOR_SERVICE);
                float[] values = new float[v.length - 1];
                for (int i = 1; i < v.length; i++) {
                    values[i - 1] = Float.parseFloat(v[i]);
                }
                SensorEvent event = SensorEventBuilder.newBuilder()
                        .setSensor(sensors.getDefaultSensor(Integer.parseInt(v[0]))).setValues(values)
                        .setTimestamp(android.os.SystemClock.elapsedRealtimeNanos()).build();
                Shadows.shadowOf(sensors).sendSensorEventToListeners(event);
                break;
            }
            case "result": {
                // the answer of the screen the top one started for a result: "result URI" (RESULT_OK)
                Intent data = new Intent().setData(android.net.Uri.parse(arg));
                // Consumes the top screen's pending for-result start; without one this fails with
                // a null pointer.
                Intent request = Shadows.shadowOf(top()).getNextStartedActivityForResult().intent;
                Shadows.shadowOf(top()).receiveResult(request, Activity.RESULT_OK, data);
                break;
            }
            case "menu": {
                // an item of the top screen's options menu, by its title or id name
                Menu menu = new PopupMenu(top(), top().getWindow().getDecorView()).getMenu();
                top().onCreateOptionsMenu(menu);
                top().onPrepareOptionsMenu(menu);
                MenuItem chosen = null;
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    // The loop doesn't stop at a match, so when several items match, the last one
                    // is chosen.
                    if (arg.contentEquals(String.valueOf(item.getTitle()))) chosen = item;
                    // an id that the code gives as a number has no name
                    else if (item.getItemId() != 0 && item.getItemId() == top().getResources().getIdentifier(arg, "id", top().getPackageName())) chosen = item;
                }
                if (chosen == null) throw new IllegalArgumentException("no menu item " + arg);
                // Going through onMenuItemSelected with the options-panel feature reaches the
                // screen as a real menu choice would.
                top().onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, chosen);
                break;
            }
            case "network": {
                // "network off" / "network on": the phone loses or gets back its connection
                ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                        .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                // "on" sets a connected Wi-Fi network; anything else, "off" included, sets none.
                Shadows.shadowOf(connectivity).setActiveNetworkInfo("on".equals(arg)
                        ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
                // The change alone tells no one; the broadcast lets the app's receivers notice it.
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            }
            case "swipe": {
                // "swipe left" (to the next page) or "swipe right", on the pager of the top screen
                androidx.viewpager.widget.ViewPager pager = findPager(windows());
                if (pager == null) throw new IllegalArgumentException("no pager");
                // Left moves one page forward and right one back. ViewPager keeps the page within
                // its range.
                pager.setCurrentItem(pager.getCurrentItem() + ("left".equals(arg) ? 1 : -1), true);
                break;
            }
            case "car": {
                // "car JSON": the car card, on a screen that hosts the device cards as the app's device
                // screen does
                open(new Intent(RuntimeEnvironment.getApplication(), CarScreen.class).putExtra("car", arg));
                break;
            }
            case "parked": {
                // what the app's parking detection, not in the tree, would store for the guide
                String[] v = arg.split(" ");
                com.meizu.flyme.find.ui.anchorpoint.bean.CarLocationInfoBean spot = new com.meizu.flyme.find.ui.anchorpoint.bean.CarLocationInfoBean();
                spot.setLatitude(Double.parseDouble(v[1]));
                spot.setLongitude(Double.parseDouble(v[2]));
                spot.setRadius(12f);
                spot.setLocationType(1);
                com.meizu.flyme.find.ui.anchorpoint.bean.CarParkingLocationInfoBean parking = new com.meizu.flyme.find.ui.anchorpoint.bean.CarParkingLocationInfoBean();
                parking.setCarParkingLocationBean(spot);
                store.CarParkingStore.saveParking(RuntimeEnvironment.getApplication(),
                        new com.meizu.flyme.find.model.parking.CarParkInfoRecord(v[0],
                                new com.meizu.flyme.find.model.parking.CarFloor("", false, 0L),
                                new com.meizu.flyme.find.model.parking.CarParkSpaceNum("", false, 0L, false),
                                "", System.currentTimeMillis(), 0),
                        parking, null, SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, Float.parseFloat(v[3])));
                break;
            }
            case "query":
                // Try-with-resources closes the cursor; a null cursor from an unknown provider
                // prints nothing.
                try (android.database.Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
                        .query(android.net.Uri.parse(arg), null, null, null, null)) {
                    while (rows != null && rows.moveToNext()) {
                        // Each row prints as "(row) name=value ..." with every column as a string.
                        StringBuilder row = new StringBuilder("   (row)");
                        for (int i = 0; i < rows.getColumnCount(); i++) {
                            row.append(' ').append(rows.getColumnName(i)).append('=').append(rows.getString(i));
                        }
                        System.out.println(row);
                    }
                }
                break;
            case "log":
                for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag(arg)) {
                    System.out.println("   (log " + arg + ") " + item.msg);
                }
                break;
            case "touch": {
                // the user touches the screen (a press let go without a click), through the top screen
                long now = android.os.SystemClock.uptimeMillis();
                // A press at (1,1) that is then cancelled, so views see a touch but no click
                // fires.
                android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0);
                android.view.MotionEvent cancel = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_CANCEL, 1, 1, 0);
                top().dispatchTouchEvent(down);
                top().dispatchTouchEvent(cancel);
                break;
            }
            case "broadcast": {
                // "broadcast ACTION key=value ...": a broadcast from the system or another app
                String[] words = arg.split(" ");
                Intent broadcast = new Intent(words[0]);
                for (int i = 1; i < words.length; i++) {
                    String[] kv = words[i].split("=", 2);
                    broadcast.putExtra(kv[0], kv[1]);
                }
                RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
                break;
            }
            case "back": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // a dialog of a covered screen is under the top screen: back is the top screen's
                if (dialog != null && dialog.isShowing() && windows().contains(dialog.getWindow().getDecorView())) {
                    dialog.onBackPressed();
                } else if (top() != null) {
                    top().onBackPressed();
                }
                break;
            }
            case "wait":
                // real time for the background work, and the same on the main looper's clock
                long total = Long.parseLong(arg);
                for (long left = total; left > 0; left -= 100) {
                    // the first few seconds in real time too; a long wait only on the looper's clock
                    if (total - left < 5000) Thread.sleep(100);
                    ShadowLooper.idleMainLooper(Math.min(100, left), TimeUnit.MILLISECONDS);
                }
                break;
            default:
                // An unknown verb ends the whole run, so the later steps are not taken.
                throw new IllegalArgumentException("unknown step " + step);
        }
        // Each step is followed by settling, so show() prints what the step led to.
        settle();
    }

    /**
     * The app hosts its device cards in DeviceCardContainer, but the screen that does so is not in
     * the tree: this one hosts it, with the car of the "car" step.
     */
    public static class CarScreen extends flyme.support.v7.app.AppCompatActivity {
        private DeviceCardContainer container;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Built in code with no attribute set, and is the whole content of the screen.
            container = new DeviceCardContainer(this, null);
            // The cards post their work through this handler, so it runs on the main looper the
            // steps pump.
            container.setCustomHandler(new android.os.Handler(android.os.Looper.getMainLooper()));
            setContentView(container);
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // A one-element array so the observer below can replace the car it holds.
            Car[] car = {gson.fromJson(getIntent().getStringExtra("car"), Car.class)};
            container.updateDevice(car[0], java.util.Collections.emptyMap());
            // a card's edit posts the changed car as the service's record, which has no deviceId:
            // its fields go over the car this screen holds, and the car goes back to the cards
            y7.DeviceViewModel.of(this).getDeviceInfoEvent().observe(this, changed -> {
                com.google.gson.JsonObject fields = gson.toJsonTree(car[0]).getAsJsonObject();
                // Gson leaves null fields out of the tree by default, so a field the record lacks
                // keeps the car's value and the rest are overwritten.
                gson.toJsonTree(changed).getAsJsonObject().entrySet().forEach(e -> fields.add(e.getKey(), e.getValue()));
                car[0] = gson.fromJson(fields, Car.class);
                container.updateDevice(car[0], java.util.Collections.emptyMap());
            });
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Cards are views, not activities, so a result the card asked for reaches it only
            // through this forwarding.
            container.getCurrentCard().onActivityResult(requestCode, resultCode, data);
        }
    }

    /** A service the app started, created once and handed each start as the system would. */
    @SuppressWarnings("unchecked")
    private void runService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, controller);
        }
        // Flags are 0, and the start id is the number of services known so far.
        controller.withIntent(intent).startCommand(0, services.size());
    }

    /** Runs the main looper, follows the activities started, and drops the finished ones. */
    private void settle() throws Exception {
        // Ten rounds of one 16 ms frame plus 100 ms of real time, about 1 s, so background replies
        // can post back before the screen is read.
        for (int i = 0; i < 10; i++) {
            // what the step started in the background posts back to the main looper, and a frame
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        // Pages are fetched before the started screens are followed, so a WebView's client hears
        // of its page during the same step.
        for (View root : windows()) loadPages(root);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // At most 20 started services or screens per step, which bounds a screen that keeps
        // starting others.
        for (int i = 0; i < 20; i++) {
            Intent service = Shadows.shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                runService(service);
                continue;
            }
            Activity caller = top();
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            // The application's own record is checked first; a start made through the top screen
            // is recorded on that screen's shadow.
            if (next == null && caller != null) next = Shadows.shadowOf(caller).getNextStartedActivity();
            if (next == null) break;
            // A home intent isn't opened, only printed.
            if (next.hasCategory(Intent.CATEGORY_HOME)) {
                System.out.println("-> the home screen");
            } else if (next.getComponent() != null) {
                System.out.println("-> " + next.getComponent().getShortClassName());
                ShadowActivity.IntentForResult request = caller == null ? null
                        : Shadows.shadowOf(caller).peekNextStartedActivityForResult();
                open(next);
                // Same action, data and component means this start was the one made for a result;
                // only then is it consumed and the pair recorded.
                if (request != null && request.intent.filterEquals(next)) {
                    // started for a result: the result goes back to the caller when it finishes
                    Shadows.shadowOf(caller).getNextStartedActivityForResult();
                    requests.put(top(), request);
                    callers.put(top(), caller);
                }
            } else {
                // Implicit intents have no class to open, so they are only printed.
                System.out.println("-> " + next);
            }
            ShadowLooper.idleMainLooper();
        }
        // Walks from the top down, so removing an index doesn't shift the screens still to be
        // checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity finished = stack.get(i).get();
            if (finished.isFinishing()) {
                Activity caller = callers.remove(finished);
                ShadowActivity.IntentForResult request = requests.remove(finished);
                // The result goes only to a caller that is still alive; the request exists
                // whenever a caller does, since both were stored together.
                if (caller != null && !caller.isFinishing()) {
                    Shadows.shadowOf(caller).receiveResult(request.intent, Shadows.shadowOf(finished).getResultCode(),
                            Shadows.shadowOf(finished).getResultIntent());
                }
                // The finished screen goes through pause, stop and destroy before it leaves the
                // stack.
                stack.remove(i).pause().stop().destroy();
            }
        }
    }

    /**
     * Searches the given views last to first, and each one's subtree before the next, so the
     * topmost shown pager is found first.
     */
    private static androidx.viewpager.widget.ViewPager findPager(List<View> views) {
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = views.get(i);
            if (view instanceof androidx.viewpager.widget.ViewPager && view.isShown()) {
                return (androidx.viewpager.widget.ViewPager) view;
            }
            if (view instanceof ViewGroup) {
                List<View> children = new ArrayList<>();
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    children.add(((ViewGroup) view).getChildAt(c));
                }
                androidx.viewpager.widget.ViewPager found = findPager(children);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The root views of the windows now showing, bottom first: those of the top screen and above. */
    @SuppressWarnings("unchecked")
    private List<View> windows() throws Exception {
        // WindowManagerGlobal and its fields are not public API, so they are reached by
        // reflection; mViews and mParams are lists in the same order.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        Field params = global.getDeclaredField("mParams");
        params.setAccessible(true);
        List<View> shown = new ArrayList<>();
        // the windows of a covered screen, its dialogs too, are under the top screen
        List<Object> covered = new ArrayList<>();
        // Every screen but the top is covered. A dialog's window shares its activity's token, so
        // it is left out with it.
        for (int i = 0; i < stack.size() - 1; i++) {
            covered.add(stack.get(i).get().getWindow().getAttributes().token);
        }
        List<View> all = (List<View>) views.get(instance);
        List<WindowManager.LayoutParams> layouts = (List<WindowManager.LayoutParams>) params.get(instance);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).isShown() && !covered.contains(layouts.get(i).token)) shown.add(all.get(i));
        }
        return shown;
    }

    /**
     * Searches the top window first, so a dialog's view wins over one of the same name beneath it.
     */
    private View find(String name) throws Exception {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /** The top screen's action-bar button that goes up (home), while the bar shows it. */
    private View upButton() throws Exception {
        // Only an android.widget.Toolbar with the id action_bar is searched; another kind of bar
        // gives null.
        View bar = find("action_bar");
        if (!(bar instanceof android.widget.Toolbar)) return null;
        CharSequence up = ((android.widget.Toolbar) bar).getNavigationContentDescription();
        for (int i = 0; up != null && i < ((ViewGroup) bar).getChildCount(); i++) {
            View child = ((ViewGroup) bar).getChildAt(i);
            // The up button is the ImageButton whose description equals the bar's navigation
            // description. With no description there is no match.
            if (child instanceof android.widget.ImageButton && up.equals(child.getContentDescription())) return child;
        }
        return null;
    }

    /**
     * Hidden views and their whole subtree are skipped. A view's id name is checked before its
     * text, then its children in order.
     */
    private static View find(View view, String name) {
        if (!view.isShown()) return null;
        if (name.equals(idName(view))) return view;
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            // An id made in code has no entry name and throws, which counts as no name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void show(String step) throws Exception {
        System.out.println("== " + step + (top() == null ? " (no activity)" : " : " + top().getClass().getSimpleName()));
        // Only the latest toast's text is printed, so when two appear within one step the first is
        // never shown.
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
            toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("   (toast) " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        List<View> roots = windows();
        if (roots.isEmpty()) return;
        View base = roots.get(0);
        // The bottom window sets the picture's size; at least 1 pixel, since a bitmap can't be 0
        // wide.
        int width = Math.max(1, base.getWidth());
        int height = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            StringBuilder out = new StringBuilder();
            print(root, out);
            System.out.print(out);
            int x = 0;
            int y = 0;
            if (root != base) {
                // Robolectric lays every window out at 0,0: place it by its gravity, as the screen would.
                canvas.drawColor(0x66000000);
                int gravity = root.getLayoutParams() instanceof WindowManager.LayoutParams
                        ? ((WindowManager.LayoutParams) root.getLayoutParams()).gravity : Gravity.CENTER;
                // Windows are always centred across; only their vertical gravity is applied.
                x = (width - root.getWidth()) / 2;
                int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                // Top gravity sits at 0 and bottom at the screen's foot, so a 600 px bottom window
                // on a 1920 px screen is drawn from y 1320. Anything else is centred.
                y = vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM
                        ? height - root.getHeight() : (height - root.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Two digits by format: 00.png to 99.png, and 100.png after that.
        File png = new File(dir, String.format("%02d.png", shot++));
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("   (" + png.getPath() + ")");
    }

    /**
     * The host's web engine, as far as the app sees it: a page a WebView was asked for is fetched,
     * and the screen hears it finish loading, or fail when it can't be had.
     */
    private static void loadPages(View view) {
        // Runs on the calling thread and blocks up to 3 s to connect and 3 s to read per new page.
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = web.getUrl();
            // A page is fetched only when the WebView's address differs from the last one
            // recorded, so each address loads once per view.
            if (url != null && (pages.get(web) == null || !url.equals(pages.get(web)[0]))) {
                String title = null;
                try {
                    java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);
                    try (java.util.Scanner page = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
                        // The "\\A" delimiter reads the whole body as one token; an empty body
                        // gives "".
                        String html = page.useDelimiter("\\A").hasNext() ? page.next() : "";
                        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<title>(.*?)</title>").matcher(html);
                        // A page without a title still counts as loaded, with an empty title; null
                        // is kept for failure.
                        title = m.find() ? m.group(1) : "";
                    }
                } catch (Exception e) {
                    title = null;
                }
                pages.put(web, new String[]{url, title});
                org.robolectric.shadows.ShadowWebView shadow = Shadows.shadowOf(web);
                // A loaded page reports full progress and then the finish, the order a browser
                // reports them in.
                if (title != null) {
                    if (shadow.getWebChromeClient() != null) shadow.getWebChromeClient().onProgressChanged(web, 100);
                    if (shadow.getWebViewClient() != null) shadow.getWebViewClient().onPageFinished(web, url);
                } else if (shadow.getWebViewClient() != null) {
                    // Any failure to fetch is reported as a host lookup error, whatever the cause.
                    shadow.getWebViewClient().onReceivedError(web, android.webkit.WebViewClient.ERROR_HOST_LOOKUP, "unreachable", url);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) loadPages(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Prints one line per shown text or page, depth first. Hidden views and their subtrees are
     * skipped.
     */
    private static void print(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof WebView) {
            String id = idName(view);
            out.append("   ").append(id == null ? "" : "[" + id + "] ").append("page: ")
                    .append(((WebView) view).getUrl())
                    .append(pages.get(view) == null || pages.get(view)[1] == null ? "" : " \"" + pages.get(view)[1] + "\"").append('\n');
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            String id = idName(view);
            // An empty text with a hint prints the hint in brackets; empty text with no hint
            // prints nothing.
            if (text.length() > 0 || hint != null) {
                out.append("   ").append(id == null ? "" : "[" + id + "] ")
                        .append(text.length() > 0 ? text : "(" + hint + ")")
                        .append(view instanceof android.widget.CompoundButton
                                ? (((android.widget.CompoundButton) view).isChecked() ? " (on)" : " (off)") : "").append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }
}
