/*
 * Stand-in for ConstraintLayout's solver internals merged into the app, whose members no served
 * version keeps.
 */
package measure;

/** One measurement: what is asked and what came back. */
public class MeasureParams {
    public int horizontalBehavior;
    public int verticalBehavior;
    public int horizontalDimension;
    public int verticalDimension;
    public int measuredWidth;
    public int measuredHeight;
    public int measuredBaseline;
    public boolean measuredHasBaseline;
    public boolean needsSolverPass;
    public int strategy;
}
