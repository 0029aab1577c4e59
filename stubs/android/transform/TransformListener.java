/*
 * Stand-in for uCrop (not on a registry this build uses).
 */
package transform;

/** Told when the crop image is rotated or scaled. */
public interface TransformListener {
}
