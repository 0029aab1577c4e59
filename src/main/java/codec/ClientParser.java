/*
 * Reads fields until the stream ends at a field boundary. PacketCodec.PARSER hands each thread its
 * own parser.
 */
package codec;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a frame head written by PacketCodec.encode.
 */
public class ClientParser implements ParserHolder {

    public ClientList parse(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        ClientList list = new ClientList();
        while (true) {
            // End of stream here is the normal finish. A name length of 0 reads an empty name.
            int nameLen = data.read();
            if (nameLen < 0) {
                return list;
            }
            byte[] name = new byte[nameLen];
            try {
                data.readFully(name);
                list.add(new String(name, StandardCharsets.UTF_8), data.readInt());
            } catch (EOFException e) {
                throw new IOException("truncated frame head", e);
            }
        }
    }
}
