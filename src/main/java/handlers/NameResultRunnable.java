/*
 * Holds one lookup's name, phone and token and passes them unchanged to onNameLoad when run; the
 * listener must be non-null.
 */
package handlers;

import com.bribetec.core.util.NameLoadListener;
import com.bribetec.core.util.NameResolver;

/**
 * Hands a looked-up name to its listener on the resolver's thread.
 */
public final class NameResultRunnable implements Runnable {
    private final NameLoadListener listener;
    private final String name;
    private final String phone;
    private final Integer token;

    public NameResultRunnable(NameResolver resolver, NameLoadListener listener, String name, String phone, Integer token, int kind) {
        this.listener = listener;
        this.name = name;
        this.phone = phone;
        this.token = token;
    }

    @Override
    public void run() {
        // The token is handed back as given, null included.
        listener.onNameLoad(name, phone, token);
    }
}
