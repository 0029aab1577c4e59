/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package protocol;

import app.events.FieldDesc;
import app.events.ListDesc;
import app.events.ListenerException;
import app.events.MapMeta;

/** Reads and writes the fields of the push SDK's structs. */
public interface Protocol {
    void writeFieldBegin(FieldDesc field) throws ListenerException;

    void writeFieldStop() throws ListenerException;

    void writeListBegin(ListDesc list) throws ListenerException;

    void writeMapBegin(MapMeta map) throws ListenerException;

    void writeString(String value) throws ListenerException;

    void writeI64(long value) throws ListenerException;

    FieldDesc readFieldBegin() throws ListenerException;

    ListDesc readListBegin() throws ListenerException;

    MapMeta readMapBegin() throws ListenerException;

    String readString() throws ListenerException;

    long readI64() throws ListenerException;
}
