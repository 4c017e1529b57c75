/*
 * Mutable holder of the update base address; CMPCheckUpdateManager appends "/validateversion"
 * straight onto it.
 */
package gov.rentedex.cmp.database;

/**
 * Where the app looks for a new version of itself.
 */
public class UpdateServer {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
