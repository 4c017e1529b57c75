/*
 * A plain holder filled only through setters. fileSize is a long, so sizes above 2 GB fit.
 */
package gov.rentedex.cmp.plugins.file.entity;

/**
 * A file picked from the offline files, as the page gets it: {filepath, fileSize, type}.
 */
public class M1File {
    private String filepath;
    private long fileSize;
    private String type;

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setType(String type) {
        this.type = type;
    }
}
