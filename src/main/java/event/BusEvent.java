/*
 * type never changes after creation, while result starts null and is filled in afterwards where a
 * result applies.
 */
package event;

import control.CallResult;

/**
 * A call event on the bus: its type (0 dial failed, 2 hung up, 3 ringing, 4 answered, 6 DTMF)
 * and, for a failure or hang-up, the engine's result.
 */
public class BusEvent {
    public final int type;
    public CallResult result;

    public BusEvent(int type) {
        this.type = type;
    }
}
