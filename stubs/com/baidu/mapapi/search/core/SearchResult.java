package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's SearchResult (the SDK can't be had): the outcome code of a
 * search.
 */
public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        /**
         * The SDK lists more codes.
         */
        NO_ERROR,
        RESULT_NOT_FOUND
    }
}
