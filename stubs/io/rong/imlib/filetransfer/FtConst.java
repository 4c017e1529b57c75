/* Stand-in for RongCloud IM's file transfer (io.rong.imlib.filetransfer): see io/rong/imlib/RongIMClient.java. */
package io.rong.imlib.filetransfer;

public class FtConst {
    /** What kind of file a transfer carries. */
    public enum MimeType {
        NONE, FILE_IMAGE, FILE_TEXT_PLAIN
    }
}
