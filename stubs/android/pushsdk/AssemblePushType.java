/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package pushsdk;

/** The other push providers whose tokens are synced. */
public enum AssemblePushType {
    ASSEMBLE_PUSH_HUAWEI, ASSEMBLE_PUSH_FCM, ASSEMBLE_PUSH_COS, ASSEMBLE_PUSH_FTOS
}
