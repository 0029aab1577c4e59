/*
 * Stand-in for uCrop (not on a registry this build uses).
 */
package scroll;

/** The crop screen's wheel: scrolled, let go, or reset. */
public interface ScrollListener {
    void onScroll(float delta);

    void fitCropBounds();

    void resetCrop();
}
