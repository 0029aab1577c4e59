/*
 * Stand-in for ConstraintLayout's solver internals merged into the app, whose members no served
 * version keeps.
 */
package measure;

import solver.Widget;

/** Measures a widget. */
public interface WidgetMeasurer {
    void measure(Widget widget, MeasureParams params);
}
