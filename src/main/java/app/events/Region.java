/*
 * Lists the regions that isGlobalRegion maps country codes to.
 */
package app.events;

public enum Region {
    China,
    Global,
    Europe,
    Russia,
    India
}
