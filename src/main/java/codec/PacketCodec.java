/*
 * Serialises a RequestMap's parallel name and value lists in order; ClientParser reads the same
 * layout back one field at a time.
 */
package codec;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The byte form of a TCP frame head: for each field, one byte of name length, the name in UTF-8
 * and the value as a 4-byte big-endian int.
 */
public final class PacketCodec {
    /** Each thread's head parser. */
    public static final ThreadLocal<ParserHolder> PARSER = new ThreadLocal<ParserHolder>() {
        @Override
        protected ParserHolder initialValue() {
            return new ClientParser();
        }
    };

    private PacketCodec() {
    }

    public static byte[] encode(RequestMap map) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < map.names.size(); i++) {
            byte[] name = map.names.get(i).getBytes(StandardCharsets.UTF_8);
            // Only the low 8 bits are written, so names must stay within 255 UTF-8 bytes.
            out.write(name.length);
            out.write(name, 0, name.length);
            int v = map.values.get(i);
            // Big-endian, one byte per write, since write keeps only the low byte: 258 writes 00
            // 00 01 02.
            out.write(v >>> 24);
            out.write(v >>> 16);
            out.write(v >>> 8);
            out.write(v);
        }
        return out.toByteArray();
    }
}
