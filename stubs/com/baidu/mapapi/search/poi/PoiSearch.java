package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import standin.Places;

/**
 * Stand-in for the Baidu search SDK's PoiSearch (the SDK can't be had): answers from the
 * stand-in table of named places (standin.Places), matching the keyword against name and address.
 * The result reaches the listener on the main thread, as the SDK's does.
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** false when the search can't start (no keyword or centre, or destroyed). */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || option.keyword == null || option.keyword.isEmpty()
                || option.location == null) {
            return false;
        }
        post(Places.search(option.keyword, null, option.location.latitude, option.location.longitude,
                Math.max(1, option.radius)), option.pageNum, option.pageCapacity);
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void post(List<Places.Place> hits, int pageNum, int pageCapacity) {
        int capacity = pageCapacity > 0 ? pageCapacity : 10;
        int from = Math.max(0, pageNum) * capacity;
        List<PoiInfo> page = null;
        if (from < hits.size()) {
            page = new ArrayList<>();
            for (Places.Place place : hits.subList(from, Math.min(hits.size(), from + capacity))) {
                PoiInfo info = new PoiInfo();
                info.name = place.name;
                info.address = place.address();
                info.location = new LatLng(place.latitude, place.longitude);
                page.add(info);
            }
        }
        PoiResult result = new PoiResult(page);
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetPoiResult(result);
            }
        });
    }
}
