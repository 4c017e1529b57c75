/*
 * Mutable bean carrying every column of a download: identity keys, request url and header, target
 * file details, status, progress and the last error. It is not a RealmObject, so it can be read
 * and changed on any thread. Nothing here synchronises access, so a single instance must not be
 * changed by two threads at once; clone exists to give each side its own copy.
 * getCMPFileDownLoadInfoEntity builds the object that is then stored.
 */
package gov.rentedex.cmp.download;

/**
 * A download's state outside Realm, handed between the download thread and the UI; it converts back
 * to the stored CMPFileDownLoadInfo.
 */
public class CMPFileDownLoadInfoEntity implements Cloneable {
    private String itemKey;
    private String userKey;
    private String url;
    private String header;
    private String filePath;
    private String fileId;
    private String fileName;
    private String fileType;
    private long fileSize;
    private String extra;
    private int connectionCount;
    private int status;
    private long progress;
    private String errCode;
    private String errMsg;
    private String eTag;

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getConnectionCount() {
        return connectionCount;
    }

    public void setConnectionCount(int connectionCount) {
        this.connectionCount = connectionCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    /**
     * A new, unmanaged CMPFileDownLoadInfo with these fields, for copyToRealmOrUpdate.
     */
    public CMPFileDownLoadInfo getCMPFileDownLoadInfoEntity() {
        // A fresh object on every call, so changes made to it after storing do not reach this
        // entity, and the reverse.
        CMPFileDownLoadInfo info = new CMPFileDownLoadInfo();
        // Every field is copied one to one. A field added to either class must be added here too,
        // or it is silently lost when stored.
        info.setItemKey(getItemKey());
        info.setUserKey(getUserKey());
        info.setUrl(getUrl());
        info.setHeader(getHeader());
        info.setFilePath(getFilePath());
        info.setFileId(getFileId());
        info.setFileName(getFileName());
        info.setFileType(getFileType());
        info.setFileSize(getFileSize());
        info.setExtra(getExtra());
        info.setConnectionCount(getConnectionCount());
        info.setStatus(getStatus());
        info.setProgress(getProgress());
        info.setErrCode(getErrCode());
        info.setErrMsg(getErrMsg());
        info.seteTag(geteTag());
        return info;
    }

    /**
     * A copy to hand to another thread.
     */
    @Override
    public CMPFileDownLoadInfoEntity clone() {
        try {
            // A shallow copy is enough because every field is a String, which cannot change, or a
            // primitive, so the copy shares no mutable state with the original.
            return (CMPFileDownLoadInfoEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen since the class implements Cloneable; wrapping it as unchecked spares
            // callers a try block.
            throw new IllegalStateException(e);
        }
    }
}
