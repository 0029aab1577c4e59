/*
 * Delivers the country-code request's outcome: the parsed response, or the exception that ended
 * it.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.CountryCodesResponse;

public interface CountryCodesCallback {
    void onSuccess(CountryCodesResponse response);
    void onError(Exception e);
}
