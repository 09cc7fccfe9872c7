/*
 * The callbacks a client implements; PushDispatcher calls onPushMsg only for the types returned by
 * getPushEventType.
 */
package com.meizu.mznfcpay.sdk.general;

import android.os.Bundle;

/**
 * A client of MeizuPayGeneralSDK: the replies to its requests, and the pushes of the types it
 * names.
 */
public interface SdkCallback {
    void onPushMsg(PushMsg pushMsg);

    /**
     * The push types (PushMsg.getType()) this client receives; others are not given to it.
     */
    String[] getPushEventType();

    void onCallback(Bundle args);
}
