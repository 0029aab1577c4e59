/*
 * Writes and reads a record holding one required list of StatsUploadRequest items through a
 * Protocol, and gives it value equality, ordering and a text form. register writes the field
 * header, a list header with the item count, then each item's own register output, and closes with
 * a field stop; unregister loops over incoming fields until one of type 0, rebuilding the list
 * from the matching field and skipping the rest. Both directions throw MissingFieldException when
 * the list is absent, so the list must be set before writing, and a read fails if the stream never
 * supplied it.
 */
package app.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import protocol.Protocol;

public final class ClientUploadData implements Registrable, Serializable, Cloneable {
    /**
     * Field id 1 with type 15; unregister takes an incoming field as the list only when both
     * values match these.
     */
    public static final FieldDesc uploadDataField = new FieldDesc((byte) 15, (short) 1);
    public ArrayList uploadDataItems;

    @Override
    public final void register(Protocol protocol) throws ListenerException {
        if (uploadDataItems == null) {
            throw new MissingFieldException(
                    "Required field 'uploadDataItems' was not present! Struct: " + toString());
        }
        if (uploadDataItems != null) {
            protocol.writeFieldBegin(uploadDataField);
            // The header carries the item count so the reader loops exactly that many times; each
            // element is cast to StatsUploadRequest, so an element of any other type fails with
            // ClassCastException.
            protocol.writeListBegin(new ListDesc((byte) 12, uploadDataItems.size()));
            Iterator it =
                    uploadDataItems.iterator();
            while (it.hasNext()) {
                StatsUploadRequest next = (StatsUploadRequest) it.next();
                next.register(protocol);
            }
        }
        protocol.writeFieldStop();
    }

    @Override
    public final int compareTo(Object obj) {
        Class<ClientUploadData> cls = ClientUploadData.class;
        ClientUploadData other = (ClientUploadData) obj;

        int compareTo;
        if (!cls.equals(other.getClass())) {
            return cls.getName().compareTo(cls.getName());
        }
        // A record with a list sorts after one without, because Boolean false orders before true.
        int byPresence =
                Boolean.valueOf(this.uploadDataItems != null)
                        .compareTo(Boolean.valueOf(other.uploadDataItems != null));
        if (byPresence != 0) {
            return byPresence;
        }
        // At this point both lists are present or both are absent; both absent compares equal,
        // otherwise the list comparison decides.
        if (uploadDataItems == null
                || (compareTo = SystemUtils.compareLists(uploadDataItems, other.uploadDataItems)) == 0) {
            return 0;
        }
        return compareTo;
    }

    @Override
    public final void unregister(Protocol protocol) throws ListenerException {
        while (true) {
            FieldDesc fieldDesc = protocol.readFieldBegin();
            byte fieldType = fieldDesc.type;

            if (fieldType == 0) {
                if (this.uploadDataItems != null) {
                    return;
                }
                throw new MissingFieldException(
                        "Required field 'uploadDataItems' was not present! Struct: " + toString());
            } else if (fieldDesc.id != 1 || fieldType != 15) {
                // Unknown ids or a mismatched type are skipped, so extra fields do not stop the
                // read.
                DeviceUtils.skipField(protocol, fieldType);
            } else {
                ListDesc listDesc = protocol.readListBegin();
                // A repeated list field replaces the earlier list rather than appending to it.
                this.uploadDataItems = new ArrayList(listDesc.size);
                for (int i = 0; i < listDesc.size; i++) {
                    StatsUploadRequest item = new StatsUploadRequest();
                    item.unregister(protocol);
                    this.uploadDataItems.add(item);
                }
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ClientUploadData) {
            ClientUploadData other = (ClientUploadData) obj;
            boolean hasItems = this.uploadDataItems != null;
            boolean otherHasItems = other.uploadDataItems != null;
            // Equal when both lists are null, or both are present and equal under
            // ArrayList.equals.
            if ((!hasItems && !otherHasItems)
                    || (hasItems && otherHasItems && this.uploadDataItems.equals(other.uploadDataItems))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        // For example, an empty list prints as ClientUploadData(uploadDataItems:[]).
        StringBuilder sb = new StringBuilder("ClientUploadData(uploadDataItems:");
        if (uploadDataItems == null) {
            sb.append("null");
        } else {
            sb.append(uploadDataItems);
        }
        sb.append(")");
        return sb.toString();
    }
}
