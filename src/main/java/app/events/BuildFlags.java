/*
 * Holds constant build switches: logging is off, and a beta level from 1 to 3 is picked from a
 * build string.
 */
package app.events;

public abstract class BuildFlags
{
    public static final boolean IS_LOG_ENABLED = false;
    public static final int BETA_LEVEL;

    static
    {
        BETA_LEVEL = "@SHIP.TO.2A2FE0D7@".contains("YY") ? 3 : "@SHIP.TO.2A2FE0D7@".startsWith("RC") ? 2 : 1;
    }
}
