/* Stand-in for RongCloud IM's file transfer (io.rong.imlib.filetransfer): see io/rong/imlib/RongIMClient.java. */
package io.rong.imlib.filetransfer;

/** Hears one transfer: its percent done, its end (the uploaded file's address, or the downloaded file), or its failure's code. */
public interface RequestCallBack {
    void onProgress(int progress);

    void onCanceled(Object tag);

    void onComplete(String result);

    void onError(int errorCode);
}
