/* Stand-in for RongCloud IM's file transfer (io.rong.imlib.filetransfer): see io/rong/imlib/RongIMClient.java. */
package io.rong.imlib.filetransfer;

/** Runs a transfer request off the main thread. */
public class FileTransferClient {

    public static void start(final Request request, String method, String url, String fileName, Object tag) {
        request.method = method;
        request.url = url;
        request.fileName = fileName;
        request.tag = tag;
        new Thread(new Runnable() {
            @Override
            public void run() {
                request.sendRequest();
            }
        }, "rong-file-transfer").start();
    }
}
