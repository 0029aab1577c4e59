/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import protocol.Protocol;

/** The receiver of a push message: its channel and user. */
public class Target implements Registrable {
    private static final FieldDesc CHANNEL = new FieldDesc((byte) 10, (short) 1);
    private static final FieldDesc USER = new FieldDesc((byte) 11, (short) 2);
    public long channelId;
    public String userId;

    @Override
    public void register(Protocol protocol) throws ListenerException {
        protocol.writeFieldBegin(CHANNEL);
        protocol.writeI64(channelId);
        if (userId != null) {
            protocol.writeFieldBegin(USER);
            protocol.writeString(userId);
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
            if (field.id == 1 && field.type == 10) {
                channelId = protocol.readI64();
            } else if (field.id == 2 && field.type == 11) {
                userId = protocol.readString();
            } else {
                DeviceUtils.skipField(protocol, field.type);
            }
        }
    }

    public boolean contentEquals(Target other) {
        return other != null && channelId == other.channelId
                && (userId == null ? other.userId == null : userId.equals(other.userId));
    }

    @Override
    public int compareTo(Object o) {
        Target other = (Target) o;
        int c = Long.compare(channelId, other.channelId);
        return c != 0 ? c : String.valueOf(userId).compareTo(String.valueOf(other.userId));
    }

    @Override
    public String toString() {
        return "Target(channelId:" + channelId + ", userId:" + userId + ")";
    }
}
