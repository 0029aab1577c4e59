/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import java.util.HashMap;
import java.util.Map;

import protocol.Protocol;

/** A command to another app: its id, the target package and string extras. */
public class CommandMessage implements Registrable {
    private static final FieldDesc ID = new FieldDesc((byte) 11, (short) 1);
    private static final FieldDesc TARGET = new FieldDesc((byte) 11, (short) 2);
    private static final FieldDesc EXTRAS = new FieldDesc((byte) 13, (short) 3);
    public String id;
    public String targetPackage;
    public Map<String, String> extras = new HashMap<>();

    @Override
    public void register(Protocol protocol) throws ListenerException {
        if (id != null) {
            protocol.writeFieldBegin(ID);
            protocol.writeString(id);
        }
        if (targetPackage != null) {
            protocol.writeFieldBegin(TARGET);
            protocol.writeString(targetPackage);
        }
        if (extras != null) {
            protocol.writeFieldBegin(EXTRAS);
            protocol.writeMapBegin(new MapMeta((byte) 11, (byte) 11, extras.size()));
            for (Map.Entry<String, String> e : extras.entrySet()) {
                protocol.writeString(e.getKey());
                protocol.writeString(e.getValue());
            }
        }
        protocol.writeFieldStop();
    }

    @Override
    public void unregister(Protocol protocol) throws ListenerException {
        while (true) {
            FieldDesc field = protocol.readFieldBegin();
            if (field.type == 0) {
                return;
            }
            if (field.id == 1 && field.type == 11) {
                id = protocol.readString();
            } else if (field.id == 2 && field.type == 11) {
                targetPackage = protocol.readString();
            } else if (field.id == 3 && field.type == 13) {
                MapMeta meta = protocol.readMapBegin();
                extras = new HashMap<>();
                for (int i = 0; i < meta.size; i++) {
                    extras.put(protocol.readString(), protocol.readString());
                }
            } else {
                DeviceUtils.skipField(protocol, field.type);
            }
        }
    }

    @Override
    public int compareTo(Object o) {
        // Orders by id alone, and a null id compares as the text "null". A Thrift-generated
        // compareTo compares the class name first and then every field in turn.
        return String.valueOf(id).compareTo(String.valueOf(((CommandMessage) o).id));
    }
}
