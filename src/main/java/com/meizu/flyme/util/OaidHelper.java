/*
 * Starts the identifier SDK through MdidSdkHelper.InitSdk with itself as listener, and keeps the
 * IdSupplier the SDK passes to OnSupport. getIdSupplier returns null until that callback has run,
 * so callers must wait or poll after init.
 */
package com.meizu.flyme.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper implements IIdentifierListener {

    private IdSupplier idSupplier;

    public int init(Context context) {
        int value = initSdk(context);
        Log.d(getClass().getSimpleName(), "init value: " + value);
        return value;
    }

    private int initSdk(Context context) {
        // The int returned is the SDK's status code; PhoneUtils treats 1008614 as meaning the
        // supplier will arrive later through OnSupport.
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean supported, IdSupplier supplier) {
        this.idSupplier = supplier;
    }

    public IdSupplier getIdSupplier() {
        return idSupplier;
    }
}
