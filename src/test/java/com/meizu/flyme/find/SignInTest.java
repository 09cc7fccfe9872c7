/*
 * Drives the real sign-in screens with Robolectric against FindServer over HTTP, then checks what
 * AccountManager, AccountManager2, FindPhoneApi and the push and photo classes do with that
 * server's accounts and devices. PhoneScreens supplies the context and a Handler whose Messages
 * collect in a shared list. setUp registers that Handler with AccountManager, so each background
 * result can be awaited by its what code. AccountManager works on pool threads while the UI runs
 * on the main looper, so every wait helper alternates idling the looper with 20 ms sleeps, mostly
 * for up to 10 s. The tests come as end-to-end jobs first and single-branch checks after, with the
 * helpers at the end.
 */
package com.meizu.flyme.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.meizu.flyme.find.ui.PhoneScreens.clearStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.flyme.find.ui.PhoneScreens;
import com.meizu.flyme.find.api.model.AccessToken;
import com.meizu.flyme.find.auth.FlymeAuthenticator;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.ChannelKeyInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.manager.ManagerRegistry;
import com.meizu.flyme.find.push.AppPushService;
import com.meizu.flyme.find.pushmonitor.PhotoObserver;
import com.meizu.flyme.find.task.FeedbackInquirer;
import com.meizu.flyme.find.ui.ShowImageActivity;
import com.meizu.flyme.find.stub.server.FindServer;
import com.meizu.flyme.find.ui.ChooseLoginActivity;
import com.meizu.flyme.find.ui.LoginActivity;
import com.meizu.flyme.find.ui.PhoneFinderActivity;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.SessionManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.AuthImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in and account jobs through the app's own classes against the stand-in find-phone service.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String USER = "lin@flyme.cn";
    private static final String PASSWORD = "lin-pass-1";

    /**
     * screens owns the context, handler and message list; the three fields below alias its
     * members.
     */
    private final PhoneScreens screens = new PhoneScreens();
    private final Context context = screens.context;
    private final List<Message> messages = screens.messages;
    private final Handler handler = screens.handler;

    @Before
    public void setUp() throws Exception {
        screens.start();
        // Clearing the registry's static instance keeps managers such as FeedbackInquirer, and any
        // tasks queued in them, from carrying over between tests.
        clearStatic(ManagerRegistry.class, "instance");
        // Without this registration, every await below would time out.
        AccountManager.setHandler(handler);
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    // ---- the jobs ----

    @Test
    public void signInWithNameAndPasswordReachesTheDeviceList() throws Exception {
        // signIn returns once the login button is enabled again, whatever the outcome.
        Activity login = signIn(USER, PASSWORD);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("the device screen opens", next);
        assertEquals("com.meizu.flyme.find.ui.PhoneFinderActivity", next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertNotNull(FlymeAuthenticator.getInstance(context).getAuthToken());
        assertEquals("10001", FlymeAuthenticator.getInstance(context).getUserId());

        AccountManager.getInstance(context).refresh();
        // await(2, 9, 19) accepts any list outcome. A wrong outcome therefore fails on this
        // equality with its real code, not as a 10 s timeout.
        assertEquals(19, await(2, 9, 19).what);
        List<BoundDeviceInfo> devices = AccountManager2.getInstance().getDeviceList();
        assertEquals(2, devices.size());
        assertEquals("Lin's PRO 7", devices.get(0).name);
        // 40 is the lost state in AccountManager's lock-state codes.
        assertEquals(40, devices.get(1).locationSwitch);
        // The name typed at sign-in is returned, not the account id.
        assertEquals(USER, AccountManager.getInstance(context).getAccountName());
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() throws Exception {
        Activity login = signIn(USER, "not-the-password");

        // A refused password shows the failure notice, leaves the screen open and stores no token.
        assertEquals(context.getString(R.string.login_failure_tip), notice(login));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(FlymeAuthenticator.getInstance(context).getAuthToken());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnythingIsSent() throws Exception {
        // Only the account is typed, so the empty password must be caught by the activity.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity login = controller.get();
        type(login, R.id.login_account, USER);
        login.findViewById(R.id.login_button).performClick();
        // Idles 300 ms, so any request the click had started would have time to reach the server.
        idleFor(300);

        assertEquals(context.getString(R.string.login_empty_field), notice(login));
        // Zero requests at FindServer shows the check runs before any network call.
        assertEquals(0, FindServer.requestCount());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theAccountFieldAsksTheKeyboardForAnEmailAddress() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditorInfo editor = new EditorInfo();
        login.findViewById(R.id.login_account).onCreateInputConnection(editor);
        // Masking to the class and variation bits ignores flags such as no-suggestions, so only
        // the email-address variation is compared.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                editor.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
    }

    @Test
    public void thePhonesAccountReachesTheSameList() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The phone-account button starts ChooseLoginActivity with a token extra.
        login.findViewById(R.id.login_phone_account).performClick();
        Intent choose = awaitStarted(login);
        assertEquals("com.meizu.flyme.find.ui.ChooseLoginActivity", choose.getComponent().getClassName());
        String token = choose.getStringExtra("token");
        assertNotNull(token);

        // what ChooseLoginActivity does with the account it is handed
        String accountId = v7.UserStore.loadAccountId(context, token);
        assertEquals("10001", accountId);
        FlymeAuthenticator.getInstance(context).setAccount(new AccessToken(token, token, 22222L, "basic", "bearer"));
        FlymeAuthenticator.getInstance(context).setAccountName(accountId);
        // Registers the same handler through the other entry point; both end in setHandler.
        AccountManager.registerHandler(handler);
        // The no-argument getInstance reaches the same singleton through the application object.
        AccountManager.getInstance().refresh();
        assertEquals(19, await(2, 9, 19).what);
        assertEquals(2, AccountManager2.getInstance().getDeviceList().size());
    }

    @Test
    public void thePhonesAccountShownByChooseLoginReachesTheList() throws Exception {
        Activity choose = openChooseLogin();
        // main_layout is visible only once the account has loaded, which openChooseLogin waited
        // for.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.main_layout).getVisibility());
        assertEquals("Lin", ((TextView) choose.findViewById(R.id.nick_name)).getText().toString());

        // By the time login_system opens the device screen, the list is already in
        // AccountManager2.
        choose.findViewById(R.id.login_system).performClick();
        Intent next = awaitStarted(choose);
        assertEquals(PhoneFinderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, AccountManager2.getInstance().getDeviceList().size());
        assertEquals("10001", AccountManager.getInstance(context).getUserId());
    }

    @Test
    public void anAvatarThatCantBeHadStillShowsTheAccount() throws Exception {
        // Replaces the server's avatar path with a 404 carrying no body (length -1). The screen
        // must still leave its loading state and show the account.
        FindServer.httpServer().createContext("/account/avatar/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        Activity choose = openChooseLogin();
        assertEquals(View.VISIBLE, choose.findViewById(R.id.main_layout).getVisibility());
        assertEquals(View.GONE, choose.findViewById(R.id.loading_view_layout).getVisibility());
        assertEquals("Lin", ((TextView) choose.findViewById(R.id.nick_name)).getText().toString());
    }

    /** Opens ChooseLoginActivity from sign-in's phone-account button and waits up to 10 s for its account. */
    private Activity openChooseLogin() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_phone_account).performClick();
        // The intent the sign-in screen started is passed to the new activity, so it receives the
        // same token extra.
        Activity choose = Robolectric.buildActivity(ChooseLoginActivity.class, awaitStarted(login)).setup().get();
        // Waits up to 10 s for main_layout to become visible but does not fail on timeout; callers
        // assert the visibility themselves.
        long end = System.currentTimeMillis() + 10000;
        while (choose.findViewById(R.id.main_layout).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end) {
            idleFor(20);
        }
        return choose;
    }

    @Test
    public void anExpiredSessionReturnsToSignInWithItsNotice() throws Exception {
        signIn(USER, PASSWORD);
        assertNotNull(FlymeAuthenticator.getInstance(context).getAuthToken());
        // Reaches SessionManager's private static lastActivityTime by reflection and moves it 11
        // minutes into the past, so the next check finds the session expired.
        Field last = SessionManager.class.getDeclaredField("lastActivityTime");
        last.setAccessible(true);
        last.setLong(null, System.currentTimeMillis() - 11 * 60 * 1000L);

        // The check returns true, drops the token and starts LoginActivity from the application
        // with the timeout flag and the last user name.
        assertTrue(SessionManager.handleSessionTimeout(context));

        assertNull(FlymeAuthenticator.getInstance(context).getAuthToken());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("timeout", false));
        assertEquals(USER, back.getStringExtra("username"));

        // Building the sign-in screen from that intent shows the timeout notice and refills the
        // account field.
        Activity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        assertEquals(context.getString(R.string.login_session_timeout), notice(login));
        assertEquals(USER, ((TextView) login.findViewById(R.id.login_account)).getText().toString());
    }

    @Test
    public void logoutClearsTheAccount() throws Exception {
        AccountManager manager = signInAndLoad();
        // Marks command 4 as pending, so the assertion after logout can see it cleared.
        DeviceStateManager.getInstance().setState(4);
        assertTrue(manager.isLoggedIn());

        manager.logout(context);

        assertNull(manager.getToken());
        assertNull(manager.getUserId());
        assertFalse(manager.isLoggedIn());
        assertTrue(AccountManager2.getInstance().getDeviceList().isEmpty());
        assertFalse(DeviceStateManager.getInstance().isPending(4));
        // With the token gone, a fresh list fetch fails and returns null.
        assertNull(FindPhoneApi.getDeviceList(context));
    }

    // ---- the branches ----

    @Test
    public void anAccountWithoutDevicesGetsNoDevices() throws Exception {
        signIn("empty@flyme.cn", "empty-pass-2");
        AccountManager.getInstance(context).refresh();
        assertEquals(2, await(2, 9, 19).what);
        assertTrue(AccountManager2.getInstance().getDeviceList().isEmpty());
    }

    @Test
    public void aListThatCantBeHadFailsAndKeepsTheToken() throws Exception {
        signIn(USER, PASSWORD);
        // Stopping FindServer makes the fetch fail on the network. That gives 9 while the token is
        // kept.
        FindServer.stop();
        AccountManager.getInstance(context).refresh();
        assertEquals(9, await(2, 9, 19).what);
        // a token still held means a network problem, not a sign-out
        assertNotNull(FlymeAuthenticator.getInstance(context).getAuthToken());
    }

    @Test
    public void aRefusedTokenFailsTheListAndIsDropped() throws Exception {
        // Neither the access token nor the refresh token is known to the server. The fetch fails
        // with 9 and the authenticator drops the token.
        FlymeAuthenticator.getInstance(context).setOAuthToken(
                new AccessToken("stale-token", "stale-refresh", 3600, "basic", "bearer"));
        AccountManager.getInstance(context).refresh();
        assertEquals(9, await(2, 9, 19).what);
        assertNull(FlymeAuthenticator.getInstance(context).getAuthToken());
    }

    @Test
    public void aRefusedTokenIsRenewedWithItsRefreshToken() throws Exception {
        // Gets a real token pair first and keeps only its refresh token. The stale access token is
        // renewed during the list call, which then succeeds with 19.
        AccessToken real = FindPhoneApi.requestToken(context, USER, PASSWORD);
        FlymeAuthenticator.getInstance(context).setOAuthToken(
                new AccessToken("stale-token", real.getRefreshToken(), 3600, "basic", "bearer"));
        AccountManager.getInstance(context).refresh();
        assertEquals(19, await(2, 9, 19).what);
        String renewed = FlymeAuthenticator.getInstance(context).getAuthToken();
        assertNotNull(renewed);
        assertFalse("stale-token".equals(renewed));
    }

    @Test
    public void locatingADeviceGivesItsCardWithTheNearestPlace() throws Exception {
        AccountManager manager = signInAndLoad();
        BoundDeviceInfo pro = AccountManager2.getInstance().getDevice("dev-lin-pro");
        manager.queryDevice(DeviceBaseInfo.from(pro));
        // With the default 5 s between polls, only a fix found by the first or second poll can
        // arrive within await's 10 s.
        Message located = await(6, 14);
        assertEquals(14, located.what);
        CardInfo card = (CardInfo) located.obj;
        assertEquals("dev-lin-pro", card.device);
        // 1 is the status toCard sets on success.
        assertEquals(1, card.status);
        assertTrue(card.hasLocation());
        // The text comes from the geocode reply; the assertion message prints it on failure.
        assertTrue(card.text, card.text.contains("Dongcheng"));
    }

    @Test
    public void anOfflineDeviceFailsToLocate() throws Exception {
        AccountManager manager = signInAndLoad();
        manager.queryDevice(DeviceBaseInfo.from(AccountManager2.getInstance().getDevice("dev-lin-note")));
        // The server refuses the locate command for this device with 18. So 12 arrives first, then
        // 6 with the device id as obj.
        Message refused = await(12);
        assertEquals(18, refused.arg1);
        assertEquals("dev-lin-note", await(6, 14).obj);
    }

    @Test
    public void aLossReportIsReadBackAsTheLockState() throws Exception {
        AccountManager manager = signInAndLoad();
        BoundDeviceInfo pro = AccountManager2.getInstance().getDevice("dev-lin-pro");
        // 16 carries the type in arg2, and the list reread that follows produces 33 with the lost
        // state.
        manager.sendCommand(512, pro, "reportLoss");
        Message sent = await(16, 17);
        assertEquals(16, sent.what);
        assertEquals(512, sent.arg2);
        assertTrue(DeviceStateManager.getInstance().isPending(512));
        assertEquals(40, await(33).arg1);
        // remoteLocked is read from the list reportLockStatus stored, not from the entry held in
        // pro.
        assertTrue(AccountManager2.getInstance().getDevice("dev-lin-pro").remoteLocked);
    }

    @Test
    public void aPhotoRequestLeavesThePhotoToFetch() throws Exception {
        AccountManager manager = signInAndLoad();
        BoundDeviceInfo pro = AccountManager2.getInstance().getDevice("dev-lin-pro");
        // result[0] records that the callback ran; result[1] records what it reported.
        final boolean[] result = new boolean[2];
        manager.requestTakePhoto(handler, pro, new AccountManager.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                result[0] = true;
                result[1] = success;
            }
        });
        await(16, 17);
        // The callback is posted to handler, so the looper must run before result is read.
        idleFor(100);
        assertTrue(result[0]);
        assertTrue(result[1]);
        org.json.JSONObject photos = FindPhoneApi.getCameraOauthDefault(context, DeviceBaseInfo.from(pro));
        org.json.JSONArray list = photos.getJSONArray("returnValue");
        assertEquals(1, list.length());
        String thumb = list.getJSONObject(0).getString("thumbNailUrl");
        // The thumbnail URL refuses a plain request with 401 and serves a JPEG once the access
        // token is added as a query parameter.
        assertEquals("only with a token or key", 401,
                ((java.net.HttpURLConnection) new java.net.URL(thumb).openConnection()).getResponseCode());
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL(thumb + "?access_token=" + manager.getToken()).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("image/jpeg", c.getContentType());
        assertTrue(c.getContentLength() > 0);
    }

    @Test
    public void aRingIsPolledForUntilThePhoneSaysItRang() throws Exception {
        AccountManager manager = signInAndLoad();
        AccountManager2.getInstance().setSelectedDevice("dev-lin-pro");
        final List<Intent> results = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                results.add(intent);
            }
        };
        // The ring result arrives as a local broadcast with the playsound action.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter("com.meizu.flyme.find.playsound"));
        try {
            manager.sendCommand(4, AccountManager2.getInstance().getDevice("dev-lin-pro"), "");
            assertEquals(4, await(16, 17).arg2);
            // the poller asks every 3 s; the result comes long before its 35 s timeout
            long end = System.currentTimeMillis() + 10000;
            // Each round advances the main looper's clock by 500 ms so the poller's delayed checks
            // run, then sleeps 20 ms so the server threads can proceed.
            while (results.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(20);
            }
            assertEquals(1, results.size());
            // The broadcast names the device and carries result 0 and appFeedbackSource 1. Command
            // 4 is no longer pending afterwards.
            assertEquals(0, results.get(0).getIntExtra("result", -1));
            assertEquals("dev-lin-pro", results.get(0).getStringExtra("device"));
            assertEquals(1, results.get(0).getIntExtra("appFeedbackSource", 0));
            assertFalse(DeviceStateManager.getInstance().isPending(4));
        } finally {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            // Removing task 4 in finally stops a leftover poll even when an assertion failed.
            ManagerRegistry.getManager(FeedbackInquirer.class).removeTask(4);
        }
    }

    @Test
    public void aPhotoFoundByPollingOpensTheViewerAndARefusedKeyFailsItsLoad() throws Exception {
        AccountManager manager = signInAndLoad();
        AccountManager2.getInstance().setSelectedDevice("dev-lin-pro");
        BoundDeviceInfo pro = AccountManager2.getInstance().getDevice("dev-lin-pro");
        final boolean[] taken = new boolean[1];
        manager.requestTakePhoto(handler, pro, success -> taken[0] = success);
        await(16, 17);
        idleFor(100);
        assertTrue(taken[0]);

        // where no push comes, the photo observer finds the photo and hands it on as a push
        Thread poll = new Thread(() -> new PhotoObserver(context, "dev-lin-pro").update());
        // update() runs on its own thread and join waits up to 10 s; its result is the service
        // intent it starts.
        poll.start();
        poll.join(10000);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the observer found the photo of the selected device", service);
        // Runs the push service directly on the intent the observer started. This opens
        // ShowImageActivity with a photoList extra.
        Robolectric.buildIntentService(AppPushService.class, service).create().handleIntent();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the photo opens", viewer);
        assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        ChannelKeyInfo photo = (ChannelKeyInfo) ((ArrayList<?>) viewer.getSerializableExtra("photoList")).get(0);
        assertTrue(photo.channelId > 0);

        // the thumbnails as ImageAdapter asks for them: with the photo's key, and with a wrong one
        JSONObject entry = FindPhoneApi.getCameraOauthDefault(context, DeviceBaseInfo.from(pro))
                .getJSONArray("returnValue").getJSONObject(0);
        ChannelKeyInfo thumb = new ChannelKeyInfo();
        thumb.channelId = entry.getLong("id");
        thumb.path = entry.getString("thumbNailUrl");
        ChannelKeyInfo other = new ChannelKeyInfo();
        // A neighbouring channel id gives a different secondary key, which the server must refuse.
        other.channelId = thumb.channelId + 1;
        // Sets AuthImageDownloader's static credentials; the last line of the test clears them
        // again.
        AuthImageDownloader.setCredentials(manager.getUserId(), manager.getToken(),
                FindPhoneApi.getAppKey(), FindPhoneApi.getAppSecret());
        // The right channel's key loads the thumbnail, so no failure reason comes back.
        assertNull(load(AuthImageDownloader.buildUrl(thumb.path, thumb.getSecondaryKey(context))));
        FailReason refused = load(AuthImageDownloader.buildUrl(thumb.path, other.getSecondaryKey(context)));
        assertNotNull("a wrong key is refused, token or not", refused);
        // IO_ERROR is how the loader reports the refused request.
        assertEquals(FailReason.FailType.IO_ERROR, refused.getType());
        // the full photo as ShowImageActivity asks for it: the token alone, then a stale one
        assertNull(load(photo.name));
        AuthImageDownloader.setCredentials(manager.getUserId(), "stale-token",
                FindPhoneApi.getAppKey(), FindPhoneApi.getAppSecret());
        // Both caches are cleared, so the next load goes to the server with the stale token
        // instead of reusing the image just fetched.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        assertNotNull(load(photo.name));
        AuthImageDownloader.setCredentials(null, null, null, null);
    }

    @Test
    public void theStatusPageReadsBackWhatTheCommandsDid() throws Exception {
        AccountManager manager = signInAndLoad();
        BoundDeviceInfo pro = AccountManager2.getInstance().getDevice("dev-lin-pro");
        // Before any command, the lock entry reads 1, unlocked.
        assertEquals("unlocked", 1, statusPage(pro).lock);

        // Cleared before each command, so messages from earlier steps cannot satisfy the next
        // await.
        messages.clear();
        manager.sendCommand(8, pro, "");
        // The lock-state message stays at 10, while the status page below reports the lock entry
        // as locked.
        assertEquals("a lock keeps the loss state", 10, await(33).arg1);
        Rows locked = statusPage(AccountManager2.getInstance().getDevice("dev-lin-pro"));
        assertEquals("locked", 0, locked.lock);
        assertEquals("finder on", 1, locked.finder);
        assertEquals("location service on", 1, locked.location);
        // number reads phoneNumber from the status reply. It stays empty until command 64 has been
        // sent.
        assertEquals("the number isn't known before it is asked for", "", number(pro));

        messages.clear();
        manager.sendCommand(64, pro, "");
        await(16);
        assertEquals("13800138001", number(pro));

        messages.clear();
        // After 16 the finder entry reads off. The later ring (4) is refused with 17 and code 18,
        // the same code the offline locate got.
        manager.sendCommand(16, pro, "");
        await(16);
        Rows wiped = statusPage(pro);
        assertEquals("finder off", 0, wiped.finder);
        manager.sendCommand(4, pro, "");
        Message refused = await(16, 17);
        assertEquals("a wiped phone's finder is off", 17, refused.what);
        assertEquals(18, refused.arg1);

        // the lost phone has its location service off, and asks before it rings
        BoundDeviceInfo note = AccountManager2.getInstance().getDevice("dev-lin-note");
        // Only the device in the lost state needs a confirmation before it rings.
        assertTrue(note.needPlayConfirm);
        assertFalse(pro.needPlayConfirm);
        Rows lost = statusPage(note);
        assertEquals("locked", 0, lost.lock);
        assertEquals("location service off", 0, lost.location);
    }

    @Test
    public void theSmsNumberIsOpenedChangedAndClosedWithTheCodesTheDialogKnows() throws Exception {
        signInAndLoad();
        DeviceBaseInfo pro = DeviceBaseInfo.from(AccountManager2.getInstance().getDevice("dev-lin-pro"));
        // The SMS calls return plain codes. 120023 answers a change before opening and also a
        // second close, 120009 answers a shortened number, 120024 answers a second open, and 200
        // answers each accepted call.
        assertEquals(120023, FindPhoneApi.changeSmsPhone(context, pro, "13912345678"));
        assertEquals(120009, FindPhoneApi.openSms(context, pro, "13912"));
        assertEquals(200, FindPhoneApi.openSms(context, pro, "13912345678"));
        assertEquals(120024, FindPhoneApi.openSms(context, pro, "13912345678"));
        assertEquals(200, FindPhoneApi.changeSmsPhone(context, pro, "13987654321"));
        assertEquals("13987654321", FindPhoneApi.getStatusInfo(context, pro)
                .getJSONObject("returnValue").getString("smsPhoneNumber"));
        assertEquals(200, FindPhoneApi.closeSms(context, pro));
        assertEquals(120023, FindPhoneApi.closeSms(context, pro));
    }

    // ---- helpers ----

    /** Loads an image through the app's image loader; null when it loaded, else why it failed. */
    private static FailReason load(String url) throws InterruptedException {
        // One-element arrays let the anonymous listener write results that the waiting loop reads.
        final FailReason[] reason = new FailReason[1];
        final boolean[] done = new boolean[1];
        ImageLoader.getInstance().loadImage(url, new DisplayImageOptions.Builder().build(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String uri, View view, android.graphics.Bitmap image) {
                        done[0] = true;
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason failReason) {
                        reason[0] = failReason;
                        done[0] = true;
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper so the loader's callbacks are delivered, for at most 10 s. A load
        // that never finishes fails the test.
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the load finished", done[0]);
        return reason[0];
    }

    /**
     * The status entries as the status page reads them (StatusInfoActivity.parseStatusInfo):
     * status of the lock (8; 1 shows "Unlocked", 0 "Locked"), phone finder (4) and location
     * service (16; 1 "On", 0 "Off") entries.
     */
    private static final class Rows {
        /**
         * -1 marks an entry the status reply did not contain.
         */
        int lock = -1;
        int finder = -1;
        int location = -1;
    }

    private Rows statusPage(BoundDeviceInfo device) throws Exception {
        // Reads the feedbacks array from the status reply. Each entry's remark is itself a JSON
        // string holding a status.
        org.json.JSONArray feedbacks = FindPhoneApi.getStatusInfo(context, DeviceBaseInfo.from(device))
                .getJSONObject("returnValue").getJSONArray("feedbacks");
        Rows rows = new Rows();
        for (int i = 0; i < feedbacks.length(); i++) {
            JSONObject entry = feedbacks.getJSONObject(i);
            // Every entry must carry a positive createTime.
            assertTrue(entry.getLong("createTime") > 0);
            int status = new JSONObject(entry.getString("remark")).getInt("status");
            // Types other than 8, 4 and 16 are ignored, and a later entry of the same type
            // overwrites an earlier one.
            switch (entry.getInt("type")) {
                case 8:
                    rows.lock = status;
                    break;
                case 4:
                    rows.finder = status;
                    break;
                case 16:
                    rows.location = status;
                    break;
                default:
                    break;
            }
        }
        return rows;
    }

    private String number(BoundDeviceInfo device) throws Exception {
        return FindPhoneApi.getStatusInfo(context, DeviceBaseInfo.from(device))
                .getJSONObject("returnValue").getString("phoneNumber");
    }


    /** Signs in as lin and loads the device list; the account manager, ready for commands. */
    private AccountManager signInAndLoad() throws Exception {
        signIn(USER, PASSWORD);
        AccountManager manager = AccountManager.getInstance(context);
        manager.refresh();
        // Accepts any list outcome without checking it, so callers rely on lin's two devices
        // having loaded.
        await(2, 9, 19);
        return manager;
    }

    /**
     * Fills both fields and clicks. A re-enabled login button is taken as the end of the attempt,
     * success or failure, within 10 s.
     */
    private Activity signIn(String user, String password) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_account, user);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_button).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (login.findViewById(R.id.login_button).isEnabled()) {
                return login;
            }
            Thread.sleep(20);
        }
        fail("sign-in did not finish");
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        view.setText(text);
    }

    private static String notice(Activity activity) {
        TextView notice = activity.findViewById(R.id.login_notice);
        // Returns null when the notice is hidden, so an equality against an expected text fails if
        // no notice is shown.
        return notice.getVisibility() == View.VISIBLE ? notice.getText().toString() : null;
    }

    /**
     * Polls every 20 ms for up to 10 s. It removes and returns the first message in list order
     * whose what matches any given code, so an awaited message is not found again, and messages
     * with other codes stay for later calls.
     */
    private Message await(int... whats) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < messages.size(); i++) {
                for (int what : whats) {
                    if (messages.get(i).what == what) {
                        return messages.remove(i);
                    }
                }
            }
            Thread.sleep(20);
        }
        fail("no message " + java.util.Arrays.toString(whats) + ", got " + messages.size());
        return null;
    }

    /**
     * Returns the next activity the given one started, waiting up to 10 s.
     */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        fail("nothing started");
        return null;
    }

    /**
     * Keeps idling the main looper for the given time in 20 ms steps. Unlike the other waits, it
     * never fails.
     */
    private static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
