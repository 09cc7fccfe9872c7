/*
 * Base card for device operation screens. It inflates a title bar with a name, an online label and
 * a back icon, keeps the bound device and a copy of the caller's parameters, and forwards
 * lifecycle callbacks to CardDispatcher. bindDevice stores the device and the params, fills the
 * title bar and then runs onDeviceBound; refreshDevice runs the onRefresh hook before rebinding.
 * The constructor observes the activity's DeviceViewModel current device and drops the bound
 * device when it becomes null, so the context must be an AppCompatActivity.
 */
package com.meizu.widget.card;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.device.Device;
import com.meizu.widget.title.LabelView;

import flyme.support.v7.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import w7.LocationPermissionHelper;

import y7.DeviceViewModel;

public abstract class BaseOperateCard<T extends Device> extends LinearLayout implements DeviceCard<T> {
    private final TextView nameView;
    private final LabelView onlineLabel;
    private final View titleBar;
    protected final Map<String, String> params = new HashMap<>();
    protected Handler handler;
    private T boundDevice;

    public T getBoundDevice() {
        return this.boundDevice;
    }

    @Override
    public View getTitleBar() {
        return this.titleBar;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public BaseOperateCard(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(VERTICAL);
        // Inflated with no parent, so the bar is not a child of this card; callers place it
        // through getTitleBar.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.operate_card_title_bar, null);
        this.titleBar = inflate;
        this.nameView = (TextView) inflate.findViewById(R.id.tv_name);
        this.onlineLabel = (LabelView) inflate.findViewById(R.id.online);
        ((ImageView) inflate.findViewById(R.id.iv_back)).setImageResource(LocationPermissionHelper.getBackIcon());
        // getActivity casts the context, so building a card in any other context throws
        // ClassCastException here.
        getViewModel().getCurrentDevice().observe(getActivity(), device -> onDeviceChanged(device));
    }

    @Override
    public void bindDevice(T t, Map<String, String> map) {
        // A null device is ignored, which keeps the earlier binding and params.
        if (t != null) {
            this.boundDevice = t;
            // Params are saved before bindViews and onDeviceBound so those steps already see the
            // new values.
            saveParams(map);
            bindViews(t);
            onDeviceBound(t);
        }
    }

    @Override
    public void refreshDevice(T t, Map<String, String> map) {
        if (t != null) {
            this.boundDevice = t;
            // The hook runs after the field is set and before bindDevice assigns it again and
            // rebinds.
            onRefresh();
            bindDevice(this.boundDevice, map);
        }
    }

    /** The device was bound: the card updates its device views and its operation layer. */
    protected void onDeviceBound(T t) {
        updateDevice(t);
        updateOperateLayer(t);
    }

    protected void saveParams(Map<String, String> map) {
        if (map != null) {
            // A non-null map replaces the old params outright: {a:1, b:2} followed by {b:3} leaves
            // {b:3}; a null map keeps the old ones.
            this.params.clear();
            this.params.putAll(map);
        }
    }

    protected void bindViews(T t) {
        this.nameView.setText(t.getName());
        this.onlineLabel.setDeviceState(t.getState());
    }

    // Drops the bound device once the observed device is cleared
    private void onDeviceChanged(Device device) {
        if (device == null) {
            // A non-null device leaves the field alone; rebinding happens only through bindDevice
            // or refreshDevice.
            this.boundDevice = null;
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Each lifecycle callback passes this card and its arguments to the matching static
        // CardDispatcher method.
        CardDispatcher.onActivityResult(this, i, i2, intent);
    }

    @Override
    public void onDestroy() {
        CardDispatcher.onDestroy(this);
    }

    @Override
    public void onVisibilityChanged(int i) {
        CardDispatcher.onVisibilityChanged(this, i);
    }

    @Override
    public void onNewIntent(Intent intent) {
        CardDispatcher.onNewIntent(this, intent);
    }

    @Override
    public void onStateChanged(int i) {
        CardDispatcher.onStateChanged(this, i);
    }

    protected AppCompatActivity getActivity() {
        return (AppCompatActivity) getContext();
    }

    protected DeviceViewModel getViewModel() {
        return DeviceViewModel.of((AppCompatActivity) getContext());
    }

    protected void onRefresh() {
    }

    protected void setViewVisible(View view, boolean z) {
        // False uses GONE, so a hidden view takes no layout space.
        view.setVisibility(z ? VISIBLE : GONE);
    }
}
