/*
 * Stand-in for the BSON builder internals merged into the app; org.mongodb:bson names them otherwise.
 */
package types;

/** Binary data with its subtype. */
public class BinaryValue {
    public final byte[] data;
    public final byte type;

    public BinaryValue(byte[] data, byte type) {
        this.data = data;
        this.type = type;
    }
}
