/*
 * A single Runnable with two uses, chosen by kind: a name lookup for a phone number that reports
 * to a listener, or delivery of a failed HTTP call's exception to its result callback. Each
 * constructor fills only the fields its own kind reads.
 */
package tasks;

import com.bribetec.core.util.NameLoadListener;
import com.bribetec.core.util.NameResolver;
import com.bribetec.data.remote.ApiClient;
import com.bribetec.data.remote.OkHttpClientManager;

import okhttp3.Call;

/**
 * Kind 1 looks up a caller's name off the main thread; kind 2 hands a request's error to its
 * callback.
 */
public final class NameQueryTask implements Runnable {
    private final int kind;
    private NameResolver resolver;
    private NameLoadListener listener;
    private String phone;
    private Integer token;
    private OkHttpClientManager.ResultCallback callback;
    private Call call;
    private Exception error;

    public NameQueryTask(NameResolver resolver, NameLoadListener listener, String phone, Integer token, int kind) {
        this.kind = kind;
        this.resolver = resolver;
        this.listener = listener;
        this.phone = phone;
        this.token = token;
    }

    public NameQueryTask(ApiClient client, OkHttpClientManager.ResultCallback callback, Call call, Exception error, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.call = call;
        this.error = error;
    }

    @Override
    public void run() {
        // Kind 1 needs the first constructor's fields. Every other kind takes the error path and
        // needs the callback, call and error from the second constructor.
        if (kind == 1) {
            // Delegates to the static NameResolver.resolveName, passing the resolver, phone, token
            // and listener explicitly.
            NameResolver.resolveName(resolver, phone, token, listener);
        } else {
            callback.onError(call, error);
        }
    }
}
