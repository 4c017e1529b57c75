/*
 * Mutable settings holder with a getter and a setter for each field and no validation, so any
 * value, including null strings or negative sizes, is stored exactly as given.
 */
package cn.veltanix.mobile.key.sdk.entity;

import android.graphics.Color;

/**
 * 配置文件
 */
public class Configs {
    /**
     * Defaults hold until a setter runs: empty root path and certificate, change image returned,
     * zero board width, height and orientation, and a black brush.
     */
    private String rootPath = "";
    private String httpsCert = "";
    private boolean returnChangeImg = true;
    private int signBoardWidth = 0;
    private int signBoardHeight = 0;
    /**
     * Color.BLACK is the opaque ARGB value 0xFF000000.
     */
    private int signBrushColor = Color.BLACK;
    private int signBoardOrientation = 0;

    public String getHttpsCert() {
        return httpsCert;
    }

    public String getRootPath() {
        return rootPath;
    }

    public int getSignBoardHeight() {
        return signBoardHeight;
    }

    public int getSignBoardOrientation() {
        return signBoardOrientation;
    }

    public int getSignBoardWidth() {
        return signBoardWidth;
    }

    public int getSignBrushColor() {
        return signBrushColor;
    }

    public boolean isReturnChangeImg() {
        return returnChangeImg;
    }

    /**
     * Each setter overwrites the previous value outright; nothing is merged or checked.
     */
    public void setHttpsCert(String httpsCert) {
        this.httpsCert = httpsCert;
    }

    public void setReturnChangeImg(boolean returnChangeImg) {
        this.returnChangeImg = returnChangeImg;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setSignBoardHeight(int signBoardHeight) {
        this.signBoardHeight = signBoardHeight;
    }

    public void setSignBoardOrientation(int signBoardOrientation) {
        this.signBoardOrientation = signBoardOrientation;
    }

    public void setSignBoardWidth(int signBoardWidth) {
        this.signBoardWidth = signBoardWidth;
    }

    public void setSignBrushColor(int signBrushColor) {
        this.signBrushColor = signBrushColor;
    }

}
