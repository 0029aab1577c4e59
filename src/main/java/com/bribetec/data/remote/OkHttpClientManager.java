package com.bribetec.data.remote;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * Holds the result callback of the REST client; the client itself is ApiClient.
 */
public final class OkHttpClientManager {

    private OkHttpClientManager() {
    }

    /**
     * A request's outcome, delivered on the main thread. mType is the subclass's type argument:
     * the reply's JSON is decoded to it, and String gets the raw body.
     */
    public abstract static class ResultCallback<T> {
        public Type mType;

        public ResultCallback() {
            // The nearest superclass whose type argument is a real type, not a type variable.
            for (Class<?> c = getClass(); c != ResultCallback.class; c = c.getSuperclass()) {
                Type superclass = c.getGenericSuperclass();
                if (superclass instanceof ParameterizedType
                        && !(((ParameterizedType) superclass).getActualTypeArguments()[0] instanceof java.lang.reflect.TypeVariable)) {
                    this.mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                    return;
                }
            }
            throw new IllegalStateException("ResultCallback needs a type argument");
        }

        public abstract void onError(Call call, Exception e);

        public abstract void onResponse(T response);
    }
}
