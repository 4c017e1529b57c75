/*
 * Downloads a file with OkHttp, writes its progress and status to Realm, and reports progress,
 * success, error and cancel to listeners through one shared Handler. downloadFile clones the given
 * entity, starts the call and keeps it in mapCall under the item key; the success and error
 * callbacks remove that entry, and cancelDownload looks the call up there. Callbacks send messages
 * whose what code picks the listener method. The handler then finds the listener in
 * downloadListennerMap by the same item key, so a listener must be registered under that key to
 * hear anything. All state is static and shared by every download.
 */
package gov.rentedex.cmp.download.utile;

import android.os.Handler;
import android.os.Message;

import gov.rentedex.cmp.download.CMPFileDownLoadInfoEntity;
import gov.rentedex.cmp.utiles.http.entity.CMPProgressResponseBody;
import gov.rentedex.cmp.utiles.http.handler.CMPProgressResponseBodyHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;
import gov.rentedex.uc.utils.CMPLog;

import io.realm.Realm;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

public class CMPFileDownLoadUtile {

    /**
     * Listener methods run on the handler's thread. upload gets the bytes read so far and the file
     * size, with isStart always false from this class; success gets the saved file's absolute
     * path.
     */
    public interface CMPFileDownloadListenner {
        void upload(long progress, long total, boolean isStart);

        void success(String localUrl);

        void error(String error);

        void cancel();
    }

    /**
     * In-flight calls keyed by item key. A second download under a key already present replaces
     * the earlier call, which cancelDownload can then no longer reach.
     */
    public static Map<String, Call> mapCall = new HashMap<>();

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that first
     * loads this class. Listeners run there whichever thread the download callbacks use.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes are 1 progress, 2 success, 3 error and 4 cancel, and any other code is
            // ignored; obj is the download's cloned entity.
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof CMPFileDownLoadInfoEntity) {
                        CMPFileDownLoadInfoEntity cmpFileDownLoadInfo = (CMPFileDownLoadInfoEntity) msg.obj;
                        // The listener is looked up when the message is handled, not when it is
                        // sent, so removing a listener drops messages still queued for its key.
                        CMPFileDownloadListenner listenner = downloadListennerMap.get(cmpFileDownLoadInfo.getItemKey());
                        if (listenner != null) {
                            // msg.obj is the same clone the download keeps changing, so the values
                            // read here are those at handling time, possibly newer than at
                            // sending.
                            listenner.upload(cmpFileDownLoadInfo.getProgress(), cmpFileDownLoadInfo.getFileSize(), false);
                        }
                    }
                    break;
                case 2:
                    if (msg.obj instanceof CMPFileDownLoadInfoEntity) {
                        CMPFileDownLoadInfoEntity cmpFileDownLoadInfo = (CMPFileDownLoadInfoEntity) msg.obj;
                        CMPFileDownloadListenner listenner = downloadListennerMap.get(cmpFileDownLoadInfo.getItemKey());
                        if (listenner != null) {
                            listenner.success(cmpFileDownLoadInfo.getFilePath());
                        }
                    }
                    break;
                case 3:
                    if (msg.obj instanceof CMPFileDownLoadInfoEntity) {
                        CMPFileDownLoadInfoEntity cmpFileDownLoadInfo = (CMPFileDownLoadInfoEntity) msg.obj;
                        CMPFileDownloadListenner listenner = downloadListennerMap.get(cmpFileDownLoadInfo.getItemKey());
                        if (listenner != null) {
                            // The error callback gets the error message stored with setErrMsg.
                            listenner.error(cmpFileDownLoadInfo.getErrMsg());
                        }
                    }
                    break;
                case 4:
                    if (msg.obj instanceof CMPFileDownLoadInfoEntity) {
                        CMPFileDownLoadInfoEntity cmpFileDownLoadInfo = (CMPFileDownLoadInfoEntity) msg.obj;
                        CMPFileDownloadListenner listenner = downloadListennerMap.get(cmpFileDownLoadInfo.getItemKey());
                        if (listenner != null) {
                            listenner.cancel();
                        }
                    }
                    break;
            }
        }
    };

    private static Map<String, CMPFileDownloadListenner> downloadListennerMap = new HashMap<>();

    /**
     * One listener per key; this replaces any listener already registered under key.
     */
    public static void addDownloadListenner(String key, CMPFileDownloadListenner listenner) {
        downloadListennerMap.put(key, listenner);
    }

    public static void removeDownloadListenner(String key) {
        downloadListennerMap.remove(key);
    }

    /**
     * 更新数据库
     */
    public static void updataDownloadInfo(CMPFileDownLoadInfoEntity cmpFileDownLoadInfoEntity) {
        // Null input writes nothing.
        if (cmpFileDownLoadInfoEntity == null)
            return;
        CMPLog.i(cmpFileDownLoadInfoEntity.getStatus() + "=========更新数据库=========" + cmpFileDownLoadInfoEntity.getProgress());
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // Stores the object returned by getCMPFileDownLoadInfoEntity; copyToRealmOrUpdate
            // inserts it or overwrites the row with the same primary key.
            realm.copyToRealmOrUpdate(cmpFileDownLoadInfoEntity.getCMPFileDownLoadInfoEntity());
            realm.commitTransaction();
        } catch (Exception e) {

        } finally {// 必须使用finally进行资源的关闭
            // If the write threw, the exception is not reported and the transaction is still open,
            // so it is rolled back before closing. Each getDefaultInstance must be paired with a
            // close.
            if (realm != null) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
                realm = null;
            }
        }
    }

    /**
     * 下载文件
     *
     * @param fileInfo     文件信息
     * @param fileDownload 存储文件
     */
    public static void downloadFile(CMPFileDownLoadInfoEntity fileInfo, final File fileDownload) {

        //文件信息为空结束
        if (fileInfo == null)
            return;
        //创建新的文件信息
        final CMPFileDownLoadInfoEntity cmpFileDownLoadInfo = fileInfo.clone();
        //调用okhttp
        Call call = OkHttpRequestUtil.download(cmpFileDownLoadInfo.getUrl(), new CMPProgressResponseBodyHandler() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done, Map<String, String>... heads) {
                CMPLog.i("正在下载==================");
                // Progress messages are throttled to gains over 1024 bytes. With a stored progress
                // of 0, bytesRead 1024 sends nothing and 1025 sends, after which the next send
                // needs more than 2049.
                long tp = cmpFileDownLoadInfo.getProgress();
                //每次进度增加大于1024的才更新（不然太频繁）
                if (bytesRead - tp > 1024) {
                    cmpFileDownLoadInfo.setProgress(bytesRead);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = cmpFileDownLoadInfo;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onSuccess(CMPProgressResponseBody responseBody, Map<String, String>... heads) {
                //获取ItemKey
                String key = cmpFileDownLoadInfo.getItemKey();
                // The finally block removes the call from mapCall whether saving succeeds or
                // throws.
                try {
                    //获取文件名
                    String fileName = cmpFileDownLoadInfo.getFileName();
                    //获取文件长度
                    long fileSize = responseBody.contentLength();
                    if (fileSize != 0) {
                        // A content length of 0 keeps the file size already on the entity, though
                        // progress is still set to that 0 after saving.
                        cmpFileDownLoadInfo.setFileSize(fileSize);
                    }
                    //设置当前进度为0
                    cmpFileDownLoadInfo.setProgress(0);
                    //文件类型
                    String fileType = cmpFileDownLoadInfo.getFileType();
                    //设置开始下载
                    cmpFileDownLoadInfo.setStatus(2);
                    // Saves status 2 with progress 0 before any bytes are written to the file.
                    updataDownloadInfo(cmpFileDownLoadInfo);
                    //开始保存文件
                    BufferedSink sink = Okio.buffer(Okio.sink(fileDownload));
                    // Copies the whole body into fileDownload; an I/O failure jumps to the catch,
                    // which saves status 4 and deletes the file.
                    sink.writeAll(responseBody.source());
                    sink.close();
                    //设置为成功进度等于总大小
                    cmpFileDownLoadInfo.setProgress(fileSize);
                    //设置文件路径（包含文件名）
                    cmpFileDownLoadInfo.setFilePath(fileDownload.getAbsolutePath());
                    //标识下载完成并且转换缓存状态
                    cmpFileDownLoadInfo.setStatus(6);
                    // Final save with status 6, progress equal to the content length and the
                    // absolute path; success is sent only after this save.
                    updataDownloadInfo(cmpFileDownLoadInfo);

                    Message message = new Message();
                    message.what = 2;
                    message.obj = cmpFileDownLoadInfo;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    //标识为下载失败
                    cmpFileDownLoadInfo.setStatus(4);
                    // The exception's toString is the text the error listener receives.
                    cmpFileDownLoadInfo.setErrMsg(e.toString());
                    updataDownloadInfo(cmpFileDownLoadInfo);
                    //通知界面失败
                    Message message = new Message();
                    message.what = 3;
                    message.obj = cmpFileDownLoadInfo;
                    handler.sendMessage(message);
                    //删除文件
                    if (fileDownload != null && fileDownload.exists()) {
                        // Deleting the target leaves no partly written file after a failed save.
                        fileDownload.delete();
                    }
                    CMPLog.e("下载错误" + e.toString());
                    e.printStackTrace();
                } finally {
                    //移除缓存
                    mapCall.remove(key);
                }
            }

            @Override
            public void onError(JSONObject error, Map<String, String>... heads) {
                //标识为下载失败
                cmpFileDownLoadInfo.setStatus(4);
                // The error JSON's string form is stored and sent to the listener; status,
                // notification and file deletion match the catch in onSuccess.
                cmpFileDownLoadInfo.setErrMsg(error.toString());
                updataDownloadInfo(cmpFileDownLoadInfo);
                //通知下载失败
                Message message = new Message();
                message.what = 3;
                message.obj = cmpFileDownLoadInfo;
                handler.sendMessage(message);
                //删除文件
                if (fileDownload != null && fileDownload.exists()) {
                    fileDownload.delete();
                }
                CMPLog.e("下载错误" + error.toString());
                //移除缓存
                mapCall.remove(cmpFileDownLoadInfo.getItemKey());
            }
        });

        // Registers the call so cancelDownload can find it.
        mapCall.put(cmpFileDownLoadInfo.getItemKey(), call);
    }

    /**
     * 取消下载
     */
    public static void cancelDownload(String key) {
        // An unknown key does nothing, and cancelling leaves the entry in mapCall.
        if (mapCall.get(key) != null)
            mapCall.get(key).cancel();
    }

}
