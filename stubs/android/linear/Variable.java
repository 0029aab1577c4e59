/*
 * Stand-in for ConstraintLayout's solver internals merged into the app, whose members no served
 * version keeps.
 */
package linear;

/** A solver variable with its strengths. */
public class Variable {
    public final float[] strengths = new float[9];
}
