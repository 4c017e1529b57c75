/*
 * Declares Realm-style accessor pairs describing a downloaded file: id, path, name, origin, media
 * type, a long size and a boolean isDownload flag.
 */
package io.realm;

public interface DownloadedFileInfoRealmProxyInterface {
    public String realmGet$fileId();
    public void realmSet$fileId(String value);
    public String realmGet$filePath();
    public void realmSet$filePath(String value);
    public String realmGet$fileName();
    public void realmSet$fileName(String value);
    public String realmGet$origin();
    public void realmSet$origin(String value);
    /**
     * lastModified and localLastModified are two separate Strings, so two modification times can
     * be stored side by side. Both are text, so comparing them needs parsing.
     */
    public String realmGet$lastModified();
    public void realmSet$lastModified(String value);
    public long realmGet$fileSize();
    public void realmSet$fileSize(long value);
    public String realmGet$localLastModified();
    public void realmSet$localLastModified(String value);
    public boolean realmGet$isDownload();
    public void realmSet$isDownload(boolean value);
    public String realmGet$mediaType();
    public void realmSet$mediaType(String value);
}
