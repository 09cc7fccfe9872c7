/*
 * Wires the client stack: it starts the event core, the auth service and a transaction manager in
 * that order, and stops them in reverse. Push payloads go to callbacks registered for
 * SERVER_MESSAGE, and transaction updates go to callbacks registered for the transaction's signal.
 * Channel state goes to the optional Config callback and then to AuthService. The
 * signal-to-callback map is shared by registration and dispatch and guarded by its own monitor.
 */
package com.meizu.nebula;

import android.content.Context;

import com.meizu.nebula.event.EventCore;
import com.meizu.nebula.net.Channel;
import com.meizu.nebula.proto.Header;
import com.meizu.nebula.proto.Header.Signal;
import com.meizu.nebula.proto.PushMessage.Message;
import com.meizu.nebula.transaction.Transaction;
import com.meizu.nebula.transaction.TransactionManager;
import com.meizu.nebula.transaction.TransactionManager.ICallback;
import com.meizu.nebula.transaction.TransactionManager.ITransportCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class NebulaAgent implements INebulaService {

    Config mConfig;
    TransactionManager mTransactionManager;
    /**
     * Each list holds callbacks without duplicates; every read or write of the map or its lists
     * locks the map.
     */
    final HashMap<Signal, ArrayList<ICallback>> mSignalCallbackMap;
    private TransactionManager.Config mTransactionConfig;
    private boolean mRunning;
    AuthService mAuthService;

    /**
     * The context is required and the transport callback may be null.
     */
    public static class Config {
        public Context mContext;
        public ITransportCallback mCallback;

        public Config(Context context) {
            this(context, null);
        }

        public Config(Context context, ITransportCallback callback) {
            if (context == null) {
                throw new NullPointerException("Context must be not null");
            } else {
                mContext = context;
                mCallback = callback;
            }
        }
    }

    public NebulaAgent(Config config) {
        mConfig = config;
        mSignalCallbackMap = new HashMap<>();
        ICallback iCallback = new ICallback() {
            @Override
            public void onPushMessage(Message.Content.MsgType msgType, com.google.protobuf.Message payload) {
                // The lock is held for the whole fan-out, so registration from another thread
                // waits until dispatch ends.
                synchronized (mSignalCallbackMap) {
                    // Every push, whatever its msgType, goes to the SERVER_MESSAGE list; listeners
                    // filter for themselves.
                    ArrayList<ICallback> cbs = mSignalCallbackMap.get(Header.Signal.SERVER_MESSAGE);
                    if (cbs != null) {
                        for (ICallback cb : cbs) {
                            cb.onPushMessage(msgType, payload);
                        }
                    }
                }
            }

            @Override
            public void onStateChanged(Transaction transaction) {
                synchronized (mSignalCallbackMap) {
                    // AuthService gets its AUTH replies through this lookup.
                    ArrayList<ICallback> cbs = mSignalCallbackMap.get(transaction.getSignal());
                    if (cbs != null) {
                        for (ICallback cb : cbs) {
                            cb.onStateChanged(transaction);
                        }
                    }
                }
            }
        };
        ITransportCallback iTransportCallback = new ITransportCallback() {
            @Override
            public void onStateChanged(Channel.State state) {
                // The external listener sees each state before AuthService reacts to it.
                if (mConfig.mCallback != null) {
                    mConfig.mCallback.onStateChanged(state);
                }
                mAuthService.onStateChanged(state);

            }
        };
        mAuthService = new AuthService(this);
        // The config keeps the two dispatchers, and each start() builds a new manager from it.
        mTransactionConfig = new TransactionManager.Config(iCallback, iTransportCallback);
        mRunning = false;
    }

    public void start() {
        // A repeated start() is ignored, so listeners are not registered twice.
        if (mRunning) {
            return;
        }
        // EventCore must come first because AuthService.start reads its looper and context.
        EventCore.createInstance(mConfig.mContext).start();
        mAuthService.start();
        mTransactionManager = new TransactionManager(mTransactionConfig);
        mTransactionManager.start();
        mRunning = true;
    }

    public void stop() {
        if (!mRunning) {
            return;
        }
        // The flag is cleared first, and teardown reverses start's order.
        mRunning = false;
        mTransactionManager.stop();
        mAuthService.stop();
        EventCore.getInstance().stop();
    }

    public String sendRequest(Header.Signal signal, String cid, com.google.protobuf.Message request) {
        return mTransactionManager.sendRequest(signal, cid, request);
    }

    public String sendResponse(Header.Signal signal, String cid, com.google.protobuf.Message response) {
        return mTransactionManager.sendResponse(signal, cid, response);
    }

    /**
     * Wraps the signal in a one-element list and uses the list overload.
     */
    public void registerCallback(ICallback callback, Signal signal) {
        ArrayList<Signal> signals = new ArrayList<>();
        signals.add(signal);
        registerCallback(callback, signals);
    }

    public void unregisterCallback(ICallback callback, Signal signal) {
        ArrayList<Signal> signals = new ArrayList<>();
        signals.add(signal);
        unregisterCallback(callback, signals);
    }

    public void registerCallback(ICallback callback, ArrayList<Signal> signals) {
        synchronized (mSignalCallbackMap) {
            for (Signal signal : signals) {
                ArrayList<ICallback> cbs = mSignalCallbackMap.get(signal);
                if (cbs == null) {
                    cbs = new ArrayList<>();
                    mSignalCallbackMap.put(signal, cbs);
                }

                // A callback already in a signal's list is not added again, so it is invoked once
                // per dispatch.
                if (!cbs.contains(callback)) {
                    cbs.add(callback);
                }
            }
        }
    }

    public void unregisterCallback(ICallback callback, ArrayList<Signal> signals) {
        synchronized (mSignalCallbackMap) {
            for (Signal signal : signals) {
                ArrayList<ICallback> cbs = mSignalCallbackMap.get(signal);
                if (cbs != null) {
                    // Removing a callback that was never registered changes nothing.
                    cbs.remove(callback);
                }
            }
        }
    }
}
