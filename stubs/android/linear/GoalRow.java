/*
 * Stand-in for ConstraintLayout's solver internals merged into the app, whose members no served
 * version keeps.
 */
package linear;

/** A goal row of the solver. */
public class GoalRow {
}
