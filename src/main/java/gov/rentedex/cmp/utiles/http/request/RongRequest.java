/*
 * Adapts the io.rong file-transfer Request to the app's own server: sendRequest branches on the
 * inherited method field, uploading the attachment of a stored message on POST and downloading a
 * file to fileName on GET. Both paths report only through the inherited requestCallBack: progress
 * as a whole percent, completion with the server's response string (upload) or the local path
 * (download), and errors as 30001 or 30002. The server base URL is read from ServerInfoManager
 * once, when the object is built, so later server-info changes do not reach an existing request.
 * The fields curr and currDownload hold throttling state shared across the progress callbacks of
 * one request.
 */
package gov.rentedex.cmp.utiles.http.request;

import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.utiles.http.entity.CMPProgressListener;
import gov.rentedex.cmp.utiles.http.entity.CMPProgressResponseBody;
import gov.rentedex.cmp.utiles.http.handler.CMPRongProgressStringHandler;
import gov.rentedex.cmp.utiles.http.utile.HandlerCommonErrorUtile;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;
import gov.rentedex.cmp.utiles.http.utile.RongOkHttpUtile;
import gov.rentedex.uc.AppContext;
import gov.rentedex.uc.utils.CMPLog;

import io.rong.imlib.NativeClient;
import io.rong.imlib.filetransfer.Configuration;
import io.rong.imlib.filetransfer.FtConst;
import io.rong.imlib.filetransfer.Request;
import io.rong.imlib.filetransfer.RequestCallBack;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;

import java.io.File;

import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

public class RongRequest  extends Request{
    /**
     * Time in milliseconds of the last download progress report; starting at 0 lets the first
     * update with a known length report at once.
     */
    private long curr = 0;
    /**
     * Last upload percentage reported; upload progress is forwarded only when this integer
     * changes.
     */
    private int currDownload = 0;
    /**
     * Looked up through NativeClient in both branches; the two-argument constructor leaves it at
     * 0.
     */
    private int messageID;

    /**
     * Evaluated at construction, before either constructor body runs.
     */
    private String tUrl = ServerInfoManager.getServerInfo().getServerurl();


    public RongRequest(int messageID,Configuration mConfiguration, RequestCallBack requestCallBack) {
        super(mConfiguration, requestCallBack);
        this.messageID = messageID;
    }

    public RongRequest(Configuration mConfiguration, RequestCallBack requestCallBack) {
        super(mConfiguration, requestCallBack);
    }

    @Override
    public void sendRequest() {
        // Any method other than POST or GET does nothing and fires no callback.
        if(method.equals("POST")){
            Message message = NativeClient.getInstance().getMessage(messageID);
            CMPLog.i("===============================上传附件："+fileName);
            String url = tUrl+"/rentedex/rest/attachment";
            RongOkHttpUtile.uploadFile(url, message, new CMPRongProgressStringHandler() {
                @Override
                public boolean update(long bytesRead, long contentLength, boolean done) {
                    // Integer percent, e.g. 512 of 2048 bytes gives 512*100/2048 = 25.
                    int pro = (int)(bytesRead * 100 / contentLength);
                    if(pro != currDownload){
                        currDownload = pro;
                        requestCallBack.onProgress(pro);
                        CMPLog.e(pro+"  "+bytesRead/contentLength+"   "+bytesRead+"  "+contentLength);
                        // Interruption is checked only when the percentage has changed, so a
                        // cancel is noticed at the next whole-percent step; terminated is set
                        // before onCanceled so the error path below stays silent.
                        if (Thread.currentThread().isInterrupted()) {
                            CMPLog.i("sendRequest post terminated.tag:点击了取消");
                            terminated = true;
                            requestCallBack.onCanceled(tag);
                            return false;
                        }
                    }
                    return true;
                }

                @Override
                public void onSuccess(String fileData) {
                    CMPLog.i("===============================上传成功："+fileName);
                    requestCallBack.onComplete(fileData);
                }

                @Override
                public void onError(JSONObject result) {
                    CMPLog.e(result!=null?"上传失败:"+result.toString():"上传失败");
                    CMPLog.e("===============================上传失败："+fileName);
                    // An error that follows a cancel is neither reported to the callback nor shown
                    // as a dialog.
                    if(!terminated){
                        requestCallBack.onError(30001);
                        HandlerCommonErrorUtile.handlerHttpRequestError(result, AppContext.getInstance());
                    }
                }
            });

        }else if(method.equals("GET")){
            try {
                Message message = NativeClient.getInstance().getMessage(messageID);
                // For a file message in a group conversation, the server is asked first; a
                // "failed" status ends the request with 30002 and no download, while a response
                // that is not parseable JSON is ignored and the download goes ahead.
                if(message.getConversationType() == Conversation.ConversationType.GROUP) {
                    MessageContent content = message.getContent();
                    if(content instanceof FileMessage) {
                        FileMessage fileMessage = (FileMessage) content;
                        // The media URL string becomes a path segment and the conversation target
                        // id is sent as groupId.
                        String groupUrl = tUrl + "/rentedex/rest/uc/rong/groups/checkFile/" + fileMessage.getMediaUrl().toString() + "?groupId=" + message.getTargetId();
                        String contentJO = OkHttpRequestUtil.getSyncString(groupUrl, 60 * 1000L);
                        try {
                            JSONObject jsonObject = new JSONObject(contentJO);
                            if(jsonObject.has("status")) {
                                String statusStr = jsonObject.optString("status");
                                if("failed".equals(statusStr)) {
                                    requestCallBack.onError(30002);
                                    return;
                                }
                            }
                        }catch (Exception e2) {

                        }
                    }

                }
                String tempUrl = tUrl + "/rentedex/rest/attachment/file/" + this.url+"?ucFlag=yes";
                Response response = OkHttpRequestUtil.getSync(tempUrl, 60 * 1000L);
                // Wrapping the body makes reads through body.source() drive the listener below
                // while the file is written.
                CMPProgressResponseBody body = new CMPProgressResponseBody(response.body(), new CMPProgressListener() {
                    @Override
                    public boolean update(long bytesRead, long contentLength, boolean done) {
                        long temp = System.currentTimeMillis();
                        // At most one report per 20 ms, and none while the length is unknown (0);
                        // e.g. 300 of 1200 bytes reports 25.
                        if (temp - curr > 20 && contentLength!=0) {
                            int pro = (int)(bytesRead * 100 / contentLength);
                            requestCallBack.onProgress(pro);
                            curr = temp;
                        }
                        return true;
                    }
                });
                // On a non-success status the body is never read, so no progress fires before the
                // 30002 error.
                if (response.isSuccessful()) {
                    File fileDownload = new File(fileName);
                    BufferedSink sink = Okio.buffer(Okio.sink(fileDownload));
                    sink.writeAll(body.source());
                    sink.close();
                    // fileName is both the destination path and the value handed to onComplete.
                    requestCallBack.onComplete(fileName);
                } else {
                    requestCallBack.onError(30002);
                }

            } catch (Exception e) {
                e.printStackTrace();
                requestCallBack.onError(30002);

            }

        }
    }

    /**
     * sendRequest builds its own HTTP calls, so these Request hooks just return fixed null or 0
     * values.
     */
    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public String getUploadedUrl(String s) {
        return null;
    }

    @Override
    public long getContentLength() {
        return 0;
    }

    @Override
    public FtConst.MimeType getMimeType() {
        return null;
    }

    @Override
    public String getFormData() {
        return null;
    }

    @Override
    public String getBoundary() {
        return null;
    }
}
