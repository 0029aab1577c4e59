/*
 * Reports a products request's ProductsResponse, or the exception that ended it.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.ProductsResponse;

public interface ProductsCallback {
    void onSuccess(ProductsResponse response);

    void onError(Exception e);
}
