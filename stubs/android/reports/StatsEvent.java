/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package reports;

/** A performance report: its type, key, level and count. */
public class StatsEvent extends Report {
    public int eventType;
    public String eventKey;
    public int level;
    public int count;
}
