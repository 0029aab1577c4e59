/*
 * Stand-in for a merged library's session holder under an obfuscated name: it keeps whether a
 * user session is signed in.
 */
package O0;

import java.util.concurrent.atomic.AtomicBoolean;

/** The process's session state. */
public final class SessionHolder {
    public static final SessionHolder session = new SessionHolder();
    public final AtomicBoolean loggedIn = new AtomicBoolean();
}
