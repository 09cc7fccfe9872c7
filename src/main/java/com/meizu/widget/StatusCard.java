/*
 * Map overlay card that shows a device's alias, or its name when the alias is empty, together with
 * a formatted time, and changes its own visibility on tap.
 */
package com.meizu.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meizu.flyme.find.CardInfo;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.geo.MapOverlay;
import com.meizu.flyme.find.util.TimeFormatter;

public class StatusCard extends MapOverlay {
    private Context context;
    public View view;
    private TextView timeView;
    private long time;
    private boolean visible;

    public StatusCard(Activity activity, CardInfo cardInfo) {
        // Inflation uses the application context, so the card keeps no reference to the activity.
        context = activity.getApplicationContext();
        time = cardInfo.time;

        view = LayoutInflater.from(context).inflate(R.layout.b7, null);
        TextView titleView = (TextView) view.findViewById(R.id.h2);
        timeView = (TextView) view.findViewById(R.id.g3);
        if (!TextUtils.isEmpty(cardInfo.alias)) {
            titleView.setText(cardInfo.alias);
        } else {
            titleView.setText(cardInfo.name);
        }

        // A time of zero or less leaves the time view with whatever text the layout gives it.
        if (time > 0) {
            timeView.setText(TimeFormatter.formatDate(context, time));
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onTap() {
        // Tapping sets the view GONE and clears the visible flag.
        visible = false;
        view.setVisibility(View.GONE);
    }

    @Override
    public void hide() {
        if ( !visible) {
            visible = true;
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }
}
