/*
 * Keeps an ordered list of map items for one map view and draws each one at its screen position,
 * after resizing its accuracy radius for the current zoom. Adding or removing items always re-runs
 * the subclass's populate() and then asks the map view to refresh, so the subclass and the screen
 * both see the new list. Taps go to the gesture listener only when one is set and the overlay was
 * not built for a location item. Items can be looked up by list index or by serial string, and
 * removal tears down each item's popup before dropping it.
 */
package com.meizu.flyme.find.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.meizu.flyme.find.DeviceLocationInfo;
import com.meizu.flyme.find.map.interfaces.GestureListener;
import com.meizu.flyme.find.map.interfaces.LocationOverlayInterface;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;
import com.meizu.flyme.find.map.interfaces.OverlayItemInterface;

import java.util.ArrayList;

public abstract class BaseLocationOverlay<GeoPoint, Overlay> implements LocationOverlayInterface<GeoPoint, Overlay> {
    /**
     * Items stay in insertion order, and the indexes used by handleTap(int) and
     * getOverlayItem(int) refer to this order; adding does not check for an existing serial, so
     * duplicates are possible.
     */
    protected ArrayList<OverlayItemInterface<GeoPoint, Overlay>> mOverlayItems = new ArrayList<OverlayItemInterface<GeoPoint, Overlay>>();
    protected Context mContext;
    protected MapViewInterface<GeoPoint, Overlay> mMapView;
    private boolean mIsForLocationItem;
    private GestureListener<GeoPoint, Overlay> mGestureListener;

    /**
     * @param context           the current context
     * @param mapView           the map view this overlay belongs to
     * @param drawable          not used
     * @param isForLocationItem if true, taps are not passed to the gesture listener
     */
    public BaseLocationOverlay(Context context, MapViewInterface<GeoPoint, Overlay> mapView, Drawable drawable,
            boolean isForLocationItem) {
        mContext = context;
        mMapView = mapView;
        mIsForLocationItem = isForLocationItem;
    }

    protected abstract void populate();

    /**
     * Reports a tap on empty map space: the listener gets a null item plus the point, and false is
     * returned when there is no listener or the overlay is for a location item.
     */
    protected boolean handleTap(GeoPoint p) {
        boolean hasHandled = false;
        if (mGestureListener != null && !mIsForLocationItem) {
            mGestureListener.onSingleTap(null, p);
            hasHandled = true;
        }
        return hasHandled;
    }

    /**
     * handle a tap event
     *
     * @param index index of item tapped
     * @return true if the tap is handled
     */
    protected boolean handleTap(int index) {
        boolean hasHandled = false;
        if (mGestureListener != null && !mIsForLocationItem) {
            // Only reached with a listener set; an index outside the list makes ArrayList.get
            // throw.
            mGestureListener.onSingleTap(mOverlayItems.get(index), null);
            hasHandled = true;
        }
        return hasHandled;
    }

    /**
     * @see com.meizu.flyme.find.map.interfaces.LocationOverlayInterface#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The cast drops the fraction, so a zoom of 16.7 is passed to each item as 16.
        int zoomlevel = (int) mMapView.getZoomLevelImpl();
        int size = mOverlayItems.size();
        for (int i = 0; i < size; i++) {
            OverlayItemInterface<GeoPoint, Overlay> item = mOverlayItems.get(i);
            item.updateRadius(zoomlevel);
            Point p = mMapView.toPixels(item.getPoint());
            item.draw(canvas, p.x, p.y);
        }
    }

    /*** MANAGEABLE LOCATION ITEMS SECTION _BEGIN ***/
    @Override
    public void addItem(DeviceLocationInfo info) {
        OverlayItemInterface<GeoPoint, Overlay> item = generateOverlayItem(info);
        mOverlayItems.add(item);
        // populate() must run after the list changes so the subclass works from the new contents;
        // onRefresh then redraws the map.
        populate();
        mMapView.onRefresh();
    }

    @Override
    public void addItem(OverlayItemInterface item) {
        mOverlayItems.add(item);
        populate();
        mMapView.onRefresh();
    }

    @Override
    public void updateAllItem() {
        int size = mOverlayItems.size();
        for (int i = 0; i < size; i++) {
            // Lets each item's popup re-format its time text, which matters for relative times
            // that age.
            getOverlayItem(i).updateLocationTime();
        }
    }

    @Override
    public OverlayItemInterface getOverlayItem(int index) {
        return mOverlayItems.get(index);
    }

    public OverlayItemInterface<GeoPoint, Overlay> getOverlayItem(String sn) {
        // A null or empty serial returns null without scanning; otherwise the first item with an
        // equal serial wins.
        if (!TextUtils.isEmpty(sn)) {
            int size = mOverlayItems.size();
            for (int i = 0; i < size; i++) {
                if (sn.equals(mOverlayItems.get(i).getSn())) {
                    return mOverlayItems.get(i);
                }
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public void removeItem(String sn) {
        int x = -1;
        int len = mOverlayItems.size();
        for (int i = 0; i < len; i++) {
            // Only the first matching item is removed; if none matches, populate and refresh still
            // run.
            if (mOverlayItems.get(i).getSn().equals(sn)) {
                mOverlayItems.get(i).destroyPopup();
                x = i;
                break;
            }
        }
        if (x != -1) {
            // The removal waits until after the loop, so no index shifts while the list is being
            // scanned.
            mOverlayItems.remove(x);
        }
        populate();
        mMapView.onRefresh();
    }

    @Override
    public void removeAllItem() {
        int len = mOverlayItems.size();
        for (int i = 0; i < len; i++) {
            // Each popup is destroyed before the list is cleared, so no popup view is left on the
            // map once its item is gone.
            mOverlayItems.get(i).destroyPopup();
        }
        mOverlayItems.clear();
        populate();
        mMapView.onRefresh();
    }

    @Override
    public int size() {
        return mOverlayItems.size();
    }

    @Override
    public void setGestureListener(GestureListener listener) {
        // Passing null turns tap forwarding off in both handleTap overloads.
        mGestureListener = listener;
    }
}
