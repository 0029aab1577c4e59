/*
 * Plain holder of the state shared across the picker. Every field is typed Object, so each reader
 * casts it to the form it expects.
 */
package picker;

/**
 * What the date-range picker shares with its day cells: the chosen start and end (each a
 * one-element Long array, null when not chosen), the calendar adapter to redraw, and the runnable
 * that refreshes the labels.
 */
public final class DatePickerState {
    public Object selectionStart;
    public Object selectionEnd;
    public Object adapter;
    public Object onChanged;
}
