/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import java.util.BitSet;

import protocol.Protocol;

/** One item of tiny data (a report line) to upload: its category, channel, data and ids. */
public class StatsUploadRequest implements Registrable {
    private static final FieldDesc CATEGORY = new FieldDesc((byte) 11, (short) 1);
    private static final FieldDesc DATA = new FieldDesc((byte) 11, (short) 2);
    private static final FieldDesc ID = new FieldDesc((byte) 11, (short) 3);
    private static final FieldDesc TIMESTAMP = new FieldDesc((byte) 10, (short) 4);
    public String category;
    public String channel;
    public String data;
    public String packageName;
    public String sourcePackage;
    public String id;
    public String name;
    public long counter;
    public long timestamp;
    public boolean fromSdk;
    public BitSet issetBits = new BitSet(3);

    @Override
    public void register(Protocol protocol) throws ListenerException {
        for (Object[] field : new Object[][]{{CATEGORY, category}, {DATA, data}, {ID, id}}) {
            if (field[1] != null) {
                protocol.writeFieldBegin((FieldDesc) field[0]);
                protocol.writeString((String) field[1]);
            }
        }
        protocol.writeFieldBegin(TIMESTAMP);
        protocol.writeI64(timestamp);
        protocol.writeFieldStop();
    }

    @Override
    public void unregister(Protocol protocol) throws ListenerException {
        while (true) {
            FieldDesc field = protocol.readFieldBegin();
            if (field.type == 0) {
                return;
            }
            if (field.type == 11 && field.id >= 1 && field.id <= 3) {
                String v = protocol.readString();
                if (field.id == 1) {
                    category = v;
                } else if (field.id == 2) {
                    data = v;
                } else {
                    id = v;
                }
            } else if (field.id == 4 && field.type == 10) {
                timestamp = protocol.readI64();
                issetBits.set(1, true);
            } else {
                DeviceUtils.skipField(protocol, field.type);
            }
        }
    }

    @Override
    public int compareTo(Object o) {
        return String.valueOf(id).compareTo(String.valueOf(((StatsUploadRequest) o).id));
    }
}
