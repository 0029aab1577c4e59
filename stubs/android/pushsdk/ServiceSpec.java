/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package pushsdk;

/** What the manifest must declare for a push service. */
public final class ServiceSpec {
    public final boolean exported;
    public final String permission;

    public ServiceSpec(boolean exported, String permission) {
        this.exported = exported;
        this.permission = permission;
    }
}
