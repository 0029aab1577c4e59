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
            Class<?> c = getClass();
            while (c.getSuperclass() != ResultCallback.class) {
                c = c.getSuperclass();
            }
            Type superclass = c.getGenericSuperclass();
            if (!(superclass instanceof ParameterizedType)) {
                throw new IllegalStateException("ResultCallback needs a type argument");
            }
            this.mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }

        public abstract void onError(Call call, Exception e);

        public abstract void onResponse(T response);
    }
}
