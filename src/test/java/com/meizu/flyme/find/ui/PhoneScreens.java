/*
 * Shared fixture for the screen tests. start() launches FindServer and points ServerUrls.PROPERTY
 * at its port, nulls the static singletons so later getInstance calls build new objects against
 * that server, and sets AccountManager's locatePollInterval to 50. signIn() stores a token from
 * the server, and device() then refreshes the account and polls until AccountManager2 holds the
 * requested id. await and idleFor alternate between advancing Robolectric's main looper and real
 * sleeps, so work on other threads, such as the HTTP server, gets wall-clock time. Call start()
 * first and stop() last.
 */
package com.meizu.flyme.find.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.AccountManager2;
import com.meizu.flyme.find.DeviceStateManager;
import com.meizu.flyme.find.auth.FlymeAuthenticator;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.stub.server.FindServer;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.ServerUrls;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The stand-in service, a signed-in account and waiting helpers for the phone screens' tests. */
public final class PhoneScreens {
    static final String USER = "lin@flyme.cn";
    static final String PASSWORD = "lin-pass-1";
    static final String PRO = "dev-lin-pro";
    static final String NOTE = "dev-lin-note";

    public final Context context = RuntimeEnvironment.getApplication();
    /**
     * Handler keeps a copy of each message it receives. Message.obtain(msg) is needed because the
     * looper recycles the original once handleMessage returns.
     */
    public final List<Message> messages = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };

    public void start() throws Exception {
        // The returned port goes into the URL property, so the app's requests reach this server.
        int port = FindServer.start(0);
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + port);
        // Field names must match the declared names exactly, or getDeclaredField throws
        // NoSuchFieldException and start() fails.
        clearStatic(AccountManager.class, "instance");
        clearStatic(AccountManager2.class, "instance");
        clearStatic(DeviceStateManager.class, "instance");
        clearStatic(FlymeAuthenticator.class, "instance");
        clearStatic(com.meizu.flyme.find.util.DeviceActionHelper.class, "dataManager");
        Field poll = AccountManager.class.getDeclaredField("locatePollInterval");
        poll.setAccessible(true);
        // setLong(null, ...) only works because the field is a static long. Setting it to 50
        // shortens each locate poll wait during tests.
        poll.setLong(null, 50L);
    }

    public void stop() {
        FindServer.stop();
        System.clearProperty(ServerUrls.PROPERTY);
    }

    /** Signs in as the account with two devices, as the sign-in screen does. */
    void signIn() throws Exception {
        FlymeAuthenticator.getInstance(context).setOAuthToken(FindPhoneApi.requestToken(context, USER, PASSWORD));
    }

    /** Signs in and loads the device list through a handler of this test. */
    BoundDeviceInfo device(String id) throws Exception {
        signIn();
        // Messages that AccountManager sends to its handler during refresh are collected in
        // messages.
        AccountManager.setHandler(handler);
        AccountManager.getInstance(context).refresh();
        await(() -> AccountManager2.getInstance().hasDevice(id));
        return AccountManager2.getInstance().getDevice(id);
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds of wall clock. Each round advances the looper clock by 20 ms,
        // runs tasks that have become due, checks the condition, then sleeps 20 ms of real time.
        // An exception from the condition propagates straight out.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the screen did not get there");
    }

    /**
     * With ms of zero or less, the loop never runs. idleFor(300), for example, makes at most 15
     * rounds of 20 ms each.
     */
    static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Only works for static, non-primitive fields. For a primitive field, set(null, null) throws
     * IllegalArgumentException.
     */
    public static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
