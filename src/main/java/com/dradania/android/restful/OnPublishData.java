/*
 * Callbacks through which partial parsed or cached results are pushed back.
 */
package com.dradania.android.restful;

public interface OnPublishData {

    public void publishDataFromResponse(Object partialParsedData);
    public void publishDataFromCache(Object partialCachedData);

}
