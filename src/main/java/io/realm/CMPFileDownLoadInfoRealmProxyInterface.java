/*
 * Declares Realm-style accessor pairs for a file download record. It holds identity and location
 * strings, long size and progress values, int status and connection count, and error and spare
 * text fields.
 */
package io.realm;

public interface CMPFileDownLoadInfoRealmProxyInterface {
    public String realmGet$fileId();
    public void realmSet$fileId(String value);
    public String realmGet$fileType();
    public void realmSet$fileType(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    /**
     * fileSize and progress both use long, so values beyond Integer.MAX_VALUE (2,147,483,647) fit
     * without overflow.
     */
    public long realmGet$fileSize();
    public void realmSet$fileSize(long value);
    public String realmGet$filePath();
    public void realmSet$filePath(String value);
    public String realmGet$fileName();
    public void realmSet$fileName(String value);
    public String realmGet$extra();
    public void realmSet$extra(String value);
    public String realmGet$header();
    public void realmSet$header(String value);
    public long realmGet$progress();
    public void realmSet$progress(long value);
    /**
     * status and connectionCount are primitive ints, so unlike the String fields they cannot hold
     * null.
     */
    public int realmGet$status();
    public void realmSet$status(int value);
    public int realmGet$connectionCount();
    public void realmSet$connectionCount(int value);
    public String realmGet$itemKey();
    public void realmSet$itemKey(String value);
    public String realmGet$userKey();
    public void realmSet$userKey(String value);
    public String realmGet$ext1();
    public void realmSet$ext1(String value);
    public String realmGet$ext2();
    public void realmSet$ext2(String value);
    public String realmGet$ext3();
    public void realmSet$ext3(String value);
    public String realmGet$ext4();
    public void realmSet$ext4(String value);
    public String realmGet$ext5();
    public void realmSet$ext5(String value);
    public String realmGet$ext6();
    public void realmSet$ext6(String value);
    public String realmGet$eTag();
    public void realmSet$eTag(String value);
    /**
     * errCode is a String, not a number, so it can carry non-numeric codes or be null.
     */
    public String realmGet$errCode();
    public void realmSet$errCode(String value);
    public String realmGet$errMsg();
    public void realmSet$errMsg(String value);
}
