/*
 * Realm-stored record of a photo's file path, with the server addresses, user and location saved
 * alongside it. Every field is null until set. Its field names are the stored schema, so changing
 * them needs a new schema version and a migration step.
 */
package gov.rentedex.cmp.database;

import io.realm.RealmObject;

/**
 * The photo taken for a page and the settings ShowPictureActivity shows it with.
 */
public class PicPathInfo extends RealmObject {
    private String className;
    private String filePath;
    private String serverDateUrl;
    private String uploadPicUrl;
    private String username;
    private String location;

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getServerDateUrl() {
        return serverDateUrl;
    }

    public void setServerDateUrl(String serverDateUrl) {
        this.serverDateUrl = serverDateUrl;
    }

    public String getUploadPicUrl() {
        return uploadPicUrl;
    }

    public void setUploadPicUrl(String uploadPicUrl) {
        this.uploadPicUrl = uploadPicUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
