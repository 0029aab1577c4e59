/*
 * Turns an OkHttp completion into a delivery on the client's main-thread handler. Network
 * failures, non-2xx codes, missing bodies, read errors and JSON errors all go through
 * ApiClient.postError. A readable body goes to NameErrorRunnable, either as raw text or parsed by
 * the client's Gson into the callback's mType.
 */
package com.bribetec.data.remote;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import dispatch.NameErrorRunnable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ResponseCallback implements Callback {
    /**
     * Its mType decides whether the body is passed on as text or parsed.
     */
    public final OkHttpClientManager.ResultCallback callback;
    public final ApiClient client;

    public ResponseCallback(ApiClient client, OkHttpClientManager.ResultCallback callback) {
        this.callback = callback;
        this.client = client;
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        ApiClient.postError(this.client, call, iOException, this.callback);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            // Codes outside 200–299 become an IOException such as "HTTP 404", without reading the
            // body.
            if (!response.isSuccessful()) {
                ApiClient.postError(client, call, new IOException("HTTP " + response.code()), callback);
            } else if (response.body() == null) {
                ApiClient.postError(client, call, new IOException("empty body"), callback);
            } else {
                String rawBody = response.body().string();
                Type type = callback.mType;
                // An identity check: only a callback declared for String skips Gson, so it
                // receives the body exactly as sent.
                if (type == String.class) {
                    client.mainHandler.post(new NameErrorRunnable(client, callback, rawBody, 5));
                    return;
                }
                // A body that Gson cannot map to the type throws JsonParseException. That is
                // caught below and reported through postError instead of being posted as a result.
                Object gson = client.gson.fromJson(rawBody, type);
                client.mainHandler.post(new NameErrorRunnable(client, callback, gson, 5));
            }
        } catch (IOException e) {
            ApiClient.postError(client, call, e, callback);
        } catch (JsonParseException e2) {
            ApiClient.postError(client, call, e2, callback);
        } finally {
            // An unread body holds its connection until it is closed.
            if (response.body() != null) {
                response.body().close();
            }
        }
    }
}
