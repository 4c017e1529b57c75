/*
 * Has no setter, so path is filled only by the JSON mapping that builds the object.
 */
package gov.rentedex.cmp.manager.bg;

/**
 * The custom start image (BGEntity.backgroundImage, as JSON): its path on the server.
 */
public class BackgroundImageEntity {
    private String path;

    public String getPath() {
        return path;
    }
}
