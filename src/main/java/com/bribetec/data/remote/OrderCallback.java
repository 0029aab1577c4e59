/*
 * Reports an order request's parsed OrderResponse, or the exception that ended it.
 */
package com.bribetec.data.remote;

import com.bribetec.data.remote.response.OrderResponse;

public interface OrderCallback {
    void onSuccess(OrderResponse response);

    void onError(Exception e);
}
