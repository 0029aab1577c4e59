/*
 * Stand-in for uCrop (not on a registry this build uses).
 */
package app.events;

import transform.TransformListener;

/** The crop screen's listener of image changes. */
public class CropListener implements TransformListener {
    public Object activity;
}
