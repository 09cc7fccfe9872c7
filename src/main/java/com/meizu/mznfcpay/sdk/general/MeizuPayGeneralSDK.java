/*
 * Client-side entry point that binds to the remote export service on demand and forwards request
 * Bundles to it on a private background thread. sendRequest queues a request and triggers a bind
 * while no service is connected. onServiceConnected then registers callbackStub, links a death
 * watch and flushes the queue to RequestHandler, which calls sendReq. Answers arrive through
 * callbackStub: push messages go to PushDispatcher and everything else to the SdkCallback given at
 * construction. When the service disconnects or dies, service is cleared and the client receives a
 * "serviceDied" action.
 */
package com.meizu.mznfcpay.sdk.general;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.mznfcpay.export.service.IExportServiceCallback;
import com.meizu.mznfcpay.export.service.IMeizuPayExportService;

import java.util.ArrayList;
import java.util.List;

public class MeizuPayGeneralSDK {
    private Looper looper;
    private RequestHandler handler;
    private SdkCallback client;
    private Context context;
    private IMeizuPayExportService service;
    private boolean bound;
    /**
     * Holds requests made while service is null; sendRequest and onServiceConnected both lock on
     * this list before touching it.
     */
    private final List<PendingRequest> pendingRequests = new ArrayList<>();
    private IExportServiceCallback.Stub callbackStub = new IExportServiceCallback.Stub() {

        @Override
        public String getPackage() {
            return context.getPackageName();
        }

        // The "request_action" value decides routing: onReceivePushMsg goes to PushDispatcher, and
        // anything else goes to client if it is still set, which it is not after destroy.
        @Override
        public void onCallback(Bundle data) {
            final String action = data.getString("request_action");
            if ("onReceivePushMsg".equals(action)) {
                PushDispatcher.getInstance().handlePushMsg(data);
            } else if(client != null){
                client.onCallback(data);
            }
        }
    };

    private IBinder.DeathRecipient deathRecipient = () -> onBinderDied();

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            Log.d("MeizuPayGeneralSDK", "onServiceConnected() " + name);
            service = IMeizuPayExportService.Stub.asInterface(iBinder);
            try {
                service.setCallback(callbackStub);
                // Linking to death lets onBinderDied clear service when the remote process dies.
                // onServiceDisconnected may report the same loss, and onServiceLost ignores the
                // second report because service is already null by then.
                service.asBinder().linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Queued requests are posted only now that service is set, because sendToService calls
            // service directly.
            synchronized (pendingRequests) {
                for (PendingRequest request : pendingRequests) {
                    dispatchPendingRequest(request);
                }
                pendingRequests.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            onServiceLost();
        }

    };

    public MeizuPayGeneralSDK(Context context, SdkCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("MeizuPayGeneralSDK() context:" + context + ", client:" + callback);
        }
        this.context = context.getApplicationContext();
        client = callback;
        // Registers the client with the process-wide dispatcher; destroy removes it again.
        PushDispatcher.getInstance().addClient(callback);
        ensureHandler();
    }

    private void bindService() {
        Intent intent = new Intent("com.meizu.mznfcpay.ACTION_GENERAL_SDK")
                .setComponent(new ComponentName("com.meizu.mznfcpay", "com.meizu.mznfcpay.export.GeneralSDKService"));
        // BIND_AUTO_CREATE starts the service if needed. The result arrives later on the main
        // thread through onServiceConnected.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    private void ensureHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("MeizuPayGeneralSDK");
            thread.start();
            looper = thread.getLooper();
            handler = new RequestHandler(this, looper);
        }
    }

    private void assertNotMainThread() {
        // Binder calls block until the remote side returns, so sendToService refuses to run on the
        // main looper; RequestHandler always calls it on its own thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must be sub-thread");
        }
    }

    private void dispatchPendingRequest(PendingRequest pendingRequest) {
        if (pendingRequest != null) {
            ensureHandler();
            handler.obtainMessage(pendingRequest.what, pendingRequest).sendToTarget();
        }
    }

    private void onBinderDied() {
        onServiceLost();
    }

    /**
     * Synchronized because it is reached from the death recipient on a binder thread and from
     * onServiceDisconnected on the main thread. Only the first call made while service is set
     * notifies the client.
     */
    private synchronized void onServiceLost() {
        if (service != null) {
            try {
                // A RuntimeException here is only logged, so service is still cleared and the
                // client still notified.
                service.asBinder().unlinkToDeath(deathRecipient, 0);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            service = null;
            if (client != null) {
                Bundle data = new Bundle();
                data.putString("request_action", "serviceDied");
                client.onCallback(data);
            }
        }
    }

    private void sendToService(Bundle data) {
        assertNotMainThread();
        try {
            // The callbackStub passed with each request is where that request's answer is
            // delivered.
            service.sendReq(data, callbackStub);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroy sdk.
     */
    public void destroy() {
        Log.d("MeizuPayGeneralSDK", "destroy()");
        if (bound) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bound = false;
        }
        if (looper != null) {
            // quitSafely lets messages that are already due run before the thread stops. release
            // then drops the rest and clears the SDK reference, so handleMessage ignores any later
            // message.
            looper.quitSafely();
            looper = null;
        }
        if (handler != null) {
            handler.release();
            handler = null;
        }
        PushDispatcher.getInstance().removeClient(client);
        client = null;
    }

    /**
     * @param action 行为
     * @param params 请求参数
     */
    public void sendRequest(String action, Bundle params) {
        // Rejected only when both action and params are missing. An action alone sends a Bundle
        // holding just "request_action"; params without an action are sent as given.
        boolean paramIsEmpty = (params == null || params.isEmpty());
        boolean actionIsEmpty = TextUtils.isEmpty(action);
        if (paramIsEmpty && actionIsEmpty) {
            throw new IllegalArgumentException("No action and params");
        }
        if (params == null) {
            params = new Bundle();
        }
        if (!TextUtils.isEmpty(action)) {
            // A non-empty action overwrites any "request_action" already in params, and the
            // caller's Bundle is modified in place.
            params.putString("request_action", action);
        }

        PendingRequest request = new PendingRequest(RequestHandler.MSG_SEND_REQUEST, params);
        synchronized (pendingRequests) {
            // Without a connection the request waits in the list until onServiceConnected; with
            // one it goes straight to the handler thread.
            if (service == null) {
                pendingRequests.add(request);
                bindService();
            } else {
                dispatchPendingRequest(request);
            }
        }
    }

    /**
     * 未连接时绑定服务
     */
    public void connectIfNeeded() {
        if (service == null) {
            bindService();
        }
    }

    private static class RequestHandler extends Handler {
        private static final int MSG_SEND_REQUEST = 1;
        private MeizuPayGeneralSDK sdk;

        public RequestHandler(MeizuPayGeneralSDK sdk, Looper looper) {
            super(looper);
            this.sdk = sdk;
        }

        void release() {
            removeCallbacksAndMessages(null);
            sdk = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // Read once into a local so that a concurrent release cannot null it between the check
            // and the call.
            MeizuPayGeneralSDK holder = sdk;
            if (holder == null) {
                Log.i("MeizuPayGeneralSDK", "handleMessage() mHolder is null");
                return;
            }
            if (msg.what == MSG_SEND_REQUEST) {
                PendingRequest req = (PendingRequest) msg.obj;
                holder.sendToService(req.data);
            }
        }
    }

    private static class PendingRequest {
        int what;
        Bundle data;

        public PendingRequest(int what, Bundle data) {
            this.what = what;
            this.data = data;
        }
    }
}
