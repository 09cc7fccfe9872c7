/*
 * Keeps a process-wide set of push clients and passes each parsed push to every client that lists
 * its type. handlePushMsg turns the bundle's pushMsg entry into a PushMsg. It stops when there is
 * no push or the push has no type, and otherwise calls onPushMsg on the caller's thread.
 */
package com.meizu.mznfcpay.sdk.general;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands the pay app's pushes (from the service callback, PushMsgReceiver or LaunchEmptyActivity)
 * to every client that asked for the push's type.
 */
public class PushDispatcher {
    private static final String TAG = "PushDispatcher";
    private static final PushDispatcher INSTANCE = new PushDispatcher();

    /**
     * Copy-on-write lets a client add or remove itself inside onPushMsg without breaking the
     * running loop, which walks a snapshot; adding the same client twice keeps only one.
     */
    private final Set<SdkCallback> clients = new CopyOnWriteArraySet<>();

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    public void addClient(SdkCallback client) {
        if (client != null) {
            clients.add(client);
        }
    }

    public void removeClient(SdkCallback client) {
        if (client != null) {
            clients.remove(client);
        }
    }

    /**
     * The push is under "pushMsg": a PushMsg, or its JSON (code, message, type, value) as the
     * notification and broadcast pushes carry it.
     */
    public void handlePushMsg(Bundle extras) {
        PushMsg pushMsg = null;
        if (extras != null) {
            Object raw = extras.get("pushMsg");
            if (raw instanceof PushMsg) {
                pushMsg = (PushMsg) raw;
            } else if (raw instanceof String) {
                try {
                    // A malformed string throws here and is only logged, which leaves pushMsg
                    // null.
                    pushMsg = new Gson().fromJson((String) raw, PushMsg.class);
                } catch (RuntimeException e) {
                    Log.w(TAG, "handlePushMsg() bad pushMsg: " + raw, e);
                }
            }
        }
        if (pushMsg == null || pushMsg.getType() == null) {
            Log.i(TAG, "handlePushMsg() no push in " + extras);
            return;
        }
        for (SdkCallback client : clients) {
            // The types are asked for on every push, so a client can change them at any time.
            String[] types = client.getPushEventType();
            if (types == null) {
                continue;
            }
            for (String type : types) {
                // The match is exact and case-sensitive; break gives each client the push once,
                // even if its array repeats the type.
                if (pushMsg.getType().equals(type)) {
                    client.onPushMsg(pushMsg);
                    break;
                }
            }
        }
    }
}
