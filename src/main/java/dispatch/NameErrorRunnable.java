/*
 * One Runnable for two jobs, chosen by kind. Each constructor fills only the fields its own job
 * reads, and run picks the job from kind alone.
 */
package dispatch;

import com.bribetec.core.util.NameLoadListener;
import com.bribetec.core.util.NameResolver;
import com.bribetec.data.remote.ApiClient;
import com.bribetec.data.remote.OkHttpClientManager;

/**
 * Runs on the main thread: kind 4 tells a name listener its lookup failed; kind 5 hands a
 * request's parsed result to its callback.
 */
public final class NameErrorRunnable implements Runnable {
    private final int kind;
    private NameLoadListener listener;
    private Integer token;
    private OkHttpClientManager.ResultCallback callback;
    private Object result;

    public NameErrorRunnable(NameResolver resolver, NameLoadListener listener, Integer token, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.token = token;
    }

    public NameErrorRunnable(ApiClient client, OkHttpClientManager.ResultCallback callback, Object result, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.result = result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // Any kind other than 4 takes the callback path. If the kind doesn't match the constructor
        // used, the field read here is null and run throws.
        if (kind == 4) {
            listener.onError(token);
        } else {
            callback.onResponse(result);
        }
    }
}
