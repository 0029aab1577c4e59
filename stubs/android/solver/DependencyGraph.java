/*
 * Stand-in for ConstraintLayout's solver internals merged into the app, whose members no served
 * version keeps.
 */
package solver;

/** Whether the layout must be worked out again. */
public class DependencyGraph {
    public boolean needsUpdate;
}
