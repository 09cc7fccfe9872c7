package com.meizu.flyme.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.meizu.flyme.find.api.model.AccessToken;
import com.meizu.flyme.find.auth.FlymeAuthenticator;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.stub.server.FindServer;
import com.meizu.flyme.find.ui.LoginActivity;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.ServerUrls;
import com.meizu.flyme.find.util.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 4's jobs through the app's own classes against the stand-in find-phone service.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String USER = "lin@flyme.cn";
    private static final String PASSWORD = "lin-pass-1";

    private Context context;
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        int port = FindServer.start(0);
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + port);
        clearStatic(AccountManager.class, "instance");
        clearStatic(AccountManager2.class, "instance");
        clearStatic(DeviceStateManager.class, "instance");
        clearStatic(FlymeAuthenticator.class, "instance");
        AccountManager.locatePollInterval = 50;
        context = RuntimeEnvironment.getApplication();
        AccountManager.setHandler(handler);
    }

    @After
    public void tearDown() {
        FindServer.stop();
        System.clearProperty(ServerUrls.PROPERTY);
    }

    // ---- the jobs ----

    @Test
    public void signInWithNameAndPasswordReachesTheDeviceList() throws Exception {
        Activity login = signIn(USER, PASSWORD);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("the device screen opens", next);
        assertEquals("com.meizu.flyme.find.ui.PhoneFinderActivity", next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertNotNull(FlymeAuthenticator.getInstance(context).getAuthToken());
        assertEquals("10001", FlymeAuthenticator.getInstance(context).getUserId());

        AccountManager.getInstance(context).refresh();
        assertEquals(19, await(2, 9, 19).what);
        List<BoundDeviceInfo> devices = AccountManager2.getInstance().getDeviceList();
        assertEquals(2, devices.size());
        assertEquals("Lin's PRO 7", devices.get(0).name);
        assertEquals(40, devices.get(1).locationSwitch);
        assertEquals(USER, AccountManager.getInstance(context).getAccountName());
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() throws Exception {
        Activity login = signIn(USER, "not-the-password");

        assertEquals(context.getString(R.string.login_failure_tip), notice(login));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(FlymeAuthenticator.getInstance(context).getAuthToken());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnythingIsSent() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity login = controller.get();
        type(login, R.id.login_account, USER);
        login.findViewById(R.id.login_button).performClick();
        idleFor(300);

        assertEquals(context.getString(R.string.login_empty_field), notice(login));
        assertEquals(0, FindServer.requestCount());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void thePhonesAccountReachesTheSameList() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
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
        AccountManager.registerHandler(handler);
        AccountManager.getInstance().refresh();
        assertEquals(19, await(2, 9, 19).what);
        assertEquals(2, AccountManager2.getInstance().getDeviceList().size());
    }

    @Test
    public void anExpiredSessionReturnsToSignInWithItsNotice() throws Exception {
        signIn(USER, PASSWORD);
        assertNotNull(FlymeAuthenticator.getInstance(context).getAuthToken());
        Field last = SessionManager.class.getDeclaredField("lastActivityTime");
        last.setAccessible(true);
        last.setLong(null, System.currentTimeMillis() - 11 * 60 * 1000L);

        assertTrue(SessionManager.handleSessionTimeout(context));

        assertNull(FlymeAuthenticator.getInstance(context).getAuthToken());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("timeout", false));
        assertEquals(USER, back.getStringExtra("username"));

        Activity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        assertEquals(context.getString(R.string.login_session_timeout), notice(login));
        assertEquals(USER, ((TextView) login.findViewById(R.id.login_account)).getText().toString());
    }

    @Test
    public void logoutClearsTheAccount() throws Exception {
        signIn(USER, PASSWORD);
        AccountManager manager = AccountManager.getInstance(context);
        manager.refresh();
        await(2, 9, 19);
        DeviceStateManager.getInstance().setState(4);
        assertTrue(manager.isLoggedIn());

        manager.logout(context);

        assertNull(manager.getToken());
        assertNull(manager.getUserId());
        assertFalse(manager.isLoggedIn());
        assertTrue(AccountManager2.getInstance().getDeviceList().isEmpty());
        assertFalse(DeviceStateManager.getInstance().isPending(4));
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
        FindServer.stop();
        AccountManager.getInstance(context).refresh();
        assertEquals(9, await(2, 9, 19).what);
        // a token still held means a network problem, not a sign-out
        assertNotNull(FlymeAuthenticator.getInstance(context).getAuthToken());
    }

    @Test
    public void aRefusedTokenFailsTheListAndIsDropped() throws Exception {
        FlymeAuthenticator.getInstance(context).setOAuthToken(
                new AccessToken("stale-token", "stale-refresh", 3600, "basic", "bearer"));
        AccountManager.getInstance(context).refresh();
        assertEquals(9, await(2, 9, 19).what);
        assertNull(FlymeAuthenticator.getInstance(context).getAuthToken());
    }

    @Test
    public void aRefusedTokenIsRenewedWithItsRefreshToken() throws Exception {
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
        signIn(USER, PASSWORD);
        AccountManager manager = AccountManager.getInstance(context);
        manager.refresh();
        await(2, 9, 19);
        BoundDeviceInfo pro = AccountManager2.getInstance().getDevice("dev-lin-pro");
        manager.queryDevice(DeviceBaseInfo.from(pro));
        Message located = await(6, 14);
        assertEquals(14, located.what);
        CardInfo card = (CardInfo) located.obj;
        assertEquals("dev-lin-pro", card.device);
        assertEquals(1, card.status);
        assertTrue(card.hasLocation());
        assertTrue(card.text, card.text.contains("Dongcheng"));
    }

    @Test
    public void anOfflineDeviceFailsToLocate() throws Exception {
        signIn(USER, PASSWORD);
        AccountManager manager = AccountManager.getInstance(context);
        manager.refresh();
        await(2, 9, 19);
        manager.queryDevice(DeviceBaseInfo.from(AccountManager2.getInstance().getDevice("dev-lin-note")));
        Message refused = await(12);
        assertEquals(18, refused.arg1);
        assertEquals("dev-lin-note", await(6, 14).obj);
    }

    @Test
    public void aLossReportIsReadBackAsTheLockState() throws Exception {
        signIn(USER, PASSWORD);
        AccountManager manager = AccountManager.getInstance(context);
        manager.refresh();
        await(2, 9, 19);
        BoundDeviceInfo pro = AccountManager2.getInstance().getDevice("dev-lin-pro");
        manager.sendCommand(512, pro, "reportLoss");
        Message sent = await(16, 17);
        assertEquals(16, sent.what);
        assertEquals(512, sent.arg2);
        assertTrue(DeviceStateManager.getInstance().isPending(512));
        assertEquals(40, await(33).arg1);
        assertTrue(AccountManager2.getInstance().getDevice("dev-lin-pro").remoteLocked);
    }

    @Test
    public void aPhotoRequestLeavesThePhotoToFetch() throws Exception {
        signIn(USER, PASSWORD);
        AccountManager manager = AccountManager.getInstance(context);
        manager.refresh();
        await(2, 9, 19);
        BoundDeviceInfo pro = AccountManager2.getInstance().getDevice("dev-lin-pro");
        final boolean[] result = new boolean[2];
        manager.requestTakePhoto(handler, pro, new AccountManager.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                result[0] = true;
                result[1] = success;
            }
        });
        await(16, 17);
        idleFor(100);
        assertTrue(result[0]);
        assertTrue(result[1]);
        org.json.JSONObject photos = FindPhoneApi.getCameraOauthDefault(context, DeviceBaseInfo.from(pro));
        org.json.JSONArray list = photos.getJSONArray("returnValue");
        assertEquals(1, list.length());
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL(list.getJSONObject(0).getString("thumbNailUrl")).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("image/jpeg", c.getContentType());
        assertTrue(c.getContentLength() > 0);
    }

    // ---- helpers ----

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
        return notice.getVisibility() == View.VISIBLE ? notice.getText().toString() : null;
    }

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

    private static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
