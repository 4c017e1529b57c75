/*
 * Records one file as a Realm object keyed by fileId. It stores whether the file is downloaded,
 * its name, size, media type, local path and origin, and two last-modified strings, all through
 * plain getters and setters.
 */
package gov.rentedex.cmp.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DownloadedFileInfo extends RealmObject {
    /**
     * Because fileId is the primary key, each id maps to at most one record.
     */
    @PrimaryKey
    private String fileId;
    /**
     * This flag is false on a newly constructed object until setDownload(true) is called.
     */
    private boolean isDownload;
    private String fileName;
    /**
     * The size is held as a long, so values past the int limit of about 2 GB still fit.
     */
    private long fileSize;
    private String mediaType;
    private String filePath;
    private String origin;
    /**
     * Both modification values are held as strings, so they must be parsed before they can be
     * compared as times.
     */
    private String lastModified;
    private String localLastModified;

    public DownloadedFileInfo() {
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getLocalLastModified() {
        return localLastModified;
    }

    public void setLocalLastModified(String localLastModified) {
        this.localLastModified = localLastModified;
    }
}
