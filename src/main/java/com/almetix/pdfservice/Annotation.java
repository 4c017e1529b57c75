/*
 * A plain holder of one annotation's data. Position, size, page, author, content and ids are kept
 * as strings, alongside a native handle and optional sound samples. Setters store exactly what
 * they get and getters return it, with no parsing or checking. Numeric text such as pageNo, x or
 * width must therefore be converted by whoever reads it. createTime, curDateTime and authorId can
 * be set but have no getter here, so nothing in this class hands them back.
 */
package com.almetix.pdfservice;

/** An annotation as the viewer lists it. */
public class Annotation {
    /** The signature an annotation carries, if any. */
    public Object annotSignature;
    /**
     * The annotation's text content, null until set.
     */
    private String annoContent;
    private String authorName;
    /**
     * The page number is held as text; its base (0 or 1) is whatever the producer used.
     */
    private String pageNo;
    private String styleName;
    private String unType;
    /**
     * x, y, width and height are all strings, so a value such as "12.5" needs parsing before any
     * arithmetic.
     */
    private String x;
    private String y;
    private String width;
    private String height;
    /**
     * An id kept as text, separate from the numeric annotHandle below.
     */
    private String annotId;
    private String createTime;
    private String curDateTime;
    private String authorId;
    /**
     * A long handle, 0 until setAnnotHandle is called.
     */
    private long annotHandle;
    /**
     * The sample format of soundData: rate, channel count and bits per sample. All three are 0
     * until set, and the byte array's length should match them.
     */
    private int soundRate;
    private int soundChannels;
    private int soundBitspersample;
    /**
     * setSoundData keeps the array it is given and getSoundData returns that same array, so a
     * change through either side is seen by both.
     */
    private byte[] soundData;

    public String getAnnoContent() {
        return annoContent;
    }

    public void setAnnoContent(String annoContent) {
        this.annoContent = annoContent;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getUnType() {
        return unType;
    }

    public void setUnType(String unType) {
        this.unType = unType;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAnnotId() {
        return annotId;
    }

    public void setAnnotId(String annotId) {
        this.annotId = annotId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurDateTime(String curDateTime) {
        this.curDateTime = curDateTime;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public long getAnnotHandle() {
        return annotHandle;
    }

    public void setAnnotHandle(long annotHandle) {
        this.annotHandle = annotHandle;
    }

    public int getSoundRate() {
        return soundRate;
    }

    public void setSoundRate(int soundRate) {
        this.soundRate = soundRate;
    }

    public int getSoundChannels() {
        return soundChannels;
    }

    public void setSoundChannels(int soundChannels) {
        this.soundChannels = soundChannels;
    }

    public int getSoundBitspersample() {
        return soundBitspersample;
    }

    public void setSoundBitspersample(int soundBitspersample) {
        this.soundBitspersample = soundBitspersample;
    }

    public byte[] getSoundData() {
        return soundData;
    }

    public void setSoundData(byte[] soundData) {
        this.soundData = soundData;
    }

}
