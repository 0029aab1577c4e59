/*
 * Stand-in for the push SDK's switch configuration, which the app only makes sure exists.
 */
package push;

/** The push switches; one per process. */
public final class PushSwitchConfig {
    public static PushSwitchConfig instance;
}
