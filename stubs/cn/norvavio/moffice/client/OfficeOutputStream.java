/* Stand-in (office app, see OfficeEventListener): the stream the office app reads an opened file from. */
package cn.norvavio.moffice.client;

import java.io.ByteArrayOutputStream;

public class OfficeOutputStream {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public int write(byte[] buffer, int offset, int count) {
        bytes.write(buffer, offset, count);
        return count;
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
