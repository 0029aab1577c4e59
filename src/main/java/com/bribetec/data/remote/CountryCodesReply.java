/*
 * Forwards both outcomes of the request to CountryCodesCallback unchanged; with a null callback
 * both are dropped.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response2.CountryCodesResponse;

import okhttp3.Call;

class CountryCodesReply extends OkHttpClientManager.ResultCallback<CountryCodesResponse> {
    final CountryCodesCallback callback;

    public CountryCodesReply(CountryCodesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception exception) {
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }

    @Override
    public void onResponse(CountryCodesResponse countryCodesResponse) {
        if (this.callback != null) {
            // There is no result-code check: any decoded body, whatever its result, reaches
            // onSuccess, which must judge it.
            this.callback.onSuccess(countryCodesResponse);
        }
    }
}
