/*
 * Holds one row per requested download in a Realm table keyed by itemKey. Each row records where
 * the file comes from and where it goes, its size and progress, and a status taken from the int
 * constants declared here. New rows start as not downloaded with no connections, and callers move
 * status and progress along through the setters. getCMPFileDownLoadInfoEntity copies a row into a
 * separate entity object. The fields must line up with the CMPFileDownLoadInfo table that the
 * Realm migration creates.
 */
package gov.rentedex.cmp.download;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 文件下载信息，按照每个要下载的请求放入本地表中
 */
public class CMPFileDownLoadInfo extends RealmObject {

    /**
     * 未下载
     */
    public static final int C_iDownLoadInfo_NOT_DOWNLOAD = 0;

    /**
     * 已下载
     */
    public static final int C_iDownLoadInfo_DOWNLOADED = 1;

    /**
     * 下载中
     */
    public static final int C_iDownLoadInfo_DOWNLOADING = 2;

    /**
     * 已删除
     */
    public static final int C_iDownLoadInfo_DELETED = 3;

    /**
     * 下载出错
     */
    public static final int C_iDownLoadInfo_DOWNLOAD_ERROR = 4;

    /**
     * 下载被取消
     */
    public static final int C_iDownLoadInfo_DOWNLOAD_CANCEL = 5;

    /**
     * 下载已成功
     */
    public static final int C_iDownLoadInfo_DOWNLOAD_SUCCESS = 6;

    /**
     * Primary key, so each itemKey is unique in the table. Storing a second object with the same
     * key either replaces the first or fails, depending on which Realm copy call is used.
     */
    @PrimaryKey
    private String itemKey;
    private String userKey;//标识人
    private String url;//下载路径
    private String header;//下载信息的请求头
    private String filePath;//文件路径
    private String fileId;
    private String fileName;
    private String fileType;
    /**
     * Stored as a long to match the migration's long column, so sizes beyond the int limit of
     * 2,147,483,647 bytes fit.
     */
    private long fileSize;
    private String extra;
    /**
     * Starts at 0 from the constructor, and only setConnectionCount changes it within this class.
     */
    private int connectionCount;
    /**
     * Meant to hold one of the C_iDownLoadInfo_ constants, 0 to 6, but the column is a plain int.
     */
    private int status;
    /**
     * A long like fileSize; this class ties it to neither fileSize nor status, so its unit and
     * upper bound come from the callers.
     */
    private long progress;
    private String errCode;
    private String errMsg;
    private String eTag;

    // ==================预留字段===========================
    private String ext1;
    /**
     * Reserved String columns with no use inside this class. They still need matching ext1 to ext6
     * columns in the migration.
     */
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;

    /**
     * Realm needs a public no-argument constructor to build the objects it reads. Both assignments
     * equal the Java defaults, so a fresh row has status 0, NOT_DOWNLOAD, and no connections.
     */
    public CMPFileDownLoadInfo() {
        this.connectionCount = 0;
        this.status = C_iDownLoadInfo_NOT_DOWNLOAD;
    }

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

    /**
     * No range check: setStatus(4) marks an error, while a value such as 9 matches none of the
     * constants.
     */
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

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getExt6() {
        return ext6;
    }

    public void setExt6(String ext6) {
        this.ext6 = ext6;
    }

    /**
     * Builds a new entity and copies sixteen values through the getters, from itemKey to eTag;
     * ext1 to ext6 stay unset on the result. Only values are passed, so later setter calls on this
     * row do not reach an entity already returned.
     */
    public CMPFileDownLoadInfoEntity getCMPFileDownLoadInfoEntity() {
        CMPFileDownLoadInfoEntity cmpFileDownLoadInfoEntity = new CMPFileDownLoadInfoEntity();
        cmpFileDownLoadInfoEntity.setItemKey(getItemKey());
        cmpFileDownLoadInfoEntity.setUserKey(getUserKey());
        cmpFileDownLoadInfoEntity.setUrl(getUrl());
        cmpFileDownLoadInfoEntity.setHeader(getHeader());
        cmpFileDownLoadInfoEntity.setFilePath(getFilePath());
        cmpFileDownLoadInfoEntity.setFileId(getFileId());
        cmpFileDownLoadInfoEntity.setFileName(getFileName());
        cmpFileDownLoadInfoEntity.setFileType(getFileType());
        cmpFileDownLoadInfoEntity.setFileSize(getFileSize());
        cmpFileDownLoadInfoEntity.setExtra(getExtra());
        cmpFileDownLoadInfoEntity.setConnectionCount(getConnectionCount());
        cmpFileDownLoadInfoEntity.setStatus(getStatus());
        cmpFileDownLoadInfoEntity.setProgress(getProgress());
        cmpFileDownLoadInfoEntity.setErrCode(getErrCode());
        cmpFileDownLoadInfoEntity.setErrMsg(getErrMsg());
        cmpFileDownLoadInfoEntity.seteTag(geteTag());
        return cmpFileDownLoadInfoEntity;
    }

}
