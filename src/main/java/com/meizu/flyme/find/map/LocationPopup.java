/*
 * Manages the popup view for one device. The view is inflated once, and show() and
 * updatePositionIfNeed() anchor it a fixed pixel offset above the device's map point. show() fills
 * in the texts and marks the popup as showing. updatePositionIfNeed() re-adds the view only when
 * the point's pixel position or the zoom has changed since the last placement. The time text is
 * formatted according to the location state, and state 0 swaps the content for a loading layout.
 */
package com.meizu.flyme.find.map;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meizu.flyme.find.DeviceLocationInfo;
import com.meizu.flyme.find.AccountManager2;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;
import com.meizu.flyme.find.util.TimeUtil;
import com.meizu.flyme.find.util.Utility;

public class LocationPopup<GeoPoint, Overlay> {
    /**
     * Public so the owning item can remove this view from the map view.
     */
    public View mPopup;
    private boolean mIsShowing = false;
    /**
     * A negative value means the offset has not been read yet; it is filled in from the drawable
     * height on first use.
     */
    private int mPopupOffsetY = -1;
    private float mLastX = 0;
    private float mLastY = 0;
    /**
     * show() does not set this, so after show() at zoom 17 it is still 0, and the first
     * updatePositionIfNeed re-adds the view and stores 17.
     */
    private float mLastZoomLevel = 0;
    // a zoom level change smaller than this is ignored
    private static final double EPSILON = 1e-6;
    private Context mContext;
    private TextView mPopupTitle;
    private TextView mPopupTime;
    private long mLocationTime;
    private int mLocationState;
    private String mLocationAddress;
    private String mSn;

    public LocationPopup(Context context, DeviceLocationInfo locationInfo) {
        mContext = context;
        mLocationTime = locationInfo.locatedTime;
        mLocationState = locationInfo.locationState;
        mLocationAddress = locationInfo.address;
        mSn = locationInfo.sn;

        // Inflated without a parent; its placement comes from reAddView on the map view.
        mPopup = LayoutInflater.from(mContext).inflate(R.layout.popup, null);
        mPopup.setClickable(true);
        mPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.checkTimeout(mContext)) {
                }
            }
        });
        mPopupTitle = (TextView) mPopup.findViewById(R.id.popup_title);
        mPopupTime = (TextView) mPopup.findViewById(R.id.popup_time);
    }

    private void updatePopup() {
        // State 0 means still locating, so the loading layout is shown instead of the content.
        boolean isLocating = mLocationState == 0;
        View popupLayout = mPopup.findViewById(R.id.popup_layout);
        View loadingLayout = mPopup.findViewById(R.id.loading_layout);
        if (isLocating) {
            popupLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            popupLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
        if (mLocationAddress != null) {
            mPopupTitle.setText(mLocationAddress);
        } else {
            // Without an address, the title falls back to the account's device name for this
            // serial, or null if the device is unknown.
            String name = AccountManager2.getInstance().hasDevice(mSn) ? AccountManager2.getInstance().getDevice(mSn).name : null;
            mPopupTitle.setText(name);
        }
        updateLocateTime();
    }

    /**
     * Show the popup above the given point.
     *
     * @param mapView MapView on which the popup is shown
     */
    public void show(GeoPoint geoPoint, MapViewInterface<GeoPoint, Overlay> mapView) {
        mIsShowing = true;
        if (mPopupOffsetY < 0) {
            mPopupOffsetY = Utility.getDrawableHeight();
        }
        Point point = mapView.toPixels(geoPoint);// 将地理坐标转换为该MapView上的像素坐标
        mLastX = (float) point.x;
        mLastY = (float) point.y;
        // Moving the anchor up by the offset puts the popup above the point: a point at y=500 with
        // a 60-pixel offset is anchored at y=440, which is converted back to a map point.
        point.y -= mPopupOffsetY;
        GeoPoint o = mapView.fromPixels(point.x, point.y);
        mapView.reAddView(mPopup, o);
        mPopup.setVisibility(View.VISIBLE);
        updatePopup();
    }

    /**
     * Update the position of the popup according to current point, if necessary.
     *
     * @param mapView Current active MapView
     */
    public void updatePositionIfNeed(GeoPoint geoPoint, MapViewInterface<GeoPoint, Overlay> mapView) {
        Point point = mapView.toPixels(geoPoint);// 将地理坐标转换为该MapView上的像素坐标
        float curremtZoomLevel = mapView.getZoomLevelImpl();
        // Pixel coordinates are compared exactly, while the zoom counts as changed only when it
        // moves by more than EPSILON.
        if (mLastX != point.x || mLastY != point.y || Math.abs(curremtZoomLevel - mLastZoomLevel) > EPSILON) {
            if (mPopupOffsetY < 0) {
                // do the same as show()
                mPopupOffsetY = Utility.getDrawableHeight();
            }

            mLastX = point.x;
            mLastY = point.y;
            mLastZoomLevel = curremtZoomLevel;
            point.y -= mPopupOffsetY;
            GeoPoint o = mapView.fromPixels(point.x, point.y);
            mapView.reAddView(mPopup, o);
        }
    }

    /**
     * Hide the popup
     */
    public void hide() {
        mIsShowing = false;
        mPopup.setVisibility(View.GONE);
    }

    /**
     * Check if the popup is showing or not
     *
     * @return is showing or not
     */
    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Update locate time , called when time need update
     */
    public void updateLocateTime() {
        // State 1 shows a relative time, states 2 and 3 show an absolute time, and any other state
        // leaves the text as it was.
        switch (mLocationState) {
            case 1:
                mPopupTime.setText(TimeUtil.formateRelativeTimeStampString(mContext, mLocationTime));
                break;
            case 2:
            case 3:
                String timeString;
                // A time of 0 or less gives an empty string instead of a formatted date.
                if (mLocationTime > 0) {
                    timeString = TimeUtil.formatTimeStampString(mContext, mLocationTime);
                } else {
                    timeString = "";
                }
                mPopupTime.setText(timeString);
                break;
            default:
                break;
        }
    }

    /**
     * The serial is not changed; the new state, time and address are written straight into the
     * views.
     */
    public void setDeviceLocationInfo(DeviceLocationInfo locationInfo) {
        mLocationTime = locationInfo.locatedTime;
        mLocationState = locationInfo.locationState;
        mLocationAddress = locationInfo.address;
        updatePopup();
    }
}
