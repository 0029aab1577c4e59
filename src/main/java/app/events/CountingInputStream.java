/*
 * Wraps an input stream so that, once a three-argument read returns end of stream, the eof flag
 * stays set and later such reads return -1 without reaching the underlying stream.
 */
package app.events;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CountingInputStream extends FilterInputStream {
    public boolean eof;

    public CountingInputStream(InputStream inputStream) {
        super(inputStream);
    }

    // Once the end has been seen, keeps reporting it without reading further.
    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (!this.eof) {
            int read = super.read(buffer, offset, length);
            if (read != -1) {
                return read;
            }
        }
        this.eof = true;
        return -1;
    }
}
