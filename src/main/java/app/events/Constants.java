/*
 * Holds a shared defaultLevel that is set to -1 when the class loads, right after a
 * ProcessorConfig is built.
 */
package app.events;

import java.util.ArrayList;
import java.util.Collections;

public abstract class Constants {
    public static int defaultLevel;

    static {
        new ProcessorConfig();
        defaultLevel = -1;
        System.currentTimeMillis();
        Collections.synchronizedList(new ArrayList<>());
    }
}
