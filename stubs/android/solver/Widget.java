/*
 * Stand-in for ConstraintLayout's solver internals merged into the app, whose members no served
 * version keeps.
 */
package solver;

/** A laid-out widget: its size, match-constraint behaviours and baseline. */
public class Widget {
    public int[] dimensionBehaviour = new int[2];
    public int[] resolvedMatchConstraintDefault = new int[2];
    public float dimensionRatio;
    public boolean hasBaseline;
    public int baselineDistance;
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * hasBaseline is left unchanged here, while ConstraintLayout's ConstraintWidget sets it to
     * whether the distance is above zero.
     */
    public void setBaselineDistance(int distance) {
        this.baselineDistance = distance;
    }
}
