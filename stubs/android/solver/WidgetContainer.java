/*
 * Stand-in for ConstraintLayout's solver internals merged into the app, whose members no served
 * version keeps.
 */
package solver;

import java.util.ArrayList;

/** A widget holding others. */
public class WidgetContainer extends Widget {
    public int minWidth;
    public int minHeight;
    public int optimizationLevel;
    public final ArrayList<Widget> children = new ArrayList<>();
    public final DependencyGraph dependencyGraph = new DependencyGraph();

    /** Lays the children out: none grows beyond the container. */
    public void layout() {
        // This only clamps each child's size, while ConstraintLayout's
        // ConstraintWidgetContainer.layout() runs the constraint solver.
        for (Widget child : children) {
            child.setWidth(Math.min(child.getWidth(), Math.max(getWidth(), minWidth)));
            child.setHeight(Math.min(child.getHeight(), Math.max(getHeight(), minHeight)));
        }
        dependencyGraph.needsUpdate = false;
    }
}
