/*
 * Stand-in for the Baidu search SDK's SearchResult, compiled with the app. Base of the answers the
 * search stand-ins (computed locally, no network) deliver.
 */
package com.baidu.mapapi.search.core;

/** A search answer with its error code. */
public abstract class SearchResult {
    /** Result codes. */
    public enum ERRORNO {
        NO_ERROR,
        AMBIGUOUS_ROURE_ADDR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
