/* Stand-in for RongCloud IM's file transfer (io.rong.imlib.filetransfer): see io/rong/imlib/RongIMClient.java. */
package io.rong.imlib.filetransfer;

/**
 * One upload ("POST") or download ("GET") of a media message's file, which the hub hands to the
 * app's subclass to run: url is the file's address, fileName the file (the local path to download
 * into), tag names the transfer; terminated is set when the user cancelled.
 */
public abstract class Request {
    protected String method;
    protected String url;
    protected String fileName;
    protected Object tag;
    protected boolean terminated;
    protected RequestCallBack requestCallBack;
    protected Configuration configuration;

    public Request(Configuration configuration, RequestCallBack requestCallBack) {
        this.configuration = configuration;
        this.requestCallBack = requestCallBack;
    }

    public abstract void sendRequest();

    public abstract String getContentType();

    public abstract String getUploadedUrl(String response);

    public abstract long getContentLength();

    public abstract FtConst.MimeType getMimeType();

    public abstract String getFormData();

    public abstract String getBoundary();
}
