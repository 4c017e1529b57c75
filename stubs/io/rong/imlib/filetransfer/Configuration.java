/* Stand-in for RongCloud IM's file transfer (io.rong.imlib.filetransfer): see io/rong/imlib/RongIMClient.java. */
package io.rong.imlib.filetransfer;

/** The file transfer's settings; the hub's transfers need none. */
public class Configuration {
}
