package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiResult (the SDK can't be had): one page of places.
 * getAllPoi() is null when nothing was found (error RESULT_NOT_FOUND).
 */
public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;
    private final int total;
    private final int pageNum;
    private final int pageCapacity;

    PoiResult(List<PoiInfo> pois, int total, int pageNum, int pageCapacity) {
        this.pois = pois;
        this.total = total;
        this.pageNum = pageNum;
        this.pageCapacity = pageCapacity;
        error = pois == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public int getTotalPoiNum() {
        return total;
    }

    public int getCurrentPageNum() {
        return pageNum;
    }

    public int getTotalPageNum() {
        return pageCapacity <= 0 ? 0 : (total + pageCapacity - 1) / pageCapacity;
    }
}
