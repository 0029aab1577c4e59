/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package reports;

/** An event report about a push message. */
public class EventReport extends Report {
    public int category;
    public int reportType;
    public int eventCode;
    public String eventType;
    public String messageId;
    public String eventValue;
    public String packageName;
    public String sdkVersion;
    public long eventTime;
}
