/* Stand-in (office app, see OfficeEventListener): the stream the office app hands a saved file's bytes in. */
package cn.norvavio.moffice.client;

import java.io.ByteArrayInputStream;

public class OfficeInputStream {
    private final ByteArrayInputStream bytes;

    public OfficeInputStream(byte[] content) {
        bytes = new ByteArrayInputStream(content);
    }

    /** Reads up to count bytes into buffer; -1 at the end. */
    public int read(byte[] buffer, int offset, int count) {
        return bytes.read(buffer, offset, count);
    }
}
